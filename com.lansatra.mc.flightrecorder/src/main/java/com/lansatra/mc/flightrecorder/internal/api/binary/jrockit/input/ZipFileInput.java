/*
 * Presents a zip archive as one continuous chunk sequence. The constructor collects every entry
 * and orders them by name; nextChunk then opens entries one at a time as a StreamInput, passing
 * its chunks on until it yields null, and then moves to the next entry. When no entries remain it
 * returns null; after close it throws.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.BinaryChunk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Wraps a zip file into a binary chunk input.
 *
 */
public final class ZipFileInput implements IBinaryChunkInput {

	private ZipFile m_file;
	/**
	 * Null marks the input as closed, which nextChunk checks.
	 */
	private Iterator<ZipEntry> m_zipEntryIterator;
	/**
	 * Stream of the entry being read; null between entries.
	 */
	private StreamInput m_streamInput;

	public ZipFileInput(ZipFile file) {
		m_file = file;
		// Entries are read in plain string order, so "10.jfr" comes before "9.jfr".
		m_zipEntryIterator = sort(createEntriesList(m_file)).iterator();
	}

	private List<ZipEntry> sort(List<ZipEntry> list) {
		Collections.sort(list, new Comparator<ZipEntry>() {
			public int compare(ZipEntry f1, ZipEntry f2) {
				return f1.getName().compareTo(f2.getName());
			}
		});
		return list;
	}

	private List<ZipEntry> createEntriesList(ZipFile zipFile) {
		List<ZipEntry> zipEntries = new ArrayList<ZipEntry>();

		for (Enumeration<? extends ZipEntry> ze = zipFile.entries(); ze.hasMoreElements();) {
			zipEntries.add(ze.nextElement());
		}

		return zipEntries;
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input.IBinaryChunkInput#nextChunk()
	 */
	public BinaryChunk nextChunk() throws IOException {
		if (m_zipEntryIterator != null) {
			return nextZipChunk();
		} else {
			throw new IOException("Input closed");
		}
	}

	private BinaryChunk nextZipChunk() throws IOException {
		// Loops so that an entry with no chunks is skipped instead of ending the whole sequence
		// early.
		while (true) {
			if (m_streamInput == null) {
				if (m_zipEntryIterator.hasNext()) {
					ZipEntry ze = m_zipEntryIterator.next();
					m_streamInput = new StreamInput(m_file.getInputStream(ze));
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
		try {
			if (m_streamInput != null) {
				m_streamInput.close();
			}
		} finally {
			// In finally, so the archive is closed and the input marked closed even if closing the
			// entry stream fails.
			m_zipEntryIterator = null;
			m_streamInput = null;
			m_file.close();
		}
	}
}
