/*
 * Rule action that appends a formatted copy of each notification event to a text file named in its
 * settings. The file is opened lazily by getPrintWriter and kept open across events. Changing the
 * name through setLogFileName or initializeFromXml closes the current writers, so the next event
 * opens the new file.
 */
package com.lansatra.mc.rjmx.notification.internal;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.notification.NotificationEvent;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public final class NotificationActionLogToFile extends AbstractNotificationAction {

	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx");

	public final static String XML_ELEMENT_LOG_FILE = "log_file";

	public final static String NAME = "Log to file";
	public final static String DESCRIPTION = "Logs the notification event on the user specified log text file.";

	private String m_logFileName;
	private FileWriter m_file;
	private PrintWriter m_printWriter;

	public NotificationActionLogToFile() {
		super();
	}

	public void handleNotificationEvent(NotificationEvent e) {
		// If opening the file failed, getPrintWriter has logged it and returns null.
		PrintWriter printWriter = getPrintWriter();
		if (printWriter == null) {
			return;
		}
		NotificationToolkit.prettyPrint(printWriter, e);
		// PrintWriter does not throw on I/O errors, so flushing and then calling checkError is the
		// only way a failed write is noticed here.
		printWriter.flush();
		if (printWriter.checkError()) {
			LOGGER.severe(new StringBuffer("Can't write to log file ")
					.append(getLogFileName()).toString());
		}
	}

	public String getName() {
		return NAME;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getName();

	}

	public void initializeFromXml(Element n) {
		// Loading a name, even the "default.log" fallback, goes through setLogFileName and so
		// closes any file already open.
		setLogFileName(XmlToolkit.getSetting(n, XML_ELEMENT_LOG_FILE, "default.log"));
	}
	
    public void exportToXml(Element actionNode) {
		XmlToolkit.setSetting(actionNode, XML_ELEMENT_LOG_FILE, getLogFileName());
	}

	public String getLogFileName() {
		return m_logFileName;
	}

	public void setLogFileName(String logFileName) {
		m_logFileName = logFileName;

		// Close old file.
		if (m_file != null) {
			try {
				m_file.close();
			} catch (IOException ioe) {
				// Do nothing
			}
		}
		m_file = null;

		// Close old print writer.
		if (m_printWriter != null) {
			m_printWriter.close();
		}
		m_printWriter = null;

		// Create a new file and print writer when required.
		// Is done in the getPrintWriter() method.
	}

	private PrintWriter getPrintWriter() {
		if (m_printWriter == null) {
			try {
				// The second argument true appends to an existing file rather than truncating it.
				// If opening fails, m_printWriter stays null, so every later event tries to open
				// the file again and logs another error.
				m_file = new FileWriter(getLogFileName(), true);
				m_printWriter = new PrintWriter(m_file);
			} catch (IOException ioe) {
				LOGGER.log(Level.SEVERE, "Could not open log to write to!", ioe);
			}
		}
		return m_printWriter;
	}
}
