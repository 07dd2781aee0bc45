package com.lansatra.console.persistence;

import com.lansatra.console.attribute.AttributeName;
import com.lansatra.console.attribute.storage.AttributeSerializationToolkit;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.management.MalformedObjectNameException;

public class LogFileReader {
	/**
	 * Built on first use and shared by all readers. It maps primitive type names such as "int" to
	 * their wrapper classes, so that a header recording a primitive attribute type resolves to a
	 * class that can be tested against Number.
	 */
	private static HashMap primitiveNamesToNumberClasses = null;
	//Helper method to get a map of primitive class names mapped to the corresponding number class
	private static HashMap getPrimitiveNamesToNumberClasses() {
		if (primitiveNamesToNumberClasses == null) {
			primitiveNamesToNumberClasses = new HashMap();
			primitiveNamesToNumberClasses.put(Integer.TYPE.getName(), integerClass==null?(integerClass= classForName("java.lang.Integer")):integerClass);
			primitiveNamesToNumberClasses.put(Byte.TYPE.getName(), byteClass==null?(byteClass= classForName("java.lang.Byte")):byteClass);
			// Character is not a Number, so attributes of type char are found here but later left
			// out of the mappings.
			primitiveNamesToNumberClasses.put(Character.TYPE.getName(), characterClass==null?(characterClass= classForName("java.lang.Character")):characterClass);
			primitiveNamesToNumberClasses.put(Short.TYPE.getName(), shortClass==null?(shortClass= classForName("java.lang.Short")):shortClass);
			primitiveNamesToNumberClasses.put(Long.TYPE.getName(), longClass==null?(longClass= classForName("java.lang.Long")):longClass);
			primitiveNamesToNumberClasses.put(Float.TYPE.getName(), floatClass==null?(floatClass= classForName("java.lang.Float")):floatClass);
			primitiveNamesToNumberClasses.put(Double.TYPE.getName(), doubleClass==null?(doubleClass= classForName("java.lang.Double")):doubleClass);
		}
		return primitiveNamesToNumberClasses;
	}
	/**
	 * Class objects cached on first lookup; numberClass is filled while parsing the header
	 * mappings.
	 */
	static Class numberClass = null;
	static Class integerClass = null;
	static Class byteClass = null;
	static Class characterClass = null;
	static Class shortClass = null;
	static Class longClass = null;
	static Class floatClass = null;
	static Class doubleClass = null;

	private LineNumberReader reader;
	private FileInputStream fileInputStream;
	
	private LogFileHeaderImpl headerData;
	
	/**
	 * The header is read eagerly, which leaves the reader positioned just after the closing header
	 * tag, where readNextEvent continues. If no header is found, the whole file has been consumed
	 * and readNextEvent returns null at once.
	 */
	public LogFileReader(File logFile) throws IOException {
		this.fileInputStream = new FileInputStream(logFile);
		try {
			this.headerData = new LogFileHeaderImpl(readHeader());
		} catch (IOException e) {
			this.fileInputStream.close();
			throw e;
		}
	}
	
	/**
	 * Get a LineNumberReader from the file being read. If not created, this
	 * method will create it.
	 * 
	 * @return a LineReader set to read from the file being read
	 * @throws IOException
	 *             if creating the LineNumberReader fails
	 * @throws EOFException
	 *             if end of file has been reached
	 */
	private LineNumberReader getReader() throws IOException, EOFException {
		if (reader == null) {
			// The whole file is one gzip stream, read through an 8192 byte buffer. A file that is
			// not gzip fails here with an IOException.
			reader = new LineNumberReader(new InputStreamReader(new GZIPInputStream(fileInputStream,8192)));
		}		
		return reader;
	}
	
	/**
	 * Reads the next event from the file. If no more events exist in the file,
	 * null is returned.
	 * 
	 * @return Returns an event containing an attribute name, timestamp, and,
	 *         if available, data, or null, if no more event is in the file.
	 * @throws IOException
	 *             if there is a problem reading the next line, or if the file
	 *             is malformed
	 */
	public PersistedEvent readNextEvent() throws IOException {
		// Each value element must sit on a single line, as the writer produces it. Lines whose id
		// is not in the header mapping, including attributes of non-Number types, are skipped
		// rather than returned.
		try { //A truncated file ends with an EOFException
			String line = null;
			while ((line = getReader().readLine()) != null) {
				if (line.trim().startsWith("<"+LogFileWriter.TAG_PERSISTED_VALUE)) {
					String id = parseXmlAttributeValue(LogFileWriter.ATTRIBUTE_JMXATTRIBUTE_ID, line);
					if (headerData.getIdsToAttributes().containsKey(id)) {
						return parseEvent(id, line);
					}
				}
			}
		} catch (EOFException e) {
			//Just don't do anything
		}
		return null;
	}
	
