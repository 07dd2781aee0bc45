/*
 * Wizard page that shows loading output and acts as the UI log, with a progress label, a heading
 * and a read-only multi-line text area. The write methods may be called from a job thread, so each
 * one queues its widget work on the display thread with asyncExec and returns without waiting.
 * Task names go to the dialog's progress monitor, errors and warnings become the page message, and
 * other output is appended to the text area.
 */
package com.lansatra.mc.jra.ui.initialization;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.xml.sax.SAXException;

public class LogWizardPage extends WizardPage implements IUserInterfaceLog {
	
	private Text m_text;
	private Label m_progressText;
	/**
	 * volatile so that a thread polling isAborted sees the change made by abort.
	 */
	private volatile boolean m_aborted;
	
	public LogWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		
        GridData gridprogressText = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_progressText = new Label(container, 0);
		m_progressText.setLayoutData(gridprogressText);
		
		GridData gridDataLabel = new GridData (SWT.FILL, SWT.BEGINNING, true, false);
        Label label = new Label(container, 0);
        label.setText(Messages.LogWizardPage_LOG_TITLE_TEXT);
		label.setLayoutData(gridDataLabel);
		
		GridData gridDataText = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_text = new Text(container, SWT.MULTI | SWT.BORDER | SWT.READ_ONLY);
		m_text.setLayoutData(gridDataText);
		container.setLayout(layout);
        setControl(container);
	}
	

	public void writeBeginTask(final String taskName) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// Only a page hosted by InitializationDialog reaches its progress monitor; in any
				// other container the task name is dropped.
				if (getContainer() instanceof InitializationDialog) {
					InitializationDialog initializationDialog = (InitializationDialog) getContainer();
					initializationDialog.getProgressMonitor().subTask(taskName);
				}
			}
		});
	}
	
	public void writeLog(final String message) {
		// A null message, for example from an exception without one, is ignored.
		if (message == null) {
			return;
		}
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The queued work may run after the dialog has closed, when the widget is already
				// disposed.
				if (!m_text.isDisposed()) {
					String text = m_text.getText();
					// Appends the message and a line delimiter; for example, text "a" plus
					// delimiter, followed by "b", becomes "a", delimiter, "b", delimiter.
					text = new StringBuffer(String.valueOf(text)).append(message).append(Text.DELIMITER).toString();
					m_text.setText(text);
				}
			}
		});
	}

	public void writeProgress(final String message) {
		if (message == null) {
			return;
		}
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (!m_progressText.isDisposed()) {
					m_progressText.setText(message);
				}
			}
		});
	}
	
	private void writeMessage(final String message, final int type) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				setMessage(message, type);
			}
		});
	}
	
	public void writeError(String errorMessage) {
		writeMessage(errorMessage, WizardPage.ERROR);
	}

	public void writeWarning(String warningMessage) {
		writeMessage(warningMessage, WizardPage.WARNING);
	}

	public void writeException(Throwable throwable) {
		writeLog(throwable.getMessage());
		// SAX exceptions log only their message; other throwables also log their full stack trace.
		if (!(throwable instanceof SAXException)) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			throwable.printStackTrace(pw);
			writeLog(sw.toString());
		}
	}

	public boolean isAborted() {
		return m_aborted;
	}
	
	public void abort() {
		m_aborted = true;
	}
}
