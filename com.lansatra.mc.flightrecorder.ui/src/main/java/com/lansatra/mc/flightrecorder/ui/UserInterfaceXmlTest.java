/*
 * Checks the userInterface.xml of each listed bundle that is installed. It parses the file into a
 * DOM and runs three XPath checks on every tab: at most one range navigator per tab; the range
 * navigator's series outside the operative set against those inside it; and the range navigator's
 * series against the symbols of the tab's other components. Each check returns an empty string
 * when it finds nothing, or else a text report. testUiXmls joins the reports per bundle and fails
 * once at the end with all of them. init must run after the stream field is set, because it parses
 * that stream and replaces the document, builder and XPath that every check shares.
 */
package com.lansatra.mc.flightrecorder.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import junit.framework.TestCase;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UserInterfaceXmlTest extends TestCase {
	/**
	 * Bundles whose userInterface.xml is read; a bundle not installed in the running platform is
	 * skipped, not failed.
	 */
	private final String[] bundleIds = new String[] {
			"com.lansatra.mc.flightrecorder.ui",
			"com.lansatra.mc.flightrecorder.ext.wls",
			"com.lansatra.mc.console.ext.coherence",
			"com.lansatra.mc.console.ui" };

	private static final String LS = System.getProperty("line.separator");

	/**
	 * Document of the bundle being checked; every check evaluates its XPath against it, so it is
	 * valid only after init.
	 */
	private Document doc;

	private DocumentBuilder builder;

	private XPath xpath;

	/**
	 * Verbose switch for log and warning; init resets it to false, so output appears only if it is
	 * set after init.
	 */
	private boolean log;

	/**
	 * Stream of the current bundle's file, kept in a field so the next loop pass and tearDown can
	 * close it.
	 */
	private InputStream in;

	private void xpathInit() throws ParserConfigurationException {
		DocumentBuilderFactory domFactory = DocumentBuilderFactory
				.newInstance();
		// With namespace awareness on, the unprefixed element names in the XPath expressions match
		// only elements in no namespace.
		domFactory.setNamespaceAware(true);
		// Keep external entities out of the parsed documents
		domFactory.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		domFactory.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
		builder = domFactory.newDocumentBuilder();
		XPathFactory factory = XPathFactory.newInstance();
		xpath = factory.newXPath();
	}

	/**
	 * Builds a fresh parser and XPath object, then parses the stream in `in`; a file that is not
	 * well-formed XML throws out of testUiXmls, so it ends the run instead of being reported per
	 * bundle.
	 */
	public void init() throws ParserConfigurationException, IOException,
			SAXException, XPathExpressionException {
		xpathInit();
		doc = builder.parse(in);
		log = false;
	}

	public void testUiXmls() throws IOException, XPathExpressionException,
			ParserConfigurationException, SAXException {
		String result = "";

		for (String bundleId : bundleIds) {
			System.out.println("Checking userInterface.xml in bundle "
					+ bundleId);
			if (Platform.getBundle(bundleId) == null) { // in case some
														// component isn't
														// installed
				continue;
			}
			// Closes the previous bundle's stream before the field is overwritten; tearDown closes
			// the last one.
			if (in != null) {
				in.close();
			}
			in = FileLocator.openStream(Platform.getBundle(bundleId), new Path(
					"userInterface.xml"), false);
			init();
			String singleResult = "";
			// The three reports are joined in order; each is empty when its check finds nothing,
			// so an empty total means the bundle passed.
			singleResult += checkDiffInRangeAndComponentEventTypes();
			singleResult += checkDiffInRangeAndOpsetEventTypes();
			singleResult += checkDuplicateRangeNavs();
			if (!singleResult.equals("")) {
				result += "Problems found in userInterface.xml for " + bundleId
						+ ':' + LS + singleResult;
			}
		}
		// Fails once, after every bundle is checked, so a single run lists the problems of all
		// files.
		assertTrue("Problems found in one or more userInterface.xml files: "
				+ LS + result, result.equals(""));
	}

	@Override
	public void tearDown() throws IOException {
		if (in != null) {
			in.close();
		}
	}

	/**
	 * For each tab or myTab under each tabGroup, counts the typeIdentifier nodes of range
	 * navigator descriptors below it and reports tabGroup/tab when there are more than one. The
	 * tab search uses the descendant axis, so a nested tab is visited on its own and its
	 * navigators also count toward the outer tab.
	 */
	public String checkDuplicateRangeNavs() throws XPathExpressionException {
		String errors = "";
		NodeList tabGroupNodes = (NodeList) xpath
				.compile("//tabGroup").evaluate(doc,
						XPathConstants.NODESET);
		log("#tabgroups " + tabGroupNodes.getLength());
		for (int i = 0; i < tabGroupNodes.getLength(); i++) {
			Node tabgroupNode = tabGroupNodes.item(i);
			// getNodeText reads the first match, so each tabGroup and tab must have an identifier
			// text child.
			String tabGroupName = getNodeText(tabgroupNode,
					"identifier/text()");
			log("In tab group: " + tabGroupName);
			NodeList tabNodes = (NodeList) xpath.compile(
					"descendant::tab|descendant::myTab").evaluate(
					tabgroupNode, XPathConstants.NODESET);
			log("#tabnodes " + tabNodes.getLength());
			for (int ii = 0; ii < tabNodes.getLength(); ii++) {
				Node tabNode = tabNodes.item(ii);
				String tabName = getNodeText(tabNode, "identifier/text()");
				log("In tab: " + tabName);
				NodeList eventSelection1 = getNodes(
						tabNode,
						"descendant::componentDescriptor[typeIdentifier='mc.flr.RangeNavigator']/typeIdentifier");
				if (eventSelection1.getLength() > 1) {
					errors += "Multiple range navigators in tab: "
							+ tabGroupName + "/" + tabName + LS;
				}
			}
		}
		return errors.equals("") ? "" 
				: ("Multiple range navigators in some tabs" + LS + errors);
	}

	/**
	 * Walks every tab the same way as checkDuplicateRangeNavs and collects the distinct symbol
	 * names each expression selects in that tab. It then reports, per tab, the names on each side
	 * that have no match on the other side. The matchStar flags let names from the first or second
	 * selection act as '*' patterns. Returns an empty string when every tab matches.
	 */
	public String rangeEventTypesCompare(String eventSelectionExpr1,
			String eventSelectionExpr2, String eventDesc1, String eventDesc2,
			boolean matchStar1, boolean matchStar2)
			throws XPathExpressionException {
		String errors = "";

		NodeList tabGroupNodes = (NodeList) xpath
				.compile("//tabGroup").evaluate(doc,
						XPathConstants.NODESET);
		log("#tabgroups " + tabGroupNodes.getLength());
		for (int i = 0; i < tabGroupNodes.getLength(); i++) {
			Node tabgroupNode = tabGroupNodes.item(i);
			String tabGroupName = getNodeText(tabgroupNode,
					"identifier/text()");
			log("In tab group: " + tabGroupName);
			NodeList tabNodes = (NodeList) xpath.compile(
					"descendant::tab|descendant::myTab").evaluate(
					tabgroupNode, XPathConstants.NODESET);
			log("#tabnodes " + tabNodes.getLength());
			for (int ii = 0; ii < tabNodes.getLength(); ii++) {
				Node tabNode = tabNodes.item(ii);
				String tabName = getNodeText(tabNode, "identifier/text()");
				log("In tab: " + tabName);
				List<String> eventSelection1 = getNodesAsList(tabNode,
						eventSelectionExpr1);
				List<String> eventSelection2 = getNodesAsList(tabNode,
						eventSelectionExpr2);
				logList(eventSelection1, eventDesc1);
				logList(eventSelection2, eventDesc2);
				List<List<String>> nonCommonElements = getNonCommonElements(
						eventSelection1, eventSelection2, matchStar1,
						matchStar2);
				String result = "";
				if (nonCommonElements.get(0).size() > 0) {
					result += "Events for " + eventDesc1 + " not in "
							+ eventDesc2 + LS;
					for (String string : nonCommonElements.get(0)) {
						result += string + LS;
					}
				}
				if (nonCommonElements.get(1).size() > 0) {
					result += "Events for " + eventDesc2 + " not in "
							+ eventDesc1 + LS;
					for (String string : nonCommonElements.get(1)) {
						result += string + LS;
					}
				}
				if (!result.equals("")) {
					// In the events/event.graph tab, a report that has range nav names missing
					// from the components becomes a warning. The warning prints only when logging
					// is on and never fails the test.
					if (tabGroupName.equals("events")
							&& tabName.equals("event.graph")
							&& result.contains("Events for range nav not in components")) {
						warning("Not matching for events/ThreadGraph, but that's probably ok: "
								+ LS + result);
					} else {
						errors += LS + "In tab " + tabGroupName
								+ "/" + tabName + ": " + LS + result;
					}
				}
			}
		}

		return errors.equals("") ? "" : ("Event types not matching for "
				+ eventDesc1 + " and " + eventDesc2 + LS + errors);
	}

	/**
	 * Inside one tab's range navigator, compares the symbols of series with operativeSet 'false'
	 * to those with operativeSet 'true', by exact string equality only.
	 */
	public String checkDiffInRangeAndOpsetEventTypes()
			throws XPathExpressionException {
		String eventSelectionExpr1 = "descendant::componentDescriptor"
				+ "[typeIdentifier='mc.flr.RangeNavigator']"
				+ "/descendant::dataSeries[operativeSet='false']"
				+ "/descendant::symbolName/text()";
		String eventSelectionExpr2 = "descendant::componentDescriptor"
				+ "[typeIdentifier='mc.flr.RangeNavigator']"
				+ "/descendant::dataSeries[operativeSet='true']"
				+ "/descendant::symbolName/text()";
		String eventDesc1 = "range nav";
		String eventDesc2 = "operative set";
		return rangeEventTypesCompare(eventSelectionExpr1, eventSelectionExpr2,
				eventDesc1, eventDesc2, false, false);
	}

	public String checkDiffInRangeAndComponentEventTypes()
			throws XPathExpressionException {
		String eventSelectionExpr1 = "descendant::componentDescriptor"
				+ "[typeIdentifier='mc.flr.RangeNavigator']"
				+ "/descendant::dataSeries[operativeSet='false']"
				+ "/descendant::symbolName/text()";
		// Selects the symbols of every other component descriptor in the tab; a descriptor with no
		// typeIdentifier child is not selected, because an XPath comparison against an empty
		// node-set is false.
		String eventSelectionExpr2 = "descendant::componentDescriptor"
				+ "[typeIdentifier!='mc.flr.RangeNavigator']"
				+ "/descendant::symbolName/text()";
		String eventDesc1 = "range nav";
		String eventDesc2 = "components";
		// matchStar1 is true, so a range navigator symbol containing '*' can stand for many
		// component symbols.
		return rangeEventTypesCompare(eventSelectionExpr1, eventSelectionExpr2,
				eventDesc1, eventDesc2, true, false);
	}

	// Returns the elements of each list that have no match in the other list
	private List<List<String>> getNonCommonElements(List<String> list1,
			List<String> list2, boolean matchStar1, boolean matchStar2) {
		// Each copy is filtered against the whole other list, so one item can match several on the
		// other side. Example with matchStar1 true: list1 [jvm.*] and list2 [jvm.gc, os.cpu] give
		// copy1 [], because jvm..* matches jvm.gc. They give copy2 [os.cpu], because the second
		// pass swaps both arguments and flags, so the pattern from list1 still removes jvm.gc.
		List<String> copy1 = new ArrayList<String>();
		copy1.addAll(list1);
		List<String> copy2 = new ArrayList<String>();
		copy2.addAll(list2);
		Iterator<String> iter1 = copy1.iterator();
		while (iter1.hasNext()) {
			String item1 = iter1.next();
			for (String item2 : list2) {
				if (equalsMatchStar(item1, item2, matchStar1, matchStar2)) {
					// Removing through the iterator lets the copy shrink while the loop runs.
					iter1.remove();
					break;
				}
			}
		}
		Iterator<String> iter2 = copy2.iterator();
		while (iter2.hasNext()) {
			String item2 = iter2.next();
			for (String item1 : list1) {
				if (equalsMatchStar(item2, item1, matchStar2, matchStar1)) {
					iter2.remove();
					break;
				}
			}
		}
		// Index 0 holds list1's unmatched items and index 1 holds list2's; rangeEventTypesCompare
		// reads them in that order.
		List<List<String>> result = new ArrayList<List<String>>();
		result.add(copy1);
		result.add(copy2);
		return result;
	}

	/**
	 * With matchStar1 set, string1 becomes a regex, and with matchStar2 set, string2 does; each
	 * '*' turns into '.*' and the whole other string must match. Other characters keep their regex
	 * meaning, so '.' matches any character. Plain equality is the fallback. Example: 'gc*'
	 * becomes 'gc.*' and matches 'gc.pause'.
	 */
	private boolean equalsMatchStar(String string1, String string2,
			boolean matchStar1, boolean matchStar2) {
		if (matchStar1 && Pattern.compile(string1.replace("*", ".*")) // '*' is
																		// wildcard
				.matcher(string2).matches()) {
			return true;
		}
		if (matchStar2 && Pattern.compile(string2.replace("*", ".*")).matcher(
				string1).matches()) {
			return true;
		}
		return string1.equals(string2);
	}

	private void logList(List<?> rangeEvents, String prefix) {
		for (Object name : rangeEvents) {
			log(prefix + ": " + name);
		}
	}

	private void log(String string) {
		if (log) {
			System.out.println(string);
		}
	}

	private void warning(String string) {
		if (log) {
			System.err.println("WARNING: " + string);
		}
	}

	/**
	 * Returns the value of the first node the expression selects from node; at least one match is
	 * expected.
	 */
	private String getNodeText(Node node, String expr) throws DOMException,
			XPathExpressionException {
		return getNodes(node, expr).item(0).getNodeValue();
	}

	private NodeList getNodes(Node node, String expr)
			throws XPathExpressionException {
		return (NodeList) xpath.compile(expr).evaluate(node,
				XPathConstants.NODESET);
	}

	/**
	 * Keeps the distinct node values in first-seen order, so a symbol listed by several series
	 * appears once in the report.
	 */
	private List<String> getNodesAsList(Node node, String expr)
			throws XPathExpressionException {
		List<String> nodeList = new ArrayList<String>();

		NodeList nodes = getNodes(node, expr);
		for (int i = 0; i < nodes.getLength(); i++) {
			String nodeValue = nodes.item(i).getNodeValue();
			if (!nodeList.contains(nodeValue)) {
				nodeList.add(nodeValue);
			}
		}

		return nodeList;

	}

}
