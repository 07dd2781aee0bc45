package com.lansatra.mc.ui.model.fields;

/**
 * One row of a field viewer: the element it stands for and its column values (indexed by
 * {@link Field#INDEX}).
 */
public class Row {
	public final Object ELEMENT;
	public final Object[] COLUMNS;

	public Row(Object element, Object[] columns) {
		ELEMENT = element;
		COLUMNS = columns;
	}

	public Object getElement() {
		return ELEMENT;
	}

	public Object[] getColumns() {
		return COLUMNS;
	}

	/**
	 * @return the value of column index, null if the row has no such column
	 */
	public Object getColumn(int index) {
		if (COLUMNS == null || index < 0 || index >= COLUMNS.length) {
			return null;
		}
		return COLUMNS[index];
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Row && (ELEMENT == null ? ((Row) obj).ELEMENT == null : ELEMENT.equals(((Row) obj).ELEMENT));
	}

	@Override
	public int hashCode() {
		return ELEMENT == null ? 0 : ELEMENT.hashCode();
	}
}
