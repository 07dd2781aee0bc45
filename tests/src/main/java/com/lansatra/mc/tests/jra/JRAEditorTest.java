package com.lansatra.mc.tests.jra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;

import junit.framework.TestCase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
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
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Section;

import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.JRATab;
import com.lansatra.mc.jra.ui.preferences.PrefsKeys;
import com.lansatra.mc.rcp.application.actions.OpenFileAction;
import com.lansatra.mc.tests.TestToolkit;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.idesupport.OpenHandler;
import com.lansatra.mc.ui.model.fields.Row;

/**
 * A recording opened with File > Open's opener shows its data on every tab of the recording
 * editor.
 */
public class JRAEditorTest extends TestCase {

	/**
	 * A small recording with something for every tab.
	 */
	static final String RECORDING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
			+ "<dump version=\"4.3\" time=\"20\" os_name=\"TestOS\" cpu_count=\"2\" vm_version=\"R27.6.0\" vmstarttime=\"0\" max_heap=\"268435456\" gc_prio=\"1\" uptime=\"40000\">\n" //$NON-NLS-1$
			+ " <data actual_recording_time=\"20\" recording_start_time=\"20000\" recording_end_time=\"40000\" threads_total_start=\"5\" threads_total_end=\"6\" jitcount_start=\"100\" jitcount_end=\"160\" optcount_start=\"1\" optcount_end=\"3\"/>\n" //$NON-NLS-1$
			+ " <heap post_heap_size=\"8388608\" post_heap_usage=\"4194304\" dark_matter=\"1024\" dark_matter_count=\"4\" small_free_blocks=\"7\" small_free_blocks_size=\"7340032\"/>\n" //$NON-NLS-1$
			+ " <object_statistics_end heap_usage=\"4194304\"><typeinfo classname=\"test/TypeOfManyObjects\" instance_count=\"900\" instances_size=\"28800\"/></object_statistics_end>\n" //$NON-NLS-1$
			+ " <gc_strategy_change change_time=\"21000\" strategy=\"TestStrategy\" multi_gen=\"true\" mark_con=\"true\" sweep_con=\"false\"/>\n" //$NON-NLS-1$
			+ " <methodmap><map id=\"a1\" java=\"true\" mtd=\"test.Busy#spin(I)V\" opt=\"true\"/></methodmap>\n" //$NON-NLS-1$
			+ " <sample count=\"12\">a1</sample>\n" //$NON-NLS-1$
			+ " <trace>a1</trace>\n" //$NON-NLS-1$
			+ " <optimization id=\"a1\" pre_size=\"300\" post_size=\"200\" start=\"25000\" end=\"25010\"/>\n" //$NON-NLS-1$
			+ " <gc start_time=\"30000\" end_time=\"30020\" generation=\"0\" pause_time=\"20\" heap_usage_before=\"6000000\" heap_usage_after=\"3000000\" gc_number_description=\"YC#7\">\n" //$NON-NLS-1$
			+ "  <reason system_gc=\"true\"/><pause type=\"Young collection\" start=\"30000.0\" end=\"30020.0\"/>\n" //$NON-NLS-1$
			+ " </gc>\n" //$NON-NLS-1$
			+ " <lockprofile class=\"test/ContendedMonitor\" thin_uncontended=\"10\" fat_contended=\"3\"/>\n" //$NON-NLS-1$
			+ " <process_list_start><process pid=\"77\" exe_name=\"testexe\" exe_path=\"/opt/test/testexe\" command_line=\"testexe -x\"/></process_list_start>\n" //$NON-NLS-1$
			+ " <comment>Hand+written+test+recording</comment>\n" //$NON-NLS-1$
			+ "</dump>\n"; //$NON-NLS-1$

