/*
 * Exposes a single jar entry as an IOResource: open reads it through the JarFile it was built
 * with, and getName names it by the part after its last slash.
 */
package com.lansatra.mc.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class JarFileResource implements IOResource {
	private final JarEntry m_jarEntry;
	private final JarFile m_file;

	public JarFileResource(JarFile file, JarEntry jarEntry) {
		m_file = file;
		m_jarEntry = jarEntry;
	}

	public InputStream open() throws IOException {
		return m_file.getInputStream(m_jarEntry);
	}

	public void close() {
		// FIXME: this actually closes the whole file in JarFile
		IOToolkit.closeSilently(m_file);
	}

	public String getName() {
		String name = m_jarEntry.getName();
		// With no slash, lastIndexOf gives -1 and the whole name is kept; "lib/A.class" gives
		// "A.class".
		int index = name.lastIndexOf("/");
		return name.substring(index + 1);
	}

	@Override
	public String toString() {
		return getName();
	}
}
