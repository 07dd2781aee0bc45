package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;

import java.util.Comparator;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Orders the {@link Row}s of a field viewer by the values of one field: numbers by value,
 * comparable values of one class by their order, others by their formatted text. As listener of a
 * column header, each click sorts the viewer by the field, the other way round than before.
 */
public class FieldViewerComparator extends ViewerComparator implements Listener {
	private final StructuredViewer m_viewer;
	private final Field m_field;
	protected boolean m_sortOrderAscending;

	public FieldViewerComparator(Field field, boolean ascending) {
		this(null, field, ascending);
	}

	public FieldViewerComparator(StructuredViewer viewer, Field field) {
		this(viewer, field, false);
	}

	public FieldViewerComparator(StructuredViewer viewer, Field field, boolean ascending) {
		m_viewer = viewer;
		m_field = field;
		m_sortOrderAscending = ascending;
	}

	/**
	 * Sorts the viewer by the field, the other way round than before.
	 */
	@Override
	public void handleEvent(Event event) {
		m_sortOrderAscending = !m_sortOrderAscending;
		if (m_viewer != null) {
			m_viewer.setComparator(this);
			m_viewer.refresh();
		}
	}

	/**
	 * @return the order of this comparator for sorting arrays of rows
	 */
	public Comparator<Object> getComparator() {
		return new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return FieldViewerComparator.this.compare(m_viewer, o1, o2);
			}
		};
	}

	public Field getField() {
		return m_field;
	}

	public boolean isAscending() {
		return m_sortOrderAscending;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		Object v1 = e1 instanceof Row ? ((Row) e1).getColumn(m_field.INDEX) : e1;
		Object v2 = e2 instanceof Row ? ((Row) e2).getColumn(m_field.INDEX) : e2;
		int result = compareValues(m_field, v1, v2);
		return m_sortOrderAscending ? result : -result;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static int compareValues(Field field, Object v1, Object v2) {
		if (v1 == null || v2 == null) {
			return v1 == null ? (v2 == null ? 0 : -1) : 1;
		}
		if (v1 instanceof Number && v2 instanceof Number) {
			return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
		}
		if (v1 instanceof Comparable && v1.getClass() == v2.getClass() && !(v1 instanceof String)) {
			return ((Comparable) v1).compareTo(v2);
		}
		String s1 = field.formatObject(v1);
		String s2 = field.formatObject(v2);
		return String.CASE_INSENSITIVE_ORDER.compare(s1 == null ? "" : s1, s2 == null ? "" : s2); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
