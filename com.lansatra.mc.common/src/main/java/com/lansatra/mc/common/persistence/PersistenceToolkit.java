/*
 * Maps objects to and from trees of Setting nodes and moves those trees through XML. Each
 * persistable class registers an ISettingFetcher that returns the Setting behind an instance, and
 * getSetting finds it by exact runtime class, so every import and export starts there. Export
 * pretty-prints the tree to a writer or file; import clears the tree and fills it from a SAX parse
 * through SettingsImportHandler. Copies are built by inject, which clears a destination tree and
 * rebuilds it from a source, and commit injects a working copy back into the setting it came from.
 */
package com.lansatra.mc.common.persistence;

import com.lansatra.mc.common.io.IOToolkit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Central XML persistence class. It includes a series of utility functions for
 * exporting objects to XML and importing objects from XML.
 */
public final class PersistenceToolkit {

	static final String ATTRIBUTE_DEFINITION = "attributes";

	static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!-- Copyright \u00a9 1999, 2013, Oracle and/or its affiliates. All rights reserved. -->";

	/**
	 * Keys are held weakly, so an entry can vanish once its class is unloaded; lookup is by exact
	 * class, so a subclass needs its own registration.
	 */
	private static WeakHashMap<Class<? extends Object>, ISettingFetcher<? extends Object>> m_typeFetchers = new WeakHashMap<Class<? extends Object>, ISettingFetcher<? extends Object>>();

	private PersistenceToolkit() {
	}

	static void importFromFile(Setting setting, File importFile) throws IOException {
		FileInputStream fis = new FileInputStream(importFile);
		try {
			readSetting(setting, fis);
		} finally {
			fis.close();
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

	static void exportToFile(Setting setting, File exportFile) throws IOException {
		PrintWriter fw = new PrintWriter(exportFile, "UTF-8");
		try {
			writeSetting(fw, setting);
		} finally {
			fw.close();
		}
	}
	
	public static void exportObjectToFile(Object object, File exportFile) throws IOException {
		Setting setting = getSetting(object);
		exportToFile(setting, exportFile);
	}

	/**
	 * Requires an accessible no-argument constructor; instantiation failures are rethrown
	 * unchecked, while parse failures surface as the RuntimeException from readSetting.
	 */
	public static <T> T createObjectFromFile(Class<T> clazz, File file) throws IOException {
		try {
			Object object = clazz.newInstance();
			importIntoObjectFromFile(object, file);
			return (T) object;
		} catch (InstantiationException ie) {
			throw new RuntimeException(ie);
		} catch (IllegalAccessException iae) {
			throw new RuntimeException(iae);
		}
	}

	public static void importIntoObjectFromFile(Object object, File importFile) throws IOException {
		Setting setting = getSetting(object);
		// Clears properties, children and cached objects first, so the file contents replace the
		// object's current state instead of merging into it.
		setting.clear();
		importFromFile(setting, importFile);
	}

	private static void writeSetting(Writer writer, Setting setting) throws IOException {
		// Only file export writes this header; exportToString prints the tree without it.
		writer.write(XML_HEADER);
		writer.write("\n");
		new PrettyPrinter(writer).printDeep(setting);
	}

	public static void readSetting(Setting setting, InputStream is) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(is, new SettingsImportHandler(setting));
		} catch (SAXParseException spe) {
			// A parse error with neither line nor column known returns quietly, leaving the
			// setting with whatever the handler built before the error; a located error is
			// rethrown with its position.
			if (spe.getLineNumber() == -1 && spe.getColumnNumber() == -1) {
				// SAXParseExceptions without line numbers can be ignored.
			} else {
				throw new RuntimeException("Could not parse settings at " + spe.getLineNumber() + ' '
						+ spe.getColumnNumber(), spe);
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not parse settings at ", e);
		} catch (SAXException e) {
			throw new RuntimeException("Could not parse settings  ", e);
		} catch (ParserConfigurationException e) {
			throw new RuntimeException("Could not configure sax parser settings  ", e);
		}
	}

	/**
	 * Deep copy by value: properties are re-set as strings and each child subtree is copied
	 * recursively, so the result shares no maps or child lists with the source, and cached objects
	 * are not carried over.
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

	/**
	 * Inject a setting into another setting, overwriting all data.
	 * 
	 * @param destination
	 *            The destination setting
	 * @param source
	 *            The source setting.
	 */
	static void inject(Setting destination, Setting source) {
		// Clearing first also drops the destination's cached child objects, so later
		// getChildObject calls rebuild them from the copied settings.
		destination.clear();
		Map<String, String> properties = source.getProperties();
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			destination.setChildObject(entry.getKey(), entry.getValue());
		}
		for (Setting child : source.getChildren()) {
			destination.addChild(copy(child, destination));
		}
	}
	
