/*
 * Hosts a single CommentSection that fills the tab body and saves it through the managed form.
 * createFormContent builds the section, registers it as a form part so that form commits reach it,
 * and then sets the body layout. doSave commits the form with onSave true over two work units and
 * cancels the monitor if the tab is still dirty afterwards. Whether the tab is enabled comes from
 * a boolean preference.
 */
package com.lansatra.mc.jra.ui.comments;

import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.JRATab;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.IManagedForm;

/**
 * The comment tab.
 * Contains a sectionpart.
 */
public class CommentsTab extends JRATab {

	private CommentSection m_commentSection;

	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = 6;
		layout.marginHeight = 6;
		layout.horizontalSpacing = 12;
		layout.verticalSpacing = 6;
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The small size hints set the preferred size; the fill and grab flags still let the
		// section take the whole body.
		gridData.heightHint = 50;
		gridData.widthHint = 50;
		m_commentSection = new CommentSection(managedForm.getForm().getBody(), managedForm.getToolkit(), "comment.section"); //$NON-NLS-1$
		m_commentSection.getSection().setLayoutData(gridData);
		// Registering the part is what lets getManagedForm().commit(true) reach
		// CommentSection.commit.
		managedForm.addPart(m_commentSection);
		managedForm.getForm().getBody().setLayout(layout);
	}

	/**
	 * Save the comment section by committing it.
	 * If the tab is still dirty afterwards, the monitor is canceled.
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor) {
		try {
			monitor.beginTask(Messages.CommentsTab_SAVING, 2);
			monitor.worked(1);
			if (getManagedForm() != null) {
				getManagedForm().commit(true);
			}
			monitor.worked(1);
			// The tab is still dirty when the section's save did not run, for example after a
			// write error.
			if (isDirty()){
				monitor.setCanceled(true);
			} 
			// Notifies listeners, so the editor's dirty marker is refreshed whether or not the
			// save succeeded.
			firePropertyChange(IEditorPart.PROP_DIRTY);
		} finally {
			monitor.done();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.jra.ui.IJRATab#isTabEnabled()
	 */
	public boolean isTabEnabled() {
		// Reads the boolean stored under this key in the plug-in's preference store.
		return JRAPlugin.getDefault().getPreferenceStore().getBoolean("enable.cce.info"); //$NON-NLS-1$
	}

}
