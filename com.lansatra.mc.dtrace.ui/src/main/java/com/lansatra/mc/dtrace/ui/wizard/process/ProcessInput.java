/*
 * Lets the user pick a target process from a combo box filled in the background. create lays out a
 * label and the combo, then schedules a job that asks the recorder for processes matching the
 * parameter's "application" value and hands the list to the UI thread, which loads the combo and
 * chooses a selection. Any selection, by user or by code, stores its PID as the property value and
 * fires a setting change. Processes started with either DTrace flag count as DTrace-enabled for
 * the default choice and the label.
 */
package com.lansatra.mc.dtrace.ui.wizard.process;

import com.lansatra.mc.components.ui.settings.IInput;
import com.lansatra.mc.components.ui.settings.Input;
import com.lansatra.mc.core.misc.StatusFactory;
import com.lansatra.mc.dtrace.events.code.Parameter;
import com.lansatra.mc.dtrace.recorder.DTraceRecorder;
import com.lansatra.mc.dtrace.recorder.ProcessDescriptor;
import com.lansatra.mc.jra.ui.common.ToolTipManager;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * An input for selecting a JVM from a combo box.
 */
public final class ProcessInput extends Input {
	private static final int VISIBLE_ITEM_COUNT = 10;
	/**
	 * Either flag, found anywhere in a process's argument string, marks the process as
	 * DTrace-enabled.
	 */
	private static final String DTRACE_MONITOR_PROBES_FLAG = "-XX:+DTraceMonitorProbes";
	private static final String EXTENDED_DTRACE_PROBES_FLAG = "-XX:+ExtendedDTraceProbes";
	private static final String APPLICATION = "application";

	private final DTraceRecorder m_recorder;
	private final Integer m_defaultPid;
	private final Parameter m_parameter;

	/**
	 * Null until create runs; refresh and setEnabled use it without a check, so they need create
	 * first.
	 */
	private ComboViewer m_comboViewer;

	public ProcessInput(Parameter parameter, DTraceRecorder recorder, Integer defaultPid) {
		super("value", "Process"); //$NON-NLS-1$
		m_parameter = parameter;
		m_recorder = recorder;
		m_defaultPid = defaultPid;
	}

	@Override
	public void create(Composite parent, int horizontalSpan) {
		final GridData gd1 = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd1.verticalAlignment = SWT.CENTER;
		gd1.horizontalSpan = 1;
		final Label label = new Label(parent, SWT.NONE);
		label.setText(getName());
		label.setLayoutData(gd1);
		// The label takes one column and the combo the rest; with the factory's span of 4 the
		// combo spans 3.
		horizontalSpan--;
		m_comboViewer = createComboViewer(parent, horizontalSpan);
		schedulePeriodicProcessJob();
	}

	@Override
	public void refresh() {
		getCCombo().setEnabled(isEnabled());
		// When disabled, the combo text is cleared instead of showing a selection.
		if (isEnabled()) {
			select(getPropertyValue());
		} else {
			getCCombo().setText(""); //$NON-NLS-1$
		}
	}

	/**
	 * Matches the PID text against each loaded identifier; a match sets the viewer selection,
	 * which runs the selection listener and so writes the PID to the property. Nothing happens
	 * when the combo is missing, disposed or not yet loaded, or when no identifier matches.
	 */
	private void select(String pid) {
		if (hasValidCombo()) {
			List<ProcessDescriptor> pds = getProcessDescriptors();
			if (pds != null) {
				for (ProcessDescriptor p : pds) {
					if (pid.equals(String.valueOf(p.getIdentifier()))) {
						m_comboViewer.setSelection(new StructuredSelection(p));
					}
				}
			} else {
				return;
			}
		} else {
			return;
		}
	}

	@SuppressWarnings("unchecked")
	private List<ProcessDescriptor> getProcessDescriptors() {
		return (List<ProcessDescriptor>) m_comboViewer.getInput();
	}

	@Override
	public Control getControl() {
		if (m_comboViewer != null) {
			return m_comboViewer.getControl();
		}
		return null;
	}

	public CCombo getCCombo() {
		if (m_comboViewer != null) {
			return m_comboViewer.getCCombo();
		}
		return null;
	}

	/**
	 * Tries to intelligently determine which PID we should default what we select.
	 * 1st -- choose the first process with dtrace probes enabled.
	 * 2nd -- 1st on the list.
	 */
	private String getDefaultProcess(List<ProcessDescriptor> current) {
		// Example: for [101 without flags, 202 with -XX:+ExtendedDTraceProbes] it returns "202";
		// with no flagged process it returns "101". Callers pass only non-empty lists.
		for (ProcessDescriptor pd : current) {
			if (dtraceEnabled(pd)) {
				return String.valueOf(pd.getIdentifier());
			}
		}
		return String.valueOf(current.get(0).getIdentifier());
	}

