package com.lansatra.mc.common.xml.internal;

import com.lansatra.mc.common.xml.ClassFactory;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

public class UnmodifiableMapCodec extends AbstractCodec {

	/**
	 * The class is not public in java.util.Collections so we need to grab the
	 * type in a different way. Decoded maps are re-created as HashMaps and
	 * wrapped as unmodifiable.
	 */
	private static final Class<?> UNMODIFIABLE_CLASS = java.util.Collections.unmodifiableMap(java.util.Collections.EMPTY_MAP).getClass();

	private static final String ELEMENT_MAP_ENTRY = "mapEntry"; //$NON-NLS-1$

	private static final String ELEMENT_MAPENTRY_VALUE = "value"; //$NON-NLS-1$

	private static final String ELEMENT_MAPENTRY_KEY = "key"; //$NON-NLS-1$

	/*
	 * @see com.lansatra.mc.common.xml.IXMLCodec#decode(Element,
	 * ClassFactory)
	 */
	public Map<?, ?> decode(Element node, ClassFactory factory) throws Exception {
		Map<Object, Object> map = new HashMap<Object, Object>();
		// Fill the map with mapEntry values
		int size = Integer.parseInt(node.getAttribute(ATTRIBUTE_SIZE));
		for (int i = 0; i < size; i++) {
			String entryName = new StringBuilder().append(ELEMENT_MAP_ENTRY).append(Integer.toString(i)).toString();
			Element entryNode = XmlToolkit.getChildElementOrNull(node, entryName);
			decodeEntry(map, entryNode, factory);
		}
		return java.util.Collections.unmodifiableMap(map);
	}

	/**
	 * A method so subclasses can override to alter something.
	 */
	public void decodeEntry(Map<Object, Object> map, Element node,
			ClassFactory factory) {
		Object k = XmlToolkit.getNameTypeValue(
				node, ELEMENT_MAPENTRY_KEY, factory);
		Object v = XmlToolkit.getNameTypeValue(
				node, ELEMENT_MAPENTRY_VALUE, factory);
		map.put(k, v);
	}

	/*
	 * @see com.lansatra.mc.common.xml.IXMLCodec#encode(java.lang.Object,
	 * Element)
	 */
	public void encode(Object o, Element parentNode) {
		Map<?, ?> map = (Map<?, ?>) o;

		parentNode.setAttribute(ATTRIBUTE_SIZE, Integer.toString(map.size()));
		int i = 0;
		for (Iterator<?> iterator = map.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
			String entryName = new StringBuilder().append(ELEMENT_MAP_ENTRY)
					.append(Integer.toString(i++)).toString();
			Element entryNode = XmlToolkit.createElement(parentNode, entryName);
			encodeEntry(entry, entryNode);
		}
	}

	private void encodeEntry(Map.Entry<?, ?> entry, Element node) {
		Object k = entry.getKey();
		Object v = entry.getValue();
		XmlToolkit.setNameTypeValue(node, ELEMENT_MAPENTRY_KEY, k);
		XmlToolkit.setNameTypeValue(node, ELEMENT_MAPENTRY_VALUE, v);
	}

	/*
	 * @see com.lansatra.mc.common.xml.IXMLCodec#getType()
	 */
	public Class<?> getType() {
		return UNMODIFIABLE_CLASS;
	}

}
