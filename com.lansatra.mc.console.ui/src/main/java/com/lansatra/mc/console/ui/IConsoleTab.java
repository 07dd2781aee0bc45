package com.lansatra.mc.console.ui;

import com.lansatra.mc.rjmx.IConnectionHandle;

import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.editor.IFormPage;

/**
 * Interface meant to document details about the extension points that
 * the Console plug-in handles. As of now, the Console plug-in only 
 * supports extension point adding additional tabs to the editor.
 *
 */
public interface IConsoleTab extends IFormPage,IExecutableExtension {

	/**
	 * Designates the name in the extension point. Use this in the extension
	 * XML declaration.
	 */
	public static final String TAG_EXTENSION_POINT = "consoleTabs"; //$NON-NLS-1$
	
	/**
	 * Designates the name of the tag that should be used in the extension
	 * registration.
	 */
	public static final String TAG_CONSOLE_TYPE = "consoleTab"; //$NON-NLS-1$
	
	/**
	 * Designates the name of the attribute. Use this in the extension
	 * XML declaration. The attribute should be used for classes extending
	 * {@link com.lansatra.mc.console.ui.ConsoleTab}.
	 */
	public static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	
	/**
	 * Designates the name of the attribute that should be used in the 
	 * extension registration. This is optional.
	 */
	public static final String ATTRIBUTE_ICON = "icon"; //$NON-NLS-1$

	/**
	 * Designates the name of the attribute that should be used in the 
	 * extension registration. The ID should be unique across the plugin.
	 */
	public static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$
	
	/**
	 * Designates the name of the attribute that should be used in the 
	 * extension registration.
	 */
	public static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
	
	/**
	 * Designates the name of the attribute that should be used in the 
	 * extension registration to determine the placement in the TabFolder.
	 */
	public static final String ATTRIBUTE_POSITION = "position"; //$NON-NLS-1$
	
	/**
	 * ConsoleTab returns -1 when the position attribute is missing or not an integer.
	 */
	public int getPositionValue();
	
	/**
	 * ConsoleTab returns null when the editor input is not a ConsoleEditorInput.
	 */
	public ConsoleEditorInput getConsoleEditorInput();

	/**
	 * Model of the console editor hosting this tab.
	 */
	public IConnectionHandle getConnectorModel();
	
	/**
	 * May be null when no icon is declared or the icon failed to load.
	 */
	public Image getImage();
}
