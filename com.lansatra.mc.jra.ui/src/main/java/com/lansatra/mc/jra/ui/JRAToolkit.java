package com.lansatra.mc.jra.ui;

import com.lansatra.mc.ui.MCPathEditorInput;
import com.lansatra.mc.core.misc.StatusFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Level;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Simple utilities for working with JRA files.
 */
public class JRAToolkit {

	/**
	 * Shows the full workspace path rather than the bare name, so files with the same name in
	 * different projects can be told apart in the selection dialog.
	 */
	static class FileLabelProvider extends LabelProvider {

		public String getText(Object element) {
			if (element instanceof IFile) {
				IPath path = ((IFile) element).getFullPath();

				return path != null ? path.toString() : ""; //$NON-NLS-1$
			}
			return super.getText(element);
		}
	}

	private JRAToolkit() {
		// to prevent instantiation
	}

	/**
	 * Opens a JRA recording from the passed location.
	 * 
	 * @param workbench the workbench to open the recording in
	 * @param jraFile the file system file to open
	 * @return the opened editor part, or null if nothing was opened
	 */
	public static IEditorPart openJRAEditor(IWorkbench workbench, File jraFile) {
		// Assumes an active workbench window; the same window supplies both the error dialog
		// parent and the page.
		Shell shell = workbench.getActiveWorkbenchWindow().getShell();

		if (jraFile.exists()) {
			// Input is null when the location maps to a workspace file or the user cancels the
			// selection dialog.
			IEditorInput input = createEditorInput(shell, jraFile);
			if (input == null) {
				return null;
			}
			String editorId = getEditorId(workbench, jraFile);
			IWorkbenchPage page = workbench.getActiveWorkbenchWindow().getActivePage();
			try {
				return (JRAEditor) page.openEditor(input, editorId);
			} catch (PartInitException e) {
				// Opening failures are logged, not shown, and the method falls through to return
				// null.
				JRAPlugin.getDefault().getLogger().log(
						Level.WARNING,
						Messages.JRAToolkit_COULD_NOT_OPEN_JRA_RECORDING,
						e);
			}
		} else {
			MessageDialog.openError(
					shell,
					Messages.JRAToolkit_COULD_NOT_FIND_FILE,
					Messages.JRAToolkit_COULD_NOT_FIND_THE_FILE + jraFile.getPath() + "."); //$NON-NLS-1$
		}
		return null;
	}

	static String getEditorId(IWorkbench workbench, File file) {
		IEditorRegistry editorRegistry = workbench.getEditorRegistry();
		// The default editor is resolved by the .jra extension alone, so whichever editor is bound
		// to that extension is used.
		IEditorDescriptor descriptor = editorRegistry.getDefaultEditor("x.jra"); //$NON-NLS-1$
		if (descriptor == null) {
			JRAPlugin.getDefault().getLogger().log(
					Level.SEVERE,
					Messages.JRAToolkit_NO_DEFAULT_EDITOR_FOR_JRA_FOUND);
			// After logging, an empty id is returned and the caller still tries to open the editor
			// with it.
			return ""; //$NON-NLS-1$
		}
		return descriptor.getId();
	}

	/**
	 * Create and return an IEditorInput that corresponds to the passed file
	 * system file.
	 * 
	 * @param shell the current focus shell
	 * @param file the file to create the editor input for
	 * @return the editor input, or null if the file system file could not be converted
	 */
	public static IEditorInput createEditorInput(Shell shell, File file) {
		// Null, an IFile or an IPath can come back; only the IPath case yields an input.
		Object workspaceFile = getWorkspaceFile(shell, file);

		if (workspaceFile != null) {
			if (workspaceFile instanceof IFile) {
				// Workspace files are not supported.
				return null;
			} else if (workspaceFile instanceof IPath) {
				return new MCPathEditorInput((IPath) workspaceFile);
			}
		}

		return null;
	}

	/**
	 * 
	 * Returns the IPath or IFile that corresponds to the passed file system
	 * file.
	 * 
	 * @param shell the current focus shell
	 * @param file the file system file
	 * @return either IPath or IFile, or null if no file was selected
	 */
	public static Object getWorkspaceFile(Shell shell, File file) {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IPath location = new Path(file.getAbsolutePath());
		IFile[] files = workspace.getRoot().findFilesForLocation(location);

		files = filterNonExistentFiles(files);

		// No existing workspace resource maps to this location, so the raw file system path is
		// used.
		if (files == null || files.length == 0) {
			return location;
		} else if (files.length == 1) {
			return files[0];
		} else {
			// Several resources, such as linked ones, can map to one location; the user picks one,
			// and cancelling gives null.
			return selectWorkspaceFile(shell, files);
		}
	}

