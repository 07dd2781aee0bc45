/*
 * JUnit 3 tests that round-trip values through XmlToolkit's name/type/value elements, where each
 * element records the value's class in a type attribute. The set tests write values under the root
 * of the empty document that setUp creates before every test, then read them back with
 * getNameTypeValue. The get tests replace that document with one parsed from a fixed XML string
 * and check the decoded classes and values. Other tests check that a missing element raises a
 * DOMException with NOT_FOUND_ERR, and that a connection element with only a name yields one null
 * descriptor.
 */
package com.lansatra.mc.rjmx.xml;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.xml.internal.XmlSerializerToolkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XmlToolkitTest extends TestCase {
	/**
	 * Containers carry a size attribute and numbered children, mapEntryN holding a key and a
	 * value, or elementN; the value under Third is itself a two-element String array nested inside
	 * the map entry.
	 */
	private static final String MAP_DOCUMENT =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
			+ "<console>\r\n"
			+ "    <myMap size=\"3\" type=\"java.util.HashMap\">\r\n"
			+ "        <mapEntry0 type=\"java.util.HashMap$Entry\">\r\n"
			+ "            <key type=\"java.lang.String\">First</key>\r\n"
			+ "            <value type=\"java.lang.String\">First Val</value>\r\n"
			+ "        </mapEntry0>\r\n"
			+ "        <mapEntry1 type=\"java.util.HashMap$Entry\">\r\n"
			+ "            <key type=\"java.lang.String\">Third</key>\r\n"
			+ "            <value size=\"2\" type=\"[Ljava.lang.String;\">\r\n"
			+ "                <element0 type=\"java.lang.String\">1</element0>\r\n"
			+ "                <element1 type=\"java.lang.String\">2</element1>\r\n"
			+ "            </value>\r\n"
			+ "        </mapEntry1>\r\n"
			+ "        <mapEntry2 type=\"java.util.HashMap$Entry\">\r\n"
			+ "            <key type=\"java.lang.String\">Second</key>\r\n"
			+ "            <value type=\"java.lang.String\">Second Val</value>\r\n"
			+ "        </mapEntry2>\r\n"
			+ "    </myMap>\r\n"
			+ "</console>\r\n";

	/**
	 * Element names are "TestElem" plus the simple class name, the same names formulateElementName
	 * builds, so checkSimpleNameTypeValue can find each one; the byte is -22 because (byte) 234
	 * wraps to 234 - 256.
	 */
	private static final String SIMPLE_VALUES_DOCUMENT =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
			+ "<console>\r\n"
			+ "    <TestElemInteger type=\"java.lang.Integer\">234</TestElemInteger>\r\n"
			+ "    <TestElemFloat type=\"java.lang.Float\">234.0</TestElemFloat>\r\n"
			+ "    <TestElemDouble type=\"java.lang.Double\">234.0</TestElemDouble>\r\n"
			+ "    <TestElemLong type=\"java.lang.Long\">234</TestElemLong>\r\n"
			+ "    <TestElemByte type=\"java.lang.Byte\">-22</TestElemByte>\r\n"
			+ "    <TestElemShort type=\"java.lang.Short\">234</TestElemShort>\r\n"
			+ "    <TestElemString type=\"java.lang.String\">234</TestElemString>\r\n"
			+ "    <TestElemClass type=\"java.lang.Class\">java.lang.Integer</TestElemClass>\r\n"
			+ "    <TestElemNull type=\"com.lansatra.mc.common.xml.XmlToolkit$NullValueReplacement\">null</TestElemNull>\r\n"
			+ "</console>";

	/**
	 * Both containers hold the same six entries in the same order, with the null replacement type
	 * standing for a null entry at index 4.
	 */
	private static final String ARRAY_COLLECTION_DOCUMENT =
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
			+ "<console>\r\n"
			+ "    <myCollection size=\"6\" type=\"java.util.ArrayList\">\r\n"
			+ "        <element0 type=\"java.lang.String\">First</element0>\r\n"
			+ "        <element1 type=\"java.lang.String\">First Val</element1>\r\n"
			+ "        <element2 type=\"java.lang.String\">Second</element2>\r\n"
			+ "        <element3 type=\"java.lang.String\">Second Val</element3>\r\n"
			+ "        <element4 type=\"com.lansatra.mc.common.xml.XmlToolkit$NullValueReplacement\">null</element4>\r\n"
			+ "        <element5 type=\"java.lang.String\">Third</element5>\r\n"
			+ "    </myCollection>\r\n"
			+ "    <myArray size=\"6\" type=\"[Ljava.lang.String;\">\r\n"
			+ "        <element0 type=\"java.lang.String\">First</element0>\r\n"
			+ "        <element1 type=\"java.lang.String\">First Val</element1>\r\n"
			+ "        <element2 type=\"java.lang.String\">Second</element2>\r\n"
			+ "        <element3 type=\"java.lang.String\">Second Val</element3>\r\n"
			+ "        <element4 type=\"com.lansatra.mc.common.xml.XmlToolkit$NullValueReplacement\">null</element4>\r\n"
			+ "        <element5 type=\"java.lang.String\">Third</element5>\r\n"
			+ "    </myArray>\r\n"
			+ "</console>";

	private static final String FIRST = "First";
	private static final String FIRST_VAL = "First Val";
	private static final String SECOND = "Second";
	private static final String SECOND_VAL = "Second Val";
	private static final String THIRD = "Third";

	/**
	 * 234 is exact in int, long, short, float and double but overflows a byte, so the byte cases
	 * compare against -22.
	 */
	private static final int IMPROBABLY_RANDOM_CONSTANT = 234;

	/**
	 * Replaced by setUp before each test and reassigned by the get tests; the helper methods
	 * always read from whatever document this currently holds.
	 */
	private Document doc;

	/**
	 * Mixes plain string values with a String[] value so that nested arrays inside a map are also
	 * serialized and rebuilt.
	 */
	public void testSetMap() throws SAXException {
		Map<String, Object> myMap = new HashMap<String, Object>();
		String[] third = new String[] {"1", "2"};

		myMap.put(FIRST, FIRST_VAL);
		myMap.put(SECOND, SECOND_VAL);
		myMap.put(THIRD, third);

		XmlToolkit.setNameTypeValue(doc.getDocumentElement(), "myMap", myMap);

		Map deserializedMap =
			(Map) XmlToolkit.getNameTypeValue(doc.getDocumentElement(), "myMap");

		// Looked up by key, so the order in which HashMap iterates its entries when writing does
		// not affect the result.
		assertEquals(myMap.get(FIRST), deserializedMap.get(FIRST));
		assertEquals(myMap.get(SECOND), deserializedMap.get(SECOND));
		// Arrays use identity equals, so one element is compared instead; only index 1 is checked
		// here.
		assertEquals(
			((String[]) myMap.get(THIRD))[1],
			((String[]) deserializedMap.get(THIRD))[1]);

	}

	public void testGetMap() throws SAXException {
		// The keys appear in the order First, Third, Second, but lookups go by key, so that order
		// is not relied on.
		Document strDoc = XmlToolkit.loadDocumentFromString(MAP_DOCUMENT);
		Map map =
			(Map) XmlToolkit.getNameTypeValue(
				strDoc.getDocumentElement(),
				"myMap");
		assertEquals(FIRST_VAL, map.get(FIRST));
		assertEquals(SECOND_VAL, map.get(SECOND));
		String[] third = (String[]) map.get(THIRD);
		// Checking length before indexing makes a short array fail as an assertion rather than as
		// an index error.
		assertEquals(2, third.length);
		assertEquals("1", third[0]);
		assertEquals("2", third[1]);
	}

	/**
	 * Each value is written under a name derived from its own class, so all nine elements can
	 * share one root without clashing.
	 */
	public void testSetSimpleNameTypeValues() throws Exception {
		writeSimpleNameTypeValue(new Integer(IMPROBABLY_RANDOM_CONSTANT));
		writeSimpleNameTypeValue(
			new Float(IMPROBABLY_RANDOM_CONSTANT / (float) 1));
		writeSimpleNameTypeValue(
			new Double(IMPROBABLY_RANDOM_CONSTANT / (double) 1));
		writeSimpleNameTypeValue(new Long(IMPROBABLY_RANDOM_CONSTANT));
		writeSimpleNameTypeValue(new Byte((byte) IMPROBABLY_RANDOM_CONSTANT));
		writeSimpleNameTypeValue(new Short((short) IMPROBABLY_RANDOM_CONSTANT));
		writeSimpleNameTypeValue(Integer.toString(IMPROBABLY_RANDOM_CONSTANT));
		writeSimpleNameTypeValue(Integer.class);

		// A null value is written with no class of its own, so it takes an explicit name rather
		// than going through writeSimpleNameTypeValue.
		XmlToolkit.setNameTypeValue(
			doc.getDocumentElement(),
			"TestElemNull",
			null);

		assertNull(
			XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				"TestElemNull"));

		// Reads use the same formulateElementName rule as the writes, so a name written by
		// writeSimpleNameTypeValue is found again here.
		assertEquals(
			XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				formulateElementName(Integer.class)),
			new Integer(IMPROBABLY_RANDOM_CONSTANT));
		assertEquals(
			XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				formulateElementName(Float.class)),
			new Float(IMPROBABLY_RANDOM_CONSTANT / (float) 1));
		assertEquals(
			XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				formulateElementName(Double.class)),
			new Double(IMPROBABLY_RANDOM_CONSTANT / (double) 1));
		assertEquals(
			XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				formulateElementName(Long.class)),
			new Long(IMPROBABLY_RANDOM_CONSTANT));
		assertEquals(
			XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				formulateElementName(Byte.class)),
			new Byte((byte) IMPROBABLY_RANDOM_CONSTANT));
		assertEquals(
			XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				formulateElementName(Short.class)),
			new Short((short) IMPROBABLY_RANDOM_CONSTANT));
		assertEquals(
			XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				formulateElementName(String.class)),
			Integer.toString(IMPROBABLY_RANDOM_CONSTANT));

	}

	public void testGetSimpleNameTypeValues() throws Exception {
		// Replaces the empty document from setUp, so every following lookup reads the parsed
		// string.
		doc = XmlToolkit.loadDocumentFromString(SIMPLE_VALUES_DOCUMENT);
		checkSimpleNameTypeValue(new Integer(IMPROBABLY_RANDOM_CONSTANT));
		checkSimpleNameTypeValue(
			new Float(IMPROBABLY_RANDOM_CONSTANT / (float) 1));
		checkSimpleNameTypeValue(
			new Double(IMPROBABLY_RANDOM_CONSTANT / (double) 1));
		checkSimpleNameTypeValue(new Long(IMPROBABLY_RANDOM_CONSTANT));
		checkSimpleNameTypeValue(new Byte((byte) IMPROBABLY_RANDOM_CONSTANT));
		checkSimpleNameTypeValue(new Short((short) IMPROBABLY_RANDOM_CONSTANT));
		checkSimpleNameTypeValue(Integer.toString(IMPROBABLY_RANDOM_CONSTANT));
		checkSimpleNameTypeValue(Integer.class);

		// The null replacement type in the XML must decode to a real null, not to a placeholder
		// object.
		assertTrue(
			XmlToolkit.getNameTypeValue(doc.getDocumentElement(), "TestElemNull")
				== null);
	}

	public void testSetArrayAndCollection() throws Exception {
		ArrayList<String> myCollection = new ArrayList<String>();
		myCollection.add(FIRST);
		myCollection.add(FIRST_VAL);
		myCollection.add(SECOND);
		myCollection.add(SECOND_VAL);
		// The null at index 4 exercises how a missing entry is encoded inside a container.
		myCollection.add(null);
		myCollection.add(THIRD);
		XmlToolkit.setNameTypeValue(
			doc.getDocumentElement(),
			"myCollection",
			myCollection);
		// toArray with an exactly sized String[] keeps the runtime array type String[], which is
		// what the type attribute records.
		XmlToolkit.setNameTypeValue(
			doc.getDocumentElement(),
			"myArray",
			myCollection.toArray(new String[myCollection.size()]));

		Collection collection =
			(Collection) XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				"myCollection");
		// contains checks membership only; element order is checked just for the array below.
		assertTrue(
			"Could not find FIRST element",
			collection.contains(FIRST));
		assertTrue(
			"Could not find THIRD element",
			collection.contains(THIRD));

		Object[] array =
			(Object[]) XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				"myArray");

		// assertEquals accepts two nulls, so index 4 passes when the null survives the round trip.
		for (int i = 0; i < array.length; i++) {
			assertEquals(myCollection.get(i), array[i]);
		}

	}

	public void testGetArrayAndCollection() throws Exception {
		doc = XmlToolkit.loadDocumentFromString(ARRAY_COLLECTION_DOCUMENT);
		ArrayList myCollection =
			(ArrayList) XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				"myCollection");
		assertTrue(myCollection.size() == 6);
		assertTrue(myCollection.get(0).equals(FIRST));
		assertTrue(myCollection.get(1).equals(FIRST_VAL));
		assertTrue(myCollection.get(2).equals(SECOND));
		assertTrue(myCollection.get(3).equals(SECOND_VAL));
		// Compared with == because calling equals on the null entry would throw.
		assertTrue(myCollection.get(4) == null);
		assertTrue(myCollection.get(5).equals(THIRD));

		String[] myArray =
			(String[]) XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				"myArray");
		assertTrue(myArray.length == 6);
		assertTrue(myArray[0].equals(FIRST));
		assertTrue(myArray[1].equals(FIRST_VAL));
		assertTrue(myArray[2].equals(SECOND));
		assertTrue(myArray[3].equals(SECOND_VAL));
		assertTrue(myArray[4] == null);
		assertTrue(myArray[5].equals(THIRD));
	}

	/**
	 * The return inside the catch skips fail; any other exception type propagates and errors the
	 * test instead.
	 */
	public void testNotFoundExceptionTest() throws Exception {
		Document strDoc = XmlToolkit.loadDocumentFromString(MAP_DOCUMENT);
		try {
			XmlToolkit.getNameTypeValue(
				strDoc.getDocumentElement(),
				"nonExistingElement");
		} catch (DOMException e) {
			// Only NOT_FOUND_ERR counts as a pass; a DOMException with another code fails here.
			assertTrue(e.code == DOMException.NOT_FOUND_ERR);
			return;
		}
		fail(
			"A DOMException should have been thrown when trying to access a non existing element.");
	}

	/**
	 * Derives the element name from the value's runtime class, so callers pass only the value.
	 */
	private void writeSimpleNameTypeValue(Object value) {
		XmlToolkit.setNameTypeValue(
			doc.getDocumentElement(),
			formulateElementName(value.getClass()),
			value);
	}

	/**
	 * For java.lang.Integer, lastIndexOf('.') is 9, so the substring from 10 is "Integer" and the
	 * name is "TestElemInteger"; a name with no dot gives -1 + 1 = 0 and is kept whole.
	 */
	private String formulateElementName(Class<?> c) {
		return "TestElem"
			+ c.getName().substring(c.getName().lastIndexOf('.') + 1);
	}

	private void checkSimpleNameTypeValue(Object value) {
		Object readValue =
			XmlToolkit.getNameTypeValue(
				doc.getDocumentElement(),
				formulateElementName(value.getClass()));
		// The class check makes the test fail if the decoder returns a different wrapper type,
		// before equality is even checked.
		assertTrue(readValue.getClass().equals(value.getClass()));
		assertTrue(readValue.equals(value));
	}

	public void testConnectionWithoutServiceUrlIsSkipped() {
		// Export leaves the URL out when the descriptor cannot create one.
		Element connection = XmlToolkit.createElement(doc.getDocumentElement(), XmlSerializerToolkit.XML_COMPONENT_TAG);
		// Only the connection name is set and no URL setting is written, which is the case the
		// test expects to produce a null descriptor.
		XmlToolkit.setSetting(connection, XmlSerializerToolkit.XML_ELEMENT_CONNECTION_NAME, "local");
		// Expects exactly one list entry, and that entry is null.
		assertEquals(Collections.singletonList(null), XmlSerializerToolkit.createConnectionDescriptorsFromXml(doc
				.getDocumentElement()));
	}

	/**
	 * Every test starts from a new empty document, so values written by one test never reach
	 * another.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		doc = XmlToolkit.createNewDocument();
	}

	@Override
	protected void tearDown() throws Exception {
		// Clearing the field drops the document so each test's tree is not kept alive by the test
		// instance.
		super.tearDown();
		doc = null;
	}
}
