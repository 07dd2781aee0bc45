/*
 * Shows a form page that lists the recording options beside an animated progress bar and a stop
 * button, above a read-only status log, while a RecordingJob runs. Building the progress area
 * calls startRecording, which either reuses the job already tracked for this editor input or
 * schedules a new one, and in both cases registers this tab as the job's listener. Job callbacks
 * such as scheduled, running and done are handed to the UI thread with Display.asyncExec, where
 * they append to the status log and show or hide the stop button. Pressing the stop button cancels
 * the job, and dispose detaches the listener without cancelling the job.
 */
package com.lansatra.mc.jra.ui;

import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.mc.browser.views.JRockitBrowserToolkit;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.jra.ui.parameters.JRAOption;
import com.lansatra.mc.jra.ui.parameters.JRARecordingOptions;
import com.lansatra.mc.jra.ui.parameters.NumberOption;
import com.lansatra.mc.jra.ui.wizards.RecordingJob;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Progress indicator tab. The "doing-stuff" tab where we present relevant info
 * and indicate progress while the recording is going on. Also lets the user
 * cancel the recording.
 * 
 */

public class JRAProgressTab extends JRATab implements IJobChangeListener, SelectionListener {

	/**
	 * Set up in createProgressContainer and animated from startRecording; done() stops it on the
	 * UI thread.
	 */
	private ProgressIndicator m_progressIndicator;
	/**
	 * Either the job found through getExistingJobFor or a newly scheduled one; it stays null only
	 * if creating the job throws.
	 */
	private RecordingJob m_recordingJob;
	/**
	 * Starts disabled; enableStopButton always sets its enabled and visible state together.
	 */
	private Button m_stopButton;
	/**
	 * Every log line lands here through addLogInfo. It is created after startRecording has run, so
	 * text logged before then is dropped.
	 */
	private Text m_statusText;

	/**
	 * The editor is null here and is supplied later through initialize.
	 */
	public JRAProgressTab() {
		super(null, JRAProgressTab.class.getName(), Messages.JRAProgressTab_RECORDING);
	}

	/**
	 * Returns null when the input is not a JRAEditorInput or has no descriptor; done() then leaves
	 * the connection name out of its message.
	 */
	public String getConnectionName() {
		Object object = getEditorInput();
		if (object instanceof JRAEditorInput) {

			JRAEditorInput jraEditorInput = (JRAEditorInput) object;
			ConnectionDescriptor descriptor = jraEditorInput.getConnectionDescriptor();
			if (descriptor != null) {
				return descriptor.getConnectionName();
			}
		}
		return null;
	}

	protected void createFormContent(IManagedForm managedForm) {

		ScrolledForm form = managedForm.getForm();
		setHeadline(getTitle());

		FormToolkit toolkit = managedForm.getToolkit();
		Composite body = form.getBody();
		GridLayout layout = new GridLayout();
		// The body's children are, in order, the image label, the canvas that createLabelImage
		// also adds, the progress container and the status area. They fill the three columns of
		// the first row, and the status area spans all three on the next row.
		layout.numColumns = 3;

		GridData gd = new GridData(SWT.LEFT, SWT.TOP, false, false);
		Label image = createLabelImage(toolkit, body);
		image.setLayoutData(gd);

		gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		Composite container = createProgressContainer(toolkit, body);
		container.setLayoutData(gd);

		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.horizontalSpan = 3;
		Composite status = createStatus(toolkit, body);
		status.setLayoutData(gd);

		toolkit.paintBordersFor(body);
		body.setLayout(layout);
	}