	private PersistedEvent parseEvent(String id, String line) throws IOException {
		AttributeName attributeName = (AttributeName) headerData.getIdsToAttributes().get(id);
		String timestamp = parseXmlAttributeValue(LogFileWriter.ATTRIBUTE_TIMESTAMP, line);
		if (id == null || timestamp == null) {
			return null;
		}
		String isNull = parseXmlAttributeValue(LogFileWriter.ATTRIBUTE_ISNULL, line);
		if (isNull != null && isNull.equals(Boolean.TRUE.toString())) {
			// An event written with isNull="true" carries a null value and no element content.
			return new PersistedEvent(attributeName,Long.parseLong(timestamp),null);			
		}
		String[] valueString = null;
		try {
			valueString = parseXmlTagValues(LogFileWriter.TAG_PERSISTED_VALUE,line);
		} catch (IOException e) {
			// The parse error is passed on through readNextEvent, so its caller can tell it apart
			// from end of file.
			throw e;
		}
		
		if (valueString.length > 1) {
			throw new IOException("Line contained multiple XML elements of type: "+LogFileWriter.TAG_PERSISTED_VALUE);
		}

		// This map is only filled by the getIdsToAttributes call in readNextEvent, which must come
		// first.
		Class storageClass = (Class) headerData.getIdsToStorageClasses().get(id);
		Number value = (Number) AttributeSerializationToolkit.deserializeFromString(valueString[0],storageClass);
		
		return new PersistedEvent(attributeName,Long.parseLong(timestamp),value);
		
	}
	
	/**
	 * Lines are joined without separators. The line holding the opening header tag is not kept;
	 * lines are collected up to and including the one with the closing tag. The method returns
	 * null if either tag is never found.
	 */
	private String readHeader() throws IOException {
		StringBuffer headerBuffer = new StringBuffer();
		String line = null;
		boolean headerStarted = false;
		try { //Catch file terminated before we figured out it was beginning
			while ((line = getReader().readLine()) != null) {
				if (headerStarted) {
					headerBuffer.append(line);
					if (line.indexOf("</"+LogFileWriter.TAG_PERSISTENCE_HEADER+">") >= 0) {
						return headerBuffer.toString();					
					}
				} else {
					if (line.indexOf("<"+LogFileWriter.TAG_PERSISTENCE_HEADER+">") >= 0) {
						headerStarted = true;
					}
				}
			}
		} catch (EOFException e) {
			//Just don't do anything
		}
		return null;
	}
	
	public void close() throws IOException {
		if (reader != null) {
			reader.close();
		}
		if (fileInputStream != null) {
			fileInputStream.close();
		}
	}
	
	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Parses the first attribute with a specific name in an Xml tag. Can only
	 * be used for simple, single-level Xml structures (no tag containing other
	 * tags such as <tag><subtag1>...</subtag1><subtag2>...</subtag2></tag>).
	 * 
	 * @param attributeName
	 * @param stringToParse
	 * @return the value of the first attribute with attributeName, or null if
	 *         not found.
	 */
	private String parseXmlAttributeValue(String attributeName, String stringToParse) {
		// The name is matched as plain text, so the first occurrence anywhere in the line wins,
		// and a match at index 0 is ignored. The value is whatever lies between the next two
		// double quotes, e.g. id="3" gives "3".
		int n = stringToParse.indexOf(attributeName);
		if (n>0) {
			int firstQuote = stringToParse.indexOf('"', n);
			int secondQuote = stringToParse.indexOf('"', firstQuote+1);
			if (firstQuote >= 0 && secondQuote >= 0) {
				return stringToParse.substring(firstQuote+1,secondQuote);
			}
		}
		return null;
	}
	
	/**
	 * Parses out all occurrences of a tag with a specific name in an Xml
	 * string. Can only be used for simple, single-level Xml structures (no tag
	 * containing other tags such as <tag><subtag1>...</subtag1><subtag2>...
	 * </subtag2></tag>).
	 * 
	 * @param elementName
	 * @param stringToParse
	 * @return the contents of all tags with elementName, or an empty list if
	 *         none were found
	 * @throws IOException 
	 */
	private String[] parseXmlTagValues(String elementName, String stringToParse) throws IOException {
		ArrayList values = new ArrayList();

		// The start tag has no closing '>', so attributes are allowed; any tag whose name begins
		// with elementName also matches.
		String startTag = new StringBuffer("<").append(elementName).toString();
		String endTag = new StringBuffer("</").append(elementName).append(">").toString();
		int n = -1;
		//Search until there are no more occurrences
		while ((n = stringToParse.indexOf(startTag,n+1)) >= 0) {
			//Find the rest of the start tag
			int valueBegins = stringToParse.indexOf('>',n+startTag.length())+1;
			if (valueBegins <= 0) {
				throw new IOException(new StringBuffer("Unfinished start tag of element type ").append(elementName).toString());
			}
			//Skip the contents until the end tag
			int valueEnds = stringToParse.indexOf(endTag, n);
			if (valueEnds < 0) {
				throw new IOException(new StringBuffer("Did not find end tag of element ").append(elementName).toString());				
			}
			//Add the value to a list of all found occurrences
			String value = stringToParse.substring(valueBegins, valueEnds);
			values.add(value);
		}
		//Return all found occurrences
		return (String[]) values.toArray(new String[values.size()]);
	}
	
	public LogFileHeader getHeader() {
		return this.headerData;
	}

