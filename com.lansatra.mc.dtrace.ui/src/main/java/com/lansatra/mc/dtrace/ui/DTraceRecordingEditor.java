/*
 * Editor that loads a recording file in a background job and shows it in two tables side by side.
 * createPartControl builds the summary label and both viewers, then starts load. read groups all
 * events by event type into m_events, and a UI-thread runnable then fills the type table and
 * selects its first row. Each type selection rebuilds the event table's columns from that type's
 * fields. m_events is filled only by the job and read on the UI thread only after the job has
 * finished filling it.
 */
package com.lansatra.mc.dtrace.ui;

import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.IMCThread;
import com.lansatra.mc.common.IMCType;
import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.dtrace.ui.dataprovider.XMLEventDataProvider;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;
import com.lansatra.mc.flightrecorder.spi.IRepository;
import com.lansatra.mc.ui.misc.DisplayToolkit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Shows a DTrace recording (.dfr): its event types with the number of events, and the events of the
 * selected type with their times and field values.
 */
public class DTraceRecordingEditor extends EditorPart {
	public static final String EDITOR_ID = "com.lansatra.mc.dtrace.ui.DTraceRecordingEditor"; //$NON-NLS-1$
	/**
	 * Pattern used by formatTime, with millisecond precision in the default time zone.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS"; //$NON-NLS-1$

	/**
	 * The map keeps types in the order their first event was read. That order fixes the rows of
	 * the type table and which type is selected first.
	 */
	private final Map<IEventType, List<IEvent>> m_events = new LinkedHashMap<IEventType, List<IEvent>>();
	private Label m_summary;
	private TableViewer m_typeViewer;
	private TableViewer m_eventViewer;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// Only path inputs are accepted, because createPartControl casts the input to
		// IPathEditorInput to get the file.
		if (!(input instanceof IPathEditorInput)) {
			throw new PartInitException("Not a DTrace recording file: " + input.getName());
		}
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		setTitleToolTip(input.getToolTipText());
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		m_summary = new Label(container, SWT.WRAP);
		// Placeholder text that the load job replaces with the result of read.
		m_summary.setText("Loading " + getEditorInput().getName() + " ...");
		m_summary.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		SashForm sash = new SashForm(container, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_typeViewer = createTypeViewer(sash);
		// No columns are made here. showEvents creates them for each selected type.
		m_eventViewer = new TableViewer(sash, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		m_eventViewer.getTable().setHeaderVisible(true);
		m_eventViewer.getTable().setLinesVisible(true);
		m_eventViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Gives the type table one quarter of the width and the event table three quarters.
		sash.setWeights(new int[] { 1, 3 });
		// Called last so that both viewers and the label exist before the job's UI runnable uses
		// them.
		load(((IPathEditorInput) getEditorInput()).getPath().toFile());
	}

	private TableViewer createTypeViewer(Composite parent) {
		// SWT.SINGLE lets only one type be selected, and showEvents shows only the first selected
		// element.
		TableViewer viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL);
		viewer.getTable().setHeaderVisible(true);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		addColumn(viewer, "Event Type", 160, new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return ((IEventType) element).getName();
			}

			@Override
			public String getToolTipText(Object element) {
				return ((IEventType) element).getPath();
			}
		});
		addColumn(viewer, "Events", 60, new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				// get never returns null here, because the table's input is the key set of
				// m_events.
				return String.valueOf(m_events.get(element).size());
			}
		});
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection gives null, and showEvents then clears the event table.
				showEvents((IEventType) ((IStructuredSelection) event.getSelection()).getFirstElement());
			}
		});
		return viewer;
	}

	private static void addColumn(TableViewer viewer, String title, int width, ColumnLabelProvider labelProvider) {
		TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(labelProvider);
	}

	private void load(final File file) {
		Job job = new Job("Loading " + file.getName()) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				final String message = read(file);
				// Runs on the display thread only after read has returned, so m_events is complete
				// when the viewers read it.
				DisplayToolkit.safeAsyncExec(m_summary, new Runnable() {
					@Override
					public void run() {
						m_summary.setText(message);
						// Re-layout is needed because the wrapping label's text, and so its
						// height, has changed.
						m_summary.getParent().layout();
						m_typeViewer.setInput(m_events.keySet());
						if (!m_events.isEmpty()) {
							// Selecting the first type fires the selection listener, which fills
							// the event table through showEvents.
							m_typeViewer.setSelection(new StructuredSelection(m_events.keySet().iterator().next()));
						}
					}
				});
				return Status.OK_STATUS;
			}
		};
		// Marked as a system job, so it is not shown as a user job in the progress UI.
		job.setSystem(true);
		job.schedule();
	}

	/**
	 * Reads the recording into the event lists.
	 * 
	 * @return the line to show above the tables
	 */
	private String read(File file) {
		// Every failure case returns a message instead of throwing, and m_events stays empty for a
		// missing file, an empty file or a file with no events.
		if (!file.isFile()) {
			return NLS.bind(Messages.DTRACE_OPENER_COULD_NOT_FIND_FILE, file);
		}
		if (file.length() == 0) {
			return NLS.bind(Messages.DTRACE_OPENER_EMPTY_FILE, file);
		}
		try {
			IRepository repository = XMLEventDataProvider.createRepositoryFromFile(file);
			int count = 0;
			for (IEvent event : repository.createView()) {
				// Events are grouped with the event type object as the map key, in the order the
				// view yields them.
				List<IEvent> events = m_events.get(event.getEventType());
				if (events == null) {
					events = new ArrayList<IEvent>();
					m_events.put(event.getEventType(), events);
				}
				events.add(event);
				count++;
			}
			if (count == 0) {
				return NLS.bind(Messages.DTRACE_OPENER_NO_DATA, file);
			}
			// Produces for example "120 events of 3 types, start - end". The time range bounds are
			// nanoseconds and are converted by formatTime.
			return count + " events of " + m_events.size() + " types, "
					+ formatTime(repository.getTimeRange().getStartTimestamp()) + " - "
					+ formatTime(repository.getTimeRange().getEndTimestamp());
		} catch (RuntimeException e) {
			DTraceUIPlugin.getDefault().getLogger().log(Level.WARNING, "Could not read " + file, e); //$NON-NLS-1$
			return NLS.bind(Messages.DTRACE_OPENER_NO_DATA, file) + ": " + e.getMessage(); //$NON-NLS-1$
		}
	}

	private void showEvents(IEventType type) {
		// The previous type's columns are disposed first, so columns never pile up across
		// selections.
		for (TableColumn column : m_eventViewer.getTable().getColumns()) {
			column.dispose();
		}
		if (type == null) {
			m_eventViewer.setInput(null);
			return;
		}
		for (final IField field : type.getFields()) {
			// Timestamp columns are wider (190 against 140) to fit the 23-character time pattern.
			int width = UnitLookup.TIMESTAMP.getIdentifier().equals(field.getContentType()) ? 190 : 140;
			// Uses the field identifier as the header when the field has no name.
			addColumn(m_eventViewer, field.getName() != null ? field.getName() : field.getIdentifier(), width,
					new ColumnLabelProvider() {
						@Override
						public String getText(Object element) {
							return formatValue(field.getContentType(), field.getValue((IEvent) element));
						}
					});
		}
		m_eventViewer.setInput(m_events.get(type));
	}

	private static String formatTime(long nanos) {
		// Converts nanoseconds to the milliseconds Date expects. For example, 1,500,000,000 ns
		// becomes 1,500 ms, shown as 1.5 seconds past the epoch.
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(nanos / 1000000));
	}

	private static String formatValue(String contentType, Object value) {
		// Numbers are formatted as times only for timestamp and timespan content types. Other
		// numbers fall through to String.valueOf.
		if (value instanceof Number && UnitLookup.TIMESTAMP.getIdentifier().equals(contentType)) {
			return formatTime(((Number) value).longValue());
		}
		if (value instanceof Number && UnitLookup.TIMESPAN.getIdentifier().equals(contentType)) {
			// Nanoseconds to milliseconds with three decimals: 2,500,000 gives "2.500 ms", with
			// the decimal mark of the default locale.
			return String.format("%.3f ms", ((Number) value).longValue() / 1000000.0); //$NON-NLS-1$
		}
		if (value instanceof IMCThread) {
			return ((IMCThread) value).getThreadName();
		}
		if (value instanceof IMCMethod) {
			IMCMethod method = (IMCMethod) value;
			// Joins class name, a dot, the method name and the formal descriptor with nothing in
			// between.
			return method.getClassName() + '.' + method.getMethodName() + method.getFormalDescriptor();
		}
		if (value instanceof IMCType) {
			IMCType type = (IMCType) value;
			String packageName = type.getPackageName();
			// A null or empty package gives the bare type name.
			return packageName == null || packageName.isEmpty() ? type.getTypeName() : packageName + '.' + type.getTypeName();
		}
		// A null value shows as an empty cell.
		return value == null ? "" : String.valueOf(value); //$NON-NLS-1$
	}

	@Override
	public void setFocus() {
		m_typeViewer.getControl().setFocus();
	}

	/**
	 * The editor is read-only: saving does nothing, and isDirty is always false.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
