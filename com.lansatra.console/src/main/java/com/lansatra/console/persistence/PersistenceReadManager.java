package com.lansatra.console.persistence;

import com.lansatra.console.attribute.AttributeName;
import com.lansatra.console.model.ConsoleModel;
import com.lansatra.console.util.Range;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import javax.management.MalformedObjectNameException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PersistenceReadManager extends PersistenceFileManager {

    public PersistenceReadManager(Long uid, File persistenceDirectory) {
        super(uid, persistenceDirectory);
    }

    /**
     * Returns the range (as a pair of Long values that correspond to UNIX
     * timestamps in milliseconds of the earliest and latest persisted events).
     * If no persisted data exists, null is returned.
     * 
     * @return The persisted range or null if no persisted data exists
     * @throws IOException
     */
    public Range readPersistedRange() throws IOException {
        // All scans run under the shared per-directory lock, so the set and order of files stay
        // fixed for the whole read.
        synchronized (getFileOrderLock()) {
            Range range = new Range();

            // Minimum timestamp from the header of the oldest file that has one.
            File[] logFiles = findLogFiles();
            // The first file with a non-negative header timestamp gives the minimum. The maximum
            // is seeded with the same value until the next loop replaces it.
            for (int i = logFiles.length - 1; i >= 0; i--) {
                long timestamp = readFirstTimestamp(logFiles[i]);
                if (timestamp >= 0) {
                    range.setMinValue(new Long(timestamp));
                    range.setMaxValue(new Long(timestamp));
                    break;
                }
            }
            // No file has a header timestamp, so nothing counts as persisted.
            if (range.getMinValue() == null) {
                return null;
            }

            // Maximum timestamp from the events of the newest file that has any.
            for (int i = 0; i < logFiles.length; i++) {
                LogFileReader reader = null;
                try {
                    reader = new LogFileReader(logFiles[i]);
                    long timestamp = readLastTimestamp(reader);
                    if (timestamp >= 0) {
                        range.setMaxValue(new Long(timestamp));
                        return range;
                    }
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns a mapping from each persisted attribute name to the range
     * (minimum and maximum values) of that attribute's persisted timestamps. If
     * a particular attribute has no persisted data, its entry is not included
     * in the returned hash map. If no data at all is persisted, an empty hash
     * map is returned.
     * 
     * @return A mapping from attribute names to ranges of persisted timestamps
     */
    public HashMap readRangesForAllAttributes() {
        // Unlike readPersistedRange, this method runs without the file order lock. It also skips
        // files that fail to read instead of throwing.
        HashMap attributeToRangeMap = new HashMap(); // AttributeName ->
                                                            // Range
        HashMap attributeToLastFileMap = new HashMap(); // AttributeName -> File
        File[] logFiles = findLogFiles();

        // Estimate ranges for all attributes using the first timestamps
        // recorded in the file headers.
        for (int i = logFiles.length - 1; i >= 0; i--) {
            LogFileReader reader = null;
            try {
                reader = new LogFileReader(logFiles[i]);
                long timestamp = reader.getHeader().getFirstTimestamp();
                Set attributesInFile = reader.getHeader().getAttributesInFile();
                for (Iterator iter = attributesInFile.iterator(); iter.hasNext();) {
                    AttributeName name = (AttributeName) iter.next();
                    // Files are visited oldest first, so each put overwrites the entry with a
                    // newer file. The final entry is the newest file whose header lists the
                    // attribute.
                    attributeToLastFileMap.put(name, logFiles[i]);
                    // An attribute in a file with a negative header timestamp still records that
                    // file as its last, but gets no range value from it.
                    if (timestamp >= 0) {
                        Range range = (Range) attributeToRangeMap.get(name);
                        if (range == null) {
                            range = new Range();
                            attributeToRangeMap.put(name, range);
                            range.setMinValue(new Long(timestamp));
                            range.setMaxValue(new Long(timestamp));
                        } else {
                            range.update(new Long(timestamp));
                        }
                    }
                }
            } catch (IOException e) {
                // Ignore (the file might be currently written to).
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    // Ignore (something is seriously wrong if we end up here).
                }
            }
        }

        // Now that the most recent possibly persisted file for each attribute
        // is well-known, read the actual timestamp from the most recent event
        // in those files and update the end of the persisted ranges.
        HashMap fileToLastTimestampCache = new HashMap(); // File -> Long
        for (Iterator iter = attributeToLastFileMap.keySet().iterator(); iter.hasNext();) {
            AttributeName name = (AttributeName) iter.next();
            File logFile = (File) attributeToLastFileMap.get(name);
            // Results are cached per file, so a file shared by many attributes is scanned only
            // once. A failed or empty file is cached as -1 and is not retried.
            Long lastTimestamp = (Long) fileToLastTimestampCache.get(logFile);
            if (lastTimestamp == null) {
                LogFileReader reader = null;
                try {
                    reader = new LogFileReader(logFile);
                    lastTimestamp = new Long(readLastTimestamp(reader));
                } catch (IOException e) {
                    // Ignore (the file might be currently written to).
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        // Ignore (something is seriously wrong if we end up
                        // here).
                    }

                }
                if (lastTimestamp == null) {
                    lastTimestamp = new Long(-1);
                }
                fileToLastTimestampCache.put(logFile, lastTimestamp);
            }
            // A value of -1 means the file has no readable events, so the header-based estimate
            // stands.
            if (lastTimestamp >= 0) {
                Range range = (Range) attributeToRangeMap.get(name);
                range.update(lastTimestamp);
            }
        }

        return attributeToRangeMap;
    }

    /**
     * Returns the largest persisted timestamp that is found in the given
     * reader, or -1 if no persisted events exist. This may not be the last
     * written persisted event, but it will at least be consistent with what the
     * reader would return. The reader will have to be manually reset if the
     * same file is to be read from again.
     * 
     * @param reader The reader whose last read timestamp should be estimated
     * @return The last read timestamp or -1 if there are no events
     * @throws IOException
     */
    private long readLastTimestamp(LogFileReader reader) throws IOException {
        // The largest timestamp is kept rather than the last one read, so events out of order
        // still give the maximum.
        PersistedEvent event;
        long timestamp = -1;
        while ((event = reader.readNextEvent()) != null) {
            if (event.getTimestamp() > timestamp) {
                timestamp = event.getTimestamp();
            }
        }
        return timestamp;
    }

    /**
     * Returns all persisted events with a non-null value and a timestamp within
     * the given interval (the values are in milliseconds), coalesced at the
     * given resolution.
     * 
     * @param from Persisted events with timestamp before this will not be read
     * @param to Persisted events with timestamp after this will not be read
     * @param msPerPixel Milliseconds per pixel used when coalescing events
     * @return Persisted events that match the filter
     * @throws IOException
     */
    public PersistedData readPersistedData(long from, long to, long msPerPixel)
                                                                                            throws IOException {
        synchronized (getFileOrderLock()) {

            // finishWriting is called only after every selected file has been added.
            PersistedData events = new PersistedData(from, to, msPerPixel);
            File[] filesToRead = findFilesToRead(from, to);

            for (int i = 0; i < filesToRead.length; i++) {
                LogFileReader reader = null;
                try {
                    reader = new LogFileReader(filesToRead[i]);
                    PersistedEvent e;
                    while ((e = reader.readNextEvent()) != null) {
                        // Events with a null value are skipped even when they fall inside the
                        // interval.
                        if (e.getTimestamp() <= to && e.getTimestamp() >= from
                                && e.getValue() != null) {
                            events.coalesceAndAddEvent(e);
                        } else if (e.getTimestamp() > to) {
                            // Stopping at the first event after `to` relies on timestamps rising
                            // within a file. This only ends the current file; the remaining files
                            // are still opened.
                            break;
                        }
                    }
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
            }
            events.finishWriting();
            return events;
        }
    }

    /**
     * Returns the log files (in order from older to newer) that have to be read
     * to find all events in the specified time interval. The selection is based
     * on the first timestamp recorded in each file's header, so the result
     * might include files that do not have any events in the time interval.
     * 
     * @param from The start of the time interval (inclusive)
     * @param to The end of the time interval (inclusive)
     * @return The files to read (from older to newer)
     */
    private File[] findFilesToRead(long from, long to) throws IOException {
        // Example with headers 100, 200, 300, 400 (oldest to newest), from 250 and to 350. The
        // file at 200 replaces the one at 100, since both start before 250. The file at 300 is
        // added, and the file at 400 stops the scan, giving [200, 300]. The file at 200 is kept
        // because it may hold events from 250 onward.
        File[] logFiles = findLogFiles();
        ArrayList filesToRead = new ArrayList();

        for (int i = logFiles.length - 1; i >= 0; i--) {
            long firstTimestamp = readFirstTimestamp(logFiles[i]);
            // Files with a negative header timestamp are left out entirely.
            if (firstTimestamp >= 0) {
                if (firstTimestamp > to) {
                    break;
                } else if (firstTimestamp < from) {
                    filesToRead.clear();
                    filesToRead.add(logFiles[i]);
                } else {
                    filesToRead.add(logFiles[i]);
                }
            }
        }
        return (File[]) filesToRead.toArray(new File[filesToRead.size()]);
    }

    /**
     * Returns the first timestamp recorded in the header of the given file.
     * 
     * @param logFile The file whose first timestamp should be read
     * @return The first timestamp in the given file, negative if there is none
     */
    private long readFirstTimestamp(File logFile) throws IOException {
        LogFileReader reader = null;
        try {
            // I/O errors propagate from here, so readPersistedRange and readPersistedData throw
            // them to their callers.
            reader = new LogFileReader(logFile);
            return reader.getHeader().getFirstTimestamp();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * Checks the meta data file for this connection and initializes persisted
     * attribute bundles using the specified
     * <code>AttributeBundleImporter</code>.
     * 
     * @param factory Factory that is used to recreate persisted attribute
     *            bundles (and to initialize them with meta data).
     * @throws IOException
     */
    public void initializePersistedAttributeBundles(AttributeBundleImporter factory)
                                                                                    throws IOException {
        // Without a metadata file this method does nothing.
        File metaDataFile = new File(getCurrentPersistenceDirectory(), getMetaDataFileName());
        if (metaDataFile.isFile()) {
            try {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities
                documentBuilderFactory.setFeature(
                        "http://xml.org/sax/features/external-general-entities", false);
                documentBuilderFactory.setFeature(
                        "http://xml.org/sax/features/external-parameter-entities", false);
                documentBuilderFactory.setExpandEntityReferences(false);
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                Document metaDataDocument = documentBuilder.parse(metaDataFile);

                // Only the first attributeBundles element is read, and within each bundle only the
                // first metaData element. Bundles without metaData are skipped.
                ArrayList bundleCollection = getChildElements(metaDataDocument,
                        TAG_ATTRIBUTE_BUNDLES);
                if (!bundleCollection.isEmpty()) {
                    ArrayList bundles = getChildElements((Element) bundleCollection.get(0),
                            TAG_ATTRIBUTE_BUNDLE);
                    for (int i = 0; i < bundles.size(); i++) {
                        Element bundle = (Element) bundles.get(i);
                        ArrayList metaDataElements = getChildElements(bundle, TAG_META_DATA);
                        if (metaDataElements.size() > 0) {
                            Element metaData = (Element) metaDataElements.get(0);
                            ArrayList attributeElems = getChildElements(bundle,
                                    "AttributeName");
                            // Create AttributeName objects
                            ArrayList attributeNames = new ArrayList();
                            // A malformed attribute name is logged and dropped. The bundle is
                            // still created from the rest, possibly with an empty array.
                            for (int j = 0; j < attributeElems.size(); j++) {
                                try {
                                    AttributeName name = new AttributeName();
                                    name.initializeFromXml((Element) attributeElems.get(j));
                                    attributeNames.add(name);
                                } catch (MalformedObjectNameException ignore) {
                                    // Ignore, just don't include attribute
                                    // if this happens.
                                    ConsoleModel.getLogger().log(Level.FINE,
                                            "Problem recreating attribute name.", ignore);
                                } catch (DOMException ignore) {
                                    // Ignore, just don't include attribute
                                    // if this happens.
                                    ConsoleModel.getLogger().log(Level.FINE,
                                            "Problem recreating attribute name.", ignore);
                                }
                            }
                            // Create AttributeBundle
                            factory.createAndInitializeBundleFromXml(metaData,
                                    (AttributeName[]) attributeNames
                                            .toArray(new AttributeName[attributeNames.size()]));
                        }
                    }
                }
            } catch (SAXException e) {
                // Parser failures are rethrown as IOException with the original kept as the cause,
                // so callers handle a single exception type.
                IOException ioe = new IOException("Problem initializing chart.");
                ioe.initCause(e);
                throw ioe;
            } catch (ParserConfigurationException e) {
                IOException ioe = new IOException("Problem initializing chart.");
                ioe.initCause(e);
                throw ioe;
            }
        }
    }

    /**
     * Returns only direct element children whose name matches exactly, case-sensitive and in
     * document order. The list is empty if none match.
     */
    private ArrayList getChildElements(Node parentNode, String tag) {
        ArrayList childElements = new ArrayList();
        NodeList childNodes = parentNode.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            if (childNodes.item(i) instanceof Element) {
                Element element = (Element) childNodes.item(i);
                if (element.getNodeName().equals(tag)) {
                    childElements.add(element);
                }
            }
        }
        return childElements;
    }

}
