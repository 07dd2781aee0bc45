package com.lansatra.console.persistence;

import com.lansatra.console.attribute.AttributeEvent;
import com.lansatra.console.attribute.AttributeInfo;
import com.lansatra.mc.common.xml.EscapeToolkit;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class LogFileWriter{
    /**
     * The reader finds these names by plain text search, so changing one makes existing files
     * unreadable.
     */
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

    /*
     * Assumes compressed size/uncompressed size will remain constant. Values written to
     * the file will be compressed, and the approximate size when closed can not be
     * calculated exactly from the number of written bytes. This value is a ratio for use
	 * in calculating ~completeness.
     */
    private final static float approximateCompressionFactor = 0.085f;
    
	private File javaFile;
    private BufferedWriter currentWriter;
    private Map attributeInfosToIdsMap;
    private Long connectionUid;    

    //The number of uncompressed bytes that has been sent to the writer with this object
    private long uncompressedBytesWritten;

    //First write should include writing header
    private boolean firstWrite;
    private int indentationSteps = 0;
    private boolean lastStarted;
    
    
    /**
     * The file is only created on the first writeEvent. If no event is ever written, no file
     * exists and close writes nothing.
     */
    public LogFileWriter(Long uid, File file) throws IOException{
        this.connectionUid = uid;
        this.javaFile = file;
        this.firstWrite = true;
    }    
    
    /**
     * This must be set before the first writeEvent. The header lists its keys, and each event's id
     * is looked up here by AttributeInfo.
     */
    public void setAttributesInfosToIdsMap(Map attributeInfosToIdsMap) {
        this.attributeInfosToIdsMap = attributeInfosToIdsMap;
    }
    
    public void writeEvent(AttributeEvent e) throws IOException{
    	StringBuffer writeBuffer = new StringBuffer();
        if(this.firstWrite){
            this.currentWriter = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(this.javaFile))));
            // The first event's timestamp becomes the header's firstTimestamp.
            writeHeader(e.getTimestamp(),writeBuffer);
            startElement(TAG_PERSISTENT_DATA,writeBuffer);
            this.firstWrite = false;
        }
        // An AttributeInfo missing from the map is written with the id text "null", which the
        // reader then skips because the header has no such mapping.
        String attributeId = (String)this.attributeInfosToIdsMap.get(e.getSource().getAttributeInfo());
        String[] xmlAttributes;
        String[] xmlAttributeValues;
        if (e.getValue() != null){
			xmlAttributes = new String[]{ATTRIBUTE_JMXATTRIBUTE_ID,ATTRIBUTE_TIMESTAMP};      	
    		xmlAttributeValues = new String[]{attributeId,Long.toString(e.getTimestamp())};      	
        } else {
			xmlAttributes = new String[]{ATTRIBUTE_JMXATTRIBUTE_ID,ATTRIBUTE_TIMESTAMP,ATTRIBUTE_ISNULL};
        	xmlAttributeValues = new String[]{attributeId,Long.toString(e.getTimestamp()),Boolean.TRUE.toString()};        	
        }
        startElement(TAG_PERSISTED_VALUE, xmlAttributes, xmlAttributeValues,writeBuffer);
        if (e.getValue() != null){
        	// Line breaks become character references, so the value stays on its one line.
        	writeBuffer.append(EscapeToolkit.escape(e.getValue().toString()).replace("\r", "&#13;").replace("\n", "&#10;"));
        }
        endElement(TAG_PERSISTED_VALUE,writeBuffer);
        this.currentWriter.write(writeBuffer.toString());
        // This counts characters rather than bytes and is used only for the size estimate.
        this.uncompressedBytesWritten += writeBuffer.length();
    }
    
    public void close() throws IOException {
    	if (this.currentWriter != null) {
    		StringBuffer buf = new StringBuffer();
    		// These close the two elements left open by the first writeEvent.
    		endElement(TAG_PERSISTENT_DATA,buf);
    		endElement(TAG_PERSISTENCE_FILE,buf);
    		try {
        this.currentWriter.write(buf.toString());
    		this.currentWriter.flush();
    		} finally {
    		this.currentWriter.close();
    		}
    	}
    }

    private void writeHeader(long firstTimestamp, StringBuffer buf) {
		buf.append("<?xml version=\"1.0\"?>");
		// This puts the root element on a new line after the XML declaration.
		this.lastStarted=true;
		startElement(TAG_PERSISTENCE_FILE, buf);
		startElement(TAG_PERSISTENCE_HEADER, buf);		
		startElement(TAG_CONNECTION_UID, buf);
		buf.append(this.connectionUid);
		endElement(TAG_CONNECTION_UID, buf);
		startElement(TAG_FIRST_TIMESTAMP,buf);
		buf.append(firstTimestamp);
		endElement(TAG_FIRST_TIMESTAMP, buf);
		Iterator iter = this.attributeInfosToIdsMap.keySet().iterator();
		while(iter.hasNext()) {
			AttributeInfo info = (AttributeInfo)iter.next();
			String type = info.getAttributeType();
			startElement(TAG_ATTRIBUTE_MAPPING, buf);
			startElement(TAG_QUALIFIED_NAME, buf);
			buf.append(info.getAttributeName().getQualifiedName());
			endElement(TAG_QUALIFIED_NAME, buf);
			startElement(TAG_ATTRIBUTE_TYPE,buf);
			buf.append(type);
			endElement(TAG_ATTRIBUTE_TYPE,buf);
			startElement(TAG_ATTRIBUTE_ID, buf);
			buf.append(this.attributeInfosToIdsMap.get(info));
			endElement(TAG_ATTRIBUTE_ID, buf);
			endElement(TAG_ATTRIBUTE_MAPPING, buf);
		}
		endElement(TAG_PERSISTENCE_HEADER, buf);
    }
    
    private void startElement(String elementName, StringBuffer dest) {
    	startElement(elementName, null, null, dest);
    }

    /**
     * lastStarted records whether the last output was a start tag. A start tag after another start
     * tag begins a new line, while an end tag directly after its start tag stays on the same line.
     * This keeps each value element on one line, as the reader requires.
     */
    private void startElement(String elementName, String[] attributes, String[] attributeValues, StringBuffer dest) {
    	if (this.lastStarted) {
    		dest.append("\n");
    	}
    	for (int i = 0; i<this.indentationSteps; i++) {
    		dest.append("\t");
    	}
		dest.append("<");
		dest.append(elementName);
		if (attributes != null && attributes.length > 0) {
			for (int i = 0; i<attributes.length; i++) {
				dest.append(' ');
				dest.append(attributes[i]);
				dest.append("=\"");
				dest.append(attributeValues[i]);
				dest.append("\"");
			}
		}
		dest.append(">");
		this.lastStarted = true;
		this.indentationSteps++;
    }
    
    private void endElement(String elementName, StringBuffer dest) {
    	this.indentationSteps--;
    	if (!this.lastStarted) {
        	for (int i = 0; i<this.indentationSteps; i++) {
        		dest.append("\t");
        	}    		
    	}
		dest.append("</");
		dest.append(elementName);
		dest.append(">");
		dest.append("\n");
		this.lastStarted=false;
    }
    
    /**
     * Returns an approximation of how big the file is expected to be when closed. May
     * be a rather wrong approximation at the beginning of a file, especially if the
     * compression ratio varies.
     * @return The expected size in bytes of this file when closed.
     */
    public long getApproximateSize() {
    	// Below the cutoff the estimate is used. Above it the file length is returned, which
    	// counts only data already pushed through the buffered writer and the gzip stream.
    	long smallApproximation = (long)(this.uncompressedBytesWritten * approximateCompressionFactor);
		if (smallApproximation <100000) {
    		return smallApproximation;
    	}
    	/*
    	 * For larger amounts, use the actual file length. Make sure the file
    	 * exists, so that calling length on the file object will give a valid
    	 * result.
    	 */
    	if (this.javaFile.exists()) {
    		return this.javaFile.length();
    	} else {
    		return 0;
    	}
    }
    
    public String toString() {
    	return this.javaFile != null?this.javaFile.getPath():"null";
    }
    
}
