package com.lansatra.mc.ui.idesupport;

import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.core.MCFile;
import com.lansatra.mc.core.idesupport.IIDESupport;
import com.lansatra.mc.ui.UIPlugin;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * IDE support of the program on its own: files of the file system. It remembers the folder last
 * used for saving files, per file suffix and overall.
 */
public class BasicIDESupport implements IIDESupport {
	private static final String SECTION = "idesupport"; //$NON-NLS-1$
	private static final String KEY_LAST_PATH = "lastPath"; //$NON-NLS-1$

	private IDialogSettings getSettings() {
		IDialogSettings settings = UIPlugin.getDefault().getMCDialogSettings();
		IDialogSettings section = settings.getSection(SECTION);
		return section != null ? section : settings.addNewSection(SECTION);
	}

	/**
	 * Remembers the path of a saved file as the last used one, also for its suffix.
	 */
	public void saveLastPath(IPath path) {
		if (path == null) {
			return;
		}
		IDialogSettings settings = getSettings();
		settings.put(KEY_LAST_PATH, path.toPortableString());
		if (path.getFileExtension() != null) {
			settings.put(KEY_LAST_PATH + '.' + path.getFileExtension(), path.toPortableString());
		}
	}

	/**
	 * @return the last path saved for files with the suffix, else the last path saved, else null
	 */
	public IPath getLastPath(String suffix) {
		IDialogSettings settings = getSettings();
		String path = null;
		if (suffix != null) {
			String s = suffix.startsWith(".") ? suffix.substring(1) : suffix; //$NON-NLS-1$
			path = settings.get(KEY_LAST_PATH + '.' + s);
		}
		if (path == null) {
			path = settings.get(KEY_LAST_PATH);
		}
		return path == null ? null : Path.fromPortableString(path);
	}

	@Override
	public MCFile browseForSaveAsFile(String title, String suggestedName, IPath containerFullPath,
			String fileExtension, String description) {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		Shell shell = display.getActiveShell();
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setText(title);
		dialog.setOverwrite(true);
		if (fileExtension != null) {
			dialog.setFilterExtensions(new String[] {"*." + fileExtension}); //$NON-NLS-1$
		}
		IPath folder = containerFullPath;
		if (folder == null) {
			IPath last = getLastPath(fileExtension);
			folder = last != null ? last.removeLastSegments(1) : null;
		}
		if (folder != null) {
			dialog.setFilterPath(folder.toOSString());
		}
		if (suggestedName != null) {
			dialog.setFileName(new Path(suggestedName).lastSegment());
		}
		String result = dialog.open();
		if (result == null) {
			return null;
		}
		IPath path = new Path(result);
		if (fileExtension != null && !fileExtension.equals(path.getFileExtension())) {
			path = path.addFileExtension(fileExtension);
		}
		saveLastPath(path);
		return fromPath(path);
	}

	@Override
	public MCFile getValidDefaultFile(String prefix, String suffix) {
		IPath last = getLastPath(suffix);
		File folder = last != null ? last.removeLastSegments(1).toFile() : CorePlugin.getDefault().getWorkspaceDirectory();
		if (!folder.isDirectory()) {
			folder = CorePlugin.getDefault().getWorkspaceDirectory();
		}
		for (int n = 1; n < Integer.MAX_VALUE; n++) {
			File file = new File(folder, (n == 1 ? prefix : prefix + n) + '.' + suffix);
			if (!file.exists()) {
				return new BasicFile(file);
			}
		}
		return null;
	}

	/**
	 * A relative path is taken relative to the workspace directory of the program.
	 */
	@Override
	public MCFile fromPath(IPath path) {
		File file = path.toFile();
		if (!file.isAbsolute()) {
			file = new File(CorePlugin.getDefault().getWorkspaceDirectory(), path.toOSString());
		}
		return new BasicFile(file);
	}

	@Override
	public boolean supportsLoggerConfiguration() {
		return true;
	}
}
