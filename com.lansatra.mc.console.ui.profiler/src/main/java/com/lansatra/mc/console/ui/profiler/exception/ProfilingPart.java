/*
 * Shows exception profiling counts in a table section. The constructor hands the column fields to
 * the base section part, and initializePart then attaches the content and label providers and
 * gives the viewer the ExceptionProfiler as its input. The part listens on a NotificationSystem
 * and refreshes the table when one of a fixed set of model or data events arrives. Disposing the
 * section unregisters that listener, so the part is registered only while its section lives.
 */
package com.lansatra.mc.console.ui.profiler.exception;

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

public class ProfilingPart extends FieldTableViewerSectionPart
	implements NotificationSystem.ModelListener, DisposeListener {

	/**
	 * Columns shown in the table, in this order; the exception class column is also the initial
	 * sort column.
	 */
	protected static Field[] FIELD_PROTOTYPES =
		new Field[] {
			ExceptionProfilerProvider.FIELD_EXCEPTION_CLASS,
			ExceptionProfilerProvider.FIELD_EXCEPTION_COUNT, ExceptionProfilerProvider.FIELD_COUNT_SUBCLASSES,
			ExceptionProfilerProvider.FIELD_COUNT_NOT_AVAILABLE };

	protected NotificationSystem m_notificationSystem;

	protected ExceptionProfiler m_profiler;

	public ProfilingPart(
		Composite parent,
		FormToolkit toolkit,
		ExceptionProfiler profiler,
		NotificationSystem notificationSystem) {
		super(
			parent,
			toolkit,
			MCSectionPart.getAccessibilityDescriptionStyle(),
			"exception.count.information",
			FIELD_PROTOTYPES,
			ProfilerPlugin.getDefault().getMCDialogSettings());
		// The section exists once super returns; hooking its disposal lets widgetDisposed detach
		// this part from the notification system.
		getSection().addDisposeListener(this);
		m_profiler = profiler;
		m_notificationSystem = notificationSystem;
		m_notificationSystem.addListener(this);
	}

	protected void setupSelectionListeners() {
	}

	protected Composite createTopControl(Composite container) {
		return null;
	}

	public void initializePart() {
		super.initializePart();
		getTableViewer().setContentProvider(new ExceptionProfilerProvider());
		getTableViewer().setLabelProvider(
			new FieldLabelProvider(getFields(), new ProfilingLabelProvider()));
		getTableViewer().setInput(m_profiler);
		setSortColumn(ExceptionProfilerProvider.FIELD_EXCEPTION_CLASS, true);
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.ProfilingPart_SECTION_TEXT);
		// In accessibility mode the section title is repeated as its description.
		if (UIPlugin.getDefault().getAccessibilityMode()) {
			section.setDescription(section.getText());
		}
	}

	/**
	 * Event names are matched exactly and eventData is never read; a match re-reads the whole
	 * table from its input, and any other name is ignored.
	 */
	public void onEvent(String event, Object eventData) {
		if ("Template model has changed".equals(event)
			|| "Available templates changed".equals(event)
			|| "Exception model has changed".equals(event)
			|| "Refresh data".equals(event)
			|| "New profiling data is available".equals(event)) {
			getTableViewer().refresh();
		}
	}

	public void widgetDisposed(DisposeEvent e) {
		m_notificationSystem.removeListener(this);
	}

}
