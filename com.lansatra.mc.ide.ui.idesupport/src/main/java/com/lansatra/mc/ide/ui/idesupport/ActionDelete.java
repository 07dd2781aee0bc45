/*
 * Deletes a workspace file and returns its path only when the deletion really took place. The
 * path's project is opened or created first, then the file is deleted and its parent level
 * refreshed, each step on a one-tick sub-monitor of the caller's monitor. The caller's monitor is
 * marked done on every exit.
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
 * This class contains the logic to delete a workspace file.
 */
public class ActionDelete implements FileAction {

	
	public IPath execute(InputStream stream, IProgressMonitor monitor, MCFile mcFile) throws IOException {
		IDEToolkit.checkForMissionControlProject(mcFile.getPath());
		IPath validPath = mcFile.getPath();
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(validPath);
		IProgressMonitor subMonitor = new SubProgressMonitor(monitor, 1);
		try {
			// A file that is already gone yields null, which EclipseFile.delete reports as false.
			if (!file.exists()) {
				return null;
			}
			file.delete(true, subMonitor);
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
			throw new IOException("Could not save file " + validPath + " in workspace"); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			monitor.done();
		}
	}
}
