package com.lansatra.jra.model.parser;

import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.Model;
import com.lansatra.jra.model.la.ModelFactory;
import com.lansatra.jra.model.la.ProducerFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import se.tada.util.sax.ChildHandler;
import se.tada.util.sax.TopHandler;
import se.tada.util.sax.UnrecognizedElementException;

/**
 * Reads a recording file into a Recording.
 * <p>
 * The file is one of: a plain XML document with the root element &lt;dump&gt; (.jra, .xml); the
 * same compressed with gzip (.gz); or a zip archive (.zip) holding the dump document, the latency
 * producer descriptions (lat_producers/..., named by the dump's producer elements) and the latency
 * data (*.lat). The kind is told by the first bytes of the file, not by its name. Encrypted
 * recordings (.encr) cannot be read.
 * <p>
 * Parse properties (Boolean values; a key that is absent counts as TRUE):
 * parse.recording.xml (read the dump document), parse.producers.xml (read the producer
 * descriptions of a zip into the recording's latency model), parse.latency.data (read the latency
 * data of a zip, see ModelFactory; also takes parse.latency.valueparsers and filter.latency.event).
 * The handler sets parse.dump.found when it meets the dump element.
 */
public class JRAHandler extends TopHandler {

	static final int PLAIN = 0;
	static final int GZIP = 1;
	static final int ZIP = 2;

	private final File m_file;
	private final Map m_parseProperties;
	private Recording m_recording;

	public JRAHandler(File file, Map parseProperties) {
		m_file = file;
		m_parseProperties = parseProperties;
	}

	public Recording getRecording() {
		return m_recording;
	}

	public Map getParseProperties() {
		return m_parseProperties;
	}

	protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
		if (RecordingHandler.TAG.equals(qName)) {
			return new RecordingHandler(this);
		}
		return super.createHandler(uri, qName, typeName);
	}

	/**
	 * Fills the recording from the file, as the parse properties ask.
	 *
	 * @throws IOException when the file cannot be read or is encrypted
	 * @throws SAXException when the dump document is not well-formed or lacks required data
	 */
	public void parse(Recording recording) throws IOException, SAXException {
		m_recording = recording;
		Logger logger = recording.getLogger();
		if (m_file.getName().toLowerCase().endsWith(".encr")) { //$NON-NLS-1$
			throw new IOException("Encrypted recordings cannot be read: " + m_file); //$NON-NLS-1$
		}
		int type = getContainerType(m_file);
		if (type != ZIP) {
			if (isOn("parse.recording.xml")) { //$NON-NLS-1$
				InputStream in = new BufferedInputStream(new FileInputStream(m_file));
				try {
					if (type == GZIP) {
						in = new GZIPInputStream(in);
					}
					parseRecordingXML(in);
				} finally {
					in.close();
				}
			}
			return;
		}
		ZipInspector inspector = new ZipInspector(m_file, logger);
		try {
			if (isOn("parse.recording.xml")) { //$NON-NLS-1$
				ZipEntry entry = inspector.getRecordingXML();
				if (entry == null) {
					throw new IOException("No recording found in " + m_file); //$NON-NLS-1$
				}
				InputStream in = inspector.getZipFile().getInputStream(entry);
				try {
					parseRecordingXML(in);
				} finally {
					in.close();
				}
			}
			if (isOn("parse.producers.xml")) { //$NON-NLS-1$
				parseProducers(inspector);
			}
			if (isOn("parse.latency.data")) { //$NON-NLS-1$
				ZipEntry entry = inspector.getLatencyDataFile();
				if (entry != null) {
					DataInputStream in = new DataInputStream(new BufferedInputStream(
							inspector.getZipFile().getInputStream(entry), ZipInspector.UNZIP_BUFFER_SIZE));
					try {
						Model model = ModelFactory.createModel(recording, in, m_parseProperties);
						recording.setLatencyModel(model);
					} finally {
						in.close();
					}
				}
			}
		} finally {
			inspector.close();
		}
	}

	private boolean isOn(String key) {
		return !Boolean.FALSE.equals(m_parseProperties.get(key));
	}

	private void parseRecordingXML(InputStream in) throws IOException, SAXException {
		m_recording.getLogger().log(ParseConstants.PARSE_BEGIN_TASK_INFO, "Reading recording " + m_file.getName()); //$NON-NLS-1$
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.newSAXParser().parse(new InputSource(in), this);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		m_recording.setEncoding(getEncoding());
		MemoryInfo memoryInfo = m_recording.getMemoryInfo();
		memoryInfo.updateGCSamples();
		memoryInfo.updateMethodSamples(m_recording.getMethodMapper());
		m_recording.getLogger().log(ParseConstants.PARSE_END_TASK_INFO, "Read recording " + m_file.getName()); //$NON-NLS-1$
	}

	/**
	 * Adds one producer to the latency model for each producer element of the dump whose
	 * description the zip holds.
	 */
	private void parseProducers(ZipInspector inspector) throws IOException, SAXException {
		Map producers = m_recording.getThreadInfo().getProducers();
		for (Iterator it = producers.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			ZipEntry zipEntry = inspector.getProducer((String) entry.getValue());
			if (zipEntry == null) {
				m_recording.getLogger().log(Level.WARNING, "Producer description " + entry.getValue() + " not found in " + m_file); //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			InputStream in = inspector.getZipFile().getInputStream(zipEntry);
			try {
				m_recording.getLatencyModel().addProducer(ProducerFactory.createProducer((Short) entry.getKey(), in));
			} finally {
				in.close();
			}
		}
	}

	/**
	 * PLAIN, GZIP or ZIP, told by the magic bytes at the start of the file.
	 */
	static int getContainerType(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			int b0 = in.read();
			int b1 = in.read();
			int b2 = in.read();
			int b3 = in.read();
			if (b0 == 0x1f && b1 == 0x8b) {
				return GZIP;
			}
			if (b0 == 'P' && b1 == 'K' && b2 == 3 && b3 == 4) {
				return ZIP;
			}
			return PLAIN;
		} finally {
			in.close();
		}
	}
}
