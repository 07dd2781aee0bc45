/*
 * Exports form settings to a file the user picks. A save dialog chooses the path. Each UISettable
 * form part on the shown extension tabs of the active JRA editor then writes its state into the
 * plugin's MC dialog settings. Finally the plugin's dialog settings are saved to that path, and a
 * save failure appears as an error dialog naming the file and the IO message.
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

public class ExportUIAction extends Action implements IWorkbenchWindowActionDelegate
{
	/**
	 * Set by init; run dereferences it, so init must be called first.
	 */
	private IWorkbenchWindow m_window;
	
	public void init(IWorkbenchWindow window) {
		m_window=window;
	}
	
	public void run(IAction action)
	{
		FileDialog dialog=new FileDialog(m_window.getShell(), SWT.SAVE);
		String file=dialog.open();
		IDialogSettings settings=JRAPlugin.getDefault().getMCDialogSettings();
		
		// A null result means the dialog was cancelled, so nothing is written.
		if(file!=null)
		{
			try {
				IEditorPart part=m_window.getActivePage().getActiveEditor();
				// With no JRA editor active, the parts are skipped but the settings file is still
				// saved.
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
								sparts.saveDialogSettings(settings);
							}
						}
					}
				}
				// An IOException thrown here is reported through the error dialog below.
				JRAPlugin.getDefault().getDialogSettings().save(file);
			}catch (IOException e)
			{
				MessageDialog.openError(m_window.getShell(), Messages.ExportUIAction_EXPORT,
						NLS.bind(Messages.ExportUIAction_COULD_NOT_SAVE, file, e.getMessage()));
			}
		}
	}
		
	public void dispose() {
	}
		
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
