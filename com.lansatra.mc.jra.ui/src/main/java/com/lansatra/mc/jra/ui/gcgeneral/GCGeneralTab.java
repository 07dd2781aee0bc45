/*
 * Builds the garbage-collection page of a recording from three sections stacked vertically: a
 * summary, a call tree of the traces that led to collections, and a table of strategy changes.
 * createFormContent must let the superclass build the form first, because the body it lays out
 * comes from that form.
 */
package com.lansatra.mc.jra.ui.gcgeneral;

import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.jra.model.Recording;
import com.lansatra.mc.ui.misc.VerticalSectionLayout;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.JRATab;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class GCGeneralTab extends JRATab {

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		// Creates the managed form whose body is fetched next; the sections cannot be placed
		// without it.
		super.createFormContent(managedForm);

		Composite formBody = getManagedForm().getForm().getBody();
		FormToolkit toolkit = managedForm.getToolkit();

		final int marginWidth = 6;
		final int marginHeight = 6;
		final int verticalSectionSpacing = 6;

		MethodField methodField = new MethodField(0);

		// Add the sections to the form
		GeneralGCSectionPart generalSection = new GeneralGCSectionPart(
				formBody, toolkit, "gcgenerel.general");
		// The call tree is the only section given a MethodField template, which sets how its
		// method nodes are rendered and filtered.
		GCCallTreeSectionPart callTreeSection = new GCCallTreeSectionPart(
				formBody, toolkit, Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED | Section.TWISTIE, "gcgenerel.calltree", methodField);
		StrategyChangeSectionPart strategyChangeSection = new StrategyChangeSectionPart(
				formBody, toolkit, "gcgeneral.strategy");

		// Registering the parts ties them into the form's lifecycle; they are added in the same
		// top-to-bottom order they were created.
		managedForm.addPart(generalSection);
		managedForm.addPart(callTreeSection);
		managedForm.addPart(strategyChangeSection);

		// set up the basic layout.
		VerticalSectionLayout layout = new VerticalSectionLayout(marginWidth, marginHeight,
				verticalSectionSpacing);
		formBody.setLayout(layout);
	}

	@Override
	public Image getImage() {
		return JRAPlugin.getDefault().getImage("trash.gif");
	}

	public boolean canVisualize(Recording recording) {
		MemoryInfo memInfo = recording.getMemoryInfo();
		// The tab is hidden only when the recording has neither GC samples nor strategy changes;
		// zero samples but one strategy change still returns true.
		if (memInfo.getGcSamples().isEmpty() && memInfo.getGcStrategyChanges().isEmpty()) {
			return false;
		}
		return true;
	}
}
