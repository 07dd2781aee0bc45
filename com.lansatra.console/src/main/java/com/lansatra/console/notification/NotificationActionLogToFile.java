package com.lansatra.console.notification;

import com.lansatra.mc.common.xml.XmlToolkit;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * This NotificationAction writes the notification event to a log file. By default,
 * notifications are logged to a log-file called default.log, which is located in the
 * current directory
 */
public class NotificationActionLogToFile extends AbstractNotificationAction {
	public final static String XML_ELEMENT_LOG_FILE = "log_file";
	
	public static final String NAME = "Log to file";
	public static final String DESCRIPTION = "Logs the notification event on the user specified log text file.";
	
	private String m_logFileName;
	/**
	 * The file is opened on the first event and stays open between events; setLogFileName closes
	 * it so the next event opens the new name.
	 */
	private FileWriter m_file;
	private PrintWriter m_printWriter;
	
	/** 
	 * Writes the notification event to a log file. Strings that are to be printed
	 * in e-mails, logs and so forth can be created by NotificationToolkit.
	 * @see com.lansatra.console.notification.NotificationAction#handleNotificationEvent(com.lansatra.console.notification.NotificationEvent)
	 */
	public void handleNotificationEvent(NotificationEvent e) {
		// If opening the file failed, the handler has already been told and getPrintWriter returns
		// null.
		PrintWriter printWriter = getPrintWriter();
		if (printWriter == null) return;
		NotificationToolkit.prettyPrint(printWriter, e);
		// Flushing after each event makes entries reach the file at once. PrintWriter swallows
		// IOExceptions, so checkError is the only way write failures surface.
		printWriter.flush();
		if (printWriter.checkError()) {
			// Requires setExceptionHandler to have been called beforehand.
			getExceptionHandler().handleException(
				this, new IOException("Can't write to log file " + getLogFileName()));
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.Describable#getName()
	 */
	public String getName() {
		return NAME;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.Describable#getDescription()
	 */
	public String getDescription() {
		return DESCRIPTION;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getName();
	}
		

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.NotificationAction#initializeFromXml(org.w3c.dom.Element)
	 */
	public void initializeFromXml(Element node) {
		// Defaults to "default.log", resolved against the JVM's working directory.
		setLogFileName(XmlToolkit.getSetting(node, XML_ELEMENT_LOG_FILE, "default.log"));
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.AbstractNotificationAction#exportToXml(org.w3c.dom.Element)
	 */
	public void exportToXml(Element actionNode) {
		XmlToolkit.setSetting(actionNode, XML_ELEMENT_LOG_FILE, getLogFileName());
	}
	
	/**
	 * @return Returns the fileName.
	 */
	public String getLogFileName() {
		return m_logFileName;
	}
	
	/**
	 * Sets the name to be used for the log file. The file name given will be used as-is,
	 * and if it isn't an absolute file name, please note that the file name will probably
	 * be relative to the directory the JVM was launched from (common sense). If the file
	 * already exists, this method will append to it, if this action attempts to write to it.
	 * @param logFileName The fileName to set.
	 */
	public void setLogFileName(String logFileName) {
		// This deals with the case where the name changes during the execution to make us
		// write to the new file name and not the old. 
		m_logFileName = logFileName;
		// Closing the FileWriter first is harmless: closing the PrintWriter afterwards closes it
		// again. Both fields are reset to null so getPrintWriter reopens.
		if (m_file != null) {
			try {
				m_file.close();
			} catch (IOException e) {} // Nothing to do if it can't be closed.
		}
		m_file = null;
		if (m_printWriter != null) m_printWriter.close();
		m_printWriter = null;
	}
	
	private PrintWriter getPrintWriter() {
		if (m_printWriter == null) {
			try {
				// true opens in append mode, so existing log contents are kept.
				m_file = new FileWriter(getLogFileName(), true);
				m_printWriter = new PrintWriter(m_file);
			} catch (IOException e) {
				getExceptionHandler().handleException(this, e);
			}
		}
		return m_printWriter;
	}
}
