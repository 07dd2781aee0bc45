/*
 * Supplies a JFace tree viewer with a call tree built from call traces. getElements takes a
 * MethodSample or a single CallTrace, stores the traces to search in m_callTraces and returns one
 * root node. Each expansion asks the node's sample for a successor or a predecessor map; the
 * constructor flag picks which one for the provider's lifetime. The map is keyed by the node's
 * ancestor path, and each entry becomes a child MethodNode whose count is set against a cached
 * total. inputChanged clears that total. getChildren and hasChildren read the traces that
 * getElements stored.
 */
package com.lansatra.mc.jra.ui.calltree;

import com.lansatra.jra.model.sample.CallTrace;
import com.lansatra.jra.model.sample.MethodSample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CallTreeContentProvider implements ITreeContentProvider {
	/**
	 * These are the traces every map lookup searches. The array stays empty until getElements sees
	 * a MethodSample or CallTrace input.
	 */
	private CallTrace[] m_callTraces = new CallTrace[0];
	private boolean m_successor = false;
	/**
	 * A value of -1 means not yet summed; getTotalCalls fills it lazily.
	 */
	private int m_totalCalls = -1;

	public CallTreeContentProvider(boolean successor) {
		m_successor = successor;
	}

	/**
	 * Sums the map's counts on the first call only. Every later call returns that same cached sum,
	 * whatever map is passed, until a new input resets it to -1.
	 */
	private int getTotalCalls(Map map) {
		if (m_totalCalls == -1) {
			m_totalCalls = 0;
			// get the total count
			for (Iterator iter = map.values().iterator(); iter.hasNext();) {
				m_totalCalls += ((Integer)iter.next()).intValue();
			}
		}
		return m_totalCalls;
	}

	public Object[] getChildren(Object parentElement) {
		if (!(parentElement instanceof MethodNode)) {
			return new Object[0];
		}

		MethodNode node = (MethodNode)parentElement;

		Map map;

		if (m_successor) {
			map =
				node.getSample().getSuccessorMap(
					m_callTraces,
					node.getAncestors());
		} else {
			map =
				node.getSample().getPredecessorMap(
					m_callTraces,
					node.getAncestors());
		}

		// The list only sizes the result array; the nodes themselves come from walking the key set
		// below.
		ArrayList list = new ArrayList();

		list.addAll(map.keySet());

		Iterator it = map.keySet().iterator();

		Object[] result = new Object[list.size()];

		for (int n = 0; n < result.length; n++) {
			MethodSample s = (MethodSample)it.next();

			Integer i = (Integer)map.get(s);

			// Once a total is cached, every child is measured against it, not against this map's
			// own sum. For a MethodSample input, getElements caches it first. Example: a cached
			// total of 10 and map counts 3 and 1 give children at 30% and 10%.
			int total = getTotalCalls(map);

			// create the method node
			result[n] = new MethodNode(node, s, i.intValue(), total);
		}

		// sort the array in descending percentage order
		Arrays.sort(result, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(
					((MethodNode)b).getPercentage(),
					((MethodNode)a).getPercentage());
			}
		});

		return result;
	}

	public Object getParent(Object element) {

		if (element instanceof MethodNode) {
			return ((MethodNode)element).getParent();

		}

		return null;
	}

	public boolean hasChildren(Object element) {

		// This builds the same map getChildren would, only to test whether it is empty.
		if (element instanceof MethodNode) {

			MethodNode node = (MethodNode)element;

			Map map;
			if (m_successor) {
				map =
					node.getSample().getSuccessorMap(
						m_callTraces,
						node.getAncestors());

				if (map.size() > 0) {
					return true;
				}
			} else {
				map =
					node.getSample().getPredecessorMap(
						m_callTraces,
						node.getAncestors());

				if (map.size() > 0) {
					return true;
				}
			}

			return false;
		}

		// Elements that are not MethodNode report true here, though getChildren gives them no
		// children.
		return true;
	}

	public Object[] getElements(Object inputElement) {

		if (inputElement instanceof MethodSample) {
			MethodSample rootMethod = (MethodSample)inputElement;

			// Later getChildren and hasChildren calls search these traces.
			m_callTraces = rootMethod.getCalltraces();

			Map map;

			if (m_successor) {
				map =
					rootMethod.getSuccessorMap(
						m_callTraces,
						new Object[]{rootMethod});
			} else {
				map =
					rootMethod.getPredecessorMap(
						m_callTraces,
						new Object[]{rootMethod});
			}

			// The root's count equals the total, so it shows 100%; this call also fixes the cached
			// total its children use.
			int totalCalls = getTotalCalls(map);

			return new MethodNode[]{new MethodNode(
				null,
				rootMethod,
				totalCalls,
				totalCalls)};
		}
		else if (inputElement instanceof CallTrace) {
			// The single trace becomes the whole search set, and its first method becomes the root
			// with count and total 1.
			m_callTraces = new CallTrace[]{(CallTrace)inputElement};
			// A GC without a trace has an empty one, and so an empty tree.
			if (m_callTraces[0].getMethodCount() == 0) {
				return new Object[0];
			}
			
			MethodSample rootMethod = m_callTraces[0].getMethod(0);
			
			return new MethodNode[]{new MethodNode(
				null,
				rootMethod,
				1,
				1)};
		}
		// Any other input gives an empty tree and leaves m_callTraces as it was.
		return new Object[]{};
	}

	public void dispose() {

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Makes the next getTotalCalls sum afresh for the new input.
		m_totalCalls = -1;
	}
}
