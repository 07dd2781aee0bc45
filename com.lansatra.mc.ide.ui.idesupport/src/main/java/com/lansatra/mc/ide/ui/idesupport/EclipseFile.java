/*
 * Represents a workspace file by its full workspace path and carries out each write, append,
 * create and delete by running one shared FileAction through DisplayToolkit.runInDisplayThread.
 * The actions hold no state; each one receives this object and reads its path. Reads, existence
 * checks and File conversions bypass the workspace and resolve the path against the workspace
 * root's location on disk.
 */
package com.lansatra.mc.ide.ui.idesupport;

import com.lansatra.mc.core.MCFile;
import com.lansatra.mc.ui.misc.DisplayToolkit;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class EclipseFile implements MCFile {
	private final IPath path;
	
	private static final FileAction ACTION_WRITE_UNIQUE = new ActionWriteUnique();
	
	private static final FileAction ACTION_WRITE = new ActionWrite();
	
	private static final FileAction ACTION_APPEND = new ActionAppend();
	
	private static final FileAction ACTION_CREATE = new ActionCreate();
	
	private static final FileAction ACTION_DELETE = new ActionDelete();
	
	public EclipseFile(IPath path) {
		this.path = path;
	}

	public boolean exists() {
		return toFile().exists();
	}

	public IPath create(IProgressMonitor monitor) throws IOException {
		// No stream is passed because ActionCreate substitutes an empty one. ActionWriteUnique
		// underneath may pick a numbered name, and that name is the path returned.
		return execute(ACTION_CREATE, null, monitor);
	}

	public void writeStream(final InputStream stream, IProgressMonitor monitor) throws IOException {
		execute(ACTION_WRITE, stream, monitor);
	}

	public void appendStream(final InputStream stream, IProgressMonitor monitor) throws IOException {
		execute(ACTION_APPEND, stream, monitor);
	}

	public IPath writeStreamToUnique(final InputStream stream, IProgressMonitor monitor) throws IOException {
		return execute(ACTION_WRITE_UNIQUE, stream, monitor);
	}

	public File toFile() {
		return ResourcesPlugin.getWorkspace().getRoot().getLocation().append(getPath()).toFile();
	}

	/**
	 * A RuntimeException from the run is rethrown as an IOException whose cause is that
	 * exception's own cause, not the RuntimeException itself.
	 */
	private IPath execute(final FileAction action, final InputStream stream, final IProgressMonitor monitor) throws IOException {
		try {
			return DisplayToolkit.runInDisplayThread(new Callable<IPath>() {
				public IPath call() throws IOException {
					return action.execute(stream, monitor, EclipseFile.this);
				}
			});
		} catch (RuntimeException e) {
			IOException ioe = new IOException();
			ioe.initCause(e.getCause());
			throw ioe;
		}
	}

	public IPath getPath() {
		return path;
	}
	
	public String getFileExtension() {
		return getPath().getFileExtension();
	}

	public String toString() {
		return path.toOSString();
	}

	public boolean delete(IProgressMonitor monitor) throws IOException {
		// The delete action returns a path only when the file existed and neither step was
		// cancelled, so false covers both a missing file and a cancel.
		if(execute(ACTION_DELETE, null, monitor)!=null) {
			return true;
		}
		return false;
	}

	public IPath getUniquePath() throws IOException {
		return IDEToolkit.ensureUniqueFilePath(getPath());
	}

	public File toUniqueFile() throws IOException {
		return ResourcesPlugin.getWorkspace().getRoot().getLocation().append(getUniquePath()).toFile();
	}

	public InputStream readStream() throws FileNotFoundException {
		return new BufferedInputStream(new FileInputStream(toFile()));
	}
}
