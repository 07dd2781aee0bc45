/*
 * Builds a two-pane sash for the method profiler. The first pane stacks the control part, the
 * templates part and the methods part; the second pane holds the profiling results part. All of
 * these parts share the model's notification system. The results part also gets the profiler, and
 * the templates part gets the profiler's template container. Each part is added to the managed
 * form so the form's lifecycle reaches it.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.console.ui.profiler.common.TemplatesPart;
import com.lansatra.mc.ui.sections.MCSashSection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A sashform showing the profiling information for the current profiler.
 * 
 */
public class MethodSashSection extends MCSashSection {
	private MethodProfilerModel m_model;

	public MethodSashSection(Composite parent, FormToolkit toolkit, String sectionIdentifier,
			MethodProfilerModel model) {
		super(parent, toolkit, sectionIdentifier);
		m_model = model;
	}

	protected void addSashParts(IManagedForm managedForm, Composite parent) {
		createProfilingControl(managedForm, parent);
		createProfilingInformation(managedForm, parent);
		// One weight per pane created above; 135 of 400 gives the control pane about 34% of the
		// space.
		setWeights(new int[] { 135, 265 });
	}

	/**
	 * This section adds no toolbar actions.
	 */
	protected void createToolBarActions(IManagedForm managedForm) {
	}

	/**
	 * The profiling part fills all of the pane's space and is refreshed right after it is added to
	 * the form, so it shows current data immediately.
	 */
	public void createProfilingInformation(IManagedForm managedForm, Composite parent) {
		Composite client = managedForm.getToolkit().createComposite(parent, SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 1;
		layout.horizontalSpacing = 6;
		layout.verticalSpacing = 6;
		client.setLayout(layout);

		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.verticalSpan = 3;
		gd.horizontalSpan = 1;

		ProfilingPart profilingPart = new ProfilingPart(client, managedForm.getToolkit(),
				getModel().getProfiler(), getModel().getNotificationSystem());
		profilingPart.getSection().setLayoutData(gd);

		managedForm.addPart(profilingPart);
		profilingPart.refresh();
	}

	/**
	 * The control part and the templates part take only the width they need, while the methods
	 * part fills both directions and takes the leftover height. The methods part is refreshed and
	 * the first template is selected only after all three parts have been added to the form.
	 */
	public void createProfilingControl(IManagedForm managedForm, Composite parent) {
		Composite client = managedForm.getToolkit().createComposite(parent, SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 1;
		layout.horizontalSpacing = 6;
		layout.verticalSpacing = 6;
		client.setLayout(layout);

		GridData gd = null;

		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gd.verticalSpan = 1;
		gd.horizontalSpan = 1;
		gd.grabExcessHorizontalSpace = true;
		MethodProflingControlPart controlPart = new MethodProflingControlPart(client, managedForm
				.getToolkit(), getModel().getNotificationSystem());
		controlPart.getSection().setLayoutData(gd);

		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		gd.verticalSpan = 1;
		gd.horizontalSpan = 1;
		gd.grabExcessHorizontalSpace = true;
		TemplatesPart templatePart = new TemplatesPart(client, managedForm.getToolkit(),
				getModel().getNotificationSystem(), getModel().getProfiler().getTemplateContainer());
		templatePart.setHelpContextID("com.lansatra.mc.console.ui.profiler.method.help_MethodTemplates"); //$NON-NLS-1$
		templatePart.getSection().setLayoutData(gd);

		gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		gd.verticalSpan = 1;
		gd.horizontalSpan = 1;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		MethodsPart templatMethodPart = new MethodsPart(client, managedForm.getToolkit(),
				getModel().getNotificationSystem());
		templatMethodPart.getSection().setLayoutData(gd);

		managedForm.addPart(controlPart);
		managedForm.addPart(templatMethodPart);
		managedForm.addPart(templatePart);
		templatMethodPart.refresh();
		templatePart.selectFirstElement();
	}

	private MethodProfilerModel getModel() {
		return m_model;
	}
}
