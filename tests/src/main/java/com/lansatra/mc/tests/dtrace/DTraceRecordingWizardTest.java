package com.lansatra.mc.tests.dtrace;

import com.lansatra.mc.dtrace.events.code.Parameter;
import com.lansatra.mc.dtrace.events.code.TemplateDescriptor;
import com.lansatra.mc.dtrace.ui.DTraceStartJob;
import com.lansatra.mc.dtrace.ui.DTraceUIPlugin;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.JMXDescriptorBuilder;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.tests.TestToolkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import junit.framework.TestCase;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Start DTrace Recording on a JVM Browser connection to the recorder service started with
 * -mockup on loopback (the dtracerecorder.jar the program installs): the wizard compiles the default
 * event script, lists the mockup's processes, records, and the resulting .dfr opens in the editor.
 */
public class DTraceRecordingWizardTest extends TestCase {
	private static final String MOCKUP_JAVA_PROCESS = "4711"; //$NON-NLS-1$
	private static final String START_COMMAND = "com.lansatra.mc.dtrace.ui.startRecording"; //$NON-NLS-1$
	private static final long TIMEOUT_MILLIS = 60000;

	private Process m_recorder;
	private File m_recorderJar;
	private String m_failure;

	public void testWizardRecordsOnTheRecorderService() throws Exception {
		int port = freePort();
		startRecorder(port);
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		DTraceRecordingOpenTest.closeIntroAndEditors(window);
		Display display = window.getShell().getDisplay();
		final long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
		finishWizardWhenReady(display, deadline, "1 s", "1000000000"); //$NON-NLS-1$ //$NON-NLS-2$

		IConnectionDescriptor descriptor = new JMXDescriptorBuilder()
				.url(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi")) //$NON-NLS-1$ //$NON-NLS-2$
				.name("DTrace recorder").build(); //$NON-NLS-1$
		startFromBrowserSelection(window, new ConnectionDescriptorNode(null, descriptor));

		while (findRecordingEditor(window) == null && m_failure == null && System.currentTimeMillis() < deadline) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		assertNull(m_failure, m_failure);
		IEditorReference editor = findRecordingEditor(window);
		assertNotNull("No recording opened", editor); //$NON-NLS-1$
		assertTrue(editor.getName(), editor.getName().endsWith(".dfr")); //$NON-NLS-1$
		window.getActivePage().activate(editor.getEditor(true));
		Table types = DTraceRecordingOpenTest.waitForRows(window, "Event Type"); //$NON-NLS-1$
		assertEquals("1", DTraceRecordingOpenTest.findRow(types, "Recording").getText(1)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A recording that another client of the recorder stops while the job waits for it (the mockup
	 * then lists it no more) ends the job with an error, and nothing is opened.
	 */
	public void testRecordingStoppedOnTheRecorderEndsTheJob() throws Exception {
		int port = freePort();
		startRecorder(port);
		final IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		DTraceRecordingOpenTest.closeIntroAndEditors(window);
		Display display = window.getShell().getDisplay();
		List<Shell> shellsBefore = Arrays.asList(display.getShells());
		finishWizardWhenReady(display, System.currentTimeMillis() + TIMEOUT_MILLIS, "60 s", "60000000000"); //$NON-NLS-1$ //$NON-NLS-2$
		final IStatus[] result = new IStatus[1];
		IJobChangeListener listener = new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				if (event.getJob() instanceof DTraceStartJob) {
					result[0] = event.getResult();
				}
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi"); //$NON-NLS-1$ //$NON-NLS-2$
		JMXConnector otherClient = JMXConnectorFactory.connect(url);
		try {
			startFromBrowserSelection(window, new ConnectionDescriptorNode(null,
					new JMXDescriptorBuilder().url(url).name("DTrace recorder").build())); //$NON-NLS-1$
			MBeanServerConnection connection = otherClient.getMBeanServerConnection();
			TestToolkit.waitUntil(() -> m_failure != null || stopRunningRecording(connection), TIMEOUT_MILLIS);
			assertNull(m_failure, m_failure);
			TestToolkit.waitUntil(() -> result[0] != null, 30000);
		} finally {
			Job.getJobManager().removeJobChangeListener(listener);
			otherClient.close();
		}
		assertEquals(result[0].toString(), IStatus.ERROR, result[0].getSeverity());
		assertNull("A recording opened", findRecordingEditor(window)); //$NON-NLS-1$
		// The error of the job is shown in a dialog of its own, opened after the job ends.
		long end = System.currentTimeMillis() + 5000;
		while (Arrays.asList(display.getShells()).equals(shellsBefore) && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(50);
			}
		}
		for (Shell shell : display.getShells()) {
			if (!shellsBefore.contains(shell)) {
				shell.close();
			}
		}
	}

	/**
	 * Stops the recording that the recorder lists as running, as another client of the recorder
	 * does.
	 * 
	 * @return true if a running recording was stopped
	 */
	private static boolean stopRunningRecording(MBeanServerConnection connection) {
		try {
			ObjectName recorder = new ObjectName("com.oracle.management:type=DTrace"); //$NON-NLS-1$
			for (Object recording : (List<?>) connection.getAttribute(recorder, "AvailableRecordings")) { //$NON-NLS-1$
				CompositeData data = (CompositeData) recording;
				if ("running".equals(data.get("state"))) { //$NON-NLS-1$ //$NON-NLS-2$
					return Boolean.TRUE.equals(connection.invoke(recorder, "stopRecording", //$NON-NLS-1$
							new Object[] { data.get("identifier") }, new String[] { "int" })); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			return false;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the command of the JVM Browser's context menu on a selected connection.
	 */
	private static void startFromBrowserSelection(IWorkbenchWindow window, Object connection) throws Exception {
		IHandlerService handlers = window.getService(IHandlerService.class);
		ICommandService commands = window.getService(ICommandService.class);
		IEvaluationContext context = handlers.createContextSnapshot(false);
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(connection));
		handlers.executeCommandInContext(new ParameterizedCommand(commands.getCommand(START_COMMAND), null), null, context);
	}

	/**
	 * The wizard is modal, so it is driven from timer runnables that run in its event loop: once the
	 * script is compiled and the process list of the recorder has arrived, the recording time is
	 * typed and Finish is pressed.
	 * 
	 * @param time
	 *            the recording time as typed
	 * @param nanos
	 *            the recording time that the template must then hold, in nanoseconds
	 */
	private void finishWizardWhenReady(final Display display, final long deadline, final String time, final String nanos) {
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				WizardDialog dialog = findWizard(display);
				TemplateDescriptor template = DTraceUIPlugin.getDefault().getConfiguration().getSelectedTemplate();
				if (dialog == null || template == null || !dialog.getCurrentPage().isPageComplete()
						|| !MOCKUP_JAVA_PROCESS.equals(getProcess(template))) {
					if (System.currentTimeMillis() < deadline) {
						display.timerExec(200, this);
					} else {
						if (m_failure == null) {
							m_failure = dialog == null ? "The wizard did not open" //$NON-NLS-1$
									: "The wizard did not get ready: " + dialog.getCurrentPage().getErrorMessage(); //$NON-NLS-1$
						}
						// Cancels the dialogs one at a time, the last opened (an error dialog over the
						// wizard) first.
						if (dialog != null) {
							TestToolkit.findButton(dialog.getShell(), IDialogConstants.CANCEL_LABEL).notifyListeners(SWT.Selection, new Event());
							display.timerExec(200, this);
						}
					}
					return;
				}
				findTextAfter(dialog.getShell(), "Recording Time:").setText(time); //$NON-NLS-1$
				String button = IDialogConstants.FINISH_LABEL;
				if (!nanos.equals(template.getRecordingTime().getLastValue())) {
					m_failure = time + " was stored as " + template.getRecordingTime().getLastValue(); //$NON-NLS-1$
					button = IDialogConstants.CANCEL_LABEL;
				}
				TestToolkit.findButton(dialog.getShell(), button).notifyListeners(SWT.Selection, new Event());
			}
		});
	}

	private static String getProcess(TemplateDescriptor template) {
		for (Parameter parameter : template.getParameters()) {
			if ("process".equals(parameter.getType())) { //$NON-NLS-1$
				return parameter.getLastValue();
			}
		}
		return null;
	}

	/**
	 * @return the wizard dialog opened last
	 */
	private static WizardDialog findWizard(Display display) {
		WizardDialog found = null;
		for (Shell shell : display.getShells()) {
			if (shell.getData() instanceof WizardDialog && shell.isVisible()) {
				found = (WizardDialog) shell.getData();
			}
		}
		return found;
	}

	/**
	 * @return the text field after the label
	 */
	private static Text findTextAfter(Composite composite, String label) {
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof Label && label.equals(((Label) children[i]).getText()) && i + 1 < children.length
					&& children[i + 1] instanceof Text) {
				return (Text) children[i + 1];
			}
			if (children[i] instanceof Composite) {
				Text text = findTextAfter((Composite) children[i], label);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}

	private static IEditorReference findRecordingEditor(IWorkbenchWindow window) {
		for (IEditorReference reference : window.getActivePage().getEditorReferences()) {
			if (DTraceRecordingOpenTest.EDITOR_ID.equals(reference.getId())) {
				return reference;
			}
		}
		return null;
	}

	private void startRecorder(int port) throws Exception {
		m_recorderJar = File.createTempFile("dtracerecorder", ".jar"); //$NON-NLS-1$ //$NON-NLS-2$
		DTraceRecordingOpenTest.copy(FileLocator.openStream(Platform.getBundle("com.lansatra.mc.dtrace.ui"), //$NON-NLS-1$
				new Path("installation/dtracerecorder.jar"), false), m_recorderJar); //$NON-NLS-1$
		m_recorder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), //$NON-NLS-1$ //$NON-NLS-2$
				"-Dcom.sun.management.jmxremote.port=" + port, //$NON-NLS-1$
				"-Dcom.sun.management.jmxremote.host=127.0.0.1", //$NON-NLS-1$
				"-Dcom.sun.management.jmxremote.authenticate=false", //$NON-NLS-1$
				"-Dcom.sun.management.jmxremote.ssl=false", //$NON-NLS-1$
				"-jar", m_recorderJar.getPath(), "-mockup").redirectErrorStream(true).start(); //$NON-NLS-1$ //$NON-NLS-2$
		BufferedReader reader = new BufferedReader(new InputStreamReader(m_recorder.getInputStream()));
		assertEquals("DTrace Remote Recorder Server started. Press S to stop.", reader.readLine()); //$NON-NLS-1$
	}

	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		try {
			return socket.getLocalPort();
		} finally {
			socket.close();
		}
	}

	@Override
	protected void tearDown() throws Exception {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		for (Job job : Job.getJobManager().find(null)) {
			if (job instanceof DTraceStartJob) {
				job.cancel();
			}
		}
		if (m_recorder != null) {
			OutputStream in = m_recorder.getOutputStream();
			in.write('S');
			in.flush();
			if (!m_recorder.waitFor(30, TimeUnit.SECONDS)) {
				m_recorder.destroy();
			}
		}
		if (m_recorderJar != null) {
			m_recorderJar.delete();
		}
	}
}