	/**
	 * Keeps only handles whose resource exists. Null input gives an empty array, so the result is
	 * never null.
	 */
	private static IFile[] filterNonExistentFiles(IFile[] files) {
		if (files == null) {
			return new IFile[0];
		}
		int length = files.length;
		ArrayList existentFiles = new ArrayList(length);
		for (int i = 0; i < length; i++) {
			if (files[i].exists()) {
				existentFiles.add(files[i]);
			}
		}
		IFile[] array = new IFile[existentFiles.size()];
		existentFiles.toArray(array);
		return array;
	}

	private static IFile selectWorkspaceFile(Shell shell, IFile[] files) {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(
				shell,
				new FileLabelProvider());

		dialog.setElements(files);
		dialog.setTitle(""); //$NON-NLS-1$
		dialog.setMessage(""); //$NON-NLS-1$

		// Only the first selected element is used.
		if (dialog.open() == ElementListSelectionDialog.OK) {
			return (IFile) dialog.getFirstResult();
		}

		return null;
	}

	/**
	 * Overwrites dst. Both streams are closed in the finally block even when a read or write
	 * fails; the input is closed first.
	 */
	private static void copy(File src, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024 * 1024]; // 1MB buffer
			int len;
			// read returns -1 at end of stream, which ends the loop.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Accepts null, an InputStream or an OutputStream. Any other type throws a RuntimeException.
	 * An IOException on close is logged and not rethrown.
	 */
	public static void close(Object closeable) {
		if (closeable == null) {
			return;
		}
		try {
			if (closeable instanceof InputStream) {
				((InputStream) closeable).close();
			} else if (closeable instanceof OutputStream) {
				((OutputStream) closeable).close();
			} else {
				throw new RuntimeException("Not valid closeable object"); //$NON-NLS-1$
			}

		} catch (IOException ioe) {
			JRAPlugin.getDefault().getLogger().log(
					Level.WARNING,
					"Could not close stream ", //$NON-NLS-1$
					ioe);
		}
	}
	
	/**
	 * Returns the copied file, the original file when the same path is chosen, or null on cancel
	 * or copy failure.
	 */
	static File createSaveAsFile(IPathEditorInput input, Shell shell){
		IPath path = input.getPath();
		
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		// The dialog is prefilled with the recording's current full OS path.
		dialog.setFileName(path.toOSString());
		String fileName = dialog.open();

		if (fileName != null) {
			File newFile = new File(fileName);
			try {
				File oldFile = path.toFile();
				// File equality compares path names; when they are equal, no copy is made.
				if(!newFile.equals(oldFile)){
					copy(oldFile, newFile);
					return newFile;
				} else {
					return oldFile;
				}
			} catch (Exception e) {
				String text = MessageFormat.format(Messages.JRAToolkit_COULD_NOPT_SAVE_RECORDING_X_AS, newFile.toString()).toString();
				IStatus errorStatus = StatusFactory
						.createErr(text);
				ErrorDialog
						.openError(
								shell, 
								Messages.JRAToolkit_COULD_NOT_CREATE_COPY_WHEN_TRYING_TO_SAVE_FILE_TEXT,
								e.getMessage(),
								errorStatus);
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Checks if the passed file already exists. If so, a new temporary file with the same
	 * name prefix and extension is created and returned instead.
	 * @param file a file to test. Note that it does not actually have to exist
	 * @return the passed file if it does not exist, otherwise a new temporary file
	 */
	public static File makeValidRecordingFile(File file) {
		if (file.exists()) {
			try {
				String name = file.getName();
				int extensionIndex = name.lastIndexOf('.');
				// A dot at index 0 does not count as an extension. For example, "rec.jra" gives
				// prefix "rec" and suffix ".jra", while ".jra" keeps the whole name as the prefix
				// with no suffix.
				String extension = extensionIndex > 0 ? name.substring(extensionIndex) : "";
				String filename = extensionIndex > 0 ? name.substring(0, extensionIndex) : name;
				// The replacement is created in the default temporary-file directory, not next to
				// the original file.
				if (filename.length() < 3) {
					// The temporary-file prefix must be at least three characters long.
					filename = filename + "___"; //$NON-NLS-1$
				}
				file = File.createTempFile(filename, extension);
			} catch (IOException ioe) {
				JRAPlugin
						.getDefault()
						.getLogger()
						.warning(
								"Could not create a valid recording file for saving data from " //$NON-NLS-1$
										+ file);
			}
		}
		return file;
	}
}
