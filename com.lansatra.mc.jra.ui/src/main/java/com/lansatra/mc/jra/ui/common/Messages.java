/*
 * Holds the localized UI strings. The static block runs NLS.initializeMessages, which fills each
 * public static String field from the properties bundle entry whose key equals the field name, so
 * the null initial values are replaced when the class loads.
 */
package com.lansatra.mc.jra.ui.common;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	
	/**
	 * Base name of the properties bundle. A field added below needs a key with the same name in
	 * that bundle.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.jra.ui.common.messages"; //$NON-NLS-1$

	public static String 
		JRAMenuHandler_TABLE_MENU_CLIPBOARD_SETTINGS_TEXT = null,
		JRAMenuHandler_TABLE_MENU_COPY_TEXT = null, 
		JRAMenuHandler_TABLE_MENU_SHOW_TEXT = null,
		JRAMenuHandler_TABLE_MENU_CONFIGURE_TABLE_TEXT = null,
		JRAMenuHandler_TABLE_MENU_MORE_TEXT = null,
		JRAMenuHandler_TABLE_MENU_SELECT_ALL_TEXT = null,
		JRAMenuHandler_TABLE_MENU_METHOD_TEXT = null,
		JRAMenuHandler_TABLE_MENU_RETURN_VALUE_TEXT = null,
		JRAMenuHandler_TABLE_MENU_CLASS_TEXT = null,
		JRAMenuHandler_TABLE_MENU_PARAMETERS_TEXT = null,
		JRAMenuHandler_TABLE_MENU_VISIBLE_TEXT = null,
		JRAMenuHandler_TABLE_MENU_PACKAGE_NAME_TEXT = null,
		JRAMenuHandler_TABLE_MENU_COPY_ONLY_VISIBLE_COLUMNS_TEXT = null,
		JRAMenuHandler_TABLE_MENU_COPY_AS_RAW_DATA_TEXT = null;

	public static String JRAMethod_UNKNOWN_METHOD0 = null;

	public static String RegionZoomAction_ZOOM_ON_REGION_TEXT = null;

	public static String TranslateAction_MOVE_BACKWARD_TEXT = null;

	public static String TranslateAction_MOVE_FORWARD_TEXT = null;

	public static String ZoomAction_ZOOM_IN_ACTION_TEXT = null;

	public static String ZoomAction_ZOOM_OUT_ACTION_TEXT = null;
	
	/**
	 * Only static fields are used, so no instance is ever created.
	 */
	private Messages() {}
	
	static {
	    initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
