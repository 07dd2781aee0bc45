package com.lansatra.mc.rjmx.persistence.internal;

import com.lansatra.mc.common.xml.ClassFactory;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.internal.Range;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Class responsible for finding and searching data in log files
 */

public class PersistenceReadManager extends PersistenceFileManager {
	/**
	 * @param connectionId String representing the connection under which log files should be found
	 * @param persistenceDirectory String representing the root of the persistence directory possibly containing logs
	 */
	public PersistenceReadManager(String connectionId, File persistenceDirectory) {
		super(connectionId, persistenceDirectory);
	}
	
	/**
	 * @return the persisted range of all log entries being persisted, null if there is no existing data
	 * @throws IOException if files cannot be read
	 */
	public Range readPersistedRange() throws IOException {
		// Holding the file order lock keeps the set and order of log files fixed while the oldest
		// and newest files are looked up.
		synchronized (getFileOrderLock()) {
			Range range = new Range();
			File[] logFiles = findLogFiles();
			//Find the first event in the oldest file and set that as min
			for (int i = logFiles.length-1; i >=0; i--) {
				// Walking from the end of the array reaches the oldest file first. A negative
				// first timestamp marks a file with no entries, so that file is skipped.
				long timestamp = readFirstTimestamp(logFiles[i]);
				if (timestamp >= 0) {
					range.setMinValue(new Long(timestamp));
					range.setMaxValue(new Long(timestamp));
					break;
				}
			}
			
			if (range.getMinValue() == null) {
				//No valid file was found
				return null;
			}
			
			//Find last timestamp in latest file as max is sure to be the last value of the latest file
			//that has a valid entry
			for (int i = 0; i < logFiles.length; i++) {
				// Walking from index 0 reaches the newest file first. The range is returned as
				// soon as one file yields an entry, so older files are never scanned. If no file
				// yields one, null is returned even though a minimum was found.
				LogFileReader reader = null;
				try { 
					reader = new LogFileReader(logFiles[i]);
					long timestamp = readLastTimestamp(reader);
					if (timestamp < 0) {
						continue;
					}
					range.setMaxValue(new Long(timestamp));
				}
				finally { if (reader != null) { reader.close(); } }
				
				return range;
			}
			
			return null;
		}

	}
	
	/**
	 * @return A HashMap with the range for each persisted AttributeDescriptor in each key
	 */
	public HashMap<AttributeDescriptor, Range> readRangesForAllAttributes() {
		// Pass one runs from the oldest file to the newest. Each file's header first timestamp
		// widens the range of every attribute that file lists. Files that cannot be opened or read
		// are skipped silently.
		HashMap<AttributeDescriptor, Range> attributeToRangeMap = new HashMap<AttributeDescriptor, Range>();
		HashMap<AttributeDescriptor, File> attributeToLastFileMap = new HashMap<AttributeDescriptor, File>();
		File[] logFiles = findLogFiles();
		for (int i = logFiles.length-1; i >=0; i--) {
			LogFileReader reader = null;
			try { 
				reader = new LogFileReader(logFiles[i]);
				long timestamp = reader.getHeader().getFirstTimestamp();
				Set attributesInFile = reader.getHeader().getAttributesInFile();
				Iterator iter = attributesInFile.iterator();
				while (iter.hasNext()) {
					AttributeDescriptor descriptor = (AttributeDescriptor)iter.next();
					// Newer files overwrite older ones here, so each entry ends as the newest file
					// that lists the attribute.
					attributeToLastFileMap.put(descriptor, logFiles[i]);
					if (timestamp >= 0) {
						Range range = attributeToRangeMap.get(descriptor);
						if (range == null) {
							range = new Range();
							attributeToRangeMap.put(descriptor, range);
							range.setMinValue(new Long(timestamp));
							range.setMaxValue(new Long(timestamp));
						} else {
							range.update(new Long(timestamp));							
						}
					}
				}
			}
			catch (IOException e) {	}
			finally { 
				try { if (reader != null) { reader.close(); } }
				catch (IOException e) { }
			}
		}

		//Put the max value for each attribute as the max for the file
		//that is the highest for that attribute
		HashMap<File, Long> fileToLastTimestampCache = new HashMap<File, Long>();
		// Pass two scans only the newest file per attribute to its end to find the maximum.
		Iterator iter = attributeToLastFileMap.keySet().iterator();
		while (iter.hasNext()) {
			AttributeDescriptor descriptor = (AttributeDescriptor)iter.next();
			File logFile = attributeToLastFileMap.get(descriptor);
			// Results are cached per file, so a file shared by many attributes is scanned only
			// once.
			Long lastTimestamp = fileToLastTimestampCache.get(logFile);
			if (lastTimestamp == null) {
				LogFileReader reader = null;
				try { 
					reader = new LogFileReader(logFile);
					lastTimestamp = new Long(readLastTimestamp(reader));
				}
				catch (IOException e) {	}
				finally { try { if (reader != null) { reader.close(); } } catch (IOException e) {} }
				// This is still null when the file could not be read. Caching -1 stops the file
				// from being retried or used.
				if (lastTimestamp == null) {
					lastTimestamp = new Long(-1); //This file has no entries
				}
				fileToLastTimestampCache.put(logFile, lastTimestamp);
			}
			
			if (lastTimestamp >= 0) {
				Range range = attributeToRangeMap.get(descriptor);
				range.update(lastTimestamp);
			}					
		}
		
		return attributeToRangeMap;
	}