	/**
	 * Compares as strings, so the stored text must equal String.valueOf of the identifier; a null
	 * pid never matches.
	 */
	private static boolean containsPid(List<ProcessDescriptor> pds, Object pid) {
		for (ProcessDescriptor p : pds) {
			if (String.valueOf(p.getIdentifier()).equals(pid)) {
				return true;
			}
		}
		return false;
	}

	static boolean dtraceEnabled(ProcessDescriptor pd) {
		if (pd.getArguments().contains(DTRACE_MONITOR_PROBES_FLAG) || pd.getArguments().contains(EXTENDED_DTRACE_PROBES_FLAG)) {
			return true;
		}
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Schedules a {@link Job} enumerating PID's with (possibly) DTrace probes, and connected
	 * applies them to the combo box.
	 */
	private void schedulePeriodicProcessJob() {
		// Scheduled once per create call, so the recorder query runs off the UI thread.
		final Job job = new Job("Periodically retrieving PIDs from server") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				updatePIDs(m_parameter);
				return StatusFactory.createOk("Completed");
			}
		};
		// Do not show the progress bar in UI as it is unnecessary
		job.setUser(false);
		job.schedule();
	}

	private void updatePIDs(final Parameter parameter) {
		// Fetched on the job thread; only the list is handed to the UI thread, where all widget
		// access happens.
		final List<ProcessDescriptor> current = m_recorder.getProcesses(m_parameter.getValue(APPLICATION));
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// The combo may be disposed while the query runs, so it is then left alone.
				// Priority: a caller-supplied PID always wins; otherwise a last value absent from
				// the new list is replaced by getDefaultProcess; otherwise the last value is
				// reselected. An empty list sets no selection.
				if (!m_comboViewer.getControl().isDisposed()) {
					// update the combo box with the new content
					m_comboViewer.setInput(current);

					// set the default / previously selected process
					if (m_defaultPid != null) {
						String pid = String.valueOf(m_defaultPid);
						parameter.setLastValue(pid);
						select(pid);
					} else if (!containsPid(current, parameter.getLastValue()) && current.size() > 0) {
						String defaultPID = getDefaultProcess(current);
						parameter.setLastValue(defaultPID);
						select(defaultPID);
					} else if (current.size() > 0) {
						select(parameter.getLastValue());
					}
				}
			}
		});
	}

	private ComboViewer createComboViewer(Composite parent, int horizontalSpan) {
		final CCombo combo = new CCombo(parent, SWT.BORDER);
		combo.setEditable(false);
		final GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd2.horizontalSpan = horizontalSpan;
		combo.setLayoutData(gd2);
		final ComboViewer comboViewer = new ComboViewer(combo);
		comboViewer.getCCombo().setVisibleItemCount(VISIBLE_ITEM_COUNT);
		comboViewer.setContentProvider(new ArrayContentProvider());
		comboViewer.setLabelProvider(createLabelProvider());
		// The tooltip provider reads the selection back through getSelectedProcess.
		new ToolTipManager(comboViewer.getCCombo(), new WrappedCmdlineTooltipProvider(this));
		comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Runs for programmatic selections too, so select also updates the property and
				// notifies listeners.
				updatePropertyValue((ProcessDescriptor) ((IStructuredSelection) event.getSelection()).getFirstElement());
				fireChange(IInput.STATUS_SETTING_CHANGE);
			}
		});
		return comboViewer;
	}

	/**
	 * Tries to set the property with the the supplied {@link ProcessDescriptor}'s PID.
	 */
	private void updatePropertyValue(ProcessDescriptor p) {
		// A disabled input or empty selection leaves the property untouched.
		if (isEnabled() && p != null) {
			setPropertyValue(String.valueOf(p.getIdentifier()));
		}
	}

	private DecoratingLabelProvider createLabelProvider() {
		return new DecoratingLabelProvider(new ProcessLabelProvider(), new DTraceProcessDecorator());
	}

	/**
	 * @return the currently selected {@link ProcessDescriptor} or <code>null</code> if none was
	 *         selected or if the combo box was null / disposed.
	 */
	ProcessDescriptor getSelectedProcess() {
		// Only the first element is returned.
		if (hasValidCombo()) {
			return (ProcessDescriptor) ((IStructuredSelection) m_comboViewer.getSelection()).getFirstElement();
		}
		return null;
	}

	private boolean hasValidCombo() {
		if (m_comboViewer != null && m_comboViewer.getControl() != null && !m_comboViewer.getControl().isDisposed()) {
			return true;
		}
		return false;
	}

	@Override
	public void setEnabled(boolean enabled) {
		m_comboViewer.getControl().setEnabled(enabled);
	}
}