	class LogFileHeaderImpl implements LogFileHeader{
		private HashMap attributeToIds;
		private HashMap idsToAttributes;
		private HashMap idsToStorageClasses;
		
		private Long firstTimestamp;
		private String headerString;
		
		/**
		 * A null header gets empty maps and a first timestamp of -1 up front. Otherwise both are
		 * parsed lazily, with a null idsToAttributes marking the mappings as not yet parsed.
		 */
		public LogFileHeaderImpl(String header) {
			this.headerString = header;
			if (this.headerString == null) {
				this.firstTimestamp = new Long(-1L);
				this.attributeToIds = new HashMap();
				this.idsToAttributes = new HashMap();
				this.idsToStorageClasses = new HashMap();
			}
		}
		
		public long getFirstTimestamp () {
			if (this.firstTimestamp == null) {
				this.firstTimestamp = new Long(parseFirstTimestamp(this.headerString));
			}
			return this.firstTimestamp.longValue();
		}
		
		public Set getAttributesInFile() {
			ensureAttributesParsed();
			return this.attributeToIds.keySet();
		}
	
		private HashMap getIdsToAttributes() {
			ensureAttributesParsed();
			return this.idsToAttributes;
		}
		
		/**
		 * Callers must go through getIdsToAttributes or getAttributesInFile first; until then this
		 * may still be null.
		 */
		private HashMap getIdsToStorageClasses() {
			return this.idsToStorageClasses;
		}
		
		/**
		 * The maps are created before parsing starts. A mapping that fails part way therefore
		 * keeps the entries added before the failure, and parsing is never retried.
		 */
		private void ensureAttributesParsed() {
			if (this.idsToAttributes == null) {
				this.attributeToIds = new HashMap();
				this.idsToAttributes = new HashMap();
				this.idsToStorageClasses = new HashMap();
				try {
					parseAttributeNameToIdMappings(this.headerString,this);
				} catch (IOException e) {
					//Could not read headers. Return empty set instead
				}
			}
		}
		
		
		/**
		 * The header string begins with the uid element, so this tag is never at index 0. For
		 * example, "<firstTimestamp>1234</firstTimestamp>" gives 1234; a missing tag or
		 * non-numeric text gives -1.
		 */
		private long parseFirstTimestamp(String header) {
			//Find beginning of tag
			int n = header.indexOf(LogFileWriter.TAG_FIRST_TIMESTAMP);
			if (n>0) {
				n = header.indexOf('>',n+1);
				int n2 = header.indexOf('<',n+1);
				if (n>0 && n2>0) {
					try {
						return Long.parseLong(header.substring(n+1,n2));
					} catch (NumberFormatException e) {
						return -1;
					}
				}
			}
			return -1;
		}
		
		private void parseAttributeNameToIdMappings(String header, LogFileHeaderImpl headerData) throws IOException {
			String[] mappings = parseXmlTagValues(LogFileWriter.TAG_ATTRIBUTE_MAPPING,header);
			for (int i=0; i<mappings.length; i++) {
				String[] qualifiedName = parseXmlTagValues(LogFileWriter.TAG_QUALIFIED_NAME,mappings[i]);				
				String[] attributeId = parseXmlTagValues(LogFileWriter.TAG_ATTRIBUTE_ID,mappings[i]);				
				String[] attributeType = parseXmlTagValues(LogFileWriter.TAG_ATTRIBUTE_TYPE,mappings[i]);				

				// Each mapping must contain exactly one name, one id and one type element.
				if (qualifiedName.length != 1 || attributeId.length != 1 || attributeType.length != 1) {
					throw new IOException(new StringBuffer("Encountered a faulty attribute name to id mapping: ").append(mappings[i]).toString());
				}
				AttributeName name = null;
				try {
					name = new AttributeName(qualifiedName[0].trim());
				} catch (MalformedObjectNameException e) {
					IOException ioe = new IOException(new StringBuffer("Unable to form an attribute name from ").append(qualifiedName[0].trim()).toString());
					ioe.initCause(e);
					throw ioe;
				}
				//Convert from string with any formatting included to string without formatting 
				String id = new Integer(attributeId[0]).toString();
				//Create the class for the number class
				Class c = (Class) getPrimitiveNamesToNumberClasses().get(attributeType[0].trim());
				if (c == null) {
					try {
						c = Class.forName(attributeType[0].trim());
					} catch (ClassNotFoundException e) {
						//Keep going, just won't map this one
					}
				}

				if (c != null) {
					Class numberClass = LogFileReader.numberClass;
					if (numberClass == null) {
						try {
							numberClass = LogFileReader.numberClass = Class.forName("java.lang.Number");
						} catch (ClassNotFoundException e) {
							throw new NoClassDefFoundError(e.getMessage());
						}				
					}
					// Only Number subtypes are mapped, because parseEvent casts every deserialized
					// value to Number.
					if (numberClass.isAssignableFrom(c)) {
						headerData.attributeToIds.put(name, id);
						headerData.idsToAttributes.put(id,name);
						headerData.idsToStorageClasses.put(id,c);
					}
				}
			}
		}
		
	}
}
