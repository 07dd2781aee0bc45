/*
 * Detail page that fills its parent with one ProcessInfoSectionPart. It registers that part with
 * the managed form so the part can receive selection changes.
 */
package com.lansatra.mc.jra.ui.processes;

import com.lansatra.mc.ui.misc.MCDetailPage;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ProcessDetailPage extends MCDetailPage {

	public void createContents(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parent.setLayout(layout);
		GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
		// The 50-pixel hints keep the requested size small. Because the section fills and grabs on
		// both axes, it still takes all free space.
		gd.widthHint = 50;
		gd.heightHint = 50;
		ProcessInfoSectionPart pis = new ProcessInfoSectionPart(parent, getToolkit());
		pis.getSection().setLayoutData(gd);
		getManagedForm().addPart(pis);
	}
}
