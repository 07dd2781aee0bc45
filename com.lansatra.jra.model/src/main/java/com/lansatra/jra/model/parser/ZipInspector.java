package com.lansatra.jra.model.parser;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class represents a beta data file (zip file). Provides several utility functions for
 * inspecting the zip file and finding various files.
 */
public class ZipInspector {
    public static final double COMPRESSION_RATIO = 2.0;
    public static final String LATA_DATA_DIRECTORY = "lat_producers";
    public static final String LAT_DATA_FILE_EXTENSION = ".lat";
    private final ZipFile m_zipFile;
    private final Logger m_logger;
    private final File m_file;

    /**
     * A good guess on the avarage latency event size in a jra beta recording.
     */
    public static final long AVERAGE_EVENT_SIZE_IN_BYTES = 75L;
    /** 
     * Constant used for indicating that the event count could for some reason not be calculated
     */
    public static final long EVENT_COUNT_UNKNOWN_AFTER_INSPECTION = -1;

    public static final int UNZIP_BUFFER_SIZE = 301*1024;

    /**
     * Constructor
     */
    public ZipInspector(File file, Logger logger) throws ZipException, IOException {
        m_file = file;
        // Opens the archive immediately, throwing ZipException if it is not a readable zip. It
        // stays open until close().
        m_zipFile = new ZipFile(file);
        m_logger = logger;
    }

    /**
     * Retrieves the latency data file entry from the zip file.
     *
     * @return Zip entry of the latency data file.
     */
    public ZipEntry getLatencyDataFile() {
        for (Enumeration e = m_zipFile.entries(); e.hasMoreElements();) {
            ZipEntry zipEntry = (ZipEntry) e.nextElement();
            if (isLatencyDataFile(zipEntry)) {
                return zipEntry;
            }
        }
        // Null when no entry qualifies. If several do, enumeration order decides.
        return null;
    }

    /**
     * Return the underlying zip file.
     */
    public ZipFile getZipFile() {
        return m_zipFile;
    }

    /**
     * Returns the zip entry representing the JRA dump.
     *
     * @return Zip entry of the JRA dump.
     * @throws IOException Thrown if an IO error occurs
     */
    public ZipEntry getRecordingXML() throws IOException {
        for (Enumeration e = m_zipFile.entries(); e.hasMoreElements();) {
            ZipEntry zipEntry = (ZipEntry) e.nextElement();
            // A .lat entry is ruled out before any parsing, so it is never opened as XML. The
            // first entry in enumeration order whose root element is "dump" is returned.
            if (!isLatencyDataFile(zipEntry) && isRecordingXML(zipEntry)) {
                return zipEntry;
            }
        }
        return null;
    }

    /**
     * Retrieve producer data.
     *
     * @param fileName Name of the producer data file to retrieve.
     */
    public ZipEntry getProducer(String fileName) {
        return m_zipFile.getEntry(fileName);
    }

    /**
     * True if the zip entry is the latency data file.
     */
    public boolean isLatencyDataFile(ZipEntry zipEntry) {
        // Names starting with lat_producers never count, even with a .lat suffix. A null entry or
        // name gives false.
        if(zipEntry != null
           && zipEntry.getName() != null
           && !zipEntry.getName().startsWith(LATA_DATA_DIRECTORY)
           && zipEntry.getName().endsWith(LAT_DATA_FILE_EXTENSION)){
            return true;
        } else {
            return false;
        }
    }

    /**
     * True if the zip entry is the Recording XML
     * @throws IOException 
     */
    public boolean isRecordingXML(ZipEntry zipEntry) throws IOException {
        // Thrown to stop parsing as soon as the dump tag has been seen
        class FoundDumpException extends SAXException {
            FoundDumpException(String message) {
                super(message);
            }
        }
        class DumpTagParser extends DefaultHandler {
            public void startElement(String uri, String localName, String qName, Attributes attributes)
                    throws SAXException {
                // Every start tag throws, so only the root element is ever looked at and parsing
                // stops there. Malformed or empty XML also ends up as a SAXException and yields
                // false.
                if (qName.equals("dump")) {
                    throw new FoundDumpException("Dump tag found");
                } else {
                    throw new SAXException("First tag not a dump tag.");
                }
            }

            // Never resolve external entities or DTDs
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        }
        try {
            SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
            saxParser.parse(m_zipFile.getInputStream(zipEntry), new DumpTagParser());
            // Reached only if parsing completes without the parser reporting any start element.
            return false;
        } catch (FoundDumpException sfe) {
            return true;
        } catch (SAXException e) {
            return false;
        } catch (ParserConfigurationException ee) {
            // A parser set-up failure is logged and reported as "not the recording XML" rather
            // than thrown.
            m_logger.log(Level.SEVERE, "Unable to create parser.", ee);
            return false;
        }
    }

    /**
     * Provide an approximation of the number of latency data events in the zip file, based on the
     * size of the contained latency data file.
     */
    public long getLatencyEventCountApproximation() {
        ZipEntry entry = getLatencyDataFile();
        if(entry != null) {
            long size = entry.getSize();

            // Size falls back from the uncompressed size, to twice the compressed size, to twice
            // the whole archive's length. Example: compressed 1,500,000 bytes gives 3,000,000,
            // which is 40,000 events at 75 bytes each.
            if(size == -1 && entry.getCompressedSize() != -1) {
                size = (long) (COMPRESSION_RATIO * entry.getCompressedSize());
            }

            // File.length() returns 0 when the file is absent or unreadable, so 0 is treated as
            // unknown.
            if(size == -1 && m_file.length() != 0) {
                size = (long) (m_file.length() * COMPRESSION_RATIO);
            }

            if(size != -1) {
                return size / AVERAGE_EVENT_SIZE_IN_BYTES;
            } else {
                return EVENT_COUNT_UNKNOWN_AFTER_INSPECTION;
            }
        }
        return EVENT_COUNT_UNKNOWN_AFTER_INSPECTION;
    }
    
    public void close() throws IOException {
    	if (m_zipFile != null) {
    		m_zipFile.close();
    	}
    }
}