	/**
	 * @param attributes an array of AttributeDescriptors
	 * @return the persisted range for the given AttributeDescriptor, null if there is no existing data for the given attribute
	 */
	public Range readPersistedRangeForAttributes(AttributeDescriptor[] attributes) {
		// Only attributes present in the map contribute. An empty array, or attributes with no
		// data, give null.
		HashMap<AttributeDescriptor, Range> attributeToRangeMap = readRangesForAllAttributes(); 
		Range totalRange = null;
		for (int i = 0; i < attributes.length; i++) {
			Range rangeForAttribute = attributeToRangeMap.get(attributes[i]);
			if (rangeForAttribute != null) {
				if (totalRange == null) {
					// A fresh Range is built so the updates below do not alter the ranges held in
					// the map.
					totalRange = new Range();
					totalRange.setMinValue(rangeForAttribute.getMinValue());
					totalRange.setMaxValue(rangeForAttribute.getMaxValue());	
				} else {
					totalRange.update(rangeForAttribute.getMinValue());
					totalRange.update(rangeForAttribute.getMaxValue());	
				}
			} 
		}
		return totalRange;
	}
	
	/**
	 * Helper method to load to the end of a file and return the last timestamp found
	 * @param reader LogFileReader to read files from
	 * @return the last timestamp found in the given file or -1 if the given file was empty
	 * @throws IOException if the file cannot be read
	 */
	private long readLastTimestamp(LogFileReader reader) throws IOException {
		long timestamp = -1;
		PersistedEvent event;
		// This keeps the largest timestamp rather than the last one read, so events out of order
		// still give the true maximum. It returns -1 when the file has no events.
		while ((event = reader.readNextEvent()) != null) {
			if (event.getTimestamp() > timestamp) {
				timestamp = event.getTimestamp();
			}
		}	
		return timestamp;
	}
	
	/**
	 * Given an interval this method will return a PersistedData containing all data within that interval from all log files.
	 * @param intervalStart the lower end of the interval in ms
	 * @param intervalEnd the upper end of the interval in ms
	 * @param msPerPixel the msPerPixel to use when coalescing used in the created PersistedData
	 * @return a PersistedData containing the events within the given interval
	 * @throws IOException if files cannot be read
	 */ 
	public PersistedData readPersistedData(long intervalStart, long intervalEnd, long msPerPixel) throws IOException {
		synchronized (getFileOrderLock()) {
			PersistedData events = new PersistedData(intervalStart, intervalEnd, msPerPixel);
			// Files come oldest first, so events are added in file order.
			File[] filesToRead = findFilesToRead(intervalStart, intervalEnd);
			for (int i = 0; i < filesToRead.length; i++) {
				LogFileReader reader = null;
				try { 
					reader = new LogFileReader(filesToRead[i]);
					PersistedEvent e;
					
					while ((e = reader.readNextEvent()) != null) {
						// Events without a value are dropped even when they fall inside the
						// interval.
						if (e.getTimestamp() <= intervalEnd && e.getTimestamp() >= intervalStart && e.getValue() != null) {
							events.coalesceAndAddEvent(e);
						} else if (e.getTimestamp() > intervalEnd) {
							// Stopping at the first event past intervalEnd relies on events within
							// a file being in ascending timestamp order.
							break;
						}
					}	
				}
				finally { if (reader != null) { reader.close(); } }			
			}
			// This is only reached when every file was read without an IOException.
			events.finishWriting();
			return events;
		}	
	}

