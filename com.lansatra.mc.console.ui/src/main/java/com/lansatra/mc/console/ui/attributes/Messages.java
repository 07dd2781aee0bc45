/*
 * Holds the localized user-interface strings for the attributes package as public static fields.
 * The Eclipse NLS utility fills these fields in once, when the class is first initialized, from
 * the properties bundle named by BUNDLE_NAME. Each field receives the value of the bundle key with
 * exactly the same name. The class initializer guarantees that the static block runs before any
 * field can be read. Callers read the fields directly, and the class holds no other state and
 * cannot be instantiated.
 */
package com.lansatra.mc.console.ui.attributes;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, which NLS resolves through this class's class loader.
	 * The default text lives in messages.properties in this package, and locale-specific variants
	 * sit alongside it with a locale suffix.
	 */
	private static final String BUNDLE_NAME = "com.lansatra.mc.console.ui.attributes.messages"; //$NON-NLS-1$

	/**
	 * Fields are public, static and non-final because NLS assigns them by reflection. The field
	 * name is the bundle key, so renaming a field without renaming its key leaves the field
	 * without its text.
	 */
	public static String AttributesTab_SECTION_ATTRIBUTE_CHART_TEXT;
	public static String AttributesTab_SECTION_ATTRIBUTE_VALUES_TEXT;
	public static String AttributeSelectorDialog_LABEL_FILTER_TEXT;
	public static String AttributeSelectorDialog_MESSAGE;
	public static String AttributeSelectorDialog_TEXT;
	/**
	 * Each name is a prefix, an underscore and a purpose, and each must match one key in the
	 * bundle.
	 */
	public static String AttributeTableSectionPart_BUTTON_ADD_TEXT;
	public static String AttributeTableSectionPart_BUTTON_REMOVE_TEXT;
	public static String AttributeTableSectionPart_BUTTON_SET_VALUE_TEXT;
	public static String AttributeTableSectionPart_COLUMN_ATTRIBUTE_TEXT;
	public static String AttributeTableSectionPart_COLUMN_VALUE_TEXT;
	public static String AttributeTableSectionPart_DIALOG_SET_VALUE_DEFAULT_VALUE;
	public static String AttributeTableSectionPart_DIALOG_SET_VALUE_TITLE;
	public static String AttributeTableSectionPart_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE;
	public static String AttributeTableSectionPart_MESSAGE_ENTER_VALUE_FOR_ATTRIBUTE;
	public static String AttributeTableSectionPart_MESSAGE_ENTER_VALUE_FOR_ATTRIBUTE_UNIT_PART;
	public static String AttributeTableSectionPart_MESSAGE_INVALID_TYPE;
	public static String AttributeTableSectionPart_SPACE;
	/**
	 * Each time unit and size unit is its own key, so a translation can change one label without
	 * affecting the others.
	 */
	public static String AttributeTableSectionPart_TIME_UNIT_DAY;
	public static String AttributeTableSectionPart_TIME_UNIT_HOUR;
	public static String AttributeTableSectionPart_TIME_UNIT_MINUTE;
	public static String AttributeTableSectionPart_TIME_UNIT_SECOND;
	public static String AttributeTableSectionPart_UNIT_KB;
	public static String AttributeTableSectionPart_UNIT_MS;
	public static String ChartComposite_BUTTON_ADD_TEXT;
	public static String ChartComposite_BUTTON_FREEZE_SCROLLING_TEXT;
	public static String ChartComposite_BUTTON_REMOVE_TEXT;
	public static String ChartComposite_DEFAULT_Y_AXIS_TITLE;
	public static String ChartComposite_DIALOG_FILE_EXISTS_TITLE;
	public static String ChartComposite_DIALOG_OVERWRITE_QUESTION_1_TEXT;
	public static String ChartComposite_DIALOG_OVERWRITE_QUESTION_2_TEXT;
	/**
	 * These entries hold only text; nothing in this class checks the range or the number format
	 * that the messages describe.
	 */
	public static String ChartComposite_DIALOG_RANGE_INPUT_MESSAGE_FROM_SMALLER_THAN_TO;
	public static String ChartComposite_DIALOG_RANGE_INPUT_MESSAGE_MUST_BE_NUMBERS;
	public static String ChartComposite_DIALOG_RANGE_INPUT_TEXT;
	public static String ChartComposite_DIALOG_RANGE_INPUT_TITLE;
	public static String ChartComposite_DIALOG_RANGE_INPUT_TO_TEXT;
	public static String ChartComposite_INPUT_GRAPH_TITLE_MESSAGE;
	public static String ChartComposite_INPUT_GRAPH_TITLE_TITLE;
	public static String ChartComposite_INPUT_X_AXIS_TITLE_MESSAGE;
	public static String ChartComposite_INPUT_X_AXIS_TITLE_TITLE;
	public static String ChartComposite_INPUT_Y_AXIS_TITLE_MESSAGE;
	public static String ChartComposite_MENU_ITEM_EXPORT_AS_IMAGE_TEXT;
	public static String ChartComposite_MENU_Y_AXIS_TITLE_TEXT;
	/**
	 * This field sits out of alphabetical sequence, which is harmless because NLS matches fields
	 * to keys by name and not by declaration order.
	 */
	public static String ChartComposite_INPUT_Y_AXIS_TITLE_TITLE;
	public static String ChartComposite_MENU_AUTO_RANGE_TEXT;
	public static String ChartComposite_MENU_CUSTOM_RANGE_TEXT;
	public static String ChartComposite_MENU_EDIT_TITLES_TEXT;
	public static String ChartComposite_MENU_GRAPH_TITLE_TEXT;
	public static String ChartComposite_MENU_HOURS_TEXT;
	public static String ChartComposite_MENU_MINUTES_TEXT;
	public static String ChartComposite_MENU_PERCENT_TEXT;
	public static String ChartComposite_MENU_SECONDS_TEXT;
	public static String ChartComposite_MENU_SELECTION_TEXT;
	public static String ChartComposite_MENU_X_AXIS_TITLE_TEXT;
	public static String ChartComposite_MENU_Y_AXIS_RANGE_TEXT;
	public static String ChartComposite_MENU_ZOOM_IN_TEXT;
	public static String ChartComposite_MENU_ZOOM_OUT_TEXT;
	public static String ChartComposite_MENU_ZOOM_TEXT;
	public static String ChartComposite_X_AXIS_TITLE;
	public static String ChartComposite_Y_AXIS_AUTO_RANGE_TITLE;
	public static String ChartComposite_Y_AXIS_PERCENT_TITLE;
	public static String ChartComposite_Y_AXIS_TITLE;
	public static String ChartSectionPart_ATTRIBUTE_SELECTOR_COLOR_COLUMN;
	public static String ChartSectionPart_ATTRIBUTE_SELECTOR_MULTIPLIER_COLUMN;
	public static String ChartSectionPart_ATTRIBUTE_SELECTOR_NAME_COLUMN;
	/**
	 * Values are plain strings. If the bundle text contains placeholders such as {0}, the caller
	 * must fill them, for example with NLS.bind, because this class does no formatting.
	 */
	public static String ChartSectionPart_DIALOG_HISTORICAL_DATA_LOGGING_ERROR_TEXT;
	public static String ChartSectionPart_DIALOG_HISTORICAL_DATA_LOGGING_IO_ERROR_MESSAGE;
	public static String ChartSectionPart_DIALOG_HISTORICAL_DATA_LOGGING_MULTIPLE_EDITORS_ERROR_MESSAGE;
	public static String ChartSectionPart_EDIT_COLOR_TEXT;
	public static String ChartSectionPart_EDIT_MULTIPLIER_TEXT;
	public static String ChartSectionPart_EDIT_TEXT;
	public static String ChartSectionPart_ENTER_MULTIPLIER_VALUE_TEXT;
	public static String ChartSectionPart_MULTIPLIER_MUST_BE_NUMBER_TEXT;
	public static String ChartSectionPart_TOOLTIP_TOGGLE_LOGGING_TEXT;
	public static String DialSectionPart_DIALOG_ERROR_MESSAGE_MULTIPLIER_GREATER_THAN_ZERO_TEXT;
	public static String DialSectionPart_DIALOG_MESSAGE_EDIT_PRE_MULTIPLIER_TEXT;
	public static String DialSectionPart_DIALOG_TITLE_EDIT_PRE_MULTIPLIER_TEXT;
	public static String DialSectionPart_MENU_ITEM_EDIT_PRE_MULTIPLIER_TEXT;
	public static String DialSectionPart_MENU_ITEM_RESET_WATER_MARK_TEXT0;
	public static String DialSectionPart_MENU_ITEM_SET_ATTRIBUTE_TEXT;
	/**
	 * Unlike the others, this key has no class prefix, but NLS matches it the same way: only the
	 * field name and the bundle key must agree.
	 */
	public static String MENU_ITEM_LOG_TO_HISTORICAL_DATA_TEXT0;
	static {
		// initialize static message strings for i18n
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor stops instantiation, so all access goes through the static fields.
	 */
	private Messages() {
	}
}
