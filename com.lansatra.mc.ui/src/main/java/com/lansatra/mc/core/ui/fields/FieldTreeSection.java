/*
 * Builds a section holding a field tree when the part is initialized in a managed form. The
 * columns are instances made from the prototypes at construction. initialize loads their stored
 * settings and builds the tree and its context menu; dispose saves the settings again under the
 * same section identifier.
 */
package com.lansatra.mc.core.ui.fields;

import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.fields.FieldTreeViewer;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.sections.MCSectionPart;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A section with a field tree, made when the part is added to a managed form; like
 * {@link TableSectionPart}.
 */
public class FieldTreeSection extends MCSectionPart {
	private final Field[] m_fields;
	private final IDialogSettings m_settings;
	private FieldTreeViewer m_viewer;

	public FieldTreeSection(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier,
			Field[] fieldPrototypes, IDialogSettings dialogSettings) {
		super(parent, toolkit, style, sectionIdentifier);
		m_fields = FieldToolkit.instantiateFieldArray(fieldPrototypes);
		m_settings = dialogSettings;
	}

	/**
	 * Sets up the viewer (content and label provider) after it is made.
	 */
	protected void initViewer(TreeViewer viewer) {
	}

	@Override
	public void initialize(IManagedForm form) {
		super.initialize(form);
		// Loaded before the viewer is made, so the fields already carry the stored settings when
		// the viewer receives them.
		FieldSectionSupport.load(m_settings, getSectionIdentifier(), m_fields);
		Composite client = getFormToolkit().createComposite(getSection());
		client.setLayout(new FillLayout());
		Tree tree = getFormToolkit().createTree(client, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		m_viewer = new FieldTreeViewer(tree, m_fields);
		m_viewer.setLabelProvider(new FieldLabelProvider(m_fields));
		// Runs after the label provider is set, so a subclass may replace it here; no content
		// provider is set by this class.
		initViewer(m_viewer);
		FieldSectionSupport.createContextMenu(tree, m_fields, new FieldSectionSupport.LayoutRefresher() {
			@Override
			public void refreshLayout(boolean refreshContent) {
				m_viewer.refreshLayout(refreshContent);
			}
		});
		getFormToolkit().paintBordersFor(client);
		getSection().setClient(client);
	}

	public FieldTreeViewer getTreeViewer() {
		return m_viewer;
	}

	public Field[] getFields() {
		return m_fields;
	}

	public void selectFirstElement() {
		// Needs initialize to have run, since the viewer is null before that. Does nothing when
		// the tree is empty or its first item has no element.
		Tree tree = m_viewer.getTree();
		if (tree.getItemCount() > 0 && tree.getItem(0).getData() != null) {
			m_viewer.setSelection(new StructuredSelection(tree.getItem(0).getData()), true);
		}
	}

	@Override
	public void dispose() {
		// Saves the column state under the section identifier before the parent disposes the
		// section.
		FieldSectionSupport.save(m_settings, getSectionIdentifier(), m_fields);
		super.dispose();
	}
}
