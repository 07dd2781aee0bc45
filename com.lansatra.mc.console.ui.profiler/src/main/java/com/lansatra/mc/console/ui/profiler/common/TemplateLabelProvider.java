/*
 * Labels template rows. Every element and column gets the same image from the UI plugin's image
 * registry, and the text is the template's name, or null for anything that is not a template.
 */
package com.lansatra.mc.console.ui.profiler.common;

import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides the name and image of templates shown in a table.
 * 
 */
public class TemplateLabelProvider extends LabelProvider implements
		ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return UIPlugin.getDefault().getImageRegistry().get(
				"logical_package_obj.gif"); //$NON-NLS-1$
	}

	/**
	 * columnIndex is ignored, so every column of a row shows the name; getText reuses this with
	 * column 0.
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof AbstractTemplate) {
			AbstractTemplate t = (AbstractTemplate) element;
			return t.getName();
		}
		return null;

	}

	public String getText(Object element) {
		return getColumnText(element, 0);
	}

}
