/*
 * Shows a file dialog filtered for JRA recording types and opens each chosen file that exists in a
 * JRA editor through the toolkit. init seeds the dialog's start folder with the user's home
 * directory, and run remembers the last folder used. Files that cannot be found are gathered into
 * one error dialog. setFilterNamesAndExtensions builds the filter list, and on Windows it adds a
 * combined entry produced by getFilterStringForAll.
 */
package com.lansatra.mc.jra.ui.actions;

import com.lansatra.mc.jra.ui.JRAToolkit;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Opens a standard JRA file opening dialog.
 */
public class OpenJRAFileAction extends Action implements IWorkbenchWindowActionDelegate
{
	private IWorkbenchWindow m_window;
	/**
	 * Folder the dialog opens in, and also the prefix for each chosen file name, since the dialog
	 * returns bare names.
	 */
	private String m_filterPath;

	/**
	 * Labels workspace files by their full path; other elements get the default label.
	 */
	static class FileLabelProvider extends LabelProvider
	{
		public String getText(Object element)
		{
			if (element instanceof IFile)
			{
				IPath path = ((IFile) element).getFullPath();
				if (path != null)
				{
					return path.toString();
				}
				// paranoia: return empty string rather than default toString
				return ""; //$NON-NLS-1$
			}
			return super.getText(element);
		}
	}

	public OpenJRAFileAction()
	{
		setEnabled(true);
	}

	public void dispose()
	{
		 m_window=null;
		 m_filterPath=null;
	}

	public void init(IWorkbenchWindow window)
	{
		m_window=window;
		m_filterPath=System.getProperty("user.home"); 
	}

	public void run(IAction action)
	{
		run();
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	public void run()
	{
		FileDialog dialog = new FileDialog(m_window.getShell());
		dialog.setFilterPath(m_filterPath);
		setFilterNamesAndExtensions(dialog);
		dialog.setText(Messages.OpenJRAFileAction_OPEN_JRA_FILE);
	
		dialog.open();
		String[]filenames = dialog.getFileNames();
		if (filenames != null)
		{
			// Updated before the paths are built, so both the next dialog and the File objects use
			// the folder the user ended in.
			m_filterPath=dialog.getFilterPath();
			int numberOfFilesNotFound = 0;
			StringBuffer notFound=new StringBuffer();
			for (int i = 0; i < filenames.length; i++)
			{
				// For example, folder C:\rec with name a.jra gives C:\rec\a.jra; String.valueOf
				// turns a null folder into the text null instead of throwing.
				final File file = new File(new StringBuffer(String.valueOf(m_filterPath)).append(File.separator).append(filenames[i]).toString());
				if (file.exists())
				{
					// The editor is opened synchronously on the display thread, one file at a
					// time.
					m_window.getWorkbench().getDisplay().syncExec(
							new Runnable()
							{
								public void run() 
								{
									JRAToolkit.openJRAEditor(m_window.getWorkbench(), file);
								}
							}
						);
				}
				else
				{
					numberOfFilesNotFound++;
					
					// Names are joined with newlines, with none before the first.
					if (numberOfFilesNotFound > 1)
						notFound.append('\n');
					notFound.append(file.getName());
				}
			}
			if (numberOfFilesNotFound > 0)
			{
				// One missing file uses a fixed format and several use the localized one; either
				// way, {0} is filled with the joined names.
				String msgFmt = numberOfFilesNotFound == 1 ? 
						"Can't find file" //$NON-NLS-1$
						: Messages.OpenJRAFileAction_CANNOT_FIND_FILES;
				String msg = MessageFormat.format(msgFmt, notFound.toString()); 
				MessageDialog.openError(
						m_window.getShell(), Messages.OpenJRAFileAction_OPEN_JRA_FILE, msg);			
			}
		}
	}
	
	/**
	 * Joins the extensions with the platform path separator, with none after the last:
	 * {"*.jra","*.gz"} on Windows gives "*.jra;*.gz". An empty array gives an empty string.
	 */
	public String getFilterStringForAll(String[] filterExtensions )
	{
		String all=new String();
		for(int a=0; a<filterExtensions.length; a++) {
			if(a!=filterExtensions.length-1)
				all=new StringBuffer().append(all).append(filterExtensions[a]).append(File.pathSeparatorChar).toString();
			else
				all=new StringBuffer().append(all).append(filterExtensions[a]).toString();
		}
		return all;
	}
	
	private void setFilterNamesAndExtensions(FileDialog dialog)
	{
    	String compressedJRARecordingExtension = "*.gz"; //$NON-NLS-1$
    	String encryptedJRARecordingExtension = "*.encr"; //$NON-NLS-1$
    	String jraRecordingExtension = "*.jra"; //$NON-NLS-1$
    	String zipFilesExtension = "*.zip"; //$NON-NLS-1$
    	String xmlFilesExtension = "*.xml"; //$NON-NLS-1$
		String[] jraFilterExtensions = { jraRecordingExtension, compressedJRARecordingExtension, encryptedJRARecordingExtension, zipFilesExtension, xmlFilesExtension };
		String[] jraFilterNames = { Messages.OpenJRAFileAction_FILTER_NAME_JRA_RECORDING, Messages.OpenJRAFileAction_FILTER_NAME_COMPRESSED_JRA_RECORDING, Messages.OpenJRAFileAction_FILTER_NAME_ENCRYPTED_JRA_RECORDING, Messages.OpenJRAFileAction_FILTER_NAME_ZIP_FILE, Messages.OpenJRAFileAction_FILTER_NAME_XML_FILE };
		ArrayList filterExtensionsList = new ArrayList();
		ArrayList filterNamesList = new ArrayList();
		
		// SWT takes ';' between several patterns in one filter, so the combined entry is only
		// added where the path separator is ';'.
		if (File.pathSeparatorChar==';') //add All JRA-Files if we are on windows
		{
			String allExtensions=getFilterStringForAll(jraFilterExtensions);
			
			filterExtensionsList.add(allExtensions);
			// The combined pattern is passed as {0} into the localized filter label.
			filterNamesList.add(MessageFormat.format(Messages.OpenJRAFileAction_FILTER_NAME_JRA_FILE_TYPES, new String[] {allExtensions }));			
		}
		
		// Extensions and names are added in pairs, keeping both lists index-aligned as the dialog
		// requires.
		for(int a=0; a<jraFilterExtensions.length; a++)
		{
			filterExtensionsList.add(jraFilterExtensions[a]);
			filterNamesList.add(jraFilterNames[a]);
		}
		
		// The catch-all entry is added after all others, so it is always last.
		filterExtensionsList.add("*.*"); //$NON-NLS-1$
		filterNamesList.add(Messages.OpenJRAFileAction_FILTER_NAME_ALL_FILES);
		
		String[] filterExtensions=new String[filterExtensionsList.size()];
		filterExtensionsList.toArray(filterExtensions);
		String[] filterNames=new String[filterNamesList.size()];
		filterNamesList.toArray(filterNames);
		
		dialog.setFilterExtensions(filterExtensions);
		dialog.setFilterNames(filterNames);
	}	
}
