/*
 * Replaces or creates a workspace file with the given stream. After the project check, an existing
 * file is overwritten without keeping local history and a missing one is created. The resource is
 * then refreshed, and a cancel after either step returns null instead of the path.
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
 * This class contains the logic to write to a workspace file.
 */
public final class ActionWrite implements FileAction {

	public IPath execute(InputStream stream, IProgressMonitor monitor, MCFile mcFile) throws IOException {
		IDEToolkit.checkForMissionControlProject(mcFile.getPath());
		IPath validPath = mcFile.getPath();
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(validPath);
		IProgressMonitor subMonitor = new SubProgressMonitor(monitor, 1);
		try {
			// The force flag true lets the write go ahead even when the resource is out of sync
			// with the file system.
			if(file.exists()){
				file.setContents(stream, true, false, subMonitor);
			} else {
				file.create(stream, true, subMonitor);
			}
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
