/*
 * Supplies the icon and text shown for class and method nodes of the method profiler. A class node
 * shows a class icon and its class name. A method node shows a method icon, with an error overlay
 * when notAvailable() is TRUE, and a rendered signature. Any other object gets null for both.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.console.ui.profiler.ProfilerPlugin;
import com.lansatra.mc.ui.UIPlugin;

import java.util.logging.Level;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the method profiler.
 * 
 */
public class MethodLabelProvider extends LabelProvider {
	public Image getImage(Object obj) {
		Image image = null;
		if (obj instanceof Clazz) {
			image = UIPlugin.getDefault().getImageRegistry().get("class_obj.gif"); //$NON-NLS-1$
		}
		if (obj instanceof Method) {
			Method method = ((Method) obj);
			// A null result from notAvailable() is treated the same as FALSE, so the method gets
			// the plain icon.
			if ((method.notAvailable() != null) && (method.notAvailable().booleanValue())) {
				image = UIPlugin.getDefault().getOverlayImage(
						"non-optimized-method-16.png", "error_co.gif"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				image = UIPlugin.getDefault().getImage("non-optimized-method-16.png"); //$NON-NLS-1$
			}
		}
		return image;
	}

	public String getText(Object obj) {
		String text = null;
		if (obj instanceof Clazz) {
			text = ((Clazz) obj).getClassName();
		}
		if (obj instanceof Method) {
			Method method = (Method) obj;
			try {
				// If the identifier cannot be rendered, the failure is logged at SEVERE and
				// "Unknown" is shown, so a bad identifier never breaks the viewer.
				text = method.getHumanReadable(false, false, false, false, true, false);
			} catch (Exception e) {
				ProfilerPlugin.getDefault().getLogger().log(Level.SEVERE, "Could not parse method identifer", e); //$NON-NLS-1$
				text = "Unknown"; //$NON-NLS-1$
			}
		}
		return text;
	}
}
