package com.lansatra.mc.common.unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A static lookup for getting content types
 */
public final class UnitLookup {
	/**
	 * Static fields initialise in textual order: every constant must be declared above s_types, or
	 * createContentTypes would add null entries.
	 */
	public static final ContentType MEMORY = createMemory();

	public static final ContentType TIMESPAN = createTimespan();

	public static final ContentType COUNT = createCount();

	public static final ContentType INDEX = createIndex();

	public static final ContentType PORT = createPort();

	public static final ContentType TIMESTAMP = createTimeStamp();

	public static final ContentType PERCENTAGE = createPercentage();

	public static final ContentType NUMBER = createNumber();

	public static final ContentType UNKNOWN = createSyntheticContentType("Unknown", "unknown"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ContentType PLAIN_TEXT = createSyntheticContentType("Text", "text"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ContentType METHOD = createSyntheticContentType("Method", "method"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ContentType CLASS = createSyntheticContentType("Class", "class"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ContentType PACKAGE = createSyntheticContentType("Package", "package"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ContentType THREAD = createSyntheticContentType("Thread", "thread"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ContentType ADDRESS = createSyntheticContentType("Address", "address"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final ContentType FLAG = createSyntheticContentType("Boolean", "boolean"); //$NON-NLS-1$//$NON-NLS-2$

	/**
	 * This list's order fixes the order of getAllContentTypes and createContentTypeMap, and
	 * getContentType returns the first match.
	 */
	private static final List<ContentType> s_types = Collections.unmodifiableList(createContentTypes());

	/**
	 * A new content type constant must also be added here; otherwise getContentType cannot find it
	 * and resolves its identifier to UNKNOWN.
	 */
	private static List<ContentType> createContentTypes() {
		List<ContentType> types = new ArrayList<ContentType>();
		types.add(MEMORY);
		types.add(TIMESPAN);
		types.add(COUNT);
		types.add(INDEX);
		types.add(PORT);
		types.add(TIMESTAMP);
		types.add(PERCENTAGE);
		types.add(NUMBER);
		types.add(UNKNOWN);
		types.add(PLAIN_TEXT);
		types.add(METHOD);
		types.add(CLASS);
		types.add(PACKAGE);
		types.add(THREAD);
		types.add(ADDRESS);
		types.add(FLAG);

		return types;
	}

	/**
	 * Get all registered content types
	 * 
	 * @return a list of all registered content types
	 */
	public static List<ContentType> getAllContentTypes() {
		return s_types;
	}

	/**
	 * LinkedHashMap keeps registration order; a repeated identifier would keep its first position
	 * but take the later name.
	 */
	public static Map<String, String> createContentTypeMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (ContentType contenType : getAllContentTypes()) {
			map.put(contenType.getIdentifier(), contenType.getName());
		}
		return map;
	}

	private static ContentType createSyntheticContentType(String name, String id) {
		ContentType contentType = new ContentType(name, id);
		// A single "auto" unit, so every display-unit identifier resolves to it through the
		// first-unit fallback.
		contentType.addDisplayUnit(new DisplayUnit(contentType, "auto", "Default")); //$NON-NLS-1$ //$NON-NLS-2$
		return contentType;
	}

	private static ContentType createNumber() {
		ContentType contentType = new ContentType("Number", "number"); //$NON-NLS-1$ //$NON-NLS-2$
		// There is no "auto" unit here, so getUnitDescriptor("number") ends up with
		// "scientificNotation" as the first unit.
		contentType.addDisplayUnit(new DisplayUnit(contentType, "scientificNotation", "Scientific Notation")); //$NON-NLS-1$ //$NON-NLS-2$
		return contentType;
	}

	private static ContentType createMemory() {
		ContentType contentType = new ContentType("Memory", "memory"); //$NON-NLS-1$ //$NON-NLS-2$
		// Added first so it is the fallback for unknown display-unit identifiers.
		contentType.addDisplayUnit(new DisplayUnit(contentType, "auto", "Dynamic")); //$NON-NLS-1$ //$NON-NLS-2$
		// This is 2^20. GB is 1024 * 2^20 = 1073741824 and TB is 2^40 = 1099511627776; all are
		// exact as doubles.
		double mega = 1048576.0;

		addFixed(contentType, "bytes", "Bytes", "bytes", 1.0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addFixed(contentType, "kB", "kB", "kB", 1024.0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addFixed(contentType, "MB", "MB", "MB", mega); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addFixed(contentType, "GB", "GB", "GB", 1024 * mega); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addFixed(contentType, "TB", "TB", "TB", mega * mega); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return contentType;
	}

	private static void addFixed(ContentType contentType, String identifier, String name,
			String unitName, double multiplier) {
		FixedDisplayUnit fdu = new FixedDisplayUnit(contentType, identifier, name);
		fdu.setUnitMultiplier(multiplier);
		fdu.setUnitName(unitName);
		contentType.addDisplayUnit(fdu);
	}

	private static ContentType createTimespan() {
		ContentType contentType = new ContentType("Timespan", "timespan"); //$NON-NLS-1$ //$NON-NLS-2$
		contentType.addDisplayUnit(new DisplayUnit(contentType, "auto", "Dynamic")); //$NON-NLS-1$ //$NON-NLS-2$
		// Multipliers are nanoseconds per unit, so raw values are in nanoseconds, e.g. 2500000
		// with the ms unit shows as 2.5. The int literals widen to double; 1000000000 still fits
		// an int.
		addFixed(contentType, "shortNanoseconds", "Nanoseconds", "ns", 1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addFixed(contentType, "shortMicroseconds", "Microseconds", "us", 1000); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addFixed(contentType, "shortMilliseconds", "Milliseconds", "ms", 1000000); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addFixed(contentType, "shortSeconds", "Seconds", "s", 1000000000); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return contentType;
	}

	private static ContentType createTimeStamp() {
		ContentType contentType = new ContentType("Timestamp", "timestamp"); //$NON-NLS-1$//$NON-NLS-2$
		contentType.addDisplayUnit(new DisplayUnit(contentType, "auto", "Dynamic")); //$NON-NLS-1$ //$NON-NLS-2$
		return contentType;
	}

	private static ContentType createPercentage() {
		ContentType contentType = new ContentType("Percentage", "percentage"); //$NON-NLS-1$ //$NON-NLS-2$
		// The first unit, two digits, is the fallback for any unmatched identifier, including
		// "auto"; the order of the rest only affects listing.
		contentType.addDisplayUnit(new DisplayUnit(contentType, "accuracy2digits", "Accuraccy 2 digits)")); //$NON-NLS-1$ //$NON-NLS-2$
		contentType.addDisplayUnit(new DisplayUnit(contentType, "accuracy0digits", "Accuraccy 0 digits)")); //$NON-NLS-1$ //$NON-NLS-2$
		contentType.addDisplayUnit(new DisplayUnit(contentType, "accuracy1digit", "Accuraccy 1 digit)")); //$NON-NLS-1$ //$NON-NLS-2$
		contentType.addDisplayUnit(new DisplayUnit(contentType, "accuracy3digits", "Accuraccy 3 digits)")); //$NON-NLS-1$ //$NON-NLS-2$
		return contentType;
	}

	private static ContentType createCount() {
		ContentType contentType = new ContentType("Count", "count"); //$NON-NLS-1$ //$NON-NLS-2$
		contentType.addDisplayUnit(new DisplayUnit(contentType, "auto", "Value")); //$NON-NLS-1$ //$NON-NLS-2$
		return contentType;
	}

	private static ContentType createPort() {
		ContentType contentType = new ContentType("Port", "port"); //$NON-NLS-1$ //$NON-NLS-2$
		contentType.addDisplayUnit(new DisplayUnit(contentType, "auto", "Value")); //$NON-NLS-1$ //$NON-NLS-2$
		return contentType;
	}

	private static ContentType createIndex() {
		ContentType contentType = new ContentType("Index", "index"); //$NON-NLS-1$ //$NON-NLS-2$
		contentType.addDisplayUnit(new DisplayUnit(contentType, "auto", "Value")); //$NON-NLS-1$ //$NON-NLS-2$
		return contentType;
	}

	/**
	 * Get a registered content type by its string identifier.
	 * 
	 * @param contentTypeIdentifier
	 *            the content type identifier, this is NOT the descriptive name, but the unique
	 *            identifier of the {@link ContentType}
	 * @return a content type, which if the identifier has not been registered, wil be
	 *         {@link UnitLookup#UNKNOWN}
	 */
	public static ContentType getContentType(String contentTypeIdentifier) {
		for (ContentType ct : s_types) {
			// A null identifier throws NullPointerException here, since the list is never empty.
			if (contentTypeIdentifier.equals(ct.getIdentifier())) {
				return ct;
			}
		}
		return UnitLookup.UNKNOWN;
	}

	/**
	 * Allocate a new Unit Descriptor for a given string descriptor
	 * 
	 * @param contentTypeIdentifier
	 *            the content type identifier to set for the descriptor. This is NOT the descriptive
	 *            name, but the unique identifier of an existing {@link ContentType}
	 * @return an allocated Unit Descriptor based on its string identifier, with a default format
	 */
	public static UnitDescriptor getUnitDescriptor(String contentTypeIdentifier) {
		UnitDescriptor ud = new UnitDescriptor();
		ContentType ct = getContentType(contentTypeIdentifier);
		// Types without an "auto" unit, such as NUMBER and PERCENTAGE, get their first unit
		// through the fallback.
		ud.setDisplayUnit(ct.getDisplayUnit("auto")); //$NON-NLS-1$
		return ud;
	}
}
