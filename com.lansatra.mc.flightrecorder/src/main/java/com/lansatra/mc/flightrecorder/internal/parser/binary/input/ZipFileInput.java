/*
 * Reads chunks from every entry of a zip file in turn, ordered by entry modification time. Each
 * entry is opened as a stream through the factory, and reading moves on to the next entry when
 * that stream returns null. It returns null after the last entry; after close, nextChunk throws.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.input;

import com.lansatra.mc.flightrecorder.internal.parser.input.IInputFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipFileInput<T> implements IChunkInput<T> {

	private final ZipFile m_file;

	private final IInputFactory<T> m_factory;

	private Iterator<ZipEntry> m_zipEntryIterator;

	private IChunkInput<T> m_streamInput;

	public ZipFileInput(ZipFile file, IInputFactory<T> factory) {
		m_file = file;
		m_factory = factory;
		m_zipEntryIterator = sort(createEntriesList(m_file)).iterator();
	}

	private List<ZipEntry> sort(List<ZipEntry> list) {
		Collections.sort(list,
				new Comparator<ZipEntry>() {
					@Override
					public int compare(ZipEntry a, ZipEntry b) {
						// Long.signum reduces the long difference to -1, 0 or 1, avoiding the
						// truncation a cast to int would cause. For example, times 5000 and 2000
						// give 1, so the older entry sorts first.
						return Long.signum(a.getTime() - b.getTime());
					}
				});
		return list;
	}

	private List<ZipEntry> createEntriesList(ZipFile zipFile) {
		List<ZipEntry> zipEntries = new ArrayList<ZipEntry>();
		Enumeration< ? extends ZipEntry> ze = zipFile.entries();
		while (ze.hasMoreElements()) {
			zipEntries.add(ze.nextElement());
		}
		return zipEntries;
	}

	@Override
	public T nextChunk() throws IOException {
		if (m_zipEntryIterator != null) {
			return nextZipChunk();
		}
		throw new IOException("Input closed");
	}

	private T nextZipChunk() throws IOException {
		while (true) {
			if (m_streamInput == null) {
				if (m_zipEntryIterator.hasNext()) {
					ZipEntry ze = m_zipEntryIterator.next();
					m_streamInput = m_factory.createInput(m_file.getInputStream(ze));
				} else {
					return null;
				}
			}
			T chunk = m_streamInput.nextChunk();
			if (chunk != null) {
				return chunk;
			} else {
				// Each exhausted entry's input is closed before the next entry is opened.
				m_streamInput.close();
				m_streamInput = null;
			}
		}
	}

	@Override
	public void close() throws IOException {
		try {
			if (m_streamInput != null) {
				m_streamInput.close();
			}
		} finally {
			// Clearing the iterator in finally marks the input closed even if closing the entry
			// stream throws, and the zip file is closed either way.
			m_zipEntryIterator = null;
			m_streamInput = null;
			m_file.close();
		}
	}

}
