/*
 * Converts map entries to and from a DOM element, storing the key and the value under the names
 * "key" and "value" through XmlToolkit; decode rebuilds an entry from those two names using the
 * class factory.
 */
package com.lansatra.mc.common.xml.internal;

import com.lansatra.mc.common.xml.ClassFactory;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.Map;

import org.w3c.dom.Element;

public class MapElementCodec extends AbstractCodec {
	/**
	 * Entry returned by decode; the key is fixed at construction, while the value can be replaced.
	 */
	private static class InternalMapEntry implements Map.Entry<Object, Object> {
		private final Object key;
		private Object value;

		InternalMapEntry(Object key, Object value) {
			this.key = key;
			this.value = value;
		}

		public Object getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}

		/**
		 * Returns the replaced value.
		 */
		public Object setValue(Object value) {
			Object old = this.value;
			this.value = value;
			return old;
		}
	}

	private static final String ELEMENT_MAP_VALUE = "value"; //$NON-NLS-1$
	private static final String ELEMENT_MAP_KEY = "key"; //$NON-NLS-1$

	public InternalMapEntry decode(Element e, ClassFactory factory) {
		return new InternalMapEntry(XmlToolkit.getNameTypeValue(e, ELEMENT_MAP_KEY, factory), XmlToolkit
				.getNameTypeValue(e, ELEMENT_MAP_VALUE, factory));
	}

	public void encode(Object o, Element node) {
		// Any argument that is not a Map.Entry fails here with ClassCastException.
		Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
		XmlToolkit.setNameTypeValue(node, ELEMENT_MAP_KEY, entry.getKey());
		XmlToolkit.setNameTypeValue(node, ELEMENT_MAP_VALUE, entry.getValue());
	}

	public Class<?> getType() {
		return Map.Entry.class;
	}
}