	/**
	 * Tab id and a text the tab shows for {@link #RECORDING}.
	 */
	private static final String[][] TAB_TEXTS = { //
			{ "com.lansatra.mc.jra.ui.general.GeneralTab", "TestOS" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "com.lansatra.mc.jra.ui.methods.MethodsTab", "spin" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "com.lansatra.mc.jra.ui.gcgeneral.GCGeneralTab", "TestStrategy" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "com.lansatra.mc.jra.ui.gcevent.GCEventTab", "YC#7" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "com.lansatra.mc.jra.ui.heapoverview.HeapOverviewTab", "7 MB" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "com.lansatra.mc.jra.ui.objectstatistics.ObjectStatisticsTab", "TypeOfManyObjects" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "com.lansatra.mc.jra.ui.lockprofiling.LockProfilingTab", "ContendedMonitor" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "com.lansatra.mc.jra.ui.optimizations.OptimizationsTab", "spin" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "com.lansatra.mc.jra.ui.processes.ProcessTab", "/opt/test/testexe" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "com.lansatra.mc.jra.ui.comments.CommentsTab", "Hand written test recording" } }; //$NON-NLS-1$ //$NON-NLS-2$

	private static final String CALL_TREE_TAB = "GC method call tree tab"; //$NON-NLS-1$

	private File m_file;
	private JRAEditor m_editor;

	protected void setUp() throws Exception {
		// The processes and comments tabs are only shown with this preference.
		JRAPlugin.getDefault().getPreferenceStore().setValue(PrefsKeys.ENABLE_CCE_INFO, true);
		m_file = writeRecording(RECORDING);
		m_editor = openWithFileOpener(m_file);
	}

	protected void tearDown() throws Exception {
		if (m_editor != null) {
			m_editor.getSite().getPage().closeEditor(m_editor, false);
		}
		JRAPlugin.getDefault().getPreferenceStore().setToDefault(PrefsKeys.ENABLE_CCE_INFO);
		m_file.delete();
	}

	static File writeRecording(String content) throws IOException {
		File file = File.createTempFile("test", ".jra"); //$NON-NLS-1$ //$NON-NLS-2$
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try {
			writer.write(content);
		} finally {
			writer.close();
		}
		return file;
	}

