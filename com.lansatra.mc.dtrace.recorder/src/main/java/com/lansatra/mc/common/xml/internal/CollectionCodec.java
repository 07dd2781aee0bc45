/*
 * Converts a Collection to and from a DOM element. encode writes a size attribute and one named
 * child value per item, starting at element0, and decode reads the same names back in index order
 * into a new instance of the encoded class.
 */
package com.lansatra.mc.common.xml.internal;

import com.lansatra.mc.common.xml.ClassFactory;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.Collection;

import org.w3c.dom.Element;

public class CollectionCodec extends AbstractCodec {

	private static final String ELEMENT_COLLECTION_ELEMENT = "element"; //$NON-NLS-1$

	@SuppressWarnings({ "cast", "unchecked" })
	@Override
	public Collection<?> decode(final Element element, final ClassFactory typeToClassMap) throws Exception {
		int size = Integer.parseInt(element.getAttribute("size")); //$NON-NLS-1$
		// The class comes from getEncodedClass and is built with newInstance, so it needs an
		// accessible no-argument constructor.
		Collection<Object> collection = (Collection<Object>) getEncodedClass(element, typeToClassMap).newInstance();
		for (int i = 0; i < size; i++) {
			collection.add(XmlToolkit.getNameTypeValue(element, ELEMENT_COLLECTION_ELEMENT + Integer.toString(i), typeToClassMap));
		}
		return collection;
	}

	@Override
	public void encode(final Object o, final Element node) {
		Collection<?> collection = (Collection<?>) o;
		node.setAttribute("size", Integer.toString(collection.size())); //$NON-NLS-1$
		int index = 0;
		for (Object element : collection) {
			XmlToolkit.setNameTypeValue(node, ELEMENT_COLLECTION_ELEMENT + Integer.toString(index++), element);
		}
	}

	@Override
	public Class<?> getType() {
		return Collection.class;
	}
}
