/*
 * Wraps one StartRecordingWizardPage, built for the given editor inputs, in a JFace wizard with
 * its own window title and banner image. Finishing is handed to the page's performFinish. Dialog
 * settings come from the plugin's shared settings, so the page's stored choices carry over from
 * one run to the next.
 */
package com.lansatra.mc.jra.ui.wizards;

import com.lansatra.mc.jra.ui.JRAEditorInput;
import com.lansatra.mc.jra.ui.JRAPlugin;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard that starts a JRA recording.
 */
public class StartRecordingWizard extends Wizard
{
	private static final String START_JRA_WIZARD_PAGE = "start_jra_wizard_page";

	private final StartRecordingWizardPage m_startRecordingPage;

	/**
	 * Creates a StartRecordingWizard
	 * 
	 * @param jraEditorInputs
	 *            the editor inputs passed on to the wizard page
	 */
	public StartRecordingWizard(JRAEditorInput[] jraEditorInputs)
	{
		m_startRecordingPage = new StartRecordingWizardPage(
				START_JRA_WIZARD_PAGE, jraEditorInputs);
		setWindowTitle(Messages.StartRecordingWizard_START_JRA_TITLE);
		// Makes the wizard dialog show a progress monitor area for long-running work.
		setNeedsProgressMonitor(true);
		setImageDescriptor();
	}

	private void setImageDescriptor()
	{
		String imageKey = "startjrawiz.gif";
		ImageDescriptor descriptor = JRAPlugin.getDefault()
				.getMCImageDescriptor(imageKey);
		setDefaultPageImageDescriptor(descriptor);
	}

	/**
	 * Inherited doc
	 */
	@Override
	public void addPages()
	{
		addPage(m_startRecordingPage);
	}

	/**
	 * Inherited doc
	 */
	@Override
	public boolean performFinish()
	{
		// When the page returns false, the wizard stays open.
		return m_startRecordingPage.performFinish();
	}

	/**
	 * Inherited doc
	 */
	@Override
	public IDialogSettings getDialogSettings()
	{
		return JRAPlugin.getDefault().getMCDialogSettings();
	}
}
