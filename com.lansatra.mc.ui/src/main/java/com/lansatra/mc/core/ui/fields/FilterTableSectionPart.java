/*
 * Adds a filter row above the table of a table section: a read-only combo of the columns and a
 * pattern text. Both controls call updateFilter, which gives the viewer filter the chosen column
 * and pattern and refreshes the table. setFilteredField picks the column from code.
 */
package com.lansatra.mc.core.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A table section with a filter row above the table: the column to filter and a pattern with the
 * wildcards * and ?.
 */
public class FilterTableSectionPart extends TableSectionPart {
	private final FieldFilter m_filter = new FieldFilter();
	private Combo m_fieldCombo;
	private Text m_filterText;

	public FilterTableSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier,
			Field[] fieldPrototypes, org.eclipse.jface.dialogs.IDialogSettings dialogSettings) {
		super(parent, toolkit, style, sectionIdentifier, fieldPrototypes, dialogSettings);
	}

	@Override
	protected Composite createClient(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
		Composite client = super.createClient(managedForm, toolkit, parent);
		Composite filterRow = toolkit.createComposite(client);
		filterRow.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The row is created after the table, so it is moved first among the client's children to
		// sit above the table in the client's grid.
		filterRow.moveAbove(null);
		createFilter(managedForm, toolkit, filterRow);
		getTableViewer().addFilter(m_filter);
		// Lays the client out again, since the row was added after the parent built it.
		client.layout(true);
		return client;
	}

	/**
	 * Fills the filter row (its layout is a GridLayout).
	 */
	protected void createFilter(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		parent.setLayout(layout);
		toolkit.createLabel(parent, Messages.TableSectionPart_FILTER_COLUMN_TEXT);
		m_fieldCombo = new Combo(parent, SWT.READ_ONLY);
		toolkit.adapt(m_fieldCombo);
		// Combo entries follow the field order, so a combo index is also an index into
		// getFields().
		for (Field field : getFields()) {
			m_fieldCombo.add(field.getName());
		}
		if (getFields().length > 0) {
			m_fieldCombo.select(0);
		}
		m_filterText = toolkit.createText(parent, "", SWT.SINGLE); //$NON-NLS-1$
		m_filterText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_fieldCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateFilter();
			}
		});
		m_filterText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateFilter();
			}
		});
	}

	/**
	 * Sets the column to filter.
	 */
	public void setFilteredField(Field prototype) {
		Field[] fields = getFields();
		for (int i = 0; i < fields.length; i++) {
			// Matches the same instance or an equal IDENTIFIER; if no field matches, nothing
			// changes.
			if (fields[i] == prototype || fields[i].IDENTIFIER.equals(prototype.IDENTIFIER)) {
				if (m_fieldCombo != null && !m_fieldCombo.isDisposed()) {
					m_fieldCombo.select(i);
				}
				// Called directly because SWT sends no selection event for select() from code.
				// Before the combo exists, updateFilter returns at once.
				updateFilter();
				return;
			}
		}
	}

	private void updateFilter() {
		if (m_fieldCombo == null || m_fieldCombo.isDisposed() || m_fieldCombo.getSelectionIndex() < 0) {
			return;
		}
		m_filter.setFilterField(getFields()[m_fieldCombo.getSelectionIndex()]);
		String text = m_filterText.getText().trim();
		// A text with no wildcard gets '*' appended, so 'foo' becomes 'foo*'; ' fo?o ' is trimmed
		// to 'fo?o' and kept, and empty stays empty.
		m_filter.setFilterExpression(text.length() == 0 || text.indexOf('*') >= 0 || text.indexOf('?') >= 0 ? text
				: text + '*');
		getTableViewer().refresh();
	}
}
