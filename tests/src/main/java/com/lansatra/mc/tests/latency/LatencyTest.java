/*
 * Tests the latency plugin on the latency sample. Each test opens the sample through the File >
 * Open opener while a WizardDriver, rescheduled on a UI timer, works the latency page of the
 * opening wizard. Once the sample is loaded, the editor's tabs are shown one by one. They are read
 * either as collected widget text or as pixels copied from the graph canvas. flush and the waiting
 * form of texts give background loading and drawing time to finish. setUp closes the welcome page,
 * remembers the perspective and turns the latency perspective off; tearDown stops the driver,
 * closes the editor, restores the perspective and resets the preferences the tests change.
 */
package com.lansatra.mc.tests.latency;

import java.io.File;
import java.util.Arrays;

import junit.framework.TestCase;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.intro.IIntroManager;
import org.eclipse.ui.part.PageBookView;

import com.lansatra.jra.model.la.Model;
import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.JRATab;
import com.lansatra.mc.jra.ui.initialization.InitializationDialog;
import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.Perspective;
import com.lansatra.mc.latency.ui.graph.SwingComponentWrapperCanvas;
import com.lansatra.mc.latency.ui.preferences.Initializer;
import com.lansatra.mc.latency.ui.preferences.PreferenceKeys;
import com.lansatra.mc.latency.ui.views.graph.GraphSettingsView;
import com.lansatra.mc.latency.ui.wizard.LatencyLoadWizardPage;
import com.lansatra.mc.rcp.application.actions.OpenFileAction;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.idesupport.OpenHandler;
import com.lansatra.mc.tests.TestToolkit;

/**
 * The latency sample (a lock wait of 200 ms and a socket read of 50 ms on thread main, a lock
 * wait of 1 ms on thread Finalizer) loads through the latency page of the opening wizard, and the
 * latency tabs, perspective and graph settings view show its events.
 */
public class LatencyTest extends TestCase {

	/**
	 * Extension tab ids passed to show.
	 */
	private static final String GRAPH_TAB = "com.lansatra.mc.latency.ui.graph.ThreadGraphTab"; //$NON-NLS-1$
	private static final String LOG_TAB = "com.lansatra.mc.latency.ui.table.EventTableTab"; //$NON-NLS-1$
	private static final String TRACES_TAB = "com.lansatra.mc.latency.ui.trace.LatencyTraceTab"; //$NON-NLS-1$

	private IWorkbenchWindow m_window;
	private IPreferenceStore m_preferences;
	/**
	 * The perspective before the test, restored in tearDown when a test switched to the latency
	 * one.
	 */
	private IPerspectiveDescriptor m_perspective;
	private JRAEditor m_editor;
	/**
	 * Kept so tearDown can end the driver's timer loop if a test finishes before the driver does.
	 */
	private WizardDriver m_driver;

	protected void setUp() {
		m_window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// the welcome page would hide the editor
		IIntroManager intro = PlatformUI.getWorkbench().getIntroManager();
		if (intro.getIntro() != null) {
			intro.closeIntro(intro.getIntro());
		}
		m_perspective = m_window.getActivePage().getPerspective();
		m_preferences = LatencyPlugin.getDefault().getPreferenceStore();
		// Off unless a test turns it on, so opening the sample keeps the current perspective.
		m_preferences.setValue(PreferenceKeys.USE_LATENCY_PERSPECTIVE, Boolean.FALSE.toString());
	}

	protected void tearDown() {
		if (m_driver != null) {
			// Setting m_done stops the driver from rescheduling itself after the test.
			m_driver.m_done = true;
		}
		IWorkbenchPage page = m_window.getActivePage();
		if (m_editor != null) {
			page.closeEditor(m_editor, false);
		}
		// Only a test that switched perspective gets here; the latency perspective is closed and
		// the remembered one is shown again.
		if (!m_perspective.equals(page.getPerspective())) {
			page.closePerspective(page.getPerspective(), false, false);
			page.setPerspective(m_perspective);
		}
		m_preferences.setToDefault(PreferenceKeys.USE_LATENCY_PERSPECTIVE);
		m_preferences.setToDefault(PreferenceKeys.PREF_EVENT_BEFORE_SHOWING_FILTER_DIALOG);
		m_preferences.setToDefault(PreferenceKeys.PREF_THRESHOLD);
	}

