/*
 * Stores a collection as a size attribute plus one name/type/value child per item, named element0,
 * element1 and so on. Reading creates a new instance of the class that getEncodedClass resolves
 * and adds the items back in index order.
 */
package com.lansatra.mc.common.xml.internal;

import com.lansatra.mc.common.xml.ClassFactory;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Element;

public class CollectionCodec extends AbstractCodec {

	private static final String ELEMENT_COLLECTION_ELEMENT = "element"; //$NON-NLS-1$

	/*
	 * @see com.lansatra.mc.common.xml.IXMLCodec#decode(org.w3c.dom.Element,
	 * com.lansatra.mc.common.xml.ClassFactory)
	 */
	@SuppressWarnings("unchecked")
	public Collection<?> decode(Element element, ClassFactory classFactory) throws Exception {
		// When there is no size attribute, getAttribute gives an empty string, so parsing throws
		// NumberFormatException; a size of 0 gives an empty collection.
		int size = Integer.parseInt(element.getAttribute(ATTRIBUTE_SIZE));

		// Class.newInstance needs an accessible no-argument constructor on the resolved class.
		@SuppressWarnings("rawtypes")
		Collection<Object> collection = getEncodedClass(
				element, classFactory).asSubclass(Collection.class).newInstance();
		for (int i = 0; i < size; i++) {
			collection.add(XmlToolkit.getNameTypeValue(element,
					new StringBuilder().append(ELEMENT_COLLECTION_ELEMENT).append(Integer.toString(i)).toString(), classFactory));
		}
		return collection;
	}

	/*
	 * @see com.lansatra.mc.common.xml.IXMLCodec#encode(java.lang.Object,
	 * org.w3c.dom.Element)
	 */
	public void encode(Object o, Element parentNode) {
		Collection<?> collection = (Collection<?>) o;
		parentNode.setAttribute(ATTRIBUTE_SIZE, Integer.toString(collection.size()));
		// Indices follow the iterator, so for a list element0 holds get(0). Three items give the
		// children element0 to element2 and a size of 3.
		int i = 0;
		for (Iterator<?> iterator = collection.iterator(); iterator.hasNext();) {
			Object value = iterator.next();
			XmlToolkit.setNameTypeValue(parentNode, new StringBuilder().append(ELEMENT_COLLECTION_ELEMENT).append(Integer.toString(i++)).toString(), value);
		}
	}

	/*
	 * @see com.lansatra.mc.common.xml.IXMLCodec#getType()
	 */
	public Class<?> getType() {
		return Collection.class;
	}

}
