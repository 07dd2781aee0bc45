/*
 * Reads chunks from the files a filter accepts in one directory, as one sequence in file name
 * order. Each file is opened through the factory only when the previous one runs out, and its
 * input is closed once it returns null.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.input;

import com.lansatra.mc.flightrecorder.internal.parser.input.IInputFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class FilePathInput<T> implements IChunkInput<T> {

	private final IInputFactory<T> m_factory;
	private Iterator<File> m_fileIterator;
	private IChunkInput<T> m_streamInput;

	FilePathInput(File directory, FilenameFilter filter, IInputFactory<T> factory) {
		if (!directory.isDirectory()) {
			throw new IllegalArgumentException("Must be directory"); //$NON-NLS-1$
		}
		m_factory = factory;
		m_fileIterator = sort(Arrays.asList(directory.listFiles(filter))).iterator();
	}

	/**
	 * String.compareTo is case-sensitive and compares character by character, so "10.jfr" sorts
	 * before "2.jfr".
	 */
	private List<File> sort(List<File> list) {
		Collections.sort(list,
				new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						return a.getName().compareTo(b.getName());
					}
				});
		return list;
	}

	@Override
	public T nextChunk() throws IOException {
		// A null iterator marks a closed input, so calls after close throw.
		if (m_fileIterator != null) {
			return nextFileChunk();
		}
		throw new IOException("FilePathInput closed");
	}

	private T nextFileChunk() throws IOException {
		while (true) {
			if (m_streamInput == null) {
				if (m_fileIterator.hasNext()) {
					File file = m_fileIterator.next();
					m_streamInput = m_factory.createInput(new FileInputStream(file));
				} else {
					return null;
				}
			}
			// A null chunk ends the current file and the loop opens the next one, so files without
			// chunks are skipped.
			T chunk = m_streamInput.nextChunk();
			if (chunk != null) {
				return chunk;
			} else {
				m_streamInput.close();
				m_streamInput = null;
			}
		}
	}

	@Override
	public void close() throws IOException {
		m_fileIterator = null;
		// The field is cleared before closing, so a close that throws is not repeated by a later
		// call.
		if (m_streamInput != null) {
			IChunkInput<T> streamInput = m_streamInput;
			m_streamInput = null;
			streamInput.close();
		}
	}

}
