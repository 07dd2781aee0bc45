package com.lansatra.mc.ui.sections;

import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.Field;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A section with a field table. The columns are copies of the field prototypes; their settings
 * are kept in the dialog settings under the section identifier. Selections are handed to the
 * managed form (for master/details blocks).
 */
public class FieldTableViewerSectionPart extends MCSectionPart {
	private final Field[] m_fields;
	private final IDialogSettings m_settings;
	private FieldTableViewer m_viewer;

	public FieldTableViewerSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier,
			Field[] fieldPrototypes, IDialogSettings dialogSettings) {
		super(parent, toolkit, style, sectionIdentifier);
		m_fields = FieldToolkit.instantiateFieldArray(fieldPrototypes);
		m_settings = dialogSettings;
		FieldToolkit.fillFieldsFromDialogSettings(getSettingsSection(false), m_fields);
		Composite client = toolkit.createComposite(getSection());
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		client.setLayout(layout);
		Composite top = createTopControl(client);
		if (top != null) {
			top.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		Table table = toolkit.createTable(client, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		m_viewer = new FieldTableViewer(table, m_fields);
		FieldViewerSupport.createColumnMenu(table, m_fields, new FieldViewerSupport.LayoutRefresher() {
			@Override
			public void refreshLayout(boolean refreshContent) {
				m_viewer.refreshLayout(refreshContent);
			}
		});
		getSection().setClient(client);
	}

	/**
	 * @return a control shown above the table, or null for none
	 */
	protected Composite createTopControl(Composite container) {
		return null;
	}

	/**
	 * Hands the selection of the table to the managed form.
	 */
	protected void setupSelectionListeners() {
		FieldViewerSupport.forwardSelection(this, m_viewer);
	}

	@Override
	protected void initializePart() {
		m_viewer.setLabelProvider(new FieldLabelProvider(m_fields));
		setupSelectionListeners();
	}

	public FieldTableViewer getTableViewer() {
		return m_viewer;
	}

	public Field[] getFields() {
		return m_fields;
	}

	public void setSortColumn(Field prototype, boolean ascending) {
		Field field = findField(m_fields, prototype);
		if (field != null) {
			m_viewer.setSortColumn(field, ascending);
		}
	}

	public void selectFirstElement() {
		Object first = m_viewer.getElementAt(0);
		if (first != null) {
			m_viewer.setSelection(new StructuredSelection(first), true);
		}
	}

	/**
	 * @return the column made from the prototype (same identifier), or the prototype if it is a
	 *         column
	 */
	static Field findField(Field[] fields, Field prototype) {
		for (Field field : fields) {
			if (field == prototype) {
				return field;
			}
		}
		for (Field field : fields) {
			if (field.INDEX == prototype.INDEX && field.IDENTIFIER.equals(prototype.IDENTIFIER)) {
				return field;
			}
		}
		return null;
	}

	IDialogSettings getSettingsSection(boolean create) {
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
		FieldToolkit.fillDialogSettingsFromFields(m_fields, getSettingsSection(true));
		super.dispose();
	}
}
