/*
 * Maps each persistable object to a Setting tree through a fetcher registered for its exact class,
 * and builds import, export, copy and compare on those trees. Files are written as UTF-8 XML, with
 * a header followed by PrettyPrinter output, and read with a SAX parser that drives
 * SettingsImportHandler into a setting that has been cleared first. inject clears a destination
 * and refills it with the source's properties and deep-copied children. A working copy records its
 * source so that commit can inject the changes back, and isEqual compares properties and
 * name-sorted children recursively. The object-level calls resolve through getSetting, so the
 * object's class must have registered a fetcher beforehand.
 */
package com.lansatra.mc.common.persistence;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public final class PersistenceToolkit {
	static final String ATTRIBUTE_DEFINITION = "attributes"; //$NON-NLS-1$
	/**
	 * Written only by writeSetting; prettyPrint and exportToString emit the tree without it.
	 */
	static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- Copyright © 1999, 2014, Example Vendor and/or its affiliates. All rights reserved. -->"; //$NON-NLS-1$
	/**
	 * Lookup uses the object's exact runtime class, so a subclass needs its own registration.
	 */
	private static WeakHashMap<Class<? extends Object>, ISettingFetcher<? extends Object>> m_typeFetchers = new WeakHashMap<Class<? extends Object>, ISettingFetcher<? extends Object>>();

	private PersistenceToolkit() {

	}

	/**
	 * The setting is not cleared here; importIntoObjectFromFile clears it before calling.
	 */
	static void importFromFile(Setting setting, File importFile)
			throws IOException {

		FileInputStream fis = new FileInputStream(importFile);
		try {
			readSetting(setting, fis);
		} finally {
			IOToolkit.closeSilently(fis);
		}
	}

	static void prettyPrint(Writer writer, Setting setting) throws IOException {
		PrettyPrinter p = new PrettyPrinter(writer);
		p.printDeep(setting);
	}

	static void prettyPrintShallow(Writer writer, Setting setting, boolean exportL9nAsText) throws IOException {
		PrettyPrinter p = new PrettyPrinter(writer);
		p.printShallow(setting);
	}

	static void exportToFile(Setting setting, File exportFile)
			throws IOException {
		// The UTF-8 writer matches the encoding declared in XML_HEADER.
		PrintWriter fw = new PrintWriter(exportFile, "UTF-8"); //$NON-NLS-1$
		try {
			writeSetting(fw, setting);
		} finally {
			fw.close();
		}
	}

	public static void exportObjectToFile(Object object, File exportFile)
			throws IOException {
		Setting setting = PersistenceToolkit.getSetting(object);
		PersistenceToolkit.exportToFile(setting, exportFile);
	}

	/**
	 * The class needs an accessible no-argument constructor; reflection failures are rethrown as
	 * RuntimeException, while I/O failures propagate as IOException.
	 */
	public static <T> T createObjectFromFile(Class<T> clazz, File file)
			throws IOException {
		try {
			Object object = clazz.newInstance();
			PersistenceToolkit.importIntoObjectFromFile(object, file);
			return cast(object);
		} catch (InstantiationException ie) {
			throw new RuntimeException(ie);
		} catch (IllegalAccessException iae) {
			throw new RuntimeException(iae);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T cast(Object object) {
		return (T) object;
	}

	public static void importIntoObjectFromFile(Object object, File importFile)
			throws IOException {
		Setting setting = PersistenceToolkit.getSetting(object);
		// Clearing first makes the file's content replace the object's state instead of merging
		// into it.
		setting.clear();
		importFromFile(setting, importFile);
	}

	private static void writeSetting(Writer writer, Setting setting)
			throws IOException {
		writer.write(XML_HEADER);
		writer.write("\n"); //$NON-NLS-1$
		PrettyPrinter pp = new PrettyPrinter(writer);
		pp.printDeep(setting);
	}

	/**
	 * Every checked failure is rethrown unchecked; a parse error is reported with its line and
	 * column.
	 */
	public static void readSetting(Setting setting, InputStream is) {
		try {
			SAXParserFactory factory = XmlToolkit.createSAXParserFactory();
			SAXParser parser = factory.newSAXParser();
			parser.parse(is, new SettingsImportHandler(setting));
		} catch (SAXParseException spe) {
			// Empty, just return
			if (spe.getLineNumber() == -1 && spe.getColumnNumber() == -1) {
				return;
			}
			throw new RuntimeException("Could not parse settings at " //$NON-NLS-1$
					+ spe.getLineNumber() + ' ' + spe.getColumnNumber(), spe);
		} catch (IOException e) {
			throw new RuntimeException("Could not parse settings at ", e); //$NON-NLS-1$
		} catch (SAXException e) {
			throw new RuntimeException("Could not parse settings  ", e); //$NON-NLS-1$
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(
					"Could not configure sax parser settings  ", e); //$NON-NLS-1$
		}
	}

	/**
	 * Builds a detached deep copy: each property is set on the new node with setChildObject, and
	 * each child is copied recursively and then attached with addChild.
	 */
	static Setting copy(Setting sourceSetting, Setting parent) {
		Setting copiedSetting = new Setting(sourceSetting.getName());
		Map<String, String> properties = sourceSetting.getProperties();

		for (Map.Entry<String, String> entry : properties.entrySet()) {
			copiedSetting.setChildObject(entry.getKey(), entry.getValue());
		}

		for (Setting child : sourceSetting.getChildren()) {
			copiedSetting.addChild(copy(child, copiedSetting));
		}

		return copiedSetting;
	}

	public static <T> void inject(T destination, T source) {
		Setting destinationSetting = PersistenceToolkit.getSetting(destination);
		Setting sourceSetting = PersistenceToolkit.getSetting(source);
		inject(destinationSetting, sourceSetting);
	}

	/**
	 * Clearing first ensures that nothing from the destination's earlier content survives the
	 * injection.
	 */
	static void inject(Setting destination, Setting source) {
		destination.clear();

		Map<String, String> properties = source.getProperties();

		for (Map.Entry<String, String> entry : properties.entrySet()) {
			destination.setChildObject(entry.getKey(), entry.getValue());
		}

		for (Setting child : source.getChildren()) {
			destination.addChild(copy(child, destination));
		}
	}

	public static <T> boolean isEqual(T a, T b) {
		Setting setA = PersistenceToolkit.getSetting(a);
		Setting setB = PersistenceToolkit.getSetting(b);

		return isEqual(setA, setB);
	}

	/**
	 * The root names are not compared here; only properties and children are. Children are sorted
	 * by name, so a and b match even if they hold the same children in a different order.
	 */
	static boolean isEqual(Setting a, Setting b) {
		if (a.getProperties().equals(b.getProperties())) {
			List<Setting> aChildren = getSortedChildren(a);
			List<Setting> bChildren = getSortedChildren(b);
			if (aChildren.size() == bChildren.size()) {
				for (int i = 0; i < aChildren.size(); i++) {
					// After sorting, children at the same position must have equal names and must
					// themselves be equal.
					if (!aChildren.get(i).getName().equals(bChildren.get(i).getName())
							|| !isEqual(aChildren.get(i), bChildren.get(i))) {
						return false;
					}
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Sorts a new list, so the setting's own children keep their order; Collections.sort is
	 * stable, so children with the same name keep their relative order.
	 */
	static List<Setting> getSortedChildren(Setting setting) {
		List<Setting> children = new ArrayList<Setting>(setting.getChildren());

		Collections.sort(children, new Comparator<Setting>() {
			public int compare(Setting o1, Setting o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});

		return children;
	}

	public static <T> void registerFetcher(Class<T> clazz,
			ISettingFetcher<T> fetcher) {
		m_typeFetchers.put(clazz, fetcher);
	}

	/**
	 * A null argument throws NullPointerException, and an unregistered class throws
	 * IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Setting getSetting(T t) {
		if (t == null) {
			throw new NullPointerException();
		}

		ISettingFetcher<T> fetcher = (ISettingFetcher<T>) cast(m_typeFetchers.get(t.getClass()));

		if (fetcher != null) {
			return fetcher.getSetting(t);
		} else {
			throw new IllegalArgumentException(
					"No settings element for type: " + t.getClass() //$NON-NLS-1$
							+ "  could be found"); //$NON-NLS-1$
		}
	}

	/**
	 * Only the source's name is transferred; its properties and children are not.
	 */
	static Object create(Type type, Setting source) {
		Object object = create(type);
		Setting destination = PersistenceToolkit.getSetting(object);
		destination.setName(source.getName());
		return object;
	}

	/**
	 * Unlike createCopy, the copy keeps a link to its source setting, so commit can later write
	 * its changes back.
	 */
	public static <T> T createWorkingCopy(T t) {
		Object destinationObject = createInstance(t.getClass());
		Setting destination = PersistenceToolkit.getSetting(destinationObject);
		Setting source = PersistenceToolkit.getSetting(t);
		inject(destination, source);
		destination.setSource(source);
		return cast(destinationObject);
	}

	public static <T> T createCopy(T t) {
		Object destinationObject = createInstance(t.getClass());
		Setting destination = PersistenceToolkit.getSetting(destinationObject);
		Setting source = PersistenceToolkit.getSetting(t);
		inject(destination, source);
		return cast(destinationObject);
	}

	static Setting createSettingWorkingCopy(Setting source) {
		Setting destination = new Setting();
		inject(destination, source);
		destination.setSource(source);
		return destination;
	}

	/**
	 * Overwrites the source's whole content with the working copy's; a setting without a source,
	 * such as one from createCopy, is rejected.
	 */
	static void commit(Setting setting) {
		Setting source = setting.getSource();

		if (source == null) {
			throw new IllegalArgumentException(
					"Not a working copy, or the working copy has alreday been commited"); //$NON-NLS-1$
		}

		inject(source, setting);
	}

	public static void commit(Object object) {
		Setting setting = PersistenceToolkit.getSetting(object);
		commit(setting);
	}

	/**
	 * A List type yields a SettingList built from the type's first child; any other type is
	 * instantiated reflectively.
	 */
	static Object create(Type type) {
		if (type.getClazz().equals(List.class)) {
			return new SettingList(type.getChild(0));
		} else {
			return createInstance(type.getClazz());
		}
	}

	private static Object createInstance(Class<? extends Object> clazz) {
		try {
			return clazz.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The stream is not closed here, so the caller keeps ownership of it.
	 */
	public static <T> T createObjectFromInputStream(Class<T> clazz,
			InputStream in) {
		Object object = createInstance(clazz);
		Setting setting = PersistenceToolkit.getSetting(object);

		setting.clear();
		PersistenceToolkit.readSetting(setting, in);
		return cast(object);
	}

	/**
	 * Prints the whole tree without the XML header, and returns null if printing fails.
	 */
	public static String exportToString(Object object) {
		StringWriter sw = new StringWriter();
		PrettyPrinter pp = new PrettyPrinter(sw);
		try {
			pp.prettyPrint(PersistenceToolkit.getSetting(object), "", //$NON-NLS-1$
					Integer.MAX_VALUE);
		} catch (IOException e) {
			return null;
		}
		return sw.toString();
	}

	/**
	 * Any failure, such as null text, an unregistered class or a parse error, gives false; on a
	 * parse error the setting may be left cleared or partly filled.
	 */
	public static boolean importFromString(String text, Object object) {
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(text.getBytes("UTF-8")); //$NON-NLS-1$
			Setting setting = PersistenceToolkit.getSetting(object);
			setting.clear();
			readSetting(setting, is);
		} catch (Exception e) {
			IOToolkit.closeSilently(is);
			return false;
		}

		return true;
	}
}
