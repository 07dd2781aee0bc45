package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * A tree viewer with one column per visible field. Clicking a column header sorts by that field
 * (again: the other way round).
 */
public class FieldTreeViewer extends TreeViewer {
	private final Field[] m_fields;
	private Field m_sortField;
	private boolean m_ascending;

	public FieldTreeViewer(Tree tree, Field[] fields) {
		super(tree);
		m_fields = fields;
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		refreshLayout(false);
	}

	public Field[] getFields() {
		return m_fields;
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
		Tree tree = getTree();
		tree.setRedraw(false);
		try {
			for (TreeColumn column : tree.getColumns()) {
				column.dispose();
			}
			TableLayout layout = new TableLayout();
			for (final Field field : m_fields) {
				if (!field.isVisible()) {
					continue;
				}
				TreeColumn column = new TreeColumn(tree, SWT.NONE);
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
			tree.setLayout(layout);
			tree.layout(true);
			updateSortIndicator();
		} finally {
			tree.setRedraw(true);
		}
		if (refreshContent && getContentProvider() != null) {
			refresh();
		}
	}

	/**
	 * Sorts the rows (each level) by the values of the field.
	 */
	public void setSortColumn(Field field, boolean ascending) {
		m_sortField = field;
		m_ascending = ascending;
		setComparator(new FieldViewerComparator(field, ascending));
		updateSortIndicator();
	}

	private void updateSortIndicator() {
		Tree tree = getTree();
		tree.setSortColumn(null);
		for (TreeColumn column : tree.getColumns()) {
			if (m_sortField != null && column.getData() == m_sortField) {
				tree.setSortColumn(column);
				tree.setSortDirection(m_ascending ? SWT.UP : SWT.DOWN);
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
