/*
 * Contract for a plugin-contributed form page shown as a tab in the recording editor, with the
 * names of its extension element and attributes.
 */
package com.lansatra.mc.jra.ui;

import com.lansatra.jra.model.Recording;

import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.editor.IFormPage;

public interface IJRATab extends IFormPage, IExecutableExtension {
	
	final static String  TAG_EXTENSION_POINT = "jraTabs";
	final static String TAG_CONSOLE_TYPE = "jraTab";
	final static String ATTRIBUTE_CLASS = "class";
	final static String ATTRIBUTE_ICON = "icon";
	final static String ATTRIBUTE_ID = "id";
	final static String ATTRIBUTE_NAME = "name";
	final static String ATTRIBUTE_POSITION = "position";
	
	/**
	 * Tabs are ordered by this value, lowest first, with ties broken by the tab's string form.
	 */
	int getPositionValue();
	
	Image getImage();

	boolean isTabEnabled();

	boolean canVisualize(Recording recording);
}
