package com.lansatra.mc.jra.ui.objectstatistics;

import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.jra.model.Recording;
import com.lansatra.mc.ui.misc.VerticalSectionLayout;
import com.lansatra.mc.jra.ui.JRATab;

import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * A tab displaying object statistics.
 */
public class ObjectStatisticsTab extends JRATab {
	/**
	 * Creates the content of this tab with the start and end of recording sections.
	 * @param managedForm
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		ScrolledForm form = managedForm.getForm();
		// All margins and the spacing between sections are 6 pixels.
		int marginWidth = 6;
		int marginHeight = 6;
		int verticalSectionSpacing = 6;
		VerticalSectionLayout layout = new VerticalSectionLayout(marginWidth, marginHeight, verticalSectionSpacing);
		// The start section is created first, so it is the first child of the form body.
		CommonTypesStartSectionPart startOfRecording = new CommonTypesStartSectionPart(form.getBody(), managedForm.getToolkit());
		CommonTypesEndSectionPart endOfRecording = new CommonTypesEndSectionPart(form.getBody(), managedForm.getToolkit());
		managedForm.addPart(startOfRecording);
		managedForm.addPart(endOfRecording);
		form.getBody().setLayout(layout);
	}
	
	/**
	 * Checks whether there is anything to display in this tab based on whether the heap type info at start and end
	 * of the recording is empty or not.
	 * 
	 * @see com.lansatra.mc.jra.ui.JRATab#canVisualize(com.lansatra.jra.model.Recording)
	 */
	@Override
	public boolean canVisualize(Recording recording) {
		MemoryInfo memInfo = recording.getMemoryInfo();
		// The tab is hidden only when both the start and end maps are empty. One non-empty map is
		// enough to show it.
		if (memInfo.getHeapTypeInfoAtStartMap().isEmpty() && memInfo.getHeapTypeInfoAtEndMap().isEmpty()) {
			return false;
		}
		return true;
	}
}
