package com.lansatra.mc.ui.model.fields;

import java.text.ParseException;

/**
 * A column of a table or tree: its name, description, unit and size, and how the values of the
 * column are formatted, copied and parsed (for filter expressions).
 */
public class Field implements Cloneable, IFieldUI {
	/**
	 * The index of the value in the column objects of a row.
	 */
	public int INDEX;
	/**
	 * The key of the field in dialog settings and resource bundles.
	 */
	public String IDENTIFIER;

	private String m_name = ""; //$NON-NLS-1$
	private String m_description;
	private String m_unit;
	private boolean m_visible = true;
	private int m_minWidth = 40;
	private int m_widthWeight = 10;
	private boolean m_sortAscending = true;

	public Field(int index) {
		INDEX = index;
		IDENTIFIER = String.valueOf(index);
	}

	/**
	 * @return a copy of this field, so that column settings can change without touching the
	 *         prototype
	 */
	public Field newInstance() {
		try {
			return (Field) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	public String getUnit() {
		return m_unit;
	}

	public void setUnit(String unit) {
		m_unit = unit;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public void setVisible(boolean visible) {
		m_visible = visible;
	}

	public int getMinWidth() {
		return m_minWidth;
	}

	public void setMinWidth(int minWidth) {
		m_minWidth = minWidth;
	}

	public int getWidthWeight() {
		return m_widthWeight;
	}

	public void setWidthWeight(int widthWeight) {
		m_widthWeight = widthWeight;
	}

	@Override
	public boolean isModifiable() {
		return true;
	}

	@Override
	public boolean getSortOrderAscending() {
		return m_sortAscending;
	}

	@Override
	public void setSortOrder(boolean ascending) {
		m_sortAscending = ascending;
	}

	/**
	 * Gives the field the input of the viewer, for fields whose format depends on it.
	 */
	public void setInput(Object input) {
	}

	/**
	 * @return the text shown for a value of this column
	 */
	public String formatObject(Object object) {
		if (object == null) {
			return ""; //$NON-NLS-1$
		}
		return object.toString();
	}

	public String formatObject(long value) {
		return formatObject(Long.valueOf(value));
	}

	/**
	 * @return the text put on the clipboard for a value of this column
	 */
	public String formatForClipboard(Object object) {
		return formatObject(object);
	}

	/**
	 * Parses the value part of a filter expression into an object comparable to the values of this
	 * column.
	 */
	public Object parseValue(String text) throws ParseException {
		return text;
	}

	@Override
	public String toString() {
		return getName();
	}
}
