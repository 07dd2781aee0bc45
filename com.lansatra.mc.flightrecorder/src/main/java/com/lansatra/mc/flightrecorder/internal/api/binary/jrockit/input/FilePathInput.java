package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.BinaryChunk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps folder into binary chunks sequence. It iterates over all JFR files
 * and for each one input stream input used.
 * 
 * Files are read in lexicographic order of their names.
 * 
 */
public final class FilePathInput implements IBinaryChunkInput {

	private static final String JFR_FILE_EXTENSION = ".jfr";
	private Iterator<File> m_fileIterator;
	private StreamInput m_streamInput;

	static class JFRExtensionFilter implements FilenameFilter {

		public boolean accept(File dir, String name) {
			if (!new File(dir, name).isDirectory() && name.endsWith(JFR_FILE_EXTENSION)) {
				return true;
			}
			return false;
		}
	}

	FilePathInput(File directory) {
		this(directory, new JFRExtensionFilter());
	}

	FilePathInput(File directory, FilenameFilter filter) {

		if (!directory.isDirectory()) {
			throw new IllegalArgumentException("Must be directory");
		}

		m_fileIterator = sort(Arrays.asList(directory.listFiles(filter))).iterator();
	}

	private List<File> sort(List<File> list) {
		Collections.sort(list, new Comparator<File>() {
			public int compare(File f1, File f2) {
				return f1.getName().compareTo(f2.getName());
			}
		});
		return list;
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input.IBinaryChunkInput#nextChunk()
	 */
	public BinaryChunk nextChunk() throws IOException {
		if (m_fileIterator == null) {
			throw new IOException("FilePathInput closed");
		} else {
			return nextFileChunk();
		}
	}

	private BinaryChunk nextFileChunk() throws IOException {
		while (true) {
			if (m_streamInput == null) {
				if (m_fileIterator.hasNext()) {
					File file = m_fileIterator.next();
					m_streamInput = new StreamInput(new FileInputStream(file));
				} else {
					return null;
				}
			}

			BinaryChunk chunk = m_streamInput.nextChunk();

			// chunk might be null (if end of particular stream reached), to make building transparent
			// combine all streams in one stream.
			if (chunk == null) {
				m_streamInput.close();
				m_streamInput = null;
			} else {
				return chunk;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input.IBinaryChunkInput#close()
	 */
	public void close() throws IOException {
		// further calls to nextChunk will fail with an IOException
		m_fileIterator = null;
		if (m_streamInput != null) {
			StreamInput streamInput = m_streamInput;
			m_streamInput = null;
			streamInput.close();
		}
	}
}
