/*
 * Parses the editor's recording file into its Recording as a progress-monitored job. A LogToUILog
 * handler is attached to the recording's logger for the whole run, so records logged during
 * parsing reach the UI log, and finally removes it whatever the outcome. Failures are reported by
 * kind and mark the monitor canceled instead of being thrown.
 */
package com.lansatra.mc.jra.ui.initialization;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.parser.JRAHandler;
import com.lansatra.mc.jra.ui.JRAEditor;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ParseXmlRunnable implements IRunnableWithProgress {

	private final IUserInterfaceLog m_uiLog;
	private final JRAEditor m_jraEditor;

	public ParseXmlRunnable(IUserInterfaceLog log, JRAEditor editor) {
		m_uiLog = log;
		m_jraEditor = editor;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		LogToUILog logHandler = new LogToUILog(m_uiLog);
		// Appended to each warning so the user is told to continue or abort; the leading space
		// separates it from the text before it.
		String proceedMessage = new StringBuffer(" ").append(Messages.ParseXmlRunnable_PRESS_CONTINUE_OR_ABORT_TEXT).toString(); //$NON-NLS-1$
		try {
			Recording recording = m_jraEditor.getRecording();
			recording.getLogger().addHandler(logHandler);
			monitor.beginTask(Messages.ParseXmlRunnable_PRIOCESSING_RECORDING_TEXT, IProgressMonitor.UNKNOWN);
			
			// Parser options: read the recording XML but not the latency data.
			Map prop = new HashMap();
			prop.put("parse.recording.xml", Boolean.TRUE); //$NON-NLS-1$
			prop.put("parse.latency.data", Boolean.FALSE); //$NON-NLS-1$
			JRAHandler handler = new JRAHandler(m_jraEditor.getRecordingFile(), prop);
			monitor.worked(1);
			handler.parse(recording);
			monitor.worked(1);
			
			m_uiLog.writeLog(Messages.FINISHED_WITH_READING_GENERAL_DATA_TEXT0);
		} catch (IOException ioe) {
			// An I/O failure is shown as an error, while the parse failures below are shown as
			// warnings.
			m_uiLog.writeError(Messages.ParseXmlRunnable_IO_ERROR_TEXT);
			m_uiLog.writeException(ioe);
			monitor.setCanceled(true);
		} catch (SAXParseException spe) {
			String mess = MessageFormat.format(Messages.ParseXmlRunnable_PARSE_ERROR_AT_LINE, NumberFormat.getInstance().format(spe.getLineNumber()));
			m_uiLog.writeWarning(new StringBuffer(String.valueOf(mess)).append(proceedMessage).toString());
			m_uiLog.writeException(spe);
			monitor.setCanceled(true);
		} catch (SAXException se) {
			m_uiLog.writeWarning(new StringBuffer(String.valueOf(Messages.ParseXmlRunnable_PARSE_ERROR_TEXT)).append(proceedMessage).toString());
			m_uiLog.writeException(se);
			monitor.setCanceled(true);
		} catch (Exception e) {
			m_uiLog.writeWarning(new StringBuffer(String.valueOf(Messages.ParseXmlRunnable_READ_ERRROR_TEXT)).append(proceedMessage).toString());
			m_uiLog.writeException(e);
			monitor.setCanceled(true);
		} finally {
			monitor.done();
			// Removing the handler keeps later logging on this recording from reaching this UI
			// log.
			m_jraEditor.getRecording().getLogger().removeHandler(logHandler);
		}
	}
}
