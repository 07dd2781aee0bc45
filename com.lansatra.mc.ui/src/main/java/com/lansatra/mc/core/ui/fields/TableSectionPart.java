package com.lansatra.mc.core.ui.fields;

import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.sections.MCSectionPart;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A section with a field table, made when the part is added to a managed form. The columns are
 * copies of the field prototypes with the settings kept in the dialog settings under the section
 * identifier. Its selection goes to the managed form (as rows) and to the site of the form's part.
 */
public class TableSectionPart extends MCSectionPart {
	protected Field[] m_fields;
	protected IDialogSettings m_settings;
	protected FieldTableViewer m_tableViewer;

	public TableSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier,
			Field[] fieldPrototypes, IDialogSettings dialogSettings) {
		super(parent, toolkit, style, sectionIdentifier);
		m_fields = fieldPrototypes == null ? null : FieldToolkit.instantiateFieldArray(fieldPrototypes);
		m_settings = dialogSettings;
	}

	/**
	 * Sets up the viewer (content and label provider) after it is made.
	 */
	public void initViewer(FieldTableViewer viewer) {
	}

	/**
	 * Gives the fields the column settings kept under the section identifier.
	 */
	public void loadDialogSettings(IDialogSettings settings) {
		FieldSectionSupport.load(settings, getSectionIdentifier(), m_fields);
	}

	/**
	 * Keeps the column settings of the fields under the section identifier.
	 */
	public void saveDialogSettings(IDialogSettings settings) {
		FieldSectionSupport.save(settings, getSectionIdentifier(), m_fields);
	}

	/**
	 * @return the client of the section (with the table)
	 */
	protected Composite createClient(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
		loadDialogSettings(m_settings);
		Composite client = toolkit.createComposite(parent);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		client.setLayout(layout);
		createTableViewer(toolkit, client);
		Table table = m_tableViewer.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		initViewer(m_tableViewer);
		Menu menu = createMenu(table);
		if (menu != null) {
			table.setMenu(menu);
		}
		toolkit.paintBordersFor(client);
		return client;
	}

	protected void createTableViewer(FormToolkit toolkit, Composite parent) {
		Table table = toolkit.createTable(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		m_tableViewer = new FieldTableViewer(table, m_fields);
		m_tableViewer.setLabelProvider(new FieldLabelProvider(m_fields));
	}

	/**
	 * @return the context menu of the table: the columns shown, then contributions
	 */
	protected Menu createMenu(Table table) {
		MenuManager manager = FieldSectionSupport.createContextMenu(table, m_fields,
				new FieldSectionSupport.LayoutRefresher() {
					@Override
					public void refreshLayout(boolean refreshContent) {
						m_tableViewer.refreshLayout(refreshContent);
					}
				});
		setupObjectContribution(manager);
		return manager.getMenu();
	}

	/**
	 * Lets the site of the form's part contribute to the context menu of the table.
	 */
	protected void setupObjectContribution(MenuManager menuManager) {
		FieldSectionSupport.registerContextMenu(getManagedForm(), menuManager, m_tableViewer);
	}

	/**
	 * Makes the table the selection provider of the site of the form's part.
	 */
	protected void setupSelectionProvider(IManagedForm form) {
		FieldSectionSupport.setSelectionProvider(form, m_tableViewer);
	}

	/**
	 * Hands the selection of the table to the managed form.
	 */
	protected void setupFireSelection() {
		FieldSectionSupport.fireSelection(this, m_tableViewer);
	}

	@Override
	public void initialize(IManagedForm form) {
		super.initialize(form);
		getSection().setClient(createClient(form, getFormToolkit(), getSection()));
		setupSelectionProvider(form);
		setupFireSelection();
	}

	public FieldTableViewer getTableViewer() {
		return m_tableViewer;
	}

	public Field[] getFields() {
		return m_fields;
	}

	public void setSortColumn(Field prototype, boolean ascending) {
		for (Field field : m_fields) {
			if (field == prototype || (field.INDEX == prototype.INDEX && field.IDENTIFIER.equals(prototype.IDENTIFIER))) {
				m_tableViewer.setSortColumn(field, ascending);
				return;
			}
		}
	}

	public void selectFirstElement() {
		Object first = m_tableViewer.getElementAt(0);
		if (first != null) {
			m_tableViewer.setSelection(new StructuredSelection(first), true);
		}
	}

	@Override
	public void dispose() {
		saveDialogSettings(m_settings);
		super.dispose();
	}
}
