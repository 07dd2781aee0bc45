package com.lansatra.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Picks the stream to write a file with from the extension of its name: ".gz" files are written
 * gzip compressed, ".zip" files as a zip archive with one entry named after the file without
 * ".zip", every other file as is.
 */
public class FileExtensionResolver {
	private static final String GZIP_EXTENSION = ".gz"; //$NON-NLS-1$
	private static final String ZIP_EXTENSION = ".zip"; //$NON-NLS-1$

	private FileExtensionResolver() {
	}

	public static OutputStream getOutputStream(File file) throws IOException {
		String name = file.getName();
		String lowerCaseName = name.toLowerCase(Locale.ENGLISH);
		if (lowerCaseName.endsWith(GZIP_EXTENSION)) {
			return new GZIPOutputStream(new FileOutputStream(file));
		}
		if (lowerCaseName.endsWith(ZIP_EXTENSION)) {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
			out.putNextEntry(new ZipEntry(name.substring(0, name.length() - ZIP_EXTENSION.length())));
			return out;
		}
		return new FileOutputStream(file);
	}
}
