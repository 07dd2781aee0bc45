/*
 * Wraps a java.io.File as an MCFile: paths are built from the file's own path string, and every
 * write goes through copy, which first creates any missing parent folders. writeStreamToUnique and
 * getUniquePath rely on toUniqueFile to pick a name that does not exist yet. The progress monitor
 * is only checked for cancellation inside copy; create and delete ignore it.
 */
package com.lansatra.mc.ui.idesupport;

import com.lansatra.mc.core.MCFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * A file of the file system.
 */
class BasicFile implements MCFile {
	private final File m_file;

	BasicFile(File file) {
		m_file = file;
	}

	@Override
	public boolean exists() {
		return m_file.exists();
	}

	@Override
	public IPath getPath() {
		return new Path(m_file.getPath());
	}

	@Override
	public String getFileExtension() {
		return getPath().getFileExtension();
	}

	@Override
	public IPath create(IProgressMonitor monitor) throws IOException {
		mkParent(m_file);
		// The exception comes only when the file is absent and createNewFile still reports that it
		// made nothing, so calling create on an existing file just returns its path.
		if (!m_file.exists() && !m_file.createNewFile()) {
			throw new IOException("Could not create " + m_file); //$NON-NLS-1$
		}
		return getPath();
	}

	@Override
	public void writeStream(InputStream stream, IProgressMonitor monitor) throws IOException {
		copy(stream, m_file, false, monitor);
	}

	@Override
	public void appendStream(InputStream stream, IProgressMonitor monitor) throws IOException {
		copy(stream, m_file, true, monitor);
	}

	@Override
	public IPath writeStreamToUnique(InputStream stream, IProgressMonitor monitor) throws IOException {
		File file = toUniqueFile();
		copy(stream, file, false, monitor);
		return new Path(file.getPath());
	}

	@Override
	public boolean delete(IProgressMonitor monitor) throws IOException {
		return m_file.delete();
	}

	@Override
	public IPath getUniquePath() throws IOException {
		return new Path(toUniqueFile().getPath());
	}

	@Override
	public File toFile() {
		return m_file;
	}

	/**
	 * @return this file if it does not exist, else the first of name2.ext, name3.ext ... that does
	 *         not
	 */
	@Override
	public File toUniqueFile() throws IOException {
		if (!m_file.exists()) {
			return m_file;
		}
		String name = m_file.getName();
		// A dot at index 0 does not count as an extension, so ".log" becomes ".log2", while
		// "report.txt" becomes "report2.txt", then "report3.txt".
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : ""; //$NON-NLS-1$
		for (int n = 2; n < Integer.MAX_VALUE; n++) {
			File file = new File(m_file.getParentFile(), base + n + ext);
			if (!file.exists()) {
				return file;
			}
		}
		throw new IOException("No unique name for " + m_file); //$NON-NLS-1$
	}

	@Override
	public InputStream readStream() throws FileNotFoundException {
		return new FileInputStream(m_file);
	}

	private static void mkParent(File file) throws IOException {
		// Taking the absolute file first gives a bare name such as "a.txt" its real parent folder
		// instead of null.
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("Could not create " + parent); //$NON-NLS-1$
		}
	}

	private static void copy(InputStream in, File file, boolean append, IProgressMonitor monitor) throws IOException {
		mkParent(file);
		// With append true, the bytes go after the existing content; with false, the file is
		// truncated first.
		OutputStream out = new FileOutputStream(file, append);
		try {
			byte[] buffer = new byte[65536];
			int n;
			// Cancellation is checked after each read and before its write, so a cancelled copy
			// leaves the bytes written so far in the file. Only the output stream is closed here;
			// the input stream stays open.
			while ((n = in.read(buffer)) >= 0) {
				if (monitor != null && monitor.isCanceled()) {
					throw new IOException("Cancelled writing " + file); //$NON-NLS-1$
				}
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}

	@Override
	public String toString() {
		return m_file.getPath();
	}
}
