/*
 * Extends the generic profiling control part with two check boxes, one for invocation counting and
 * one for timing. Each box is bound to an action created with the notification system. Both boxes
 * start checked, in step with MethodProfiler, which polls both metrics by default. Each box spans
 * all columns of the inherited button grid, so each sits on its own row after the inherited
 * buttons.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.console.ui.profiler.common.ProfilingControlPart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A form part for controlling the method profiling.
 * 
 */
public class MethodProflingControlPart extends ProfilingControlPart implements NotificationSystem.ModelListener {

	public MethodProflingControlPart(Composite parent, FormToolkit toolkit,
			NotificationSystem notificationSystem) {
		super(parent, toolkit, notificationSystem);
	}

	/**
	 * Each check box gets its own GridData instance, because SWT layout data must not be shared
	 * between controls.
	 */
	protected Composite createButtons(FormToolkit toolkit, Composite client) {
		Composite buttonContainer = super.createButtons(toolkit, client);
		GridLayout layout = (GridLayout) buttonContainer.getLayout();
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = layout.numColumns;
		Button invocationCheckBox = createInvocationCheckButton(toolkit, buttonContainer);
		invocationCheckBox.setLayoutData(gd);

		gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = layout.numColumns;
		Button timingCheckBox = createTimingCheckButton(toolkit, buttonContainer);
		timingCheckBox.setLayoutData(gd);

		return buttonContainer;
	}

	private Button createTimingCheckButton(FormToolkit toolkit, Composite buttonContainer) {
		ProfileTimingAction profileTimingAction = new ProfileTimingAction(getNotificationSystem());
		Button timingCheckBox = toolkit.createButton(buttonContainer,
				Messages.MethodProflingControlPart_BUTTON_TIMING_TEXT, SWT.CHECK);
		profileTimingAction.setButton(timingCheckBox);
		// Starts checked to match the profiler's timing flag, which defaults to true.
		timingCheckBox.setSelection(true);
		return timingCheckBox;
	}

	private Button createInvocationCheckButton(FormToolkit toolkit, Composite buttonContainer) {
		ProfileInvocationAction profileInvocationAction = new ProfileInvocationAction(
				getNotificationSystem());
		Button invocationCheckBox = toolkit.createButton(buttonContainer,
				Messages.MethodProflingControlPart_BUTTON_INVOCATION_COUNT_TEXT, SWT.CHECK);
		profileInvocationAction.setButton(invocationCheckBox);
		// Starts checked to match the profiler's invocation count flag, which defaults to true.
		invocationCheckBox.setSelection(true);
		return invocationCheckBox;
	}
}
