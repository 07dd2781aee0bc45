package com.lansatra.mc.core.idesupport;

import com.lansatra.mc.core.MCFile;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Where the program stores the files it writes: the file system (the program on its own) or the
 * workspace (the program inside the IDE).
 */
public interface IIDESupport {
	/**
	 * Asks the user where to save a file.
	 * 
	 * @return the chosen file, null if cancelled
	 */
	MCFile browseForSaveAsFile(String title, String suggestedName, IPath containerFullPath, String fileExtension,
			String description);

	/**
	 * @return a file not yet used, named from the prefix and suffix, in the last used or the
	 *         default folder
	 */
	MCFile getValidDefaultFile(String prefix, String suffix);

	MCFile fromPath(IPath path);

	boolean supportsLoggerConfiguration();

	/**
	 * Writes the stream to the file of the path.
	 * 
	 * @return the path written
	 */
	default IPath writeToFile(IWorkbenchWindow window, IPath path, InputStream stream, IProgressMonitor monitor)
			throws IOException {
		MCFile file = fromPath(path);
		file.writeStream(stream, monitor);
		return file.getPath();
	}
}
