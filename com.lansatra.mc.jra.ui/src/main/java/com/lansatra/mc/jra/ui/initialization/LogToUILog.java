/*
 * Logging handler that sends a recording's log records to a user-interface log, choosing the
 * target by level, and copies most of them to the plugin's logger.
 */
package com.lansatra.mc.jra.ui.initialization;

import com.lansatra.jra.model.parser.AbortException;
import com.lansatra.jra.model.parser.ParseConstants;
import com.lansatra.mc.jra.ui.JRAPlugin;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class LogToUILog extends Handler {
	private final IUserInterfaceLog m_log;

	public LogToUILog(IUserInterfaceLog log) {
		m_log = log;
	}
	
	public void publish(LogRecord record) {
		// Once the UI log reports an abort, the AbortException propagates out of the logging call
		// into the code that logged the record.
		if (m_log.isAborted()) {
			throw new AbortException("Abort requested by user interface."); //$NON-NLS-1$
		}
		Level level = record.getLevel();
		// Begin-task, end-task and progress records return early and are not copied to the plugin
		// logger.
		if (level == ParseConstants.PARSE_BEGIN_TASK_INFO) {
			m_log.writeBeginTask(record.getMessage());
			return;
		} else if (level == ParseConstants.PARSE_END_TASK_INFO) {
			m_log.writeBeginTask(record.getMessage());
			return;
		} else if (level == ParseConstants.PARSE_UNKNOWN_XML_INFO) {
			m_log.writeWarning(Messages.LogToUILog_FOUND_UNKNOWN_XML_ELEMENTS_TEXT);
			m_log.writeLog(record.getMessage());
			JRAPlugin.getDefault().getLogger().log(record);
			return;
		} else if (level == ParseConstants.PARSE_PROGRESS_INFO) {
			m_log.writeProgress(record.getMessage());
			return;
		} else if (record.getLevel().intValue() < Level.WARNING.intValue()) {
			m_log.writeLog(record.getMessage());
		} else {
			m_log.writeWarning(Messages.LogToUILog_PROBLEM_READING_TEXT);
			m_log.writeLog(record.getMessage());
		}
		JRAPlugin.getDefault().getLogger().log(record);
	}

	public void close() throws SecurityException { /*/do nothing */ }

	public void flush() { /*/do nothing */ }

}
