/*
 * Reads chunks from a file, opening it lazily on the first nextChunk call and choosing a reader by
 * format. Zip archives go through ZipFileInput, gzip files are unpacked on the fly, and anything
 * else is read directly.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.input;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.flightrecorder.internal.parser.input.IInputFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipFile;

public final class FileInput<T> implements IChunkInput<T> {

	private final File m_file;
	private final IInputFactory<T> m_inputFactory;
	private IChunkInput<T> m_input;

	public FileInput(File file, IInputFactory<T> inputFactory) {
		if (file.isDirectory()) {
			throw new IllegalArgumentException("Must be file, not a directory"); //$NON-NLS-1$
		}
		m_file = file;
		m_inputFactory = inputFactory;
	}

	@Override
	public void close() throws IOException {
		// If nextChunk was never called, the file was never opened, so there is nothing to close.
		if (m_input != null) {
			m_input.close();
		}
	}

	@Override
	public T nextChunk() throws IOException {
		ensureInput();
		return m_input.nextChunk();
	}

	private void ensureInput() throws IOException {
		if (m_input == null) {
			m_input = createInput(m_file);
		}
	}

	private IChunkInput<T> createInput(File file) throws IOException {
		// The zip test comes first; a file that passes neither test is handed to the factory as a
		// raw stream.
		if (IOToolkit.isZipFile(file)) {
			return new ZipFileInput<T>(new ZipFile(file), m_inputFactory);
		} else if (IOToolkit.isGZipFile(file)) {
			return m_inputFactory.createInput(new GZIPInputStream(new FileInputStream(file)));
		}
		return m_inputFactory.createInput(new FileInputStream(file));
	}

}
