/*
 * Tab that hosts the methods master-details block and is offered only for recordings that contain
 * method samples.
 */
package com.lansatra.mc.jra.ui.methods;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.jra.ui.JRATab;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.ui.forms.IManagedForm;

public class MethodsTab extends JRATab {

	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		MethodsMasterDetailBlock mmdb = new MethodsMasterDetailBlock();
		mmdb.createContent(managedForm);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 6;
		layout.marginTop = 6;
		// Replaces the body layout with a 6-pixel side margin and a 6-pixel top margin.
		managedForm.getForm().getBody().setLayout(layout);
	}

	public Image getImage() {
		return CorePlugin.getDefault().getImage("non-optimized-method-16.png"); //$NON-NLS-1$
	}

	public boolean canVisualize(Recording recording) {
		// A recording with zero method samples gets no tab.
		if (recording.getMethodMapper().getTotalNumberOfSamples() != 0) {
			return true;
		} else {
			return false;
		}
	}
}
