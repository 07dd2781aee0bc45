/*
 * Wizard page where the user picks filters for loading latency data, and which then shows the
 * load's progress and log. registerDetailParts adds five filter parts with this page as their
 * container. Checking a part, or changing one of its values, reaches updateButtons, which merges
 * the filters of the enabled parts and stores the result under "filter.latency.event" in the
 * shared parse-property map. autoStart estimates the event count from the recording file once;
 * above the preference limit it declines to start, shows a warning and reveals the filter area
 * that createClient hid. The write methods post their UI updates with asyncExec, so they can be
 * called off the display thread.
 */
package com.lansatra.mc.latency.ui.wizard;

import com.lansatra.jra.model.la.EventFilter;
import com.lansatra.jra.model.la.EventFilterFactory;
import com.lansatra.jra.model.parser.ZipInspector;
import com.lansatra.mc.core.ui.MasterDetailWizardPage;
import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.initialization.IControlStatus;
import com.lansatra.mc.jra.ui.initialization.IUserInterfaceLog;
import com.lansatra.mc.jra.ui.initialization.InitializationDialog;
import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.preferences.Initializer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipException;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.xml.sax.SAXException;

public class LatencyLoadWizardPage extends MasterDetailWizardPage implements IControlStatus,
		IUserInterfaceLog {

	/**
	 * Marks that the recording file has not been inspected yet. Long.MIN_VALUE cannot be a real
	 * count, and -1 means an inspection was tried and gave no estimate.
	 */
	private static final long UNINPSECTED = Long.MIN_VALUE;
	private final Map m_parseProperties;
	private final JRAEditor m_editor;
	private Text m_text;
	private long m_expectedEventCount = UNINPSECTED;
	private Label m_progressText;
	/**
	 * volatile so that an abort set by one thread is seen by another thread polling isAborted.
	 */
	private volatile boolean m_aborted;
	private RandomFilterPart m_randomFilterPart;
	/**
	 * Detail area returned by createClient; it stays excluded from layout until an estimate above
	 * the limit reveals it.
	 */
	private Composite m_filter;

	public LatencyLoadWizardPage(String name, JRAEditor editor, ImageDescriptor descriptor,
			Map parseProperties) {
		super(name, name, descriptor);
		setDescription(Messages.LatencyLoadWizardPage_LATENCY_PARSE_DESCRIPTION_TEXT);
		m_parseProperties = parseProperties;
		m_editor = editor;
	}

	@Override
	public void registerDetailParts() {
		// Each part gets this page as its container, because a part's propertyChange calls its
		// container's updateButtons; the addDetailPart order below fixes the order of the parts in
		// the list.
		ThresholdFilterPart thresholdFilterPart = new ThresholdFilterPart();
		thresholdFilterPart.setContainer(this);
		EventTypeFilterPart eventTypeFilterPart = new EventTypeFilterPart(m_editor.getRecording());
		eventTypeFilterPart.setContainer(this);
		ThreadFilterPart threadFilterPart = new ThreadFilterPart(m_editor.getRecording());
		threadFilterPart.setContainer(this);
		TimeSpanFilterPart timeFilterPart = new TimeSpanFilterPart(m_editor.getRecording());
		timeFilterPart.setContainer(this);
		m_randomFilterPart = new RandomFilterPart();
		m_randomFilterPart.setContainer(this);

		addDetailPart(thresholdFilterPart);
		addDetailPart(eventTypeFilterPart);
		addDetailPart(threadFilterPart);
		addDetailPart(timeFilterPart);
		addDetailPart(m_randomFilterPart);
	}

	private long getMaxEventsBeforeWrning() {
		int i = getPreferenceStore().getInt("filter.events.before.showing.filter.dialog"); //$NON-NLS-1$
		// An unset int preference reads as 0, so 0 is taken as "not configured" and falls back to
		// Initializer.MAX_EVENT_WITHOUT_ASKING.
		if (i == 0) {
			return Initializer.MAX_EVENT_WITHOUT_ASKING;
		} else {
			return i;
		}
	}

	/**
	 * Abort, skip and continue are offered only while no load is running, and interruption only
	 * while one is.
	 */
	public boolean isAbortable(boolean inProgress) {
		return !inProgress;
	}

	public boolean isInterruptible(boolean inProgress) {
		return inProgress;
	}

	/**
	 * The page is usable only when the recording's thread info lists at least one producer.
	 */
	public boolean isUsable() {
		return !m_editor.getRecording().getThreadInfo().getProducers().isEmpty();
	}

	public boolean isSkippable(boolean inProgress) {
		return !inProgress;
	}

	public boolean Continuable(boolean inProgress) {
		return !inProgress;
	}

	public boolean autoStart() {
		// Only the first call inspects the file and can return false. Any later call returns true,
		// so once the user has seen the warning and set filters, the next start goes ahead. A
		// failed inspection leaves -1, which is below any positive limit, so the load starts
		// without a warning.
		if (m_expectedEventCount == UNINPSECTED) {
			m_expectedEventCount = getExpectedSize();
			if (m_expectedEventCount <= getMaxEventsBeforeWrning()) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Parts that are disabled, or that return null, are skipped. Zero filters give null (no
	 * filtering), one is returned unwrapped, and two or more become a composite. For example, with
	 * threshold and event type enabled but no types checked, only the threshold filter is
	 * returned.
	 */
	private EventFilter collectFilters() {
		Collection filterParts = getDetailParts();
		ArrayList<EventFilter> eventFilters = new ArrayList<EventFilter>();
		Iterator it = filterParts.iterator();
		while (it.hasNext()) {
			FilterPart p = (FilterPart) it.next();
			if (p.isEnabled()) {
				EventFilter filter = p.createFilter();
				if (filter != null) {
					eventFilters.add(filter);
				}
			}
		}
		if (eventFilters.isEmpty()) {
			return null;
		} else if (eventFilters.size() == 1) {
			return eventFilters.get(0);
		} else {
			EventFilter[] eventFilterArray = new EventFilter[eventFilters.size()];
			eventFilterArray = eventFilters.toArray(eventFilterArray);
			return EventFilterFactory.createCompositeFilter(eventFilterArray);
		}
	}

	private long getExpectedSize() {
		if (m_expectedEventCount == UNINPSECTED) {
			ZipInspector zi = null;
			// Set before inspecting, so an exception leaves the count at -1 and later calls do not
			// inspect the file again.
			m_expectedEventCount = -1;
			try {
				zi = new ZipInspector(m_editor.getRecordingFile(), m_editor.getRecording()
						.getLogger());
				m_expectedEventCount = zi.getLatencyEventCountApproximation();
				if (m_expectedEventCount > getMaxEventsBeforeWrning()) {
					String message = createSizeWarningMessage();
					setMessage(message, DialogPage.WARNING);
					// m_filter is null when createClient has not run yet. The new GridData drops
					// the exclude flag, and the parent's relayout makes the filter area visible.
					if (m_filter != null && !m_filter.isDisposed()) {
						GridData detailGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
						m_filter.setLayoutData(detailGridData);
						m_filter.getParent().layout();
					}
				}
				assert (m_randomFilterPart != null);
				// Reached only when the approximation succeeded, so the random filter part never
				// receives the -1 of a failed inspection.
				if (m_randomFilterPart != null) {
					m_randomFilterPart.setExpectedCount(m_expectedEventCount);
				}
			} catch (ZipException e) {
				// Ignored, the expected count stays unknown
			} catch (IOException e) {
				// Ignored, the expected count stays unknown
			} finally {
				if (zi != null) {
					try {
						zi.close();
					} catch (IOException e) {
						// Ignore close error
					}
				}
			}
		}
		return m_expectedEventCount;
	}

	private String createSizeWarningMessage() {
		// Keep the first two digits of the count and replace the rest with zeros
		String highPrec = Long.toString(m_expectedEventCount);
		// Keeps two significant digits: 1234567 gives "12" plus five zeros, 1200000, which the
		// locale's format shows as "1,200,000" in English. A count with one or two digits is shown
		// unchanged.
		String lowPrec = highPrec;
		if (highPrec.length() > 2) {
			lowPrec = highPrec.substring(0, 2);
			for (int n = 2; n < highPrec.length(); n++) {
				lowPrec = lowPrec + "0";
			}
		}
		String approx = NumberFormat.getInstance().format(new Long(lowPrec));
		return MessageFormat.format(Messages.LatencyLoadWizardPage_LARGE_REC_FOUND_TEXT, approx);
	}

	@Override
	public Composite createClient(Composite parent) {
		m_filter = super.createClient(parent);
		GridData detailGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// exclude makes the grid layout skip the filter area entirely until getExpectedSize
		// replaces this layout data.
		detailGridData.exclude = true;
		m_filter.setLayoutData(detailGridData);
		GridData gridprogressText = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The progress label, log label and log text are added straight to the parent after the
		// filter area; the log label and text each span two columns of the parent's grid.
		m_progressText = new Label(parent, SWT.NONE);
		m_progressText.setLayoutData(gridprogressText);
		GridData gridDataLabel = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridDataLabel.horizontalSpan = 2;
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.LatencyLoadWizardPage_LOG_TEXT);
		label.setLayoutData(gridDataLabel);
		GridData gridDataText = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridDataText.horizontalSpan = 2;
		m_text = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		m_text.setLayoutData(gridDataText);
		return m_filter;
	}

	public void writeBeginTask(final String taskName) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The subtask is shown only when the page sits in an InitializationDialog; in any
				// other container the task name is dropped.
				if (getContainer() instanceof InitializationDialog) {
					InitializationDialog initializationDialog = (InitializationDialog) getContainer();
					initializationDialog.getProgressMonitor().subTask(taskName);
				}
			}
		});
	}

	public void writeLog(final String message) {
		if (message == null) {
			return;
		}
		// Each message and a line delimiter are appended by rewriting the whole text. The disposed
		// check covers a runnable that runs after the page's widgets are gone.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (!m_text.isDisposed()) {
					String text = m_text.getText();
					text += message + Text.DELIMITER;
					m_text.setText(text);
				}
			}
		});
	}

	public void writeProgress(final String message) {
		if (message == null) {
			return;
		}
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (!m_progressText.isDisposed()) {
					m_progressText.setText(message);
				}
			}
		});
	}

	private void writeMessage(final String message, final int type) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				setMessage(message, type);
			}
		});
	}

	public IPreferenceStore getPreferenceStore() {
		return LatencyPlugin.getDefault().getPreferenceStore();
	}

	public void writeError(String errorMessage) {
		writeMessage(errorMessage, DialogPage.ERROR);
	}

	public void writeWarning(String warningMessage) {
		writeMessage(warningMessage, DialogPage.WARNING);
	}

	public void writeException(Throwable throwable) {
		writeLog(throwable.getMessage());
		// For a SAXException only its message is logged; for any other throwable the stack trace
		// follows. A null message is dropped by writeLog.
		if (!(throwable instanceof SAXException)) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			throwable.printStackTrace(pw);
			writeLog(sw.toString());
		}
	}

	@Override
	public boolean canFlipToNextPage() {
		// The filter property is refreshed before the page decides whether it can flip, so the
		// next page sees the current selection.
		m_parseProperties.put("filter.latency.event", collectFilters()); //$NON-NLS-1$
		return super.canFlipToNextPage();
	}

	/**
	 * The parts call this when a filter setting changes; the initialization dialog asks no page
	 * whether it can flip, so the filter is collected here.
	 */
	@Override
	public void updateButtons() {
		// A null result is stored as well, replacing any filter collected earlier.
		m_parseProperties.put("filter.latency.event", collectFilters()); //$NON-NLS-1$
		super.updateButtons();
	}

	@Override
	public void checkStateChanged(CheckStateChangedEvent event) {
		Object o = event.getElement();
		if (o instanceof FilterPart) {
			FilterPart p = (FilterPart) o;
			// The enabled flag is updated before updateButtons, so collectFilters already sees the
			// new check state.
			p.setEnabled(event.getChecked());
			updateButtons();
		}
	}

	public boolean isAborted() {
		return m_aborted;
	}

	/**
	 * Only sets the flag; no work is stopped here, and loaders must poll isAborted.
	 */
	public void abort() {
		m_aborted = true;
	}
}
