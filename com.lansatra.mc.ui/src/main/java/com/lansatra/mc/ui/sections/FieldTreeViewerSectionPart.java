/*
 * Builds a form section around a multi-select tree whose columns are copies of the given field
 * prototypes. Column settings are read from the dialog-settings section named by the section
 * identifier when the part is built, and written back on dispose. The constructor makes the tree,
 * the viewer and a menu for showing and hiding columns. The label provider and selection
 * forwarding are attached only in initializePart, once the part is in a managed form. The sort
 * helper maps a prototype to its copied column.
 */
package com.lansatra.mc.ui.sections;

import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.fields.FieldTreeViewer;
import com.lansatra.mc.ui.model.fields.Field;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A section with a field tree; like {@link FieldTableViewerSectionPart}.
 */
public class FieldTreeViewerSectionPart extends MCSectionPart {
	private final Field[] m_fields;
	private final IDialogSettings m_settings;
	private FieldTreeViewer m_viewer;

	public FieldTreeViewerSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier,
			Field[] fieldPrototypes, IDialogSettings dialogSettings) {
		super(parent, toolkit, style, sectionIdentifier);
		m_fields = FieldToolkit.instantiateFieldArray(fieldPrototypes);
		m_settings = dialogSettings;
		// Reading with create false keeps building the part from adding an empty section to the
		// settings.
		FieldToolkit.fillFieldsFromDialogSettings(getSettingsSection(false), m_fields);
		Composite client = toolkit.createComposite(getSection());
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		client.setLayout(layout);
		Tree tree = toolkit.createTree(client, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		tree.setLayoutData(new GridData(GridData.FILL_BOTH));
		m_viewer = new FieldTreeViewer(tree, m_fields);
		FieldViewerSupport.createColumnMenu(tree, m_fields, new FieldViewerSupport.LayoutRefresher() {
			@Override
			public void refreshLayout(boolean refreshContent) {
				m_viewer.refreshLayout(refreshContent);
			}
		});
		getSection().setClient(client);
	}

	/**
	 * Protected so subclasses can change how selections reach the managed form; initializePart
	 * calls it.
	 */
	protected void setupSelectionListeners() {
		FieldViewerSupport.forwardSelection(this, m_viewer);
	}

	@Override
	protected void initializePart() {
		m_viewer.setLabelProvider(new FieldLabelProvider(m_fields));
		setupSelectionListeners();
	}

	public FieldTreeViewer getTreeViewer() {
		return m_viewer;
	}

	public Field[] getFields() {
		return m_fields;
	}

	public void setSortColumn(Field prototype, boolean ascending) {
		// The column is found by identity first, then by index and identifier, so a caller's
		// prototype finds its copy. With no match, the sort is left as it was.
		Field field = FieldTableViewerSectionPart.findField(m_fields, prototype);
		if (field != null) {
			m_viewer.setSortColumn(field, ascending);
		}
	}

	public void selectFirstElement() {
		Tree tree = m_viewer.getTree();
		// Only the first top-level item is considered, and it is selected only when its data is
		// not null.
		if (tree.getItemCount() > 0) {
			TreeItem item = tree.getItem(0);
			if (item.getData() != null) {
				m_viewer.setSelection(new StructuredSelection(item.getData()), true);
			}
		}
	}

	private IDialogSettings getSettingsSection(boolean create) {
		if (m_settings == null || getSectionIdentifier() == null) {
			return null;
		}
		IDialogSettings section = m_settings.getSection(getSectionIdentifier());
		if (section == null && create) {
			section = m_settings.addNewSection(getSectionIdentifier());
		}
		return section;
	}

	@Override
	public void dispose() {
		// Passing true creates the settings section if it is missing. getSettingsSection returns
		// null when there are no dialog settings or no section identifier.
		FieldToolkit.fillDialogSettingsFromFields(m_fields, getSettingsSection(true));
		super.dispose();
	}
}
