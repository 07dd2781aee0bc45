/*
 * Drives a recording from start to end. A separate JVM is started from the target-jvm bundle with
 * a JMX agent on a free loopback port, and a connection to it is added in the JVM Browser view.
 * The StartJRA action is then run on that connection while a UI timer fills in and submits the
 * start-recording wizard. The test polls until the editor has opened the saved file with its first
 * tab built, then checks that the General tab shows this machine's operating system. Two further
 * tests check that recording options refuse values outside their range.
 */
package com.lansatra.mc.tests.jra;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import junit.framework.TestCase;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import com.lansatra.mc.browser.views.JRockitBrowserView;
import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.JRATab;
import com.lansatra.mc.jra.ui.actions.StartJRA;
import com.lansatra.mc.jra.ui.parameters.ErrorException;
import com.lansatra.mc.jra.ui.parameters.JRAOption;
import com.lansatra.mc.jra.ui.parameters.JRARecordingOptions;
import com.lansatra.mc.jra.ui.parameters.NumberOption;
import com.lansatra.mc.jra.ui.wizards.StartRecordingWizardDialog;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorRepository;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;
import com.lansatra.mc.tests.TestToolkit;

/**
 * A recording started from the JVM Browser on the stand-in target JVM is recorded, saved and
 * opened in the recording editor.
 */
public class StartRecordingTest extends TestCase {

	/**
	 * The target JVM process. tearDown kills it and waits for it to exit.
	 */
	private Process m_target;
	private File m_file;
	private JRAEditor m_editor;

	protected void setUp() throws Exception {
		m_file = File.createTempFile("started", ".jra"); //$NON-NLS-1$ //$NON-NLS-2$
		// Only the unique temporary name is kept. The file is deleted so that the recording
		// creates it, and a non-zero length later shows it was written.
		m_file.delete();
	}

	protected void tearDown() throws Exception {
		if (m_editor != null) {
			m_editor.getSite().getPage().closeEditor(m_editor, false);
		}
		if (m_target != null) {
			m_target.destroyForcibly().waitFor();
		}
		m_file.delete();
	}

	public void testRecordingOnAConnectionOpensWhenDone() throws Exception {
		int port = startTarget();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		JRockitBrowserView view = (JRockitBrowserView) page.showView(JRockitBrowserView.VIEW_ID);
		IConnectionDescriptorNode node = view.addConnection(((ConnectionDescriptorRepository) RJMXPlugin.getDefault()
				.getService(ConnectionDescriptorRepository.class)).getRootNode(), "127.0.0.1", port, "recording test"); //$NON-NLS-1$ //$NON-NLS-2$

		StartJRA action = new StartJRA();
		action.init(view);
		// The action works on the selected connection, so the new node is handed to it as the
		// selection before run.
		action.selectionChanged(null, new StructuredSelection(node));
		// The answer is queued before run because the wizard is opened from within run. The
		// recording time is 2 seconds.
		answerWizard(m_file.getPath(), "2"); //$NON-NLS-1$
		action.run(null);

		// Allows up to 90 s for recording, saving and opening; isRecordingOpen decides when the
		// editor counts as open.
		TestToolkit.waitUntil(() -> isRecordingOpen(page), 90000);
		m_editor = (JRAEditor) page.getActiveEditor();
		assertTrue(m_file.length() > 0);
		JRATab general = JRAEditorTest.findTab(m_editor, "com.lansatra.mc.jra.ui.general.GeneralTab"); //$NON-NLS-1$
		m_editor.setActivePage(general.getId());
		String texts = JRAEditorTest.collectTexts(general.getManagedForm().getForm(), new StringBuilder()).toString();
		// the recording is the target's: its operating system
		assertTrue(texts, texts.contains(System.getProperty("os.name"))); //$NON-NLS-1$
	}

