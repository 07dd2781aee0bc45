/*
 * Shows a recording wizard with the plugin's icon and a Start label on the Finish button. Built
 * with fixedSize, the dialog opens at least 600 by 420 dialog units, converted to pixels with the
 * dialog font, or larger if the default computed size is bigger.
 */
package com.lansatra.mc.jra.ui.wizards;

import com.lansatra.mc.jra.ui.JRAPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class StartRecordingWizardDialog extends WizardDialog
{
	public static final int WIDTH = 600;
	public static final int HEIGHT = 420;

	public static final String START_RECORDING_DIALOG = "start.recording.dialog";

	private boolean m_fixedSize;

	public StartRecordingWizardDialog(boolean fixedSize, Shell parentShell,
			IWizard newWizard)
	{
		super(parentShell, newWizard);
		m_fixedSize = fixedSize;
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setImage(JRAPlugin.getDefault().getImage("jra.gif"));
	}

	@Override
	protected Point getInitialSize()
	{
		if (!m_fixedSize) {
			return super.getInitialSize();
		}
		Point shellSize = super.getInitialSize();
		// Example: if the computed default is 500 pixels wide and 600 horizontal dialog units
		// convert to 900 pixels, the dialog opens 900 pixels wide.
		return new Point(Math.max(convertHorizontalDLUsToPixels(WIDTH),
				shellSize.x), Math.max(convertVerticalDLUsToPixels(HEIGHT),
				shellSize.y));
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
		// The Finish button exists only after super has created the buttons, so the relabel must
		// come after that call.
		Button b = getButton(IDialogConstants.FINISH_ID);
		b.setText(Messages.StartRecordingWizardDialog_BUTTON_START_TEXT);
	}
}
