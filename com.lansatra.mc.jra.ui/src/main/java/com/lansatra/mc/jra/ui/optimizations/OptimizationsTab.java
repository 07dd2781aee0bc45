package com.lansatra.mc.jra.ui.optimizations;

import com.lansatra.jra.model.CodeGenInfo;
import com.lansatra.jra.model.Recording;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.jra.ui.JRATab;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

/**
 * A tab displaying optimization information, both in terms of what methods
 * have been optimized (using an OptimizedMethodsSection) and some of the
 * relevant base optimization information (in the OptimzationInfoSectionPart).
 * Contains only code for making sure we can visualize something at all and for
 * initializing the two sections. Actually visualizing stuff is the
 * responsibility of the sections themselves.
 */
public class OptimizationsTab extends JRATab {

	public static final int HINT_SIZE = 50;


	/**
	 * Initializes the tab with layout and layoutData information. Most
	 * information relating directly to the visualization is left to be handled
	 * by the sections themselves.
	 * 
	 * @param managedForm
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);

		// A default GridLayout has one column, so the two sections stack vertically.
		GridLayout layout = new GridLayout();

		Composite composite = getManagedForm().getForm().getBody();

		// The info section fills the width but keeps its own height.
		GridData infoGridData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
		// A small width hint keeps the preferred width low, so the fill and grab settings decide
		// the real size.
		infoGridData.widthHint = HINT_SIZE;
		infoGridData.widthHint = HINT_SIZE;
		OptimzationInfoSectionPart optimzationInfoSection = new OptimzationInfoSectionPart(composite, managedForm
				.getToolkit(), "optimizations.info");
		optimzationInfoSection.getSection().setLayoutData(infoGridData);
		// The methods table grabs extra space in both directions and takes whatever the info
		// section leaves.
		GridData methodsGridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		methodsGridData.widthHint = HINT_SIZE;
		// A small height hint lets the table shrink to the space left, instead of asking for all
		// of its rows.
		methodsGridData.heightHint = HINT_SIZE;
		OptimizedMethodsSection optimizedMethodsSection = new OptimizedMethodsSection(composite, managedForm
				.getToolkit(), "optimizations.methods");
		optimizedMethodsSection.getSection().setLayoutData(methodsGridData);

		managedForm.addPart(optimzationInfoSection);
		managedForm.addPart(optimizedMethodsSection);
		composite.setLayout(layout);
	}

	/**
	 * Returns the optimized method icon from the core plugin.
	 * 
	 * @see com.lansatra.mc.jra.ui.JRATab#getImage()
	 */
	@Override
	public Image getImage() {

		String filename = "optimized-method-16.png"; //$NON-NLS-1$
		return CorePlugin.getDefault().getImage(filename);

	}

	/**
	 * Checks whether there is anything to display in this tab based on whether the code generation samples at start
	 * and end are filled with default values and whether there are any optimizations in the recording's method mapper.
	 * 
	 * @see com.lansatra.mc.jra.ui.JRATab#canVisualize(com.lansatra.jra.model.Recording)
	 */
	@Override
	public boolean canVisualize(Recording recording) {

		CodeGenInfo cgInfo = recording.getCodeGenInfo();
		// The tab is hidden only if both code generation samples hold default values and there are
		// no optimizations. Any one of them is enough to show it.
		if (cgInfo.getCodeGenSampleAtStart().hasDefaultValues() && cgInfo.getCodeGenSampleAtEnd().hasDefaultValues()
				&& recording.getMethodMapper().getOptimizations().isEmpty()) {
			return false;
		}
		return true;

	}
}
