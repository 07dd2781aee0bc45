package com.lansatra.mc.core.ui;

import com.lansatra.mc.ui.sections.MCSectionPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A section with a tree viewer. The subclass sets up the viewer (initViewer) and may add to its
 * context menu (createMenu).
 */
public abstract class TreeSectionPart extends MCSectionPart {
	protected StructuredViewer m_treeViewer;

	public TreeSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, style, sectionIdentifier);
	}

	/**
	 * Sets up the viewer: content and label providers, columns, listeners.
	 */
	protected abstract void initViewer(TreeViewer viewer);

	/**
	 * @return the client of the section with the tree viewer in it
	 */
	protected Composite createClient(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
		Composite client = toolkit.createComposite(parent);
		client.setLayout(new FillLayout());
		TreeViewer viewer = new TreeViewer(toolkit.createTree(client, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL
				| SWT.H_SCROLL));
		m_treeViewer = viewer;
		initViewer(viewer);
		createMenu(viewer);
		toolkit.paintBordersFor(client);
		return client;
	}

	/**
	 * @return the context menu manager of the tree (with a menu created for the tree)
	 */
	protected MenuManager createMenu(TreeViewer viewer) {
		MenuManager manager = new MenuManager();
		if (viewer.getTree().getMenu() == null) {
			viewer.getTree().setMenu(manager.createContextMenu(viewer.getTree()));
		} else {
			manager.createContextMenu(viewer.getTree());
		}
		return manager;
	}

	@Override
	public void initialize(IManagedForm form) {
		super.initialize(form);
		getSection().setClient(createClient(form, getFormToolkit(), getSection()));
	}

	public TreeViewer getTreeViewer() {
		return (TreeViewer) m_treeViewer;
	}

	/**
	 * @return all elements of the tree (from its content provider)
	 */
	public Object[] getAllElements() {
		List<Object> all = new ArrayList<Object>();
		IContentProvider provider = m_treeViewer.getContentProvider();
		if (provider instanceof ITreeContentProvider) {
			ITreeContentProvider tree = (ITreeContentProvider) provider;
			List<Object> pending = new ArrayList<Object>();
			for (Object root : tree.getElements(m_treeViewer.getInput())) {
				pending.add(root);
			}
			while (!pending.isEmpty()) {
				Object e = pending.remove(0);
				all.add(e);
				if (tree.hasChildren(e)) {
					for (Object child : tree.getChildren(e)) {
						pending.add(child);
					}
				}
			}
		}
		return all.toArray();
	}
}