	public void testLoadWithThresholdFilterShowsTheEventsOnTheTabs() {
		// more than one event: the latency page waits with its filters
		m_preferences.setValue(PreferenceKeys.PREF_EVENT_BEFORE_SHOWING_FILTER_DIALOG, 1);
		// With a threshold of 100, only the 200 ms lock wait stays. The 50 ms socket read and the
		// 1 ms lock wait are the 2 events rejected.
		m_preferences.setValue(PreferenceKeys.PREF_THRESHOLD, 100);
		m_driver = new WizardDriver(true);
		m_editor = open(new File(OpenFileAction.getSamplePath(), "latency_recording.zip")); //$NON-NLS-1$
		// Only the driver sets m_filterChecked, and only on the latency page, so the flag proves
		// that page was shown.
		assertTrue("the latency page was not shown", m_driver.m_filterChecked); //$NON-NLS-1$

		Model model = m_editor.getRecording().getLatencyModel();
		assertEquals("events below the threshold", 2, model.getRejectedEventCount()); //$NON-NLS-1$

		// Waits until the log shows a lock wait; the socket read must be missing because it was
		// filtered out.
		String log = texts(show(LOG_TAB), "Lock wait"); //$NON-NLS-1$
		assertTrue(log, log.contains("Lock wait")); //$NON-NLS-1$
		assertFalse(log, log.contains("Socket read")); //$NON-NLS-1$
		String traces = texts(show(TRACES_TAB), "work"); //$NON-NLS-1$
		assertTrue(traces, traces.contains("work")); //$NON-NLS-1$
		ImageData graph = graphImage(show(GRAPH_TAB));
		// Searches the copied pixels for the colour 200,0,0, which the assertion message ties to
		// the lock wait.
		assertTrue("no lock wait drawn", contains(graph, 200, 0, 0)); //$NON-NLS-1$
	}

	public void testGraphSettingsViewChangesTheGraph() {
		m_preferences.setValue(PreferenceKeys.USE_LATENCY_PERSPECTIVE, Boolean.TRUE.toString());
		m_driver = new WizardDriver(false);
		m_editor = open(new File(OpenFileAction.getSamplePath(), "latency_recording.zip")); //$NON-NLS-1$
		Control graph = show(GRAPH_TAB);
		IWorkbenchPage page = m_window.getActivePage();
		// With the preference on, opening the recording switched to the latency perspective, and
		// the graph settings view is looked up there.
		assertEquals(Perspective.ID, page.getPerspective().getId());
		GraphSettingsView view = (GraphSettingsView) page.findView(GraphSettingsView.ID);
		assertNotNull("no graph settings view", view); //$NON-NLS-1$
		page.activate(m_editor);
		flush();

		// The image before the change is the baseline; any differing byte in the pixel data counts
		// as a changed graph.
		ImageData before = graphImage(graph);
		view.getViewer().expandAll();
		TreeItem socketRead = find(view.getViewer().getTree().getItems(), "Socket read"); //$NON-NLS-1$
		assertNotNull(texts(view.getViewer().getTree()), socketRead);
		// setChecked sends no event, so a Selection event with detail CHECK is sent, as a user's
		// click on the box would send.
		socketRead.setChecked(false);
		Event check = new Event();
		check.item = socketRead;
		check.detail = SWT.CHECK;
		view.getViewer().getTree().notifyListeners(SWT.Selection, check);
		flush();
		assertFalse("the graph did not change", Arrays.equals(before.data, graphImage(graph).data)); //$NON-NLS-1$
	}

	public void testPropertySheetShowsTheSelectedEvent() throws Exception {
		m_driver = new WizardDriver(false);
		m_editor = open(new File(OpenFileAction.getSamplePath(), "latency_recording.zip")); //$NON-NLS-1$
		Control log = show(LOG_TAB);
		// Called only for its wait: it returns once the log shows a socket read, so the table rows
		// exist before the loop below.
		texts(log, "Socket read"); //$NON-NLS-1$
		IViewPart sheet = m_window.getActivePage().showView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
		m_window.getActivePage().activate(m_editor);
		Table events = TestToolkit.find(log, Table.class);
		// Each row with a socket read is selected and announced in turn; the last such row stays
		// selected.
		for (int i = 0; i < events.getItemCount(); i++) {
			if (rowText(events.getItem(i)).contains("Socket read")) { //$NON-NLS-1$
				events.setSelection(i);
				Event select = new Event();
				select.item = events.getItem(i);
				events.notifyListeners(SWT.Selection, select);
			}
		}
		flush();
		// The property sheet's current page holds the properties of the event selected in the
		// editor.
		String properties = texts(((PageBookView) sheet).getCurrentPage().getControl());
		// the host value of the socket read
		assertTrue(properties, properties.contains("localhost")); //$NON-NLS-1$
	}