	public void testRecordingTimeBeyondTheIntRangeIsRefused() throws Exception {
		// The options object is built from a single entry, recordingtime of type Integer, so index
		// 0 is that option.
		JRAOption time = new JRARecordingOptions(Collections.singletonMap("recordingtime", Integer.class)).getJRAOptions()[0]; //$NON-NLS-1$
		((NumberOption) time).setActiveUnit("min"); //$NON-NLS-1$
		// The value is given in minutes, so validation must convert it to seconds before checking
		// it against the int range.
		time.setValueString("71582789"); //$NON-NLS-1$
		try {
			// 71582789 min are 4294967340 s, which an int product wraps to 44 s
			time.validateValue();
			fail();
		} catch (ErrorException expected) {
		}
	}

	public void testARangeErrorNamesTheLimit() throws Exception {
		// The option is built from the Long type name alone. -1 lies below its lower bound of 0,
		// and the message must name that bound.
		JRAOption size = JRARecordingOptions.createJRAOption(Long.class.getName());
		size.setValueString("-1"); //$NON-NLS-1$
		try {
			size.validateValue();
			fail();
		} catch (ErrorException e) {
			assertEquals("The value must be at least 0.", e.getMessage()); //$NON-NLS-1$
		}
	}

	private boolean isRecordingOpen(IWorkbenchPage page) {
		IEditorPart editor = page.getActiveEditor();
		// Open means the active editor is a JRAEditor on this test's file whose first tab already
		// has a managed form, so that tab's controls exist when the test reads them.
		return editor instanceof JRAEditor && m_file.equals(((JRAEditor) editor).getRecordingFile())
				&& ((JRAEditor) editor).getExtensionTabs().length > 0
				&& ((JRAEditor) editor).getExtensionTabs()[0].getManagedForm() != null;
	}

	/**
	 * Starts the stand-in target JVM with the JMX agent on a free loopback port.
	 * 
	 * @return the port
	 */
	private int startTarget() throws Exception {
		File jar = FileLocator.getBundleFile(Platform.getBundle("target-jvm")); //$NON-NLS-1$
		final int port;
		// Binding port 0 lets the system pick a free port. The socket is closed at once so the
		// target JVM can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The JMX registry and RMI share one port, so only a single free port is needed.
		// java.rmi.server.hostname makes the RMI stubs point at 127.0.0.1.
		m_target = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				jar.getPath(), "-Dcom.sun.management.jmxremote.port=" + port, //$NON-NLS-1$
				"-Dcom.sun.management.jmxremote.rmi.port=" + port, "-Dcom.sun.management.jmxremote.authenticate=false", //$NON-NLS-1$ //$NON-NLS-2$
				"-Dcom.sun.management.jmxremote.ssl=false", "-Djava.rmi.server.hostname=127.0.0.1", //$NON-NLS-1$ //$NON-NLS-2$
				"targetjvm.TargetJvm").inheritIO().start(); //$NON-NLS-1$
		// A successful TCP connect means the agent is listening; up to 30 s is allowed for the JVM
		// to start.
		TestToolkit.waitUntil(() -> {
			try (Socket socket = new Socket("127.0.0.1", port)) { //$NON-NLS-1$
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 30000);
		return port;
	}

	/**
	 * When the start-recording wizard is open: sets the file and the recording time (seconds) and
	 * presses Start.
	 */
	private static void answerWizard(final String file, final String seconds) {
		final Display display = Display.getCurrent();
		// Polls every 200 ms on the UI thread for a shell whose data is the
		// StartRecordingWizardDialog. Once Start has been pressed it stops rescheduling.
		display.timerExec(200, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof StartRecordingWizardDialog) {
						findText(shell, "How long to record").setText(seconds); //$NON-NLS-1$
						findText(shell, "The file the recording is saved to").setText(file); //$NON-NLS-1$
						// Start is pressed by notifying its Selection listeners directly, not by a
						// real mouse click.
						TestToolkit.findButton(shell, "&Start").notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$
						return;
					}
				}
				// The wizard is not there yet, so the check runs again in 200 ms. No limit is set,
				// so this repeats until the wizard appears.
				display.timerExec(200, this);
			}
		});
	}

	private static Text findText(Control control, String toolTip) {
		return TestToolkit.find(control, Text.class, text -> toolTip.equals(text.getToolTipText()));
	}
}
