package com.lansatra.mc.latency.ui.trace;

import static org.junit.Assert.assertEquals;

import com.lansatra.mc.latency.ui.TestRecording;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

/**
 * The tree of the latency traces tab: the stack traces of the events, innermost frame at the top,
 * with the number of events and their latency summed per node.
 */
public class LatencyTraceTreeModelTest {

	private UIModel m_model;
	private TraceFilterModel m_filters;
	private LatencyTraceTreeModel m_tree;

	@Before
	public void setUp() throws Exception {
		m_model = TestRecording.createUIModel(TestRecording.load());
		m_filters = new TraceFilterModel();
		m_tree = new LatencyTraceTreeModel(m_filters, new VisibilityVisitor());
		m_tree.inputChanged(null, null, m_model);
	}

	@Test
	public void testEventsSummedPerFrame() {
		Map<String, Object> top = nodes(m_tree.getElements(m_model));
		assertEquals("[lib.Lock.acquire, net.Server.read]", top.keySet().toString()); //$NON-NLS-1$
		TraceTreeNode acquire = (TraceTreeNode) top.get("lib.Lock.acquire"); //$NON-NLS-1$
		assertEquals(3, acquire.getNoOfEvents());
		// 200 + 50 + 10 ms
		assertEquals(260000000L, acquire.getLatency());
		Map<String, Object> callers = nodes(m_tree.getChildren(acquire));
		assertEquals(2, ((TraceTreeNode) callers.get("app.Server.handle")).getNoOfEvents()); //$NON-NLS-1$
		assertEquals(1, ((TraceTreeNode) callers.get("app.Server.read")).getNoOfEvents()); //$NON-NLS-1$
	}

	@Test
	public void testBlockedFramesLeaveTheTree() {
		ClassFilter lock = new ClassFilter("Lock", "lib"); //$NON-NLS-1$ //$NON-NLS-2$
		lock.setEnabled(true);
		m_filters.updateModel(true, TraceFilterModel.MODE_FILTERS_BLOCK_FRAMES, new AbstractTraceFilter[] {lock});
		Map<String, Object> top = nodes(m_tree.getElements(m_model));
		// the two classes named Server stay apart
		assertEquals("[app.Server.handle, app.Server.read, net.Server.read]", top.keySet().toString()); //$NON-NLS-1$
		TraceTreeNode handle = (TraceTreeNode) top.get("app.Server.handle"); //$NON-NLS-1$
		assertEquals(2, handle.getNoOfEvents());
		assertEquals(210000000L, handle.getLatency());
	}

	@Test
	public void testPackageFilterLeavesSiblingPackages() {
		PackageFilter li = new PackageFilter("li"); //$NON-NLS-1$
		li.setEnabled(true);
		m_filters.updateModel(true, TraceFilterModel.MODE_FILTERS_BLOCK_FRAMES, new AbstractTraceFilter[] {li});
		// "lib" is not the package "li" nor one of its subpackages
		assertEquals("[lib.Lock.acquire, net.Server.read]", nodes(m_tree.getElements(m_model)).keySet().toString()); //$NON-NLS-1$
	}

	private static Map<String, Object> nodes(Object[] elements) {
		Map<String, Object> nodes = new TreeMap<String, Object>();
		for (Object element : elements) {
			TraceTreeNode node = (TraceTreeNode) element;
			nodes.put(node.getPackageName() + '.' + node.getClassName() + '.' + node.getMethodName(), element);
		}
		assertEquals(Arrays.toString(elements), elements.length, nodes.size());
		return nodes;
	}
}
