/*
 * Chooses the icon for a ProfiledException: an error overlay when not-available is true, a
 * recursive overlay when subclasses are included, and the plain exception icon otherwise. The
 * error check comes first, so an unavailable exception shows the error overlay even when it
 * includes subclasses. Any other element gets no image.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Provides a label for the profiled exceptions.
 */
public class ProfilingLabelProvider extends LabelProvider {

    /**
     * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
     */
    public Image getImage(Object element) {
        if (element instanceof ProfiledException) {
            ProfiledException exception= (ProfiledException)element;
            // A null not-available value, the state before it is set or after reset, counts as
            // available.
            if (exception.getNotAvailable() != null && exception.getNotAvailable().booleanValue()) {
                return UIPlugin.getDefault().getOverlayImage("jexception_obj.png", "error_co.gif"); //$NON-NLS-1$
            }
            else if (exception.getIncludeSubClasses()) {
                return UIPlugin.getDefault().getOverlayImage("jexception_obj.png", "recursive_co.gif"); //$NON-NLS-1$
            }
            else {
                return UIPlugin.getDefault().getImageRegistry().get("jexception_obj.png"); //$NON-NLS-1$
            }

        } else {
            return null;
        }
    }
}