	public static <T> void registerFetcher(Class<T> clazz, ISettingFetcher<T> fetcher) {
		m_typeFetchers.put(clazz, fetcher);
	}

	public static <T> Setting getSetting(T t) {
		if (t == null) {
			throw new NullPointerException();
		}

		// The cast is unchecked and relies on registerFetcher pairing each class with a fetcher of
		// the same type.
		ISettingFetcher<T> fetcher = (ISettingFetcher<T>) m_typeFetchers.get(t.getClass());

		if (fetcher != null) {
			return fetcher.getSetting(t);
		}

		throw new IllegalArgumentException("No settings element for type: " + t.getClass() + "  could be found");
	}

	/**
	 * @param source
	 *            The source setting for the returned object
	 * @return An instance of the type defined in the type, with name from the
	 *         source's Setting name
	 */
	static Object create(Type type, Setting source) {
		// The new object's setting takes only the source's name; no properties or children are
		// copied here.
		Object object = create(type);
		Setting destination = getSetting(object);
		destination.setName(source.getName());
		return object;
	}

	/**
	 * Example: for an object A, the copy's setting holds a deep copy of A's tree and records A's
	 * setting as its source; editing the copy leaves A untouched until commit(copy) injects the
	 * edits back.
	 */
	public static <T> T createWorkingCopy(T t) {
		Object destinationObject = createInstance(t.getClass());
		Setting destination = getSetting(destinationObject);
		Setting source = getSetting(t);
		inject(destination, source);
		destination.setSource(source);
		return (T) destinationObject;
	}

	/**
	 * Like createWorkingCopy but with no source link, so commit on the result throws
	 * IllegalArgumentException.
	 */
	public static <T> T createCopy(T t) {
		Object destinationObject = createInstance(t.getClass());
		Setting destination = getSetting(destinationObject);
		Setting source = getSetting(t);
		inject(destination, source);
		return (T) destinationObject;
	}

	static Setting createSettingWorkingCopy(Setting source) {
		Setting destination = new Setting();
		inject(destination, source);
		destination.setSource(source);
		return destination;
	}

	static void commit(Setting setting) {
		Setting source = setting.getSource();
		// A setting has a source only when one was set on it, as the working-copy methods do.
		if (source == null) {
			throw new IllegalArgumentException("Not a working copy, or the working copy has alreday been commited");
		}
		// Overwrites the source completely; the working copy keeps its own tree and its source
		// link.
		inject(source, setting);
	}

	public static void commit(Object object) {
		commit(getSetting(object));
	}

	static Object create(Type type) {
		// A List type becomes a SettingList whose elements will be built from type.getChild(0);
		// any other type is instantiated through its no-argument constructor.
		if (type.getClazz().equals(List.class)) {
			return new SettingList(type.getChild(0));
		}

		return createInstance(type.getClazz());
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

	public static <T> T createObjectFromInputStream(Class<T> clazz, InputStream in) {
		Object object = createInstance(clazz);
		Setting setting = getSetting(object);
		setting.clear();
		readSetting(setting, in);
		return (T) object;
	}
	
	public static String exportToString(Object object) {
		StringWriter sw = new StringWriter();
		PrettyPrinter pp = new PrettyPrinter(sw);
		try {
			pp.prettyPrint(getSetting(object), "", Integer.MAX_VALUE);
		} catch (IOException e) {
			return null;
		}
		return sw.toString();
	}
	
	public static boolean importFromString(String text, Object object) {
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(text.getBytes("UTF-8"));
			Setting setting = getSetting(object);
			setting.clear();
			readSetting(setting, is);
		} catch(Exception e) {
			IOToolkit.closeSilently(is);
			return false;
		}
		return true;
	}
}