	/**
	 * Opens the file the way File > Open does: with the opener registered for its extension.
	 */
	static JRAEditor openWithFileOpener(File file) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		OpenHandler opener = UIPlugin.getDefault().getFiletypeManager().getFileOpener(file.getPath());
		assertNotNull("no opener for " + file, opener); //$NON-NLS-1$
		opener.open(window, file);
		IEditorPart editor = window.getActivePage().getActiveEditor();
		assertTrue(String.valueOf(editor), editor instanceof JRAEditor);
		return (JRAEditor) editor;
	}

	public void testEveryTabShowsTheRecordingsData() {
		for (String[] tabText : TAB_TEXTS) {
			JRATab tab = findTab(m_editor, tabText[0]);
			m_editor.setActivePage(tab.getId());
			flush();
			String texts = collectTexts(tab.getManagedForm().getForm(), new StringBuilder()).toString();
			assertTrue(tab.getTitle() + " shows no " + tabText[1] + ": " + texts, texts.contains(tabText[1])); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Each GC of the shipped sample, selected in the GC Events table as a user clicks it, shows its
	 * own pause and start time on the details page, also after a click in the page's own tables; a
	 * young collection, which has no call trace, leaves the old collections' call tree empty.
	 */
	public void testEachGcOfTheSampleShowsItsOwnDetails() {
		JRAEditor sample = openWithFileOpener(new File(OpenFileAction.getSamplePath(), "sample_recording.jra")); //$NON-NLS-1$
		try {
			JRATab tab = findTab(sample, "com.lansatra.mc.jra.ui.gcevent.GCEventTab"); //$NON-NLS-1$
			sample.setActivePage(tab.getId());
			flush();
			Composite body = tab.getManagedForm().getForm().getBody();
			Table table = TestToolkit.find(body, Table.class, t -> t.getItemCount() == 3);
			assertNotNull("no table of the sample's 3 GCs", table); //$NON-NLS-1$
			// number, pause time and start time (since the recording's start at 60 s) of each GC, the
			// old one first, so that its page, with the call tree, is there when a young one is
			// selected
			String[][] gcs = { { "OC#1", NumberFormat.getInstance().format(40.5) + " ms", "20 s" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					{ "YC#1", "20 ms", "5 s" }, { "YC#2", "15 ms", "25 s" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			for (String[] gc : gcs) {
				TableItem item = null;
				for (TableItem candidate : table.getItems()) {
					if (gc[0].equals(((GcSample) ((Row) candidate.getData()).getElement()).getGcNumberDescription())) {
						item = candidate;
					}
				}
				assertNotNull(gc[0], item);
				click(table, item);
				assertEquals(gc[0] + " pause time", gc[1], shownValue(body, "Pause time")); //$NON-NLS-1$ //$NON-NLS-2$
				if (gc[0].startsWith("OC")) { //$NON-NLS-1$
					// a click in the page's own table of cache lists keeps the page
					Table cacheLists = TestToolkit.find(body, Table.class, t -> t != table && t.getItemCount() == 1);
					click(cacheLists, cacheLists.getItem(0));
					assertEquals(gc[0] + " pause time", gc[1], shownValue(body, "Pause time")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				assertEquals(gc[0] + " start time", gc[2], shownValue(body, "Start time")); //$NON-NLS-1$ //$NON-NLS-2$
				CTabFolder tabs = TestToolkit.find(body, CTabFolder.class, f -> f.getItemCount() > 1
						&& CALL_TREE_TAB.equals(f.getItem(1).getText()));
				Tree callTree = TestToolkit.find(tabs.getItem(1).getControl(), Tree.class);
				assertEquals(gc[0] + " call tree", gc[0].startsWith("OC") ? 1 : 0, callTree.getItemCount()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} finally {
			sample.getSite().getPage().closeEditor(sample, false);
		}
	}

	private static void click(Table table, TableItem item) {
		table.setSelection(item);
		Event click = new Event();
		click.item = item;
		table.notifyListeners(SWT.Selection, click);
		flush();
	}

	/**
	 * @return the text of the shown value box named so, or null
	 */
	private static String shownValue(Composite root, String name) {
		Label label = TestToolkit.find(root, Label.class, l -> shown(l) && (name + ':').equals(l.getText()));
		if (label == null) {
			return null;
		}
		Control[] siblings = label.getParent().getChildren();
		for (int i = 0; i < siblings.length - 1; i++) {
			if (siblings[i] == label && siblings[i + 1] instanceof Text) {
				return ((Text) siblings[i + 1]).getText();
			}
		}
		return null;
	}

	/**
	 * @return whether the control and its parents within the shell are not hidden (the details
	 *         part hides the pages not shown)
	 */
	private static boolean shown(Control control) {
		for (Control c = control; !(c instanceof Shell); c = c.getParent()) {
			if (!c.getVisible()) {
				return false;
			}
		}
		return true;
	}

	static JRATab findTab(JRAEditor editor, String id) {
		for (JRATab tab : editor.getExtensionTabs()) {
			if (tab.getId().equals(id)) {
				return tab;
			}
		}
		fail("no tab " + id); //$NON-NLS-1$
		return null;
	}

	static void flush() {
		Display display = Display.getCurrent();
		while (display.readAndDispatch()) {
			// run what is queued
		}
	}

	/**
	 * @return the texts shown by the control and its children
	 */
	static StringBuilder collectTexts(Control control, StringBuilder sb) {
		if (control instanceof Label) {
			sb.append(((Label) control).getText()).append('|');
		} else if (control instanceof Text) {
			sb.append(((Text) control).getText()).append('|');
		} else if (control instanceof Section) {
			sb.append(((Section) control).getText()).append('|');
		} else if (control instanceof Table) {
			for (TableItem item : ((Table) control).getItems()) {
				for (int i = 0; i < Math.max(1, ((Table) control).getColumnCount()); i++) {
					sb.append(item.getText(i)).append('|');
				}
			}
		} else if (control instanceof Tree) {
			for (TreeItem item : ((Tree) control).getItems()) {
				collectTexts(item, ((Tree) control).getColumnCount(), sb);
			}
		} else if (control instanceof CTabFolder) {
			for (CTabItem item : ((CTabFolder) control).getItems()) {
				sb.append(item.getText()).append('|');
			}
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collectTexts(child, sb);
			}
		}
		return sb;
	}

	private static void collectTexts(TreeItem item, int columns, StringBuilder sb) {
		for (int i = 0; i < Math.max(1, columns); i++) {
			sb.append(item.getText(i)).append('|');
		}
		item.setExpanded(true);
		for (TreeItem child : item.getItems()) {
			collectTexts(child, columns, sb);
		}
	}
}
