/*
 * Holds one call-tree node: a method sample, its parent node, and a call count measured against a
 * total, from which getPercentage derives the node's share.
 */
package com.lansatra.mc.jra.ui.calltree;

import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.mc.jra.ui.common.JRAMethod;

import java.util.LinkedList;

/**
 * UI representation for a method call tree node.
 */
public class MethodNode extends JRAMethod {

	private MethodNode m_parent;
	private MethodSample m_sample;

	private int m_count;
	private int m_total;

	public MethodNode(
		MethodNode parent,
		MethodSample sample,
		int count,
		int total) {
		super(sample.getMethodName());

		m_parent = parent;
		m_sample = sample;

		m_count = count;
		m_total = total;
	}

	/**
	 * Follows parent links up to the root and prepends each sample, so the array runs from the
	 * root to this node; the content provider passes it as the path for successor and predecessor
	 * lookups.
	 */
	public Object[] getAncestors() {
		LinkedList ancestors = new LinkedList();

		MethodNode node = this;

		while (node != null) {
			ancestors.addFirst(node.getSample());
			node = node.getParent();
		}

		return ancestors.toArray();
	}

	public MethodNode getParent() {
		return m_parent;
	}

	/**
	 * Get the percentage this node represents.
	 * @return Percentage this node represents.
	 */
	double getPercentage() {
		// The result is a fraction, not a percent: count 3 of total 12 gives 0.25. A zero total
		// gives NaN instead of dividing.
		if (m_total != 0) {
			return (double)m_count / m_total;
		} else {
			return Double.NaN;
		}
	}

	/**
	 * @return Returns the sample.
	 */
	public MethodSample getSample() {
		return m_sample;
	}

	public boolean isRoot() {
		if (m_parent == null) {
			return true;
		}
		return false;
	}

	public int getTotal() {
		return m_total;
	}

	public int getCount() {
		return m_count;
	}

}
