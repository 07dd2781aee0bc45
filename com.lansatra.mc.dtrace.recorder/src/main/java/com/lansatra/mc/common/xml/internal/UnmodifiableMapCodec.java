/*
 * Encodes read-only maps made by Collections.unmodifiableMap with the same mapEntryN, key and
 * value layout as MapCodec. It decodes them by filling a HashMap and wrapping it read-only. No
 * type attribute is read, so the result is always a HashMap behind the wrapper, whatever map the
 * original wrapped. Entry order follows HashMap rather than the encoded indices.
 */
package com.lansatra.mc.common.xml.internal;

import com.lansatra.mc.common.xml.ClassFactory;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class UnmodifiableMapCodec extends AbstractCodec {
	/**
	 * This is the runtime class of the unmodifiable wrapper, taken from a wrapped empty map.
	 * getType returns it, so this codec reports that exact class rather than the Map interface.
	 */
	private static final Class<?> UNMODIFIABLE_CLASS = Collections.unmodifiableMap(Collections.EMPTY_MAP).getClass();
	private static final String ELEMENT_MAP_ENTRY = "mapEntry"; //$NON-NLS-1$
	private static final String ELEMENT_MAPENTRY_VALUE = "value"; //$NON-NLS-1$
	private static final String ELEMENT_MAPENTRY_KEY = "key"; //$NON-NLS-1$

	@SuppressWarnings({ "cast", "unchecked" })
	@Override
	public Map<?, ?> decode(final Element element, final ClassFactory typeToClassMap) throws Exception {
		Map<Object, Object> map = new HashMap<Object, Object>();
		int size = Integer.parseInt(element.getAttribute("size")); //$NON-NLS-1$
		for (int i = 0; i < size; i++) {
			String name = ELEMENT_MAP_ENTRY + Integer.toString(i);
			Element entryNode = XmlToolkit.getChildElementOrNull(element, name);
			decodeEntry(map, entryNode, typeToClassMap);
		}
		// Wrapping happens only after all size entries are put, since the wrapper rejects later
		// puts.
		return Collections.unmodifiableMap(map);
	}

	public void decodeEntry(Map<Object, Object> map, Element node,
			ClassFactory typeToClassMap) {
		map.put(XmlToolkit.getNameTypeValue(node, ELEMENT_MAPENTRY_KEY, typeToClassMap), XmlToolkit.getNameTypeValue(node, ELEMENT_MAPENTRY_VALUE, typeToClassMap));
	}

	@Override
	public void encode(final Object o, final Element parentNode) {
		Map<?, ?> map = (Map<?, ?>) o;
		parentNode.setAttribute("size", Integer.toString(map.size())); //$NON-NLS-1$
		int index = 0;
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			String name = ELEMENT_MAP_ENTRY + Integer.toString(index++);
			Element entryNode = XmlToolkit.createElement(parentNode, name);
			encodeEntry(entry, entryNode);
		}
	}

	private void encodeEntry(
			final Map.Entry<?, ?> entry, final Element node) {
		XmlToolkit.setNameTypeValue(node, ELEMENT_MAPENTRY_KEY, entry.getKey());
		XmlToolkit.setNameTypeValue(node, ELEMENT_MAPENTRY_VALUE, entry.getValue());
	}

	@Override
	public Class<?> getType() {
		return UNMODIFIABLE_CLASS;
	}
}
