package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.BinaryChunk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipFile;

/**
 * Flight Recorder dump can be stored in different formats:<br/>
 * <li>as JFR file (GZIP compressed or not)</li>
 * <li>as zip archive containing JFR files</li>
 * <li>in per file basis (directory containing JFR files)</li>
 * 
 * This class creates proper input according to the file type.
 * 
 */
public class FileInput implements IBinaryChunkInput {

	private final File m_file;
	private IBinaryChunkInput m_input;

	public FileInput(File file) {
		m_file = file;
	}

	public void close() throws IOException {
		if (m_input != null) {
			m_input.close();
		}
	}

	public BinaryChunk nextChunk() throws IOException {
		ensureInput();
		return m_input.nextChunk();
	}

	private void ensureInput() throws IOException {
		if (m_input == null) {
			m_input = createInput(m_file);
		}
	}

	private IBinaryChunkInput createInput(File file) throws IOException {
		if (file.isDirectory()) {
			return new FilePathInput(file); // directory (contains JFR)
		} else if (IOToolkit.isZipFile(file)) {
			return new ZipFileInput(new ZipFile(file)); // zip - jfr files
		} else if (IOToolkit.isGZipFile(file)) {
			return new StreamInput(new GZIPInputStream(new FileInputStream(file)));
		} else {
			return new StreamInput(new FileInputStream(file));
		}
	}
}
