/*
 * Adds the editor's extension tabs one at a time as a progress-monitored job and reports each step
 * to a user-interface log. run reads the tab list and a preference flag, then hands each tab to
 * the display thread with syncExec, so the tab widgets are built on the UI thread while the job
 * thread waits. The flag is written in run before any tab is handled, and it is read inside those
 * UI-thread callbacks.
 */
package com.lansatra.mc.jra.ui.initialization;

import com.lansatra.mc.jra.ui.IJRATab;
import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.JRAPlugin;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;

public class AddTabRunnable implements IRunnableWithProgress {

	private final JRAEditor m_editor;
	private final IUserInterfaceLog m_uiLog;
	/**
	 * Set from the preference on each run; when true, enabled tabs are added even if they report
	 * that they cannot visualize the recording.
	 */
	private boolean m_showInfoLessTabs;

	public AddTabRunnable(IUserInterfaceLog log, JRAEditor editor) {
		m_uiLog = log;
		m_editor = editor;
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			monitor.beginTask(Messages.AddTabRunnable_INITIALIZING_TABS_TEXT, IProgressMonitor.UNKNOWN);
			IJRATab[] tabs = m_editor.getExtensionTabs();
			m_showInfoLessTabs = JRAPlugin.getDefault().getPreferenceStore().getBoolean("show.tabs.without.info"); //$NON-NLS-1$
			for (int n=0; n<tabs.length; n++) {
				tryToAddTabToEditor(tabs[n]);
			}
			m_uiLog.writeLog(Messages.AddTabRunnable_FINISHED_WITH_ADDING_TABS_TEXT);
		} finally {
			monitor.done();
		}
	}
	
	private void tryToAddTabToEditor(final IJRATab tab) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {
					if (tab.isTabEnabled() && (m_showInfoLessTabs || tab.canVisualize(m_editor.getRecording()))) {
						String ADD_TAB = MessageFormat.format(Messages.AddTabRunnable_ADDING_TAB_WITH_NAME_TEXT, tab.getTitle());
						m_uiLog.writeBeginTask(ADD_TAB);
						m_editor.addJRATab(tab);
						m_uiLog.writeLog(MessageFormat.format(Messages.AddTabRunnable_TAB_X_ADDED_SUCCESSFULLY_TEXT, tab.getTitle()));
					}
				} catch (Exception e) {
					m_uiLog.writeException(e);
					String tabName = tab == null ? "null" : tab.getTitle(); //$NON-NLS-1$
					m_uiLog.writeLog(MessageFormat.format(Messages.AddTabRunnable_COUND_NOT_INIT_TAB_X_TEXT, tabName));
				}
			}
		});
	}
}
