/*
 * Recording editor tab for lock profiling. It stacks a Java lock table, a native lock table and,
 * when a preference allows, a lazy unlocking info section in a vertical layout. It is shown only
 * for recordings that have lock samples.
 */
package com.lansatra.mc.jra.ui.lockprofiling;

import com.lansatra.jra.model.LockingInfo;
import com.lansatra.jra.model.Recording;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.ui.misc.VerticalSectionLayout;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.JRATab;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class LockProfilingTab extends JRATab {
	
	protected void createFormContent(final IManagedForm managedForm) {
		super.createFormContent(managedForm);
		final ScrolledForm form = managedForm.getForm();
	
		// Both margins and the gap between stacked sections use 6.
		final int marginWidth = 6;
		final int marginHeight = 6;
		final int verticalSectionSpacing = 6;

		final VerticalSectionLayout layout = new VerticalSectionLayout(
				marginWidth,
				marginHeight,
				verticalSectionSpacing);

		final JavaLockSectionPart controlPart1 = new JavaLockSectionPart(
				form.getBody(),
				managedForm.getToolkit(),
				"locks.java"); //$NON-NLS-1$

		final NativeLockSectionPart controlPart2 = new NativeLockSectionPart(
				form.getBody(),
				managedForm.getToolkit(),
				"locks.native"); //$NON-NLS-1$
		
		// Registering each part with the managed form lets the form drive its lifecycle, such as
		// refresh.
		managedForm.addPart(controlPart1);
		managedForm.addPart(controlPart2);
		
		// The lazy unlocking section is created and registered only when the boolean preference
		// enable.cce.info is true. The preference store answers false when the key is unset.
		if (JRAPlugin.getDefault().getPreferenceStore().getBoolean("enable.cce.info")){
			final LazyUnlockingInfoSectionPart controlPart3 = new LazyUnlockingInfoSectionPart(
					form.getBody(),
					managedForm.getToolkit(),
					"locks.lazy"); //$NON-NLS-1$
			managedForm.addPart(controlPart3);
		}
		
		form.getBody().setLayout(layout);
	}

	public Image getImage() {
		return CorePlugin.getDefault().getImage("live-thread-locked-16.png"); //$NON-NLS-1$
	}
	/**
	 * 
	 * Determines whether or not the tab can be visualized based on the current recording.
	 * This is so that the UI displays only the tabs that have data suitable for visualizations.
	 */
	public boolean canVisualize(Recording recording) {
		LockingInfo lockInfo = recording.getLockingInfo();
		// Returns false only when both the native and the Java sample lists are empty. For
		// example, 0 native samples and 3 Java samples still show the tab.
		if (lockInfo.getNativeLockProfilingSamples().isEmpty() && lockInfo.getLockProfilingSamples().isEmpty()){
			return false;
		} else {
			return true;
		}
	}
}
