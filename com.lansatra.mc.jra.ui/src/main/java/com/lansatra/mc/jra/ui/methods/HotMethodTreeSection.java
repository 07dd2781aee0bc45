/*
 * Tree section that shows the call context of one method sample and lets the user pass a chosen
 * tree node back to the managed form as a new selection. The constructor keeps the sample, and
 * initViewer registers the section as its own double-click listener. Both a double-click and the
 * "select" menu item go through selectMethod, which takes the first MethodNode and fires a
 * selection of its sample. refresh only updates the labels of the existing elements. getName
 * formats the sample's method name through the field and falls back to a fixed unknown text.
 */
package com.lansatra.mc.jra.ui.methods;

import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.mc.core.ui.fields.BasicFieldMenuHandler;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.JRAConstants;
import com.lansatra.mc.jra.ui.calltree.MethodNode;
import com.lansatra.mc.jra.ui.common.JRAMethod;
import com.lansatra.mc.jra.ui.sections.MethodTreeSection;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class HotMethodTreeSection extends MethodTreeSection implements IDoubleClickListener {
	/**
	 * Menu key: onMenuClick compares the clicked item's data with it to decide whether to handle
	 * the click here or pass it to the superclass.
	 */
	final String SELECT_METHOD = "select"; //$NON-NLS-1$

	/**
	 * May be null, which getName checks before formatting.
	 */
	final MethodSample m_methodSample;

	public HotMethodTreeSection(Composite parent, FormToolkit toolkit, int style,
			String sectionIdentifier, MethodSample methodSample, MethodField methodField) {
		super(parent, toolkit, style, sectionIdentifier, methodField);
		m_methodSample = methodSample;
	}

	public void initMenuHandler(BasicFieldMenuHandler menuHandler) {
		menuHandler.createMenuItem(
				SELECT_METHOD,
				com.lansatra.mc.jra.ui.sections.Messages.MethodTreeSection_MENU_SELECT_TEXT,
				SWT.PUSH);
		super.initMenuHandler(menuHandler);
	}

	protected void initViewer(TreeViewer viewer) {
		super.initViewer(viewer);
		viewer.addDoubleClickListener(this);
	}

	public void refresh() {
		TreeViewer viewer = getTreeViewer();
		if (viewer != null && !viewer.getTree().isDisposed()) {
			// A null property list asks for a full label update of the current elements, without
			// reloading the tree structure; a disposed tree is skipped.
			viewer.update(getAllElements(), null);
		}
	}

	public String getName() {
		String name = null;
		if (m_methodSample != null) {
			name = getField().formatObject(new JRAMethod(m_methodSample.getMethodName()));
		}
		// Covers both a null sample and a field that formats the method to null.
		if (name == null) {
			name = JRAConstants.UNKNOWN;
		}
		return name;
	}

	public void doubleClick(DoubleClickEvent event) {
		// The cast assumes the viewer's selection is a StructuredSelection.
		selectMethod((StructuredSelection) event.getSelection());
	}

	public void onMenuClick(MenuItem menuItem) {
		Object data = menuItem.getData();
		if (SELECT_METHOD.equals(data)) {
			selectMethod((StructuredSelection) getTreeViewer().getSelection());
		} else {
			super.onMenuClick(menuItem);
		}
	}

	private void selectMethod(StructuredSelection selection) {
		if (selection != null && !selection.isEmpty()) {
			// Only the first selected node is used, and the cast assumes each tree element is a
			// MethodNode. The node's sample, not the node, is fired through the managed form so
			// that other parts listening for selections receive a plain sample.
			MethodNode node = (MethodNode) selection.getFirstElement();
			getManagedForm().fireSelectionChanged(this, new StructuredSelection(node.getSample()));
		}
	}
}