	private Composite createStatus(FormToolkit toolkit, Composite parent) {

		Composite container = toolkit.createComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();

		GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
		Label status = toolkit.createLabel(container, Messages.JRAProgressTab_STATUS);
		status.setLayoutData(gd);

		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_statusText = toolkit.createText(container, "", //$NON-NLS-1$
				SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		m_statusText.setLayoutData(gd2);

		container.setLayout(layout);
		toolkit.paintBordersFor(container);
		return container;
	}

	/**
	 * @param text
	 *            The information string to append to the status text field.
	 */
	public void addLogInfo(final String text) {
		if (m_statusText == null || m_statusText.isDisposed()) {
			return;
		}
		Display display = m_statusText.getDisplay();
		if (display == null || display.isDisposed()) {
			return;
		}
		display.asyncExec(new Runnable() {
			public void run() {
				if (m_statusText == null || m_statusText.isDisposed()) {
					return;
				}
				String s = m_statusText.getText();
				s = new StringBuffer(String.valueOf(s)).append(text)
						.append(Text.DELIMITER).toString();
				m_statusText.setText(s);
			}
		});

	}

	/**
	 * Update the button layout to display the stop button when necessary. This
	 * will happen when the recording job is started and not finished.
	 * 
	 */
	private void enableStopButton(final boolean enabled) {
		if (m_stopButton == null || m_stopButton.isDisposed()) {
			return;
		}
		Display display = m_stopButton.getDisplay();
		if (display == null || display.isDisposed()) {
			return;
		}
		display.asyncExec(new Runnable() {
			public void run() {
				if (m_stopButton == null || m_stopButton.isDisposed()) {
					return;
				}
				m_stopButton.setEnabled(enabled);
				m_stopButton.setVisible(enabled);
			}
		});
	}

	/**
	 * startRecording runs only after the indicator and stop button exist, because it animates the
	 * first and may enable the second.
	 */
	private Composite createProgressContainer(FormToolkit toolkit, Composite parent) {
		Composite container = toolkit.createComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;

		GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		m_progressIndicator = new ProgressIndicator(container);
		m_progressIndicator.setLayoutData(gd1);
		toolkit.adapt(m_progressIndicator);

		GridData gd2 = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		m_stopButton = createStopButton(toolkit, container);
		m_stopButton.setLayoutData(gd2);

		GridData gd3 = new GridData(SWT.FILL, SWT.TOP, true, false);
		gd3.horizontalSpan = 2;
		// Assumes the editor input is a JRAEditorInput; any other input fails this cast.
		Composite jraInfo = createJRAInfo((JRAEditorInput) getEditor().getEditorInput(), toolkit,
				container);
		jraInfo.setLayoutData(gd3);

		container.setLayout(layout);
		startRecording();

		return container;
	}

	/**
	 * When another view already owns a job for the same input, the tab only attaches as a
	 * listener. It enables stop itself unless the job is still WAITING, because that job's running
	 * event may already have fired. A new job gets this tab as its listener before schedule, so
	 * the scheduled and running events are not missed.
	 */
	public void startRecording() {
		JRAEditorInput input = (JRAEditorInput) getEditorInput();
		m_recordingJob = (RecordingJob) JRockitBrowserToolkit.getExistingJobFor(input,
				RecordingJob.class);
		if (m_recordingJob == null) {
			try {
				m_recordingJob = new RecordingJob(input);
				m_recordingJob.setUser(false);
				m_recordingJob.addJobChangeListener(this);
				m_recordingJob.schedule();
			} catch (Exception e) {
				String msg = "Could not create the recording job. Probably the wrong input to the editor";
				writeError(msg, e);
				JRAPlugin.getDefault().getLogger().log(Level.SEVERE, msg, e);
				return;
			}
		} else {
			m_recordingJob.addJobChangeListener(this);
			if (m_recordingJob.getState() != Job.WAITING) {
				enableStopButton(true);
			}
		}
		m_progressIndicator.beginAnimatedTask();
	}

	/**
	 * Returns only the label for the caller to lay out. The canvas that repaints the same image at
	 * 0,0 is added to the parent as a separate grid cell.
	 */
	public Label createLabelImage(FormToolkit toolkit, final Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		final Image image = JRAPlugin.getDefault().getImage("jmcbig.gif"); //$NON-NLS-1$
		label.setImage(image);
		final Canvas canvas = new Canvas(parent, SWT.NO_REDRAW_RESIZE);

		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				e.gc.drawImage(image, 0, 0);
			}
		});
		return label;
	}

	/**
	 * Adds one label and value pair per recording option to a two-column TableWrapLayout.
	 */
	public Composite createJRAInfo(JRAEditorInput editorInput, FormToolkit toolkit,
			Composite parent) {
		Composite array = toolkit.createComposite(parent, SWT.NONE);
		TableWrapLayout layout = new org.eclipse.ui.forms.widgets.TableWrapLayout();
		layout.numColumns = 2;
		JRAOption[] options = getJRARecordingOptions(editorInput).getJRAOptions();
		for (int n = 0; n < options.length; n++) {
			createInfoRow(toolkit, array, options[n]);
		}
		array.setLayout(layout);
		toolkit.paintBordersFor(array);

		return array;
	}

	private JRARecordingOptions getJRARecordingOptions(JRAEditorInput editorInput) {
		return editorInput.getJRARecordingOptions();
	}

	/**
	 * Returns a new map holding the sourceMap entries whose keys also appear in filterKeyMap,
	 * keeping sourceMap's values. For example, {a=1, b=2} filtered by {b=9} gives {b=2}. If either
	 * map is null, the result is an empty map.
	 */
	public Map intersection(Map sourceMap, Map filterKeyMap) {
		HashMap map = new HashMap();

		if (sourceMap == null || filterKeyMap == null) {
			return map;
		}
		for (Iterator iterator = sourceMap.keySet().iterator(); iterator.hasNext();) {
			Object key = iterator.next();
			Object value = sourceMap.get(key);
			if (filterKeyMap.containsKey(key)) {
				map.put(key, value);
			}
		}
		return map;
	}

	/**
	 * The width hints are 128 for the name and 256 for the value, each with a height of 16. For a
	 * NumberOption with units, the plain value text is replaced by the number string, a space and
	 * the active unit's name, for example "30 s". The tooltip then shows the raw server value.
	 */
	private void createInfoRow(FormToolkit toolkit, Composite array, JRAOption option) {
		TableWrapData labelGridData = new org.eclipse.ui.forms.widgets.TableWrapData(128, 16);
		Label label = toolkit.createLabel(array, option.getName());
		label.setLayoutData(labelGridData);

		TableWrapData captionGridData = new org.eclipse.ui.forms.widgets.TableWrapData(256, 16);
		Text text = toolkit.createText(array, option.getValue().toString(), SWT.READ_ONLY);
		if (option instanceof NumberOption) {
			if (((NumberOption) option).hasUnits()) {
				NumberOption numberOption = (NumberOption) option;
				text.setText(new StringBuffer(String.valueOf(numberOption.getNumberString()))
						.append(" ") //$NON-NLS-1$
						.append(numberOption.getActiveUnit().getName()).toString());
				text.setToolTipText(new StringBuffer("Server units:")
						.append(option.getValue()).toString());
			}
		}
		text.setLayoutData(captionGridData);
	}

	/**
	 * Created disabled; enableStopButton turns it on once the job is running.
	 */
	protected Button createStopButton(FormToolkit toolkit, Composite buttonContainer) {

		Button stopButton = toolkit.createButton(buttonContainer, "", SWT.PUSH); //$NON-NLS-1$
		stopButton.addSelectionListener(this);
		stopButton.setImage(CorePlugin.getDefault().getImage("stop.gif")); //$NON-NLS-1$
		stopButton.setEnabled(false);
		return stopButton;
	}

	/**
	 * Returns an indicator that is already animating.
	 */
	public ProgressIndicator createProgressIndicator(JRAEditorInput jraEditorInput,
			Composite container) {
		ProgressIndicator progressIndicator = new ProgressIndicator(container);

		progressIndicator.beginAnimatedTask();
		return progressIndicator;
	}

	/**
	 * Only asks the job to cancel; the outcome arrives later through done().
	 */
	public void widgetSelected(SelectionEvent e) {
		m_recordingJob.cancel();
	}

	public void widgetDefaultSelected(SelectionEvent e) {
		// Does nothing
	}

	/**
	 * The listener is removed so that later job events never reach a disposed tab; the job itself
	 * keeps running.
	 */
	public void dispose() {
		if (m_recordingJob != null) {
			m_recordingJob.removeJobChangeListener(this);
		}
		super.dispose();
	}

	/**
	 * Reads the result on the job's thread, then does the UI work in asyncExec. A failure writes
	 * the message and stack trace to the log. A success with download logs the messages and
	 * switches the editor to its finished state with the job's file. Any other success tells the
	 * user where to look: the look-for text, then the connection name and a space when there is
	 * one, then the "filename" option.
	 */
	public void done(final IJobChangeEvent event) {
		enableStopButton(false);
		final boolean status = event.getResult().isOK();
		final String message = event.getResult().getMessage();
		final Throwable exception = event.getResult().getException();
		final RecordingJob recordingJob = (RecordingJob) event.getJob();
		// Returns early if the indicator is already disposed, so nothing is logged for a tab that
		// has been closed.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (m_progressIndicator == null || m_progressIndicator.isDisposed()) {
					return;
				}
				m_progressIndicator.done();
				JRAEditor jraEditor = (JRAEditor) getEditor();
				if (!status) {
					writeError(message, exception);
				} else {
					if (recordingJob.getDownload()) {
						addLogInfo(Messages.JRAProgressTab_RECORDING_FINISHED_AND_DOWNLOADED);
						addLogInfo(message);
						try {
							jraEditor.setRecordingJobFinished(recordingJob.getFile());
						} catch (PartInitException e) {
							JRAPlugin.getDefault().getLogger().log(Level.SEVERE,
									"Could not set editor to a finished state", e); //$NON-NLS-1$
						}
					} else {
						addLogInfo(Messages.JRAProgressTab_RECORDING_TIME_ELAPSED);
						String textMessage = Messages.JRAProgressTab_LOOK_FOR_RECORDING;
						if (getConnectionName() != null) {
							textMessage = new StringBuffer(String.valueOf(textMessage)).append(
									getConnectionName()).append(' ').toString();
						}
						textMessage = new StringBuffer(String.valueOf(textMessage)).append(
								((JRAEditorInput) getEditorInput()).getJRARecordingOptions()
										.getAsMap().get("filename")).toString(); //$NON-NLS-1$
						addLogInfo(textMessage);
					}
				}
			}
		});
	}

	/**
	 * Joins the message and a delimiter, then the stack trace; either part may be null. When both
	 * are null, an empty string is appended and addLogInfo adds only the delimiter.
	 */
	public void writeError(String message, Throwable exception) {
		StringWriter stringWriter = new StringWriter();
		if (message != null) {
			stringWriter.write(message);
			stringWriter.write(Text.DELIMITER);
		}
		if (exception != null) {
			PrintWriter printWriter = new PrintWriter(stringWriter);
			exception.printStackTrace(printWriter);
		}

		String errorMessage = stringWriter.toString();
		addLogInfo(errorMessage);
	}

	public void running(IJobChangeEvent event) {
		String startTime = new Date(System.currentTimeMillis()).toString();
		// Fills the message's placeholder with the current time as rendered by Date.toString.
		addLogInfo(MessageFormat.format(Messages.JRAProgressTab_RECORDING_STARTED, startTime));
		enableStopButton(true);
	}

	public void scheduled(IJobChangeEvent event) {
		addLogInfo(Messages.JRAProgressTab_RECORDING_SCHEDULED);
	}

	public void sleeping(IJobChangeEvent event) {
		// Does nothing
	}

	public void aboutToRun(IJobChangeEvent event) {
		// Does nothing
	}

	public void awake(IJobChangeEvent event) {
		// Does nothing
	}

}
