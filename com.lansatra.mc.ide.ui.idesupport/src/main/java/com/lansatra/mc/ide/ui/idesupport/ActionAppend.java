/*
 * Appends a stream to a workspace file, creating the file first when it is missing. The path's
 * project is opened or created if needed, then the append and the refresh each take one tick on
 * their own sub-monitor. A cancel after either step returns null, and a CoreException cancels the
 * caller's monitor and is rethrown as an IOException.
 */
package com.lansatra.mc.ide.ui.idesupport;

import com.lansatra.mc.core.MCFile;
import com.lansatra.mc.core.idesupport.IDESupportFactory;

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
 * This class contains the logic to append data to a workspace file.
 */
public class ActionAppend implements FileAction {
	public IPath execute(InputStream stream, IProgressMonitor monitor, MCFile mcFile) throws IOException {
		IDEToolkit.checkForMissionControlProject(mcFile.getPath());
		IPath validPath = mcFile.getPath();
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(validPath);
		IProgressMonitor subMonitor = new SubProgressMonitor(monitor, 1);
		try {
			if(!file.exists()) {
				// The missing file is created empty through EclipseFile.create. Because it does
				// not exist yet, the unique-name search underneath keeps this exact path, so the
				// append below lands on it.
				mcFile = IDESupportFactory.getIDESupport().fromPath(validPath);
				if(mcFile instanceof EclipseFile) {
					((EclipseFile)mcFile).create(monitor);
				}
			}
			file.appendContents(stream, true, false, subMonitor);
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