	/**
	 * Will return all the files that contain data between the given timestamps.
	 * It is sure to contain all data possible but might contain to much
	 * @param intervalStart lower end of the timespan in ms
	 * @param intervalEnd higher end of the timespan in ms
	 * @return a File[] with all files that need to be read to get the whole dataset
	 * @throws IOException if files cannot be read
	 */
	private File[] findFilesToRead(long intervalStart, long intervalEnd) throws IOException {
		// Example: files starting at 0, 100, 200 and 300, interval [150, 250]. File 0 gives [0],
		// file 100 gives [100], file 200 gives [100, 200], and file 300 starts past 250, so the
		// loop stops. The result is oldest first.
		File[] logFiles = findLogFiles();
		ArrayList<File> filesToRead = new ArrayList<File>();
		for (int i = logFiles.length-1; i >= 0; i--) {
			long firstTimestamp = readFirstTimestamp(logFiles[i]);
			if (firstTimestamp < 0) {
				continue;
			}
			if (firstTimestamp > intervalEnd) {
				//This file starts after intervalEnd
				break;
			}
	
			// Older files end before this one starts, so they hold nothing at or after
			// intervalStart and are dropped.
			if (firstTimestamp < intervalStart) {
				//This file is started before intervalStart
				filesToRead.clear();
				filesToRead.add(logFiles[i]);
				continue;
			}
			
			filesToRead.add(logFiles[i]);
		}
		return filesToRead.toArray(new File[filesToRead.size()]);
	}

	/**
	 * Only the header is read, not the events. A negative value means the file holds no entries.
	 */
	private long readFirstTimestamp(File logFile) throws IOException {
		LogFileReader reader = null;
		try {
			reader = new LogFileReader(logFile);
			return reader.getHeader().getFirstTimestamp();
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}
	
	/**
	 * Restores attribute bundles from the persisted xml file, ie the same set of attributes that were being 
	 * tracked when RJMX was shut down are tracked when reopened.
	 * @param factory the AttributeBundleImporter responsible for creating and submitting attribute bundles
	 * @throws IOException if the xml file cannot be read or parsed
	 */
	@SuppressWarnings("unchecked")
	public void initializePersistedAttributeBundles(AttributeBundleImporter factory) throws IOException {
		File metaDataFile = new File(getCurrentPersistenceDirectory(), getMetaDataFileName());
		// A missing metadata file is not an error; nothing is restored.
		if (!metaDataFile.isFile()) {
			return;
		}

		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			//Do not resolve external entities
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setExpandEntityReferences(false);
			Document doc = documentBuilderFactory.newDocumentBuilder().parse(metaDataFile);
			// Only the document's root is examined here, so attributeBundles must be the root
			// element. Only the first match is used.
			ArrayList bundleCollection = getChildElements(doc, "attributeBundles");
			if (bundleCollection.isEmpty()) {
				return;
			}
			ArrayList bundles = getChildElements((Element)bundleCollection.get(0), "attributeBundle");
			
			for (int i = 0; i < bundles.size(); i++) {
				Element	bundle = (Element)bundles.get(i);
				ArrayList metaDataElements = getChildElements(bundle, "metaData");
				// Bundles without a metaData child are skipped.
				if (metaDataElements.size() > 0) {
					Element metaData = (Element)metaDataElements.get(0);
					
					AttributeDescriptor[] attributeDescriptors = (AttributeDescriptor[])XmlToolkit.getNameTypeValue(bundle,
							"attributeDescriptors", new ClassFactory() {
														
								public Class forName(String name) throws ClassNotFoundException {
									// Class names from the file are loaded with this class's class
									// loader.
									return Class.forName(name);
								}
							});
					
					factory.createAndInitializeBundleFromXml(metaData, attributeDescriptors);
				}
			}
			
		} catch (SAXException e) {
			// Parser failures are reported as IOException with the original cause attached, so
			// callers handle one exception type.
			IOException ioe = new IOException("Problem initializing chart.");
			ioe.initCause(e);
			throw ioe;
		} catch (ParserConfigurationException e) {
			IOException ioe = new IOException("Problem initializing chart.");
			ioe.initCause(e);
			throw ioe;
		}
	}

	/**
	 * This matches direct children only, by exact node name. Deeper descendants are ignored.
	 */
	private ArrayList getChildElements(Node parentNode, String tag) {
		ArrayList childElements = new ArrayList();

		NodeList children = parentNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element e = (Element)children.item(i);
				if (e.getNodeName().equals(tag)) {
					childElements.add(e);
				}
			}
		}		
		return childElements;
	}
}
