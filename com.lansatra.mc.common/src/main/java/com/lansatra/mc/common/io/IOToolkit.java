package com.lansatra.mc.common.io;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Small stream and file helpers.
 */
public final class IOToolkit {

	private static final int ZIP_MAGIC = 0x504b0304;
	private static final int GZIP_MAGIC = 0x1f8b;

	private IOToolkit() {
		throw new AssertionError("Should not instantiate this class!"); //$NON-NLS-1$
	}

	/**
	 * Closes the closeable, ignoring null and any IOException.
	 */
	public static void closeSilently(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * Copies everything from in to out. Neither stream is closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Reads all lines of the stream (platform charset) and closes it.
	 */
	public static List<String> loadFromStream(InputStream in) throws IOException {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			closeSilently(reader);
		}
		return lines;
	}

	/**
	 * Writes the text to the file (platform charset), replacing its content.
	 */
	public static void saveToFile(File file, String text) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(file));
		try {
			writer.write(text);
		} finally {
			closeSilently(writer);
		}
	}

	public static boolean isZipFile(File file) throws IOException {
		return hasMagic(file, ZIP_MAGIC, 4);
	}

	public static boolean isGZipFile(File file) throws IOException {
		return hasMagic(file, GZIP_MAGIC, 2);
	}

	private static boolean hasMagic(File file, int magic, int length) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			int value = 0;
			for (int i = 0; i < length; i++) {
				int b = in.read();
				if (b < 0) {
					return false;
				}
				value = (value << 8) | b;
			}
			return value == magic;
		} finally {
			closeSilently(in);
		}
	}

	/**
	 * A zip (jar) file gives one resource per file entry; any other file gives itself as the only
	 * resource. The caller closes the resources.
	 */
	public static IOResourceSet createResourceSet(File file) throws IOException {
		if (!isZipFile(file)) {
			return new IOResourceSet(new FileResource(file));
		}
		JarFile jarFile = new JarFile(file);
		List<IOResource> resources = new ArrayList<IOResource>();
		boolean keepOpen = false;
		try {
			for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
				JarEntry entry = entries.nextElement();
				if (!entry.isDirectory()) {
					resources.add(new JarFileResource(jarFile, entry));
				}
			}
			keepOpen = !resources.isEmpty();
		} finally {
			if (!keepOpen) {
				closeSilently(jarFile);
			}
		}
		return new IOResourceSet(resources.toArray(new IOResource[resources.size()]));
	}
}
