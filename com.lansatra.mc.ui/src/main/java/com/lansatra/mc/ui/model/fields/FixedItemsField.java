package com.lansatra.mc.ui.model.fields;

import java.text.ParseException;

/**
 * A column whose values are indexes into a fixed list of item names; the name is shown and a
 * filter value may name the item (quoted if it holds spaces).
 */
public class FixedItemsField extends Field {
	private final String[] m_items;

	public FixedItemsField(int index, String[] items) {
		super(index);
		m_items = items;
	}

	public String[] getItems() {
		return m_items;
	}

	@Override
	public String formatObject(Object object) {
		if (object instanceof Number) {
			int i = ((Number) object).intValue();
			if (i >= 0 && i < m_items.length) {
				return m_items[i];
			}
		}
		return super.formatObject(object);
	}

	@Override
	public Object parseValue(String text) throws ParseException {
		String trimmed = text.trim();
		for (int i = 0; i < m_items.length; i++) {
			if (m_items[i].equalsIgnoreCase(trimmed)) {
				return Long.valueOf(i);
			}
		}
		return NumberField.parseNumber(trimmed);
	}
}
