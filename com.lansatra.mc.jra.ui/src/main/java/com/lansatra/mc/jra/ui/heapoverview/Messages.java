/*
 * Holds the localized strings of the heap overview tab, filled at class initialization from the
 * messages bundle named by BUNDLE_NAME.
 */
package com.lansatra.mc.jra.ui.heapoverview;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.heapoverview.messages"; //$NON-NLS-1$
	public static String EndSnapshotSectionPart_END_SNAPSHOT_SECTION_TITLE;
	public static String EndSnapshotSectionPart_END_SNAPSHOT_SECTION_TEXT;
	public static String FreeMemoryProvider_SMALL_BLOCK_TEXT;
	public static String FreeMemoryProvider_MEDIUM_BLOCK_TEXT;
	public static String FreeMemoryProvider_LARG_BLOCK_TEXT;
	public static String FreeMemoryProvider_VERY_LARGE_BLOCK_TEXT;
	public static String FreeMemorySectionPart_FREE_MEMORY_SECTION_TITLE;
	public static String FreeMemorySectionPart_FREE_MEMORY_SECTION_DESCRIPTION_TEXT;
	public static String HeapContentProvider_LARGE_OBJECT_CHUNKS_TEXT;
	public static String HeapContentProvider_SMALL_OBJECT_CHUNKS_TEXT;
	public static String HeapContentProvider_DARK_MATTER_TEXT;
	public static String HeapContentProvider_PINNED_TEXT;
	public static String HeapContentProvider_FREE_TEXT;
	public static String HeapContentsSection_HEAP_CONTENTS_SECTION_TITLE;
	public static String HeapContentsSection_HEAP_CONTENTS_SECTION_DESCRIPTION_TEXT;

	/**
	 * Holds the Class object that the static block loads by name.
	 */
	static Class cachedClass;
	static {
		Class loadedClass;
		if (cachedClass != null) {
			loadedClass = cachedClass;
		} else {
			try {
				loadedClass = Class.forName("com.lansatra.mc.jra.ui.heapoverview.Messages");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = loadedClass;
		}
		// NLS.initializeMessages assigns each public static String field the bundle value whose
		// key equals the field's name, so renaming a field means renaming its key in the
		// properties file too.
		NLS.initializeMessages(BUNDLE_NAME, loadedClass);
	}

	/**
	 * Private constructor; the class is only used through its static fields.
	 */
	private Messages() {
	}
}
