/*
 * Supplies the label text and icon for each node of the attribute tree: BeanGroup folders,
 * ObjectName beans and ILegacyMetaDataAttributeInfo attributes. It reads the viewer passed to its
 * constructor for two things: an element's expanded state when choosing an icon, and the content
 * provider when building a bean's label. Because of that second use, the viewer's content provider
 * must be an AttributeTreeContentProvider, or getText fails with a ClassCastException for beans.
 * Registered listeners are kept in a set, so adding the same listener twice stores it once.
 */
package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.console.ui.ConsolePlugin;

import java.util.HashSet;

import javax.management.ObjectName;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class AttributeTreeLabelProvider implements ILabelProvider {
	private TreeViewer associatedViewer;
	private HashSet labelProviderListeners = new HashSet();
	
	/**
	 * Creates a tree label provider for the passed viewer object.
	 * @param associatedViewer the viewer associated with this label provider object
	 */
	public AttributeTreeLabelProvider(TreeViewer associatedViewer) {
		// Held for the whole life of the provider; getImage and getText query it on each call, so
		// it must stay the viewer this provider is installed on.
		this.associatedViewer = associatedViewer;
	}
	
	/**
	 * Method to be overridden for labels and images located along any RJMX tree.
	 * @see com.lansatra.mc.console.ui.ConsolePlugin#getImage(java.lang.String)
	 */
	public Image getConsoleImage(String imageKey) {
		// Images are looked up by file name in the console plugin; a subclass can override this to
		// change the icon of every node type at once.
		return ConsolePlugin.getDefault().getImage(imageKey);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
		labelProviderListeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		// With false, an update of a single element property never relabels it; the viewer must
		// refresh the element to show a new label.
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
		labelProviderListeners.remove(listener);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		if (element instanceof BeanGroup) {
			return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_FOLDER");
		} else if (element instanceof ObjectName) {
			if (associatedViewer.getExpandedState(element)) {
				return getConsoleImage("mbean-16.png");
			} else {
				return getConsoleImage("mbean-16.png");
			}
		} else if (element instanceof ILegacyMetaDataAttributeInfo) {
			ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo)element;
			// The expanded test comes before the composite test, so any expanded attribute gets
			// the composite icon whatever its other flags; collapsed composites get the same icon.
			if (associatedViewer.getExpandedState(element)) {
				if (info.isNotification()) {
					return getConsoleImage("composite-attribute-closed-16.png");
				} else {
					// TODO no open states for composites
					return getConsoleImage("composite-attribute-closed-16.png");
				}
			} else if (info.isComposite()) {
				if (info.isNotification()) {
					return getConsoleImage("composite-attribute-closed-16.png");
				} else {
					return getConsoleImage("composite-attribute-closed-16.png");
				}
			} else if (info.isSynthetic()) {
				if (info.isNumerical()) {
					return getConsoleImage("syn-num-attribute-16.png");
				} else {
					return getConsoleImage("synthetic-attribute-16.png");
				}
			} else {
				if (info.isNumerical()) {
					return getConsoleImage("numerical-attribute-16.png");
				} else {
					return getConsoleImage("non-numerical-attribute-16.png");
				}
			}
		}
		
		// Elements of any other type, such as the connection handle, get no icon.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		if (element instanceof BeanGroup) {
			BeanGroup props = (BeanGroup)element;
			return props.getKeyValue();
		} else if (element instanceof ObjectName) {
			ObjectName name = (ObjectName)element;
			// The label is the value of the last key after grouping order is applied, so
			// "d:type=Memory" with no order override shows "Memory".
			return ((AttributeTreeContentProvider)associatedViewer.getContentProvider()).getObjectNameText(name);
		} else if (element instanceof ILegacyMetaDataAttributeInfo) {
			return ((ILegacyMetaDataAttributeInfo)element).getAttributeDescriptor().getAttributeName();
		}
		
		// Unlike getImage, unknown types are rejected here rather than given an empty label.
		throw new IllegalArgumentException("This label provider only supports the ObjectName and AttributeInfo types.");
	}
}
