package com.lansatra.mc.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decorator for a File. This class is used for implementation convenience inside the code base.
 */
public class FileResource implements IOResource {

	private final File m_file;

	public FileResource(File file) {
		m_file = file;
	}

	/**
	 * Each call opens a new stream on the file, and the caller must close it; close() on this
	 * resource does nothing.
	 */
	public InputStream open() throws IOException {
		return new FileInputStream(m_file);
	}

	public void close() {
		// nothing to do
	}

	public String getName() {
		return m_file.getName();
	}

	@Override
	public String toString() {
		return getName();
	}
}
