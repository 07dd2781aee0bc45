/*
 * Picks the icon for each method table row by casting the element to Method; a method whose
 * notAvailable() flag is true gets the method icon with an error overlay, otherwise the plain
 * icon.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider that delivers icons.
 * 
 */
public class ProfilingLabelProvider extends LabelProvider {

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#getImage(java.lang.Object)
	 */
	@Override
	public Image getImage(Object element) {
		Method method = (Method) element;
		// The flag is a boxed Boolean that may be null, and null is shown like false.
		if (method.notAvailable() != null && method.notAvailable()) {
			return UIPlugin.getDefault().getOverlayImage("non-optimized-method-16.png", "error_co.gif"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return UIPlugin.getDefault().getImage("non-optimized-method-16.png"); //$NON-NLS-1$
	}
}
