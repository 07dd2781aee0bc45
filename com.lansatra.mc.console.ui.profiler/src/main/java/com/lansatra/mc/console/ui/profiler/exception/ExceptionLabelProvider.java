/*
 * Supplies icons and text for the two node kinds of the exception tree, Package and
 * ProfiledException. Any other object gets a null image and null text.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ExceptionLabelProvider extends LabelProvider {

	/**
	 * {@inheritDoc}
	 */
	public Image getImage(Object obj) {
		Image image = null;
		if (obj instanceof Package) {
			image = UIPlugin.getDefault().getImage("package_obj.gif");
		}
		if (obj instanceof ProfiledException) {
			ProfiledException pe = (ProfiledException) obj;
			if (pe.getIncludeSubClasses()) {
				// An exception that includes subclasses gets the exception icon with a recursive
				// overlay, so the flag can be seen in the tree.
				image =
					UIPlugin.getDefault().getOverlayImage(
						"jexception_obj.png",
						"recursive_co.gif");
			} else {
				image = UIPlugin.getDefault().getImage("jexception_obj.png");
			}
		}
		return image;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getText(Object obj) {
		String text = null;
		if (obj instanceof Package) {
			text = ((Package) obj).getName();
			// An empty package name shows a fixed message instead of a blank label; a null name
			// stays null.
			if (text != null && text.length() == 0) {
				text = Messages.ExceptionLabelProvider_NO_PACKAGE_DECLARATION;
			}
		}
		if (obj instanceof ProfiledException) {
			text = ((ProfiledException) obj).getName();
		}
		return text;
	}
}
