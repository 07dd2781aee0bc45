package com.lansatra.mc.core.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Shows the rows whose value of the filter field, as the field formats it, matches the filter
 * expression (with the wildcards of {@link FilterMatcher}).
 */
public class FieldFilter extends ViewerFilter {
	protected Field m_filterField;
	protected String m_filterExpression;

	public FieldFilter() {
	}

	public FieldFilter(Field field, String expression) {
		m_filterField = field;
		m_filterExpression = expression;
	}

	public void setFilterField(Field field) {
		m_filterField = field;
	}

	public Field getFilterField() {
		return m_filterField;
	}

	public void setFilterExpression(String expression) {
		m_filterExpression = expression;
	}

	public String getFilterExpression() {
		return m_filterExpression;
	}

	/**
	 * @return true if there is a field and an expression to filter with
	 */
	public boolean hasValidFilter() {
		return m_filterField != null && m_filterExpression != null && m_filterExpression.length() > 0;
	}

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (!hasValidFilter() || !(element instanceof Row)) {
			return true;
		}
		String text = m_filterField.formatObject(((Row) element).getColumn(m_filterField.INDEX));
		return matcher(text == null ? "" : text, m_filterExpression); //$NON-NLS-1$
	}

	protected boolean matcher(String text, String pattern) {
		return match(text, pattern);
	}

	public boolean match(String text, String pattern) {
		return FilterMatcher.getInstance().match(text, pattern);
	}
}
