/*
 * Imports form settings from a file the user picks, the reverse of the export action. An open
 * dialog chooses the path and the plugin's MC dialog settings are loaded from it. Each UISettable
 * form part on the shown extension tabs of the active JRA editor then reads its state back. A load
 * failure appears as an error dialog with the file and the IO message.
 */
package com.lansatra.mc.jra.ui.actions;

import com.lansatra.mc.core.ui.UISettable;
import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.JRATab;

import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.forms.IFormPart;

public class ImportUIAction extends Action implements IWorkbenchWindowActionDelegate
{
	private IWorkbenchWindow m_window;
	
	public void init(IWorkbenchWindow window) {
		m_window=window;
	}
	
	public void run(IAction action)
	{
		FileDialog dialog=new FileDialog(m_window.getShell(), SWT.OPEN);
		String file=dialog.open();
		IDialogSettings settings=JRAPlugin.getDefault().getMCDialogSettings();
		
		// Cancelling the dialog yields null and leaves the settings untouched.
		if(file!=null)
		{
			try {
				// Loading must come before the loop so the parts read the new values; if it
				// throws, no part is touched and the error dialog is shown.
				settings.load(file);
				IEditorPart part=m_window.getActivePage().getActiveEditor();
				// Without an active JRA editor the loaded settings stay in the plugin and are
				// applied to no form.
				if(part instanceof JRAEditor) {
					JRAEditor mcEditor=((JRAEditor)part);
					JRATab tabs[]=mcEditor.getExtensionTabs();
					for(int a=0; a<tabs.length; a++) {
						// Tabs that are not shown (disabled or without data) have no form.
						if (tabs[a].getManagedForm() == null) {
							continue;
						}
						IFormPart formParts[]=tabs[a].getManagedForm().getParts();
						for(int b=0; b<formParts.length; b++) {
							if(formParts[b] instanceof UISettable) {
								UISettable sparts=(UISettable)formParts[b];
								sparts.loadDialogSettings(settings);
							}
						}
					}
				
				}
			}
			catch (IOException e)
			{
				MessageDialog.openError(m_window.getShell(), Messages.ImportUIAction_IMPORT_SETTINGS,
						NLS.bind(Messages.ImportUIAction_COULD_NOT_LOAD, file, e.getMessage()));
			}
		}
	}
		
	public void dispose() {
	}
		
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
