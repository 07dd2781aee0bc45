/*
 * Writes a stream to a new workspace file whose name avoids collisions and returns the path
 * actually used, which may differ from the requested one. ensureUniqueFilePath also opens or
 * creates the default project when needed. The create and the refresh each take one tick of the
 * caller's monitor, and a cancel after either returns null.
 */
package com.lansatra.mc.ide.ui.idesupport;

import com.lansatra.mc.core.MCFile;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * This class contains the logic to create a unique workspace file (adding "_n" if the file already exists).
 */
public class ActionWriteUnique implements FileAction {
	public IPath execute(InputStream stream, IProgressMonitor monitor, MCFile mcFile) throws IOException {
		IPath validPath = IDEToolkit.ensureUniqueFilePath(mcFile.getPath());
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(validPath);
		IProgressMonitor subMonitor = new SubProgressMonitor(monitor, 1);
		try {
			// If every numbered candidate up to the search limit is taken, the original path comes
			// back still existing, so create fails and is reported as an IOException.
			file.create(stream, true, subMonitor);
			if (subMonitor.isCanceled()) {
				return null;
			}
			subMonitor = new SubProgressMonitor(monitor, 1);
			file.refreshLocal(IResource.DEPTH_ONE, subMonitor);
			if (subMonitor.isCanceled()) {
				return null;
			}
			return validPath;
		} catch (CoreException e) {
			monitor.setCanceled(true);
			throw new IOException("Could not save file " + file + " in workspace"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			monitor.done();
		}
	}
}
