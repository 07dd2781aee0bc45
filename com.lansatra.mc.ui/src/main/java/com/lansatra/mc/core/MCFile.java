package com.lansatra.mc.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A file the program writes or reads: a file of the file system, or a workspace file in the IDE.
 */
public interface MCFile {
	boolean exists();

	IPath getPath();

	String getFileExtension();

	IPath create(IProgressMonitor monitor) throws IOException;

	void writeStream(InputStream stream, IProgressMonitor monitor) throws IOException;

	void appendStream(InputStream stream, IProgressMonitor monitor) throws IOException;

	/**
	 * Writes to a file name not yet used, made from this one.
	 * 
	 * @return the path written
	 */
	IPath writeStreamToUnique(InputStream stream, IProgressMonitor monitor) throws IOException;

	boolean delete(IProgressMonitor monitor) throws IOException;

	IPath getUniquePath() throws IOException;

	/**
	 * @return the file in the file system, or null
	 */
	File toFile();

	File toUniqueFile() throws IOException;

	InputStream readStream() throws FileNotFoundException;

	/**
	 * Writes the stream to the file, appended to it or replacing it.
	 */
	default void writeStream(InputStream stream, IProgressMonitor monitor, boolean append) throws IOException {
		if (append) {
			appendStream(stream, monitor);
		} else {
			writeStream(stream, monitor);
		}
	}
}