	private static String rowText(TableItem item) {
		StringBuilder sb = new StringBuilder();
		// Joins the cells of all columns with |; a table with no columns gives an empty string.
		for (int i = 0; i < item.getParent().getColumnCount(); i++) {
			sb.append(item.getText(i)).append('|');
		}
		return sb.toString();
	}

	/**
	 * The latency preference page edits the preferences the latency tabs read.
	 */
	public void testPreferencePage() {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(m_window.getShell(),
				"com.lansatra.mc.latency.ui.preferences.GeneralPage", null, null); //$NON-NLS-1$
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			Text events = TestToolkit.find(page.getControl(), Text.class);
			// The field must show the initializer's default, so this test expects the preference
			// to be at its default when it starts.
			assertEquals(String.valueOf(Initializer.MAX_EVENT_WITHOUT_ASKING), events.getText());
			events.setText("5000"); //$NON-NLS-1$
			// performOk writes the field into the store; the dialog is then closed without
			// pressing a button.
			page.performOk();
		} finally {
			dialog.close();
		}
		assertEquals(5000, m_preferences.getInt(PreferenceKeys.PREF_EVENT_BEFORE_SHOWING_FILTER_DIALOG));
	}

	/**
	 * Opens the file the way File > Open does.
	 */
	private JRAEditor open(File file) {
		assertTrue(file.toString(), file.isFile());
		OpenHandler opener = UIPlugin.getDefault().getFiletypeManager().getFileOpener(file.getPath());
		opener.open(m_window, file);
		IEditorPart editor = m_window.getActivePage().getActiveEditor();
		assertTrue(String.valueOf(editor), editor instanceof JRAEditor);
		return (JRAEditor) editor;
	}

	/**
	 * @return the form of the tab, once it is shown
	 */
	private Control show(String tabId) {
		for (JRATab tab : m_editor.getExtensionTabs()) {
			if (tab.getId().equals(tabId)) {
				// flush runs what switching the page has queued before the tab's form is returned.
				m_editor.setActivePage(tabId);
				flush();
				return tab.getManagedForm().getForm();
			}
		}
		fail("no tab " + tabId); //$NON-NLS-1$
		return null;
	}

	/**
	 * Works the latency page of the opening wizard as a user does: checks the threshold filter if
	 * asked to, presses Continue to load and, once loaded, to go on.
	 */
	private static class WizardDriver implements Runnable {
		/**
		 * Whether to check the threshold filter before the first Continue.
		 */
		private final boolean m_checkThreshold;
		boolean m_filterChecked;
		boolean m_done;
		/**
		 * Counts timer rounds. After 300 rounds of 200 ms, about 60 s, the driver gives up.
		 */
		private int m_rounds;

		WizardDriver(boolean checkThreshold) {
			m_checkThreshold = checkThreshold;
			// The first run comes 200 ms later, so the driver must be created before open starts
			// the wizard.
			Display.getCurrent().timerExec(200, this);
		}

		public void run() {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.getData() instanceof InitializationDialog) {
					InitializationDialog dialog = (InitializationDialog) shell.getData();
					IWizardPage page = dialog.getCurrentPage();
					if (page instanceof LatencyLoadWizardPage) {
						Button next = TestToolkit.findButton(shell,
								com.lansatra.mc.jra.ui.initialization.Messages.InitializationDialog_CONTINUE_BUTTON_TEXT);
						// On the first visit with the filter wanted, the first row of the page's
						// table, which the test treats as the threshold filter, is checked, and
						// Continue is pressed to start loading.
						if (m_checkThreshold && !m_filterChecked) {
							Table parts = TestToolkit.find(shell, Table.class);
							TableItem threshold = parts.getItem(0);
							threshold.setChecked(true);
							Event check = new Event();
							check.item = threshold;
							check.detail = SWT.CHECK;
							parts.notifyListeners(SWT.Selection, check);
							m_filterChecked = true;
							// starts the loading
							next.notifyListeners(SWT.Selection, new Event());
						} else if (dialog.isJobDone() && next.isEnabled()) {
							// Without the filter, or once it has been set, Continue is pressed
							// when the dialog's job is done and the button is enabled. That press
							// goes on past the page and ends the driver.
							next.notifyListeners(SWT.Selection, new Event());
							m_done = true;
						}
					}
				}
			}
			// Rescheduling stops once the driver is done or after 300 rounds.
			if (!m_done && ++m_rounds < 300) {
				Display.getCurrent().timerExec(200, this);
			}
		}
	}

	private static TreeItem find(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			// Items are expanded as they are visited, so children created on expansion are
			// searched too.
			item.setExpanded(true);
			// Matches on part of the text, and the first match in depth-first order is returned.
			if (item.getText().contains(text)) {
				return item;
			}
			TreeItem found = find(item.getItems(), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * @return what the latency graph of the tab draws
	 */
	private static ImageData graphImage(Control form) {
		Control canvas = TestToolkit.find(form, SwingComponentWrapperCanvas.class);
		assertNotNull("no graph", canvas); //$NON-NLS-1$
		// The redraw is flushed, then up to 50 more flushes wait for the canvas to get a height,
		// since an image of zero size cannot be created.
		canvas.redraw();
		flush();
		for (int i = 0; i < 50 && canvas.getSize().y == 0; i++) {
			flush();
		}
		Point size = canvas.getSize();
		Image image = new Image(canvas.getDisplay(), size.x, size.y);
		// copyArea copies what is on screen, so the canvas must be visible and drawn at this
		// point.
		GC gc = new GC(canvas);
		try {
			gc.copyArea(image, 0, 0);
		} finally {
			gc.dispose();
		}
		ImageData data = image.getImageData();
		// Only the ImageData is kept; the Image holds a system resource and is disposed here.
		image.dispose();
		return data;
	}

	private static boolean contains(ImageData image, int red, int green, int blue) {
		for (int y = 0; y < image.height; y++) {
			for (int x = 0; x < image.width; x++) {
				// Pixels are turned into colours through the palette, which works for both direct
				// and indexed image data.
				org.eclipse.swt.graphics.RGB rgb = image.palette.getRGB(image.getPixel(x, y));
				if (rgb.red == red && rgb.green == green && rgb.blue == blue) {
					return true;
				}
			}
		}
		return false;
	}

	static void flush() {
		Display display = Display.getCurrent();
		// Ten rounds of dispatching, each followed by a 20 ms sleep, give background threads about
		// 200 ms to post their work to the UI thread.
		for (int i = 0; i < 10; i++) {
			while (display.readAndDispatch()) {
				// run what is queued
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * @return the texts shown by the control and its children, once they hold the expected text
	 *         or after 10 s
	 */
	static String texts(Control control, String expected) {
		String texts = texts(control);
		// Fifty flushes of about 200 ms each make up the 10 s limit. On timeout the last texts are
		// returned anyway, for the caller's assertion to report.
		for (int i = 0; i < 50 && !texts.contains(expected); i++) {
			flush();
			texts = texts(control);
		}
		return texts;
	}

	/**
	 * @return the texts shown by the control and its children
	 */
	static String texts(Control control) {
		StringBuilder sb = new StringBuilder();
		collect(control, sb);
		return sb.toString();
	}

	private static void collect(Control control, StringBuilder sb) {
		if (control instanceof Label) {
			sb.append(((Label) control).getText()).append('|');
		} else if (control instanceof Text) {
			sb.append(((Text) control).getText()).append('|');
		} else if (control instanceof Section) {
			sb.append(((Section) control).getText()).append('|');
		} else if (control instanceof Table) {
			Table table = (Table) control;
			for (TableItem item : table.getItems()) {
				// A table with no columns still yields one text per item, read at index 0.
				for (int i = 0; i < Math.max(1, table.getColumnCount()); i++) {
					sb.append(item.getText(i)).append('|');
				}
			}
		} else if (control instanceof Tree) {
			// The column count is raised to at least 1 for the same reason, so trees with no
			// columns still give each item's text.
			collect(((Tree) control).getItems(), Math.max(1, ((Tree) control).getColumnCount()), sb);
		} else if (control instanceof CTabFolder) {
			for (CTabItem item : ((CTabFolder) control).getItems()) {
				sb.append(item.getText()).append('|');
			}
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, sb);
			}
		}
	}

	private static void collect(TreeItem[] items, int columns, StringBuilder sb) {
		for (TreeItem item : items) {
			for (int i = 0; i < columns; i++) {
				sb.append(item.getText(i)).append('|');
			}
			// Expanding an item before reading its children lets trees that create items on
			// expansion show them.
			item.setExpanded(true);
			collect(item.getItems(), columns, sb);
		}
	}
}
