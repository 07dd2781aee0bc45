package com.lansatra.mc.rjmx.persistence.internal;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.storage.internal.AttributeSerializationToolkit;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Reads a log file written by LogFileWriter: first the header with the attribute to id mappings,
 * then the events one line at a time. Only attributes of number types are read.
 */
public class LogFileReader {
	private final static Map PRIMITIVE_NAMES_TO_NUMBER_CLASSES = new HashMap();
	static {
		PRIMITIVE_NAMES_TO_NUMBER_CLASSES.put(Integer.TYPE.getName(), Integer.class);
		PRIMITIVE_NAMES_TO_NUMBER_CLASSES.put(Byte.TYPE.getName(), Byte.class);
		PRIMITIVE_NAMES_TO_NUMBER_CLASSES.put(Short.TYPE.getName(), Short.class);
		PRIMITIVE_NAMES_TO_NUMBER_CLASSES.put(Long.TYPE.getName(), Long.class);
		PRIMITIVE_NAMES_TO_NUMBER_CLASSES.put(Float.TYPE.getName(), Float.class);
		PRIMITIVE_NAMES_TO_NUMBER_CLASSES.put(Double.TYPE.getName(), Double.class);
	}

	private final FileInputStream m_fileInputStream;
	private LineNumberReader m_reader;
	private final Header m_header;

	/**
	 * Reads the header, leaving the reader just after it.
	 */
	public LogFileReader(File logFile) throws IOException {
		m_fileInputStream = new FileInputStream(logFile);
		try {
			m_header = new Header(readHeader());
		} catch (IOException | RuntimeException e) {
			m_fileInputStream.close();
			throw e;
		}
	}

	private LineNumberReader getReader() throws IOException {
		if (m_reader == null) {
			m_reader = new LineNumberReader(new InputStreamReader(new GZIPInputStream(m_fileInputStream, 8192)));
		}
		return m_reader;
	}

	/**
	 * @return the next event of a mapped attribute, or null at the end of the file (a truncated
	 *         file ends where it was cut)
	 */
	public PersistedEvent readNextEvent() throws IOException {
		try {
			String line;
			while ((line = getReader().readLine()) != null) {
				if (line.trim().startsWith("<" + LogFileWriter.TAG_PERSISTED_VALUE)) { //$NON-NLS-1$
					String id = parseXmlAttributeValue(LogFileWriter.ATTRIBUTE_JMXATTRIBUTE_ID, line);
					if (m_header.m_idsToAttributes.containsKey(id)) {
						return parseEvent(id, line);
					}
				}
			}
		} catch (EOFException e) {
			// Truncated file, no more events.
		}
		return null;
	}

	private PersistedEvent parseEvent(String id, String line) throws IOException {
		AttributeDescriptor descriptor = (AttributeDescriptor) m_header.m_idsToAttributes.get(id);
		String timestamp = parseXmlAttributeValue(LogFileWriter.ATTRIBUTE_TIMESTAMP, line);
		if (timestamp == null) {
			return null;
		}
		String isNull = parseXmlAttributeValue(LogFileWriter.ATTRIBUTE_ISNULL, line);
		if (Boolean.TRUE.toString().equals(isNull)) {
			return new PersistedEvent(descriptor, Long.parseLong(timestamp), null);
		}
		String[] values = parseXmlTagValues(LogFileWriter.TAG_PERSISTED_VALUE, line);
		if (values.length != 1) {
			throw new IOException("Line did not contain one XML element of type: " + LogFileWriter.TAG_PERSISTED_VALUE); //$NON-NLS-1$
		}
		Class storageClass = (Class) m_header.m_idsToStorageClasses.get(id);
		Object value = AttributeSerializationToolkit.deserializeFromString(values[0], storageClass);
		return new PersistedEvent(descriptor, Long.parseLong(timestamp), value);
	}

	/**
	 * @return the header lines after the header start tag up to and including the end tag,
	 *         joined, or null if there is no complete header
	 */
	private String readHeader() throws IOException {
		StringBuffer headerBuffer = new StringBuffer();
		boolean headerStarted = false;
		try {
			String line;
			while ((line = getReader().readLine()) != null) {
				if (headerStarted) {
					headerBuffer.append(line);
					if (line.indexOf("</" + LogFileWriter.TAG_PERSISTENCE_HEADER + ">") >= 0) { //$NON-NLS-1$ //$NON-NLS-2$
						return headerBuffer.toString();
					}
				} else if (line.indexOf("<" + LogFileWriter.TAG_PERSISTENCE_HEADER + ">") >= 0) { //$NON-NLS-1$ //$NON-NLS-2$
					headerStarted = true;
				}
			}
		} catch (EOFException e) {
			// Truncated before the header ended.
		}
		return null;
	}

