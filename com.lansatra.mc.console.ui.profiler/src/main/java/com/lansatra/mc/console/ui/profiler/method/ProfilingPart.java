/*
 * Shows method profiling results in a table inside a form section. The constructor registers the
 * part with the shared notification system. initializePart then sets up the table:
 * MethodProfilerProvider supplies the rows, a FieldLabelProvider wrapping ProfilingLabelProvider
 * supplies the labels, and the profiler is the input. Certain named events trigger a table
 * refresh. Disposing the section unregisters the listener, so the notification system stops
 * calling into a disposed table.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.console.ui.profiler.ProfilerPlugin;
import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.sections.FieldTableViewerSectionPart;
import com.lansatra.mc.ui.sections.MCSectionPart;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Section showing the method profiling results.
 * 
 */
public class ProfilingPart extends FieldTableViewerSectionPart implements NotificationSystem.ModelListener,
		DisposeListener {

	/**
	 * These are the table columns, passed to the superclass together with the settings key
	 * "method.profiler.information".
	 */
	private static final Field[] FIELD_PROTOTYPES = new Field[] {
			MethodProfilerProvider.FIELD_METHOD, MethodProfilerProvider.FIELD_METHOD_INVOCATIONS,
			MethodProfilerProvider.FIELD_METHOD_TIMING,
			MethodProfilerProvider.FIELD_METHOD_TIME_PER_INVOCATION,
			MethodProfilerProvider.FIELD_METHOD_INVOCATION_NOT_AVAILABLE,
			MethodProfilerProvider.FIELD_METHOD_TIMING_NOT_AVAILABLE };

	final NotificationSystem m_notificationSystem;
	final MethodProfiler m_profiler;

	public ProfilingPart(Composite parent, FormToolkit toolkit, MethodProfiler profiler,
			NotificationSystem notificationSystem) {
		super(parent, toolkit, MCSectionPart.getAccessibilityDescriptionStyle(),
				"method.profiler.information", //$NON-NLS-1$
				FIELD_PROTOTYPES, ProfilerPlugin.getDefault().getMCDialogSettings());
		getSection().addDisposeListener(this);
		m_notificationSystem = notificationSystem;
		m_profiler = profiler;
		// This registration pairs with the removal in widgetDisposed; without that removal, the
		// notification system would keep a reference to this part after its section is gone.
		m_notificationSystem.addListener(this);
	}

	@Override
	protected void initializePart() {
		super.initializePart();
		getTableViewer().setContentProvider(new MethodProfilerProvider());
		getTableViewer().setLabelProvider(new FieldLabelProvider(getFields(), new ProfilingLabelProvider()));
		// The profiler given to the constructor becomes the viewer input, so
		// MethodProfilerProvider derives the rows from it.
		getTableViewer().setInput(m_profiler);
		// Rows start out sorted by the invocation count column.
		setSortColumn(MethodProfilerProvider.FIELD_METHOD_INVOCATIONS, false);
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.ProfilingPart_SECTION_TEXT);
		if (UIPlugin.getDefault().getAccessibilityMode()) {
			section.setDescription(section.getText());
		}
	}

	@Override
	protected void setupSelectionListeners() {
	}

	@Override
	protected Composite createTopControl(Composite container) {
		return null;
	}

	/**
	 * Listens to a new template, new classes, changes in fields.
	 * 
	 * (non-Javadoc)
	 * 
	 * @see com.lansatra.mc.console.ui.profiler.common.NotificationSystem.ModelListener
	 */
	public void onEvent(String event, Object eventData) {
		// Only these five events refresh the table; other events on the shared system, such as the
		// qualified-name toggles, are ignored here. The "Refresh data" event sent after those
		// toggles is what updates the display.
		if ("Template model has changed".equals(event) //$NON-NLS-1$
				|| "Available templates changed".equals(event) //$NON-NLS-1$
				|| "Method model has changed".equals(event) //$NON-NLS-1$
				|| "Refresh data".equals(event) //$NON-NLS-1$
				|| "New profiling data is available".equals(event)) { //$NON-NLS-1$
			getTableViewer().refresh();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	public void widgetDisposed(DisposeEvent e) {
		m_notificationSystem.removeListener(this);
	}
}
