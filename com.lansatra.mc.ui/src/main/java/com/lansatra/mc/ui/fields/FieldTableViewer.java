package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * A table viewer with one column per visible field. Clicking a column header sorts by that field
 * (again: the other way round).
 */
public class FieldTableViewer extends TableViewer {
	private final Field[] m_fields;
	private Field m_sortField;
	private boolean m_ascending;

	public FieldTableViewer(Table table, Field[] fields) {
		super(table);
		m_fields = fields;
		setLabelProvider(new FieldLabelProvider(fields));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		refreshLayout(false);
	}

	public Field[] getFields() {
		return m_fields;
	}

	/**
	 * @return the row shown for the element (the element itself if it is a row), or null
	 */
	public Row getRowElement(Object element) {
		if (element instanceof Row || element == null) {
			return (Row) element;
		}
		for (Object o : getAllElements()) {
			if (o instanceof Row && element.equals(((Row) o).getElement())) {
				return (Row) o;
			}
		}
		return null;
	}

	/**
	 * @return the top elements as the viewer shows them (filtered and sorted)
	 */
	public Object[] getAllElements() {
		return getSortedChildren(getRoot());
	}

	/**
	 * Creates the columns again after the visibility of fields has changed.
	 */
	public void refreshLayout(boolean refreshContent) {
		Table table = getTable();
		table.setRedraw(false);
		try {
			for (TableColumn column : table.getColumns()) {
				column.dispose();
			}
			TableLayout layout = new TableLayout();
			for (final Field field : m_fields) {
				if (!field.isVisible()) {
					continue;
				}
				TableColumn column = new TableColumn(table, SWT.NONE);
				column.setText(field.getName() == null ? "" : field.getName()); //$NON-NLS-1$
				if (field.getDescription() != null) {
					column.setToolTipText(field.getDescription());
				}
				column.setData(field);
				column.setMoveable(true);
				column.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						setSortColumn(field, field == m_sortField ? !m_ascending : true);
					}
				});
				layout.addColumnData(new ColumnWeightData(field.getWidthWeight(), field.getMinWidth(), true));
			}
			table.setLayout(layout);
			table.layout(true);
			updateSortIndicator();
		} finally {
			table.setRedraw(true);
		}
		if (refreshContent && getContentProvider() != null) {
			refresh();
		}
	}

	/**
	 * Sorts the rows by the values of the field.
	 */
	public void setSortColumn(Field field, boolean ascending) {
		m_sortField = field;
		m_ascending = ascending;
		setComparator(new FieldViewerComparator(field, ascending));
		updateSortIndicator();
	}

	private void updateSortIndicator() {
		Table table = getTable();
		table.setSortColumn(null);
		for (TableColumn column : table.getColumns()) {
			if (m_sortField != null && column.getData() == m_sortField) {
				table.setSortColumn(column);
				table.setSortDirection(m_ascending ? SWT.UP : SWT.DOWN);
			}
		}
	}

	@Override
	protected void inputChanged(Object input, Object oldInput) {
		for (Field field : m_fields) {
			field.setInput(input);
		}
		super.inputChanged(input, oldInput);
	}
}