	public void close() throws IOException {
		if (m_reader != null) {
			m_reader.close();
		}
		m_fileInputStream.close();
	}

	public Header getHeader() {
		return m_header;
	}

	/**
	 * @return the value of the first attribute with the given name in a one line element, such as
	 *         "3" for id="3", or null
	 */
	private static String parseXmlAttributeValue(String attributeName, String line) {
		int n = line.indexOf(attributeName + "=\""); //$NON-NLS-1$
		if (n > 0) {
			int firstQuote = line.indexOf('"', n);
			int secondQuote = line.indexOf('"', firstQuote + 1);
			if (secondQuote >= 0) {
				return line.substring(firstQuote + 1, secondQuote);
			}
		}
		return null;
	}

	/**
	 * @return the contents of all elements with the given name in a string without nested
	 *         elements of the same name
	 */
	private static String[] parseXmlTagValues(String elementName, String text) throws IOException {
		ArrayList values = new ArrayList();
		String startTag = "<" + elementName; //$NON-NLS-1$
		String endTag = "</" + elementName + ">"; //$NON-NLS-1$ //$NON-NLS-2$
		int n = -1;
		while ((n = text.indexOf(startTag, n + 1)) >= 0) {
			int valueBegins = text.indexOf('>', n + startTag.length()) + 1;
			if (valueBegins <= 0) {
				throw new IOException("Unfinished start tag of element type " + elementName); //$NON-NLS-1$
			}
			int valueEnds = text.indexOf(endTag, n);
			if (valueEnds < 0) {
				throw new IOException("Did not find end tag of element " + elementName); //$NON-NLS-1$
			}
			values.add(text.substring(valueBegins, valueEnds));
		}
		return (String[]) values.toArray(new String[values.size()]);
	}

	/**
	 * The header of a log file: the time of its first event and the attributes it holds.
	 */
	public static class Header {
		private final Map m_attributesToIds = new HashMap();
		private final Map m_idsToAttributes = new HashMap();
		private final Map m_idsToStorageClasses = new HashMap();
		private final long m_firstTimestamp;

		Header(String header) throws IOException {
			if (header == null) {
				m_firstTimestamp = -1;
			} else {
				m_firstTimestamp = parseFirstTimestamp(header);
				parseMappings(header);
			}
		}

		/**
		 * @return the timestamp of the first event, or -1 if the file has no (complete) header
		 */
		public long getFirstTimestamp() {
			return m_firstTimestamp;
		}

		/**
		 * @return the AttributeDescriptors of the number attributes in the file
		 */
		public Set getAttributesInFile() {
			return m_attributesToIds.keySet();
		}

		private static long parseFirstTimestamp(String header) {
			try {
				String[] values = parseXmlTagValues(LogFileWriter.TAG_FIRST_TIMESTAMP, header);
				return values.length == 1 ? Long.parseLong(values[0].trim()) : -1;
			} catch (IOException e) {
				return -1;
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		private void parseMappings(String header) throws IOException {
			String[] mappings = parseXmlTagValues(LogFileWriter.TAG_ATTRIBUTE_MAPPING, header);
			for (int i = 0; i < mappings.length; i++) {
				String[] qualifiedName = parseXmlTagValues(LogFileWriter.TAG_QUALIFIED_NAME, mappings[i]);
				String[] attributeId = parseXmlTagValues(LogFileWriter.TAG_ATTRIBUTE_ID, mappings[i]);
				String[] attributeType = parseXmlTagValues(LogFileWriter.TAG_ATTRIBUTE_TYPE, mappings[i]);
				if (qualifiedName.length != 1 || attributeId.length != 1 || attributeType.length != 1) {
					throw new IOException("Encountered a faulty attribute name to id mapping: " + mappings[i]); //$NON-NLS-1$
				}
				Class type = numberClassFor(attributeType[0].trim());
				if (type != null) {
					AttributeDescriptor descriptor = AttributeDescriptor.createFromQualifiedName(qualifiedName[0]
							.trim());
					String id = attributeId[0].trim();
					m_attributesToIds.put(descriptor, id);
					m_idsToAttributes.put(id, descriptor);
					m_idsToStorageClasses.put(id, type);
				}
			}
		}

		/**
		 * @return the number class values of the type are read as, or null for other types
		 */
		private static Class numberClassFor(String typeName) {
			Class type = (Class) PRIMITIVE_NAMES_TO_NUMBER_CLASSES.get(typeName);
			if (type == null) {
				try {
					type = Class.forName(typeName);
				} catch (ClassNotFoundException e) {
					return null;
				}
			}
			return Number.class.isAssignableFrom(type) ? type : null;
		}
	}
}
