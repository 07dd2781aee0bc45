/*
 * Writes one connection's attribute value events as XML into a gzip-compressed log file. The first
 * writeEvent opens the file and writes the header, which holds the uid, the first timestamp and
 * the attribute-to-id mapping. Each call then appends one value element, and close writes the
 * closing tags, so it must follow the last event for the document to be complete. The two element
 * helpers share the indentation depth and the lastStarted flag to lay out the text, and a running
 * character count feeds the size estimate.
 */
package com.lansatra.mc.rjmx.persistence.internal;

import com.lansatra.mc.common.xml.EscapeToolkit;
import com.lansatra.mc.rjmx.subscription.AttributeInfoToolkit;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class LogFileWriter {
	public static final String TAG_PERSISTENCE_FILE = "persistenceFile";
	public static final String TAG_PERSISTENCE_HEADER = "header";
	public static final String TAG_CONNECTION_UID = "uid";
	public static final String TAG_FIRST_TIMESTAMP = "firstTimestamp";
	public static final String TAG_ATTRIBUTE_MAPPING = "attributeToIdMapping";
	public static final String TAG_QUALIFIED_NAME = "attributeName";
	public static final String TAG_ATTRIBUTE_ID = "attributeId";
	public static final String TAG_PERSISTENT_DATA = "persistentData";
	public static final String TAG_PERSISTED_VALUE = "value";
	public static final String ATTRIBUTE_JMXATTRIBUTE_ID = "id";
	public static final String ATTRIBUTE_TIMESTAMP = "time";
	public static final String ATTRIBUTE_ISNULL = "isNull";
	public static final String TAG_ATTRIBUTE_TYPE = "attributeType";
	/**
	 * Scales the uncompressed character count into a guess at the compressed size.
	 */
	private static final float approximateCompressionFactor = (float) 0.085;

	private File javaFile;
	private BufferedWriter currentWriter;
	/**
	 * Maps each attribute info to the id written in value elements; it must be set before the
	 * first writeEvent, since the header and every lookup read it.
	 */
	private Map/* <IAttributeInfo,String> */attributeInfosToIdsMap;
	private String connectionUid;
	private boolean firstWrite;
	/**
	 * Counts characters handed to the writer by writeEvent, header included, not encoded or
	 * compressed bytes.
	 */
	private long uncompressedBytesWritten;
	private int indentationSteps = 0;
	/**
	 * True when the last tag emitted was an opening tag; it decides the newline before an opening
	 * tag and the indentation of a closing tag.
	 */
	private boolean lastStarted;

	public LogFileWriter(String uid, File file) throws IOException {
		this.connectionUid = uid;
		this.javaFile = file;
		this.firstWrite = true;
	}

	public void setAttributesInfosToIdsMap(Map attributeInfosToIdsMap) {
		this.attributeInfosToIdsMap = attributeInfosToIdsMap;
	}

	public void writeEvent(AttributeValueEvent e) throws IOException {
		StringBuffer writeBuffer = new StringBuffer();

		// On the first event the stream is opened, replacing any existing file, and the header
		// goes into the same buffer as the first value.
		if (firstWrite) {
			currentWriter = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(
					new FileOutputStream(javaFile))));
			writeHeader(e.getTimestamp(), writeBuffer);
			startElement(TAG_PERSISTENT_DATA, writeBuffer);
			firstWrite = false;
		}

		IAttributeInfo info = AttributeInfoToolkit.getAttributeInfo(e
				.getConnectionHandle(), e.getSubscriptionAttribute());
		// An info missing from the map gives a null id, written as the text null.
		String attributeId = (String) attributeInfosToIdsMap.get(info);

		String[] tags;
		String[] values;

		// A null value gets an extra isNull="true" attribute and an empty body.
		if (e.getValue() != null) {
			tags = new String[] { ATTRIBUTE_JMXATTRIBUTE_ID, ATTRIBUTE_TIMESTAMP };
			values = new String[] { attributeId, Long.toString(e.getTimestamp()) };
		} else {
			tags = new String[] { ATTRIBUTE_JMXATTRIBUTE_ID, ATTRIBUTE_TIMESTAMP, ATTRIBUTE_ISNULL };
			values = new String[] { attributeId, Long.toString(e.getTimestamp()), Boolean.TRUE.toString() };
		}

		startElement(TAG_PERSISTED_VALUE, tags, values, writeBuffer);

		if (e.getValue() != null) {
			// Line breaks become character references, so the value stays on its one line.
			writeBuffer.append(EscapeToolkit.escape(e.getValue().toString()).replace("\r", "&#13;").replace("\n", "&#10;")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		endElement(TAG_PERSISTED_VALUE, writeBuffer);

		// The element is built whole, then handed to the writer in one call.
		currentWriter.write(writeBuffer.toString());
		uncompressedBytesWritten += writeBuffer.length();
	}

	/**
	 * With no event written nothing was opened, so no file exists; otherwise the stream is closed
	 * even if writing the closing tags fails.
	 */
	public void close() throws IOException {
		if (currentWriter != null) {
			StringBuffer buf = new StringBuffer();
			endElement(TAG_PERSISTENT_DATA, buf);
			endElement(TAG_PERSISTENCE_FILE, buf);
			try {
				currentWriter.write(buf.toString());
				currentWriter.flush();
			} finally {
				currentWriter.close();
			}
		}
	}

	/**
	 * Setting lastStarted makes a newline follow the XML declaration. Each map key is cast to
	 * ILegacyMetaDataAttributeInfo.
	 */
	private void writeHeader(long firstTimestamp, StringBuffer buf) {
		buf.append("<?xml version=\"1.0\"?>");

		lastStarted = true;
		startElement(TAG_PERSISTENCE_FILE, buf);
		startElement(TAG_PERSISTENCE_HEADER, buf);

		startElement(TAG_CONNECTION_UID, buf);
		buf.append(connectionUid);
		endElement(TAG_CONNECTION_UID, buf);
		startElement(TAG_FIRST_TIMESTAMP, buf);
		buf.append(firstTimestamp);
		endElement(TAG_FIRST_TIMESTAMP, buf);
		Iterator iter = attributeInfosToIdsMap.keySet().iterator();
		while (iter.hasNext()) {
			ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo) iter.next();
			String type = info.getAttributeType();
			startElement(TAG_ATTRIBUTE_MAPPING, buf);
			startElement(TAG_QUALIFIED_NAME, buf);
			buf.append(info.getAttributeDescriptor().getQualifiedName());
			endElement(TAG_QUALIFIED_NAME, buf);
			startElement(TAG_ATTRIBUTE_TYPE, buf);
			buf.append(type);
			endElement(TAG_ATTRIBUTE_TYPE, buf);
			startElement(TAG_ATTRIBUTE_ID, buf);
			buf.append(attributeInfosToIdsMap.get(info));
			endElement(TAG_ATTRIBUTE_ID, buf); 
			endElement(TAG_ATTRIBUTE_MAPPING, buf);
		}
		
		endElement(TAG_PERSISTENCE_HEADER, buf);
	}

	private void startElement(String elementName, StringBuffer dest) {
		startElement(elementName, null, null, dest);
	}

	private void startElement(String elementName, String[] attributes, String[] attributeValues,
			StringBuffer dest) {
		// The newline comes only after another opening tag, because every closing tag already ends
		// its line.
		if (lastStarted) {
			dest.append("\n"); //$NON-NLS-1$
		}
		for (int i = 0; i < indentationSteps; i++) {
			dest.append("\t"); //$NON-NLS-1$
		}
		dest.append("<");
		dest.append(elementName);
		if (attributes != null && attributes.length > 0) {
			for (int i = 0; i < attributes.length; i++) {
				dest.append(' ');
				dest.append(attributes[i]);
				dest.append("=\"");
				dest.append(attributeValues[i]);
				dest.append("\"");
			}
		}
		dest.append(">");
		lastStarted = true;
		indentationSteps++;
	}

	/**
	 * Indents only when the element had child elements, so a leaf closes on the line of its text,
	 * e.g. <uid>abc</uid>.
	 */
	private void endElement(String elementName, StringBuffer dest) {
		indentationSteps--;
		if (!lastStarted) {
			for (int i = 0; i < indentationSteps; i++) {
				dest.append("\t"); //$NON-NLS-1$
			}
		}
		dest.append("</");
		dest.append(elementName);
		dest.append(">");
		dest.append("\n"); //$NON-NLS-1$
		lastStarted = false;
	}

	/**
	 * Example: 1,000,000 characters scale to 85,000, below the limit, and are returned; 2,000,000
	 * scale to 170,000, so the on-disk length is read instead, or 0 if the file does not exist.
	 */
	public long getApproximateSize() {
		long smallApproximation = (long) (uncompressedBytesWritten * approximateCompressionFactor);
		if (smallApproximation < 100 * 1000) {
			return smallApproximation;
		} else if (javaFile.exists()) {
			return javaFile.length();
		}
		return 0;
	}

	public String toString() {
		return javaFile != null ? javaFile.getPath() : "null"; //$NON-NLS-1$
	}
}
