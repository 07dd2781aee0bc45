/*
 * Tab that shows the process data of a recording through a ProcessMasterDetailBlock on the form
 * body. It is enabled only when the ENABLE_CCE_INFO preference is on, and it can show a recording
 * only if that recording has at least one process snapshot.
 */
package com.lansatra.mc.jra.ui.processes;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.JRATab;
import com.lansatra.mc.jra.ui.preferences.PrefsKeys;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.ui.forms.IManagedForm;

/**
 * Process tab used to show the JRA process recording data in the UI.
 */
public class ProcessTab extends JRATab {
	/* (non-Javadoc)
	 * @see com.lansatra.mc.jra.ui.JRATab#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		// The margins and spacing apply to the form body, which holds only the master-detail
		// block.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 6;
		layout.marginHeight = 6;
		layout.horizontalSpacing = 12;
		layout.verticalSpacing = 6;
		ProcessMasterDetailBlock processMasterDetailBlock = new ProcessMasterDetailBlock();
		processMasterDetailBlock.createContent(managedForm, managedForm.getForm().getBody());
		// The layout is set on the body after the block has created its content there.
		managedForm.getForm().getBody().setLayout(layout);
	}

	public Image getImage() {
		return CorePlugin.getDefault().getImage("thread_obj.gif"); //$NON-NLS-1$
	}

	public boolean isTabEnabled() {
		// The store is read on every call, so a changed preference takes effect the next time the
		// tab is checked.
		return JRAPlugin.getDefault().getPreferenceStore().getBoolean(PrefsKeys.ENABLE_CCE_INFO);
	}

	public boolean canVisualize(Recording recording) {
		// A recording whose environment has an empty snapshot list is not offered this tab.
		return !recording.getEnvirontmentInfo().getProcessSnapshots().isEmpty();
	}
}
