/*
 * Converts a Map to and from a DOM element. encode writes a size attribute and one child element
 * per entry, named mapEntry0, mapEntry1 and so on, each holding a key and a value child. decode
 * reads size, instantiates the class named by the type attribute and puts the entries back in
 * index order, so two entries give size="2" with mapEntry0 and mapEntry1.
 */
package com.lansatra.mc.common.xml.internal;

import com.lansatra.mc.common.xml.ClassFactory;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.Map;

import org.w3c.dom.Element;

public class MapCodec extends AbstractCodec {

	private static final String ELEMENT_MAP_ENTRY = "mapEntry"; //$NON-NLS-1$
	private static final String ELEMENT_MAPENTRY_VALUE = "value"; //$NON-NLS-1$
	private static final String ELEMENT_MAPENTRY_KEY = "key"; //$NON-NLS-1$

	@SuppressWarnings({ "cast", "unchecked" })
	@Override
	public Map<?, ?> decode(final Element element, final ClassFactory typeToClassMap) throws Exception {
		// The map class is loaded by Class.forName from the type attribute, not through
		// typeToClassMap, and newInstance needs a no-argument constructor.
		Class<?> mapClass = Class.forName(element.getAttribute("type")); //$NON-NLS-1$
		Map<Object, Object> map = (Map<Object, Object>) mapClass.newInstance();
		int size = Integer.parseInt(element.getAttribute("size")); //$NON-NLS-1$
		for (int i = 0; i < size; i++) {
			String name = ELEMENT_MAP_ENTRY + Integer.toString(i);
			Element entryNode = XmlToolkit.getChildElementOrNull(element, name);
			decodeEntry(map, entryNode, typeToClassMap);
		}
		return map;
	}

	public void decodeEntry(Map<Object, Object> map, Element node,
			ClassFactory typeToClassMap) {
		// The key is decoded before the value. If two entries decode to equal keys, the later one
		// replaces the earlier, which leaves fewer entries than size.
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
		return Map.class;
	}
	
}
