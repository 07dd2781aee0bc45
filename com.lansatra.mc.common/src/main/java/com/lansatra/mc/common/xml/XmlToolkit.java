package com.lansatra.mc.common.xml;

import com.lansatra.mc.common.xml.internal.CollectionCodec;
import com.lansatra.mc.common.xml.internal.MapCodec;
import com.lansatra.mc.common.xml.internal.MapElementCodec;
import com.lansatra.mc.common.xml.internal.UnmodifiableMapCodec;
import com.lansatra.mc.common.xml.internal.XMLEnabledCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers: reading and writing settings as child elements, and storing objects as
 * name/type/value elements, e.g. <code>&lt;name type="java.lang.Integer"&gt;234&lt;/name&gt;</code>.
 * Arrays are stored with a size attribute and children element0..elementN; maps, map entries,
 * collections and {@link XmlEnabled} objects through the {@link IXMLCodec}s.
 */
public final class XmlToolkit {

	/**
	 * Its class name is the type written for a null value.
	 */
	private static final class NullValueReplacement {
	}

	private static final String ATTRIBUTE_TYPE = "type"; //$NON-NLS-1$
	private static final String ATTRIBUTE_SIZE = "size"; //$NON-NLS-1$
	private static final String ELEMENT_ARRAY_ELEMENT = "element"; //$NON-NLS-1$
	private static final String NULL_TYPE = NullValueReplacement.class.getName();
	private static final String NULL_TEXT = "null"; //$NON-NLS-1$
	private static final String DEFAULT_ROOT_ELEMENT = "console"; //$NON-NLS-1$

	private static final List<Class<?>> SIMPLE_TYPES = Arrays.<Class<?>> asList(String.class, Integer.class,
			Long.class, Short.class, Byte.class, Float.class, Double.class, Boolean.class, Character.class,
			Class.class);

	/**
	 * Searched in order; the unmodifiable map codec must come before the map codec.
	 */
	private static final List<IXMLCodec> CODECS = new CopyOnWriteArrayList<IXMLCodec>(new IXMLCodec[] {
			new XMLEnabledCodec(), new UnmodifiableMapCodec(), new MapCodec(), new MapElementCodec(),
			new CollectionCodec()});

