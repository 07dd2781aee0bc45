/*
 * Writes values with setNameTypeValue and setSetting, turns the document into text and parses it
 * back, then checks what reading returns. The cases are nested maps, arrays, nulls and classes,
 * whitespace in strings and characters, a missing name, and settings with defaults. Going through
 * text means the reader also sees the whitespace the serializer adds when it indents.
 */
package com.lansatra.mc.common.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Name/type/value storage through a document written to text and parsed back.
 */
public class XmlToolkitTest extends TestCase {

	/**
	 * An XmlEnabled value, stored through the XmlEnabled codec.
	 */
	public static class Point implements XmlEnabled {
		int m_x;

		public String getComponentTag() {
			return "point"; //$NON-NLS-1$
		}

		public void initializeFromXml(Element parent) {
			m_x = Integer.parseInt(XmlToolkit.getSetting(parent, "x", "0")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/**
		 * Writes a point child under the parent and puts the x setting in it.
		 */
		public void exportToXml(Element parent) {
			XmlToolkit.setSetting(XmlToolkit.createElement(parent, getComponentTag()), "x", Integer.toString(m_x)); //$NON-NLS-1$
		}
	}

	public void testNameTypeValueRoundTrip() throws Exception {
		Point point = new Point();
		point.m_x = 17;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("point", point); //$NON-NLS-1$
		map.put("numbers", new long[] {3, 4}); //$NON-NLS-1$
		map.put("nothing", null); //$NON-NLS-1$
		Document doc = XmlToolkit.createNewDocument();
		// The unmodifiable map codec matches this value because CODECS lists it before the plain
		// map codec. Inside the map, the point goes through the XmlEnabled codec, the long array
		// gets size 2 with children element0 and element1, and the null is written with the null
		// type.
		XmlToolkit.setNameTypeValue(doc.getDocumentElement(), "fixed", Collections.unmodifiableMap(map)); //$NON-NLS-1$
		// An ArrayList is handled by the collection codec. Its single Class item is stored as the
		// text java.lang.Integer and read back through the class factory.
		XmlToolkit.setNameTypeValue(doc.getDocumentElement(), "list", new ArrayList<Object>(Collections.singletonList(Integer.class))); //$NON-NLS-1$

		Element root = XmlToolkit.loadDocumentFromString(XmlToolkit.storeDocumentToString(doc)).getDocumentElement();

		Map<?, ?> readMap = (Map<?, ?>) XmlToolkit.getNameTypeValue(root, "fixed"); //$NON-NLS-1$
		assertEquals(17, ((Point) readMap.get("point")).m_x); //$NON-NLS-1$
		assertEquals(4L, ((long[]) readMap.get("numbers"))[1]); //$NON-NLS-1$
		assertTrue(readMap.containsKey("nothing")); //$NON-NLS-1$
		assertNull(readMap.get("nothing")); //$NON-NLS-1$
		try {
			readMap.clear();
			fail("An unmodifiable map must be read back unmodifiable"); //$NON-NLS-1$
		} catch (UnsupportedOperationException expected) {
		}
		assertEquals(Integer.class, ((List<?>) XmlToolkit.getNameTypeValue(root, "list")).get(0)); //$NON-NLS-1$
	}

	public void testWhitespaceValuesRoundTrip() throws Exception {
		Document doc = XmlToolkit.createNewDocument();
		XmlToolkit.setNameTypeValue(doc.getDocumentElement(), "text", " a b "); //$NON-NLS-1$ //$NON-NLS-2$
		XmlToolkit.setNameTypeValue(doc.getDocumentElement(), "char", Character.valueOf(' ')); //$NON-NLS-1$

		Element root = XmlToolkit.loadDocumentFromString(XmlToolkit.storeDocumentToString(doc)).getDocumentElement();

		// Strings and characters are read with getTextContent, not with getStringValue, which
		// trims. Trimmed, " a b " would become "a b", and the single space would leave nothing for
		// charAt(0).
		assertEquals(" a b ", XmlToolkit.getNameTypeValue(root, "text")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Character.valueOf(' '), XmlToolkit.getNameTypeValue(root, "char")); //$NON-NLS-1$
	}

	public void testMissingNameIsNotFound() {
		try {
			XmlToolkit.getNameTypeValue(XmlToolkit.createNewDocument().getDocumentElement(), "absent"); //$NON-NLS-1$
			fail("A missing name must throw"); //$NON-NLS-1$
		} catch (DOMException e) {
			assertEquals(DOMException.NOT_FOUND_ERR, e.code);
		}
	}

	public void testSettingsAndDefaults() throws Exception {
		Document doc = XmlToolkit.createNewDocument();
		Element root = doc.getDocumentElement();
		XmlToolkit.setSetting(root, "name", "first"); //$NON-NLS-1$ //$NON-NLS-2$
		// The second call finds the existing name child through getOrCreateElement and replaces
		// its text, so only one name element remains.
		XmlToolkit.setSetting(root, "name", "second"); //$NON-NLS-1$ //$NON-NLS-2$
		// The value contains ] and < but no CDATA end sequence, so it fits in one CDATA section.
		// getStringValue reads CDATA nodes as well as text nodes.
		XmlToolkit.setSettingAsCData(root, "secret", "a]]b<c"); //$NON-NLS-1$ //$NON-NLS-2$

		root = XmlToolkit.loadDocumentFromString(XmlToolkit.prettyPrint(root)).getDocumentElement();
		assertEquals(1, XmlToolkit.getChildElementsByTag(root, "name").size()); //$NON-NLS-1$
		assertEquals("second", XmlToolkit.getSetting(root, "name", null)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("a]]b<c", XmlToolkit.getSettingFromCData(root, "secret", null)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("default", XmlToolkit.getSetting(root, "absent", "default")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
