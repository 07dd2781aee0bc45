/*
 * Parses the latency data of the editor's recording file into its Recording, as a progress
 * runnable that reports through the UI log. A LogToUILog handler is attached to the recording's
 * logger for the whole run and removed in finally. A JRAHandler is built on the shared
 * parse-property map, which the load page filled with the chosen filter, and flags are set for
 * latency-only parsing. Each failure becomes a warning, log output and a cancelled monitor instead
 * of being rethrown. A completed, unaborted parse reports data-loss events.
 */
package com.lansatra.mc.latency.ui.wizard;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.parser.AbortException;
import com.lansatra.jra.model.parser.JRAHandler;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.initialization.IUserInterfaceLog;
import com.lansatra.mc.jra.ui.initialization.LogToUILog;
import com.lansatra.mc.latency.ui.LatencyPlugin;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.xml.sax.SAXParseException;

public class LatencyParseRunnable implements IRunnableWithProgress {
	private final IUserInterfaceLog m_uiLog;
	private final Map m_properties;
	private final JRAEditor m_editor;

	public LatencyParseRunnable(JRAEditor editor, IUserInterfaceLog uiLog,
			Map parseProperties) {
		m_uiLog = uiLog;
		m_properties = parseProperties;
		m_editor = editor;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		String prasePostfix = " " //$NON-NLS-1$
				+ Messages.LatencyParseRunnable_PRESS_CONTINUE_ON_BROKEN_RECORDING_TEXT;
		LogToUILog logHandler = new LogToUILog(m_uiLog);
		Recording recording = m_editor.getRecording();
		try {
			monitor.beginTask(Messages.LatencyParseRunnable_PROCESSING_LATENCY_DATA_TEXT,
					IProgressMonitor.UNKNOWN);
			recording.getLogger().addHandler(logHandler);
			JRAHandler handler = new JRAHandler(m_editor.getRecordingFile(), m_properties);
			monitor.worked(1);
			m_properties.put("parse.producers.xml", Boolean.FALSE); //$NON-NLS-1$
			m_properties.put("parse.latency.data", Boolean.TRUE); //$NON-NLS-1$
			m_properties.put("parse.latency.valueparsers", LatencyPlugin.getDefault()
					.getValueParserFactory().getParsers());
			handler.parse(recording);
			monitor.worked(1);
			// The abort flag is checked only after parse returns, and an aborted load skips the
			// data-loss report.
			if (m_uiLog.isAborted()) {
				m_uiLog.writeWarning(Messages.LatencyParseRunnable_LOADIN_ABORTED_BY_USER_TEXT);
				monitor.setCanceled(true);
			} else {
				processDataLoss(recording);
				m_uiLog.writeLog(Messages.FINISHED_READING_LATENCY_DATA_TEXT0);
			}
		} catch (IOException ioe) {
			// Every catch branch ends by cancelling the monitor, so the caller learns of the
			// failure through cancellation; run never rethrows.
			m_uiLog.writeWarning(Messages.LatencyParseRunnable_IO_ERRROR_ERROR_TEXT);
			m_uiLog.writeException(ioe);
			monitor.setCanceled(true);
		} catch (SAXParseException spe) {
			// The line number is formatted for the locale, for example 12345 is shown as "12,345"
			// in English.
			String mess = MessageFormat.format(Messages.LatencyParseRunnable_PARSE_ERROR_AT_LINE,
					NumberFormat.getInstance().format(spe.getLineNumber()));
			m_uiLog.writeWarning(mess + prasePostfix);
			m_uiLog.writeException(spe);
			monitor.setCanceled(true);
		} catch (AbortException ae) {
			m_uiLog.writeWarning(Messages.LatencyParseRunnable_LOADIN_ABORTED_BY_USER_TEXT);
			monitor.setCanceled(true);
		} catch (Exception e) {
			m_uiLog.writeException(e);
			m_uiLog.writeWarning(Messages.LatencyParseRunnable_GENERAL_ERROR_TEXT + prasePostfix);
			monitor.setCanceled(true);
		} finally {
			// The handler is removed in finally, so the logger stops writing to this page's log
			// after the run, whatever the outcome.
			recording.getLogger().removeHandler(logHandler);
			monitor.done();
		}
	}

	private void processDataLoss(Recording recording) {
		// A recording without a latency model, or with an empty data-loss list, produces no
		// warning.
		if (recording.getLatencyModel() != null) {
			List list = recording.getLatencyModel().getDataLossEvents();
			if (!list.isEmpty()) {
				m_uiLog.writeWarning(Messages.LatencyParseRunnable_BUFFER_OVERFLOW_TEXT);
				DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT,
						DateFormat.MEDIUM);
				Iterator it = list.iterator();
				while (it.hasNext()) {
					Event ev = (Event) it.next();
					long time = ev.getEndTimestamp();
					// Skip events without a defined timestamp
					if (time != IRange.NEGATIVE_INFINITY) {
						// Dividing by 1000000 treats the end timestamp as nanoseconds and gives
						// the milliseconds that Date expects; for example, 2500000000 becomes 2500
						// ms.
						m_uiLog.writeLog("Could not copy data from local buffer to global buffer at " //$NON-NLS-1$
								+ formatter.format(new Date(time / 1000000)));
					}
				}
			}
		}
	}
}
