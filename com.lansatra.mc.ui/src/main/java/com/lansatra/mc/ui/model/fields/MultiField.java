package com.lansatra.mc.ui.model.fields;

import java.text.ParseException;

/**
 * A column whose values are formatted by one of several child fields, chosen by the user.
 */
public class MultiField extends Field {
	private Field m_selected;

	public MultiField(int index) {
		super(index);
	}

	/**
	 * @return all child fields
	 */
	public Field[] getChildren() {
		return new Field[0];
	}

	/**
	 * @return the child fields that can be chosen for the current input
	 */
	public Field[] getSupportedChildren() {
		return getChildren();
	}

	public void selectField(Field field) {
		m_selected = field;
	}

	/**
	 * @return the chosen child, else the first supported one (null if there is none)
	 */
	public Field getSelectedField() {
		if (m_selected != null) {
			for (Field f : getSupportedChildren()) {
				if (f == m_selected) {
					return m_selected;
				}
			}
		}
		Field[] supported = getSupportedChildren();
		return supported.length > 0 ? supported[0] : m_selected;
	}

	@Override
	public String getUnit() {
		Field selected = getSelectedField();
		return selected != null ? selected.getUnit() : super.getUnit();
	}

	@Override
	public String formatObject(Object object) {
		Field selected = getSelectedField();
		return selected != null ? selected.formatObject(object) : super.formatObject(object);
	}

	@Override
	public String formatForClipboard(Object object) {
		Field selected = getSelectedField();
		return selected != null ? selected.formatForClipboard(object) : super.formatForClipboard(object);
	}

	@Override
	public Object parseValue(String text) throws ParseException {
		Field selected = getSelectedField();
		return selected != null ? selected.parseValue(text) : super.parseValue(text);
	}
}
