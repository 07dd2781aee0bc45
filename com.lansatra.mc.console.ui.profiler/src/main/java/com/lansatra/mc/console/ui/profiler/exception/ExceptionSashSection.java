/*
 * Builds the two panes of the exception profiler's sash. addSashParts creates the control pane
 * first and the results pane second, then sets their weights. The control pane stacks, in one
 * column, the profiling control, the template list and the exception editor; the results pane
 * holds the profiling part. Each part is added to the managed form and refreshed once so it shows
 * the model's current settings. The model given to the constructor supplies the profiler and
 * notification system that every part shares.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.console.ui.profiler.common.TemplateContainer;
import com.lansatra.mc.console.ui.profiler.common.TemplatesPart;
import com.lansatra.mc.ui.sections.MCSashSection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Section for profiling.
 */
public class ExceptionSashSection extends MCSashSection {

    private ExceptionCountModel m_model;
	private SashForm client;

    public ExceptionSashSection(Composite parent, FormToolkit toolkit, String sectionIdentifier, ExceptionCountModel model) {
        super(parent, toolkit, sectionIdentifier);
        m_model = model;
    }

    protected void addSashParts(IManagedForm managedForm, Composite parent) {
        // create elements
        createProfilingControl(managedForm, parent);
        // The control pane is created first, so it is the first sash child and takes the first
        // weight below.
        createProfilingInformation(managedForm, parent);

        // set default weights
        setWeights(new int[] { 135, 265 });
    }

    protected void createToolBarActions(IManagedForm managedForm) {
    }

    protected void onOrientationChange(int orientation) {
		if(client == null) {
			return;
		}
		// The inner client is laid out across the sash direction: a vertical sash gets a
		// horizontal client, any other orientation a vertical one.
		if(orientation == SWT.VERTICAL) {
			client.setOrientation(SWT.HORIZONTAL);
		}
		else {
			client.setOrientation(SWT.VERTICAL);
		}

	}

	public void createProfilingControl(IManagedForm managedForm, Composite parent)  {
        Composite client= managedForm.getToolkit().createComposite(parent, SWT.WRAP);

        GridLayout layout= new GridLayout();
	    layout.marginWidth=0;
	    layout.marginHeight=0;
	    layout.numColumns = 1;
	    layout.horizontalSpacing = 6;
	    layout.verticalSpacing= 6;
	    client.setLayout(layout);

	    // layout data for profiling part
		GridData gd= null;
	    // The control and template parts fill the width but keep their natural height, anchored at
	    // the top of the column.
	    gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);

	    gd.verticalSpan = 1;
		gd.horizontalSpan = 1;
	    gd.grabExcessHorizontalSpace = true;

        ExceptionProfilingControlPart controlPart= new ExceptionProfilingControlPart(client, managedForm.getToolkit(), getModel().getNotificationSystem());
        controlPart.getSection().setLayoutData(gd);

	    gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);

	    gd.verticalSpan = 1;
		gd.horizontalSpan = 1;
	    gd.grabExcessHorizontalSpace = true;

        FormToolkit toolkit= managedForm.getToolkit();
        NotificationSystem notificationSystem= getModel().getNotificationSystem();
        TemplateContainer container = getModel().getProfiler().getTemplateContainer();
        TemplatesPart templatePart= new TemplatesPart(client, toolkit, notificationSystem, container);
		templatePart.setHelpContextID("com.lansatra.mc.console.ui.profiler.exception.help_ExceptionTemplates"); //$NON-NLS-1$
        templatePart.getSection().setLayoutData(gd);

	    // The exception part fills both directions and grabs vertical space, so it takes whatever
	    // height the two parts above leave.
	    gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_BOTH);

	    gd.verticalSpan = 1;
		gd.horizontalSpan = 1;
	    gd.grabExcessHorizontalSpace = true;
	    gd.grabExcessVerticalSpace = true;

        ExceptionPart templatExceptionPart= new ExceptionPart(client, managedForm.getToolkit(), getModel().getNotificationSystem());
        templatExceptionPart.getSection().setLayoutData(gd);

        // Adding the parts lets the managed form drive their lifecycle, such as refresh and
        // dispose, together with the form.
        managedForm.addPart(controlPart);
        managedForm.addPart(templatExceptionPart);
	    managedForm.addPart(templatePart);

	    // refresh elements with current settings
	    templatExceptionPart.refresh();
	    // Runs after all three parts are created and added to the form, so the parts already exist
	    // when the first template becomes selected.
	    templatePart.selectFirstElement();
    }

    private ExceptionCountModel getModel() {
        return m_model;
    }

	public void createProfilingInformation(IManagedForm managedForm, Composite parent) {
        Composite client= managedForm.getToolkit().createComposite(parent, SWT.WRAP);

        GridLayout layout= new GridLayout();
	    layout.marginWidth=0;
	    layout.marginHeight=0;
	    layout.verticalSpacing= 6;
	    layout.horizontalSpacing = 6;
	    layout.numColumns = 1;
	    // This later assignment wins, so horizontal spacing ends at 15; with one column it does
	    // not change the layout.
	    layout.horizontalSpacing = 15;
	    client.setLayout(layout);

	    // layout data for profiling information
		GridData gd= null;
		gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessHorizontalSpace = true;
	    gd.grabExcessVerticalSpace = true;

	    gd.verticalSpan = 3;
		gd.horizontalSpan = 1;

        // The profiling part is the pane's only child and, with FILL_BOTH and both grab flags,
        // fills the whole pane.
        ProfilingPart profilingPart= new ProfilingPart(client, managedForm.getToolkit(), getModel().getProfiler(), getModel().getNotificationSystem());
        profilingPart.getSection().setLayoutData(gd);

        managedForm.addPart(profilingPart);

        // refresh elements with current settings
        profilingPart.refresh();
	}
}
