package com.lansatra.mc.core.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A field whose formatting is costly: the text of each value is made once (formatMemoized) and
 * kept while the value lives.
 */
public abstract class MemoizedField extends Field {
	private transient Map<Object, String> m_texts = new WeakHashMap<Object, String>();

	public MemoizedField(int index) {
		super(index);
	}

	protected abstract String formatMemoized(Object object);

	@Override
	public synchronized String formatObject(Object object) {
		if (object == null) {
			return super.formatObject(object);
		}
		if (m_texts.containsKey(object)) {
			return m_texts.get(object);
		}
		String text = formatMemoized(object);
		m_texts.put(object, text);
		return text;
	}

	@Override
	public Field newInstance() {
		MemoizedField copy = (MemoizedField) super.newInstance();
		copy.m_texts = new WeakHashMap<Object, String>();
		return copy;
	}
}