	/**
	 * Resolves through this bundle's class loader, then through the thread's context class
	 * loader.
	 */
	private static final ClassFactory DEFAULT_CLASS_FACTORY = new ClassFactory() {
		public Class<?> forName(String className) throws ClassNotFoundException {
			try {
				return Class.forName(className, true, XmlToolkit.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
				if (contextLoader == null) {
					throw e;
				}
				return Class.forName(className, true, contextLoader);
			}
		}
	};

	private XmlToolkit() {
		throw new AssertionError("Should not instantiate this class!"); //$NON-NLS-1$
	}

	/**
	 * Codecs added here are tried before the built-in ones.
	 */
	public static void addCodec(IXMLCodec codec) {
		CODECS.add(0, codec);
	}

	public static DocumentBuilder getDocumentBuilder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException("Could not configure the XML parser", e); //$NON-NLS-1$
		}
	}

	public static SAXParserFactory createSAXParserFactory() {
		return SAXParserFactory.newInstance();
	}

	/**
	 * A new document with an empty root element.
	 */
	public static Document createNewDocument() {
		Document doc = getDocumentBuilder().newDocument();
		doc.appendChild(doc.createElement(DEFAULT_ROOT_ELEMENT));
		return doc;
	}

	public static Document loadDocumentFromString(String xml) throws SAXException {
		try {
			return getDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (IOException e) {
			// A StringReader does not fail
			throw new SAXException(e);
		}
	}

	public static Document loadDocumentFromStream(InputStream stream) throws SAXException, IOException {
		return getDocumentBuilder().parse(stream);
	}

	/**
	 * The document with an XML declaration, indented.
	 */
	public static String storeDocumentToString(Document doc) {
		return serialize(doc, false);
	}

	/**
	 * The element and its children, indented, without an XML declaration.
	 */
	public static String prettyPrint(Element element) {
		return serialize(element, true);
	}

	private static String serialize(Node node, boolean omitDeclaration) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no"); //$NON-NLS-1$ //$NON-NLS-2$
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			throw new IllegalStateException("Could not serialize the XML", e); //$NON-NLS-1$
		}
	}

	/**
	 * Appends a new child element.
	 */
	public static Element createElement(Element parent, String name) {
		Element element = parent.getOwnerDocument().createElement(name);
		parent.appendChild(element);
		return element;
	}

	/**
	 * Appends a new child element.
	 */
	public static Element addChildElement(Element parent, String name) {
		return createElement(parent, name);
	}

	/**
	 * The first child element with the name, created if there is none.
	 */
	public static Element getOrCreateElement(Element parent, String name) {
		Element element = getChildElementOrNull(parent, name);
		return element != null ? element : createElement(parent, name);
	}

	/**
	 * The first direct child element with the name, or null.
	 */
	public static Element getChildElementOrNull(Element parent, String name) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				return (Element) node;
			}
		}
		return null;
	}

	/**
	 * The first direct child element with the name, or null.
	 */
	public static Element getFirstChildNodeByTag(Element parent, String name) {
		return getChildElementOrNull(parent, name);
	}

	/**
	 * All direct child elements with the name, in document order.
	 */
	public static List<Element> getChildElementsByTag(Element parent, String name) {
		List<Element> elements = new ArrayList<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && name.equals(node.getNodeName())) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	/**
	 * All direct child elements with the name, in document order.
	 */
	public static List<Element> getChildNodesByTag(Element parent, String name) {
		return getChildElementsByTag(parent, name);
	}

	/**
	 * The text (and CDATA) content directly in the element, trimmed.
	 */
	public static String getStringValue(Element element) {
		StringBuilder sb = new StringBuilder();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				sb.append(node.getNodeValue());
			}
		}
		return sb.toString().trim();
	}

	/**
	 * Replaces the content of the element with the text; null gives an empty element.
	 */
	public static void setStringValue(Element element, String value) {
		removeChildren(element);
		element.appendChild(element.getOwnerDocument().createTextNode(value == null ? "" : value)); //$NON-NLS-1$
	}

	/**
	 * The text of the child element with the name, or the default value if there is no such
	 * child.
	 */
	public static String getSetting(Element parent, String name, String defaultValue) {
		Element element = getChildElementOrNull(parent, name);
		return element == null ? defaultValue : getStringValue(element);
	}

	/**
	 * The integer in the child element with the name, or the default if there is none.
	 */
	public static int getSetting(Element parent, String name, int defaultValue) {
		return Integer.parseInt(getSetting(parent, name, Integer.toString(defaultValue)));
	}

	/**
	 * Sets the text of the child element with the name, creating the child if needed.
	 */
	public static void setSetting(Element parent, String name, String value) {
		setStringValue(getOrCreateElement(parent, name), value);
	}

	public static String getSettingFromCData(Element parent, String name, String defaultValue) {
		return getSetting(parent, name, defaultValue);
	}

	/**
	 * Like setSetting, but the text is written as a CDATA section.
	 */
	public static void setSettingAsCData(Element parent, String name, String value) {
		Element element = getOrCreateElement(parent, name);
		removeChildren(element);
		element.appendChild(element.getOwnerDocument().createCDATASection(value == null ? "" : value)); //$NON-NLS-1$
	}

	/**
	 * "true" in any case gives true, anything else false.
	 */
	public static boolean parseBoolean(String value) {
		return value != null && Boolean.valueOf(value.trim()).booleanValue();
	}

	/**
	 * Stores the value under a child element with the name, replacing an earlier value of that
	 * name.
	 *
	 * @throws IllegalArgumentException
	 *             if the value is of a type that cannot be stored
	 */
	public static void setNameTypeValue(Element parent, String name, Object value) {
		Element element = getChildElementOrNull(parent, name);
		if (element != null) {
			parent.removeChild(element);
		}
		element = createElement(parent, name);
		if (value == null) {
			element.setAttribute(ATTRIBUTE_TYPE, NULL_TYPE);
			setStringValue(element, NULL_TEXT);
			return;
		}
		Class<?> type = value.getClass();
		element.setAttribute(ATTRIBUTE_TYPE, type.getName());
		if (SIMPLE_TYPES.contains(type)) {
			setStringValue(element, value instanceof Class ? ((Class<?>) value).getName() : value.toString());
		} else if (type.isArray()) {
			int size = Array.getLength(value);
			element.setAttribute(ATTRIBUTE_SIZE, Integer.toString(size));
			for (int i = 0; i < size; i++) {
				setNameTypeValue(element, ELEMENT_ARRAY_ELEMENT + i, Array.get(value, i));
			}
		} else {
			findCodec(type).encode(value, element);
		}
	}

	public static Object getNameTypeValue(Element parent, String name) {
		return getNameTypeValue(parent, name, DEFAULT_CLASS_FACTORY);
	}

	/**
	 * Reads a value stored by setNameTypeValue.
	 *
	 * @throws DOMException
	 *             with code NOT_FOUND_ERR if there is no child element with the name
	 * @throws IllegalArgumentException
	 *             if the stored value cannot be read back
	 */
	public static Object getNameTypeValue(Element parent, String name, ClassFactory classFactory) {
		Element element = getChildElementOrNull(parent, name);
		if (element == null) {
			throw new DOMException(DOMException.NOT_FOUND_ERR, "No element named " + name); //$NON-NLS-1$
		}
		String typeName = element.getAttribute(ATTRIBUTE_TYPE);
		String text = getStringValue(element);
		if (NULL_TYPE.equals(typeName)) {
			return null;
		} else if (typeName.length() == 0) {
			return text;
		}
		try {
			Class<?> type = classFactory.forName(typeName);
			if (type == String.class) {
				return element.getTextContent();
			} else if (type == Integer.class) {
				return Integer.valueOf(text);
			} else if (type == Long.class) {
				return Long.valueOf(text);
			} else if (type == Short.class) {
				return Short.valueOf(text);
			} else if (type == Byte.class) {
				return Byte.valueOf(text);
			} else if (type == Float.class) {
				return Float.valueOf(text);
			} else if (type == Double.class) {
				return Double.valueOf(text);
			} else if (type == Boolean.class) {
				return Boolean.valueOf(text);
			} else if (type == Character.class) {
				return Character.valueOf(element.getTextContent().charAt(0));
			} else if (type == Class.class) {
				return classFactory.forName(text);
			} else if (type.isArray()) {
				int size = Integer.parseInt(element.getAttribute(ATTRIBUTE_SIZE));
				Object array = Array.newInstance(type.getComponentType(), size);
				for (int i = 0; i < size; i++) {
					Array.set(array, i, getNameTypeValue(element, ELEMENT_ARRAY_ELEMENT + i, classFactory));
				}
				return array;
			}
			return findCodec(type).decode(element, classFactory);
		} catch (DOMException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Could not read " + name + " of type " + typeName, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static IXMLCodec findCodec(Class<?> type) {
		for (IXMLCodec codec : CODECS) {
			if (codec.getType().isAssignableFrom(type)) {
				return codec;
			}
		}
		throw new IllegalArgumentException("No XML codec for " + type.getName()); //$NON-NLS-1$
	}

	private static void removeChildren(Element element) {
		while (element.getFirstChild() != null) {
			element.removeChild(element.getFirstChild());
		}
	}
}
