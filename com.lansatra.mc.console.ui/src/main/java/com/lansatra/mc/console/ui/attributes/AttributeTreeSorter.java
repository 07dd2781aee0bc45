/*
 * Orders sibling nodes in the attribute tree: groups come before beans, group names starting with
 * the synthetic domain prefix sink below other groups, beans sort by the same text their labels
 * show, and attributes sort by the part of their name after the last '#'. Mixed cases return the
 * extreme int values so the sign alone decides them.
 */
package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;

import javax.management.ObjectName;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class AttributeTreeSorter extends ViewerSorter {
	private final static String SYNTHETIC_DOMAIN = "jrockit.synthetic";

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerSorter#compare(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof BeanGroup) {
			if (e2 instanceof ObjectName) {
				// A negative result puts the group first; the reverse case returns MAX_VALUE, so
				// groups always precede beans.
				return Integer.MIN_VALUE;
			}
			String str1 = ((BeanGroup)e1).getKeyValue();
			String str2 = ((BeanGroup)e2).getKeyValue();
			
			// Applies only when exactly one name has the prefix; "jrockit.synthetic" against
			// "java.lang" returns MAX_VALUE, placing the synthetic group after the other.
			if (!str1.equals(str2) && (str1.startsWith(SYNTHETIC_DOMAIN) != str2.startsWith(SYNTHETIC_DOMAIN))) {
				if (str1.startsWith(SYNTHETIC_DOMAIN)) {
					return Integer.MAX_VALUE;
				} else {
					return Integer.MIN_VALUE;
				}
			}
			
			return getComparator().compare(str1, str2);
		} else if (e1 instanceof ObjectName) {
			if (e2 instanceof BeanGroup) {
				return Integer.MAX_VALUE;
			}
			return getComparator().compare(((AttributeTreeContentProvider)((TreeViewer)viewer).getContentProvider()).getObjectNameText((ObjectName)e1),
								((AttributeTreeContentProvider)((TreeViewer)viewer).getContentProvider()).getObjectNameText((ObjectName)e2));
		} else if (e1 instanceof ILegacyMetaDataAttributeInfo) {
			String s1 = ((ILegacyMetaDataAttributeInfo)e1).getAttributeDescriptor().getAttributeName();
			String s2 = ((ILegacyMetaDataAttributeInfo)e2).getAttributeDescriptor().getAttributeName();
			// compare composite children by the part after the last '#'
			s1 = s1.substring(s1.lastIndexOf('#') + 1);
			// A name with no '#' gives -1 + 1 = 0, so the whole name is kept.
			s2 = s2.substring(s2.lastIndexOf('#') + 1);
			
			return getComparator().compare(s1, s2);
		}
		
		// Any other element type falls back to the default ViewerSorter ordering.
		return super.compare(viewer, e1, e2);
	}
}
