/*
 * Holds the localized texts of this package. The NLS static block fills each public static String
 * field from the messages bundle in this package, using the field name as the key, so a field and
 * its key must keep the same name.
 */
package com.lansatra.mc.core.ui.fields;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.lansatra.mc.core.ui.fields.messages"; //$NON-NLS-1$
	public static String BasicFieldMenuHandler_COPY;
	public static String BasicFieldMenuHandler_COPY_VISIBLE_ONLY;
	public static String BasicFieldMenuHandler_COPY_AS_RAW_DATA;
	public static String BasicFieldMenuHandler_SELECT_ALL;
	public static String BasicFieldMenuHandler_CONFIGURE_TABLE;
	public static String BasicFieldMenuHandler_METHOD_MENU;
	public static String BasicFieldMenuHandler_RETURN_VALUE_SHOW;
	public static String BasicFieldMenuHandler_RETURN_VALUE_SHOW_PACKAGE;
	public static String BasicFieldMenuHandler_CLASS_SHOW;
	public static String BasicFieldMenuHandler_CLASS_SHOW_PACKAGE;
	public static String BasicFieldMenuHandler_ARGUMENTS_SHOW;
	public static String BasicFieldMenuHandler_ARGUMENTS_SHOW_PACKAGE;
	public static String BasicFieldMenuHandler_MORE_FIELDS;
	public static String FieldTableEditAction_TEXT;
	public static String FieldTableEditAction_DIALOG_TITLE;
	public static String FieldTableEditAction_DIALOG_MESSAGE;
	public static String MapContentProvider_KEY;
	public static String MapContentProvider_VALUE;
	public static String TableSectionPart_FILTER_COLUMN_TEXT;
	public static String TableSectionPart_COLUMNS;

	static {
		// Must stay in the static initializer so the fields are filled before any of them is read.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * No instances; the fields are used statically.
	 */
	private Messages() {
	}
}
