package com.lansatra.mc.tests.coherence;

import com.lansatra.mc.console.ext.coherence.tabs.CoherenceCachesTab;
import com.lansatra.mc.console.ext.coherence.tabs.CoherenceTab;
import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.tests.profiler.StandInJvm;
import com.lansatra.mc.tests.console.ConsoleTestSupport;
import com.lansatra.mc.tests.TestToolkit;

import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The cache cluster tabs list the nodes and the caches of the stand-in cache cluster (two
 * members, caches DistributedCache and ReplicatedCache).
 */
public class CoherenceTabsTest extends TestCase {
	private static final String CLUSTER_BUNDLE = "cachecluster"; //$NON-NLS-1$
	private static final String CLUSTER_MAIN = "cachecluster.CacheCluster"; //$NON-NLS-1$

	/**
	 * Started in setUp and stopped in tearDown, after the editor on it has been closed.
	 */
	private StandInJvm m_cluster;
	private ConsoleEditor m_editor;

	protected void setUp() throws Exception {
		m_cluster = StandInJvm.start(CLUSTER_BUNDLE, CLUSTER_MAIN);
		m_editor = m_cluster.openConsole("cache cluster test"); //$NON-NLS-1$
	}

	protected void tearDown() throws Exception {
		ConsoleTestSupport.close(m_editor);
		m_cluster.stop();
	}

	public void testClusterTabListsTheNodes() throws Exception {
		CoherenceTab tab = (CoherenceTab) m_editor.setActivePage("com.lansatra.mc.console.ext.coherence.tabs.cluster"); //$NON-NLS-1$
		final Table table = ConsoleTestSupport.findTable(tab.getManagedForm().getForm().getBody(), "Node"); //$NON-NLS-1$
		final Set<String> nodes = new HashSet<String>();
		// Rows appear asynchronously, so the set is cleared and refilled on each poll. Because it
		// is a HashSet, two rows with the same text count as one.
		TestToolkit.waitUntil(() -> {
			nodes.clear();
			for (TableItem item : table.getItems()) {
				nodes.add(item.getText(0));
			}
			return nodes.size() == 2;
		}, 30000);
		// The column 0 texts of the two members must be "1" and "2".
		assertTrue(nodes.contains("1")); //$NON-NLS-1$
		assertTrue(nodes.contains("2")); //$NON-NLS-1$
	}

	public void testCachesTabListsTheCaches() throws Exception {
		CoherenceCachesTab tab = (CoherenceCachesTab) m_editor.setActivePage("com.lansatra.mc.console.ext.coherence.tabs.caches"); //$NON-NLS-1$
		final Tree tree = TestToolkit.find(tab.getManagedForm().getForm().getBody(), Tree.class);
		final Set<String> caches = new HashSet<String>();
		TestToolkit.waitUntil(() -> {
			caches.clear();
			for (TreeItem item : tree.getItems()) {
				caches.add(item.getText(0));
			}
			return caches.size() == 2;
		}, 30000);
		// The set's text is the failure message, so a missing name shows what was listed instead.
		assertTrue(caches.toString(), caches.contains("DistributedCache (average)")); //$NON-NLS-1$
		assertTrue(caches.toString(), caches.contains("ReplicatedCache (average)")); //$NON-NLS-1$
	}
}
