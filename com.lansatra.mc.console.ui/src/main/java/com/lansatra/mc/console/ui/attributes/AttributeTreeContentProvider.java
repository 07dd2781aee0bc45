package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.browser.utils.DialogUtils;
import com.lansatra.mc.console.ui.ConsolePlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import javax.management.ObjectName;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Builds a tree with domain groups at the top, then one folder group per property key, then the
 * beans, then their attributes and composite children. A bean's last ordered property gets no
 * folder. The bean itself is labelled with that property's value.
 */
public class AttributeTreeContentProvider implements ITreeContentProvider {
	private IConnectionHandle connector;
	private TreeViewer treeViewer;
	private AttributeModelObserver treeUpdater;
	private boolean showOnlyBeans;

	/**
	 * Group to child list (subgroups or beans); each list holds an entry only once. This map and
	 * the next two are rebuilt on every new input.
	 */
	private HashMap beanGroupToBeanListMap;
	private HashMap beanToAttributeListMap;
	private HashMap subattributeToCompositeMap;
	private HashMap beanGroupParentMap = new HashMap();

	/**
	 * Property keys in preferred grouping order. setPropertyOrderOverrideString replaces the
	 * contents of this list.
	 */
	private ArrayList propertyKeyOrderList = new ArrayList();

	/**
	 * Creates an tree content provider based on an attribute tree viewer.
	 * @param viewer the viewer to associate this provider with
	 */
	public AttributeTreeContentProvider(final TreeViewer viewer) {
		this.treeViewer = viewer;
		this.treeUpdater = new AttributeModelObserver();

		// The saved order preference is applied once, when the provider is built.
		String propertyKeyList = ConsolePlugin.getDefault().getPreferenceStore().getString("console.ui.mbeanbrowser.propertyKeyList");
		if (propertyKeyList != null && propertyKeyList.trim().length() > 0) {
			setPropertyOrderOverrideString(propertyKeyList);
		}

		viewer.getTree().addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseHover(MouseEvent e) {
				// Hover events can arrive after the tree widget is gone.
				if (treeViewer.getTree().isDisposed()) {
					return;
				}
				TreeItem item = treeViewer.getTree().getItem(new Point(e.x, e.y));
				if (item == null) {
					return;
				}
				Object data = item.getData();
				if (data instanceof BeanGroup) {
					BeanGroup key = (BeanGroup)data;
					// For example, the tooltip reads "type = Memory" for a group with key type and
					// value Memory.
					treeViewer.getTree().setToolTipText(new StringBuffer(String.valueOf(key.getKeyType())).append(" = ").append(key.getKeyValue()).toString());
				} else if (data != null) {
					IBaseLabelProvider labelProvider = treeViewer.getLabelProvider();
					if (labelProvider instanceof ILabelProvider) {
						treeViewer.getTree().setToolTipText(((ILabelProvider)labelProvider).getText(data));
					}
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	public Object[] getChildren(Object parentElement) {
		// The connector model as parent yields the same domain roots as getElements.
		if (parentElement instanceof IConnectionHandle) { return getElements(parentElement); }
		// Every group that reaches the tree got a child list when it was mapped, so the lookup is
		// not null.
		if (parentElement instanceof BeanGroup) { return ((List)beanGroupToBeanListMap.get(parentElement)).toArray(); }
		if (parentElement instanceof ObjectName) {
            ArrayList attributes = (ArrayList)beanToAttributeListMap.get(parentElement);
            return attributes.toArray();
        }
		
		// Anything that is not a connector, group or bean is treated as an ILegacyMetaDataAttributeInfo.
		ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo)parentElement;
		if (info.isComposite()) {
			IAttributeInfo[] subattributes = info.getCompositeChildren();
			
			// Records each child's composite so getParent can walk back up. This is filled only
			// once a composite is expanded.
			for (int i = 0 ; i < subattributes.length; i++) {
				subattributeToCompositeMap.put(subattributes[i], info);
			}
			
			return subattributes;
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	public Object getParent(Object element) {
		if (element instanceof BeanGroup) {
			return beanGroupParentMap.get(element);
		} else if (element instanceof ObjectName) {
			BeanGroup[] keys = getOrderedProperties((ObjectName)element);
			// Beans hang under the second-to-last ordered group, as mapBeanGroupsToObjectName
			// placed them. A JMX name always has at least one key, so the array holds at least two
			// entries.
			return keys[keys.length - 2];
		}
		
		ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo)element;
		if (subattributeToCompositeMap.containsKey(info)) { 
	        return subattributeToCompositeMap.get(info); 
	    } else { 
	    	return info.getAttributeDescriptor().getObjectName(); 
	    }
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof BeanGroup) { 
	        if (((List)beanGroupToBeanListMap.get(element)).size() > 0) {
	            return true; 
	        } else { 
	        	return false;
	    	}
	    } else if (element instanceof ObjectName) {
	        // In beans-only mode, beans are shown as leaves.
	        if (showOnlyBeans == false && ((List)beanToAttributeListMap.get(element)).size() > 0) {
	        	return true;
	        } else {
	            return false;
	    	} 
	    } else if (element instanceof ILegacyMetaDataAttributeInfo && ((ILegacyMetaDataAttributeInfo)element).isComposite()) {
        	ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo)element;
            IAttributeInfo[] children = info.getCompositeChildren();
            if (children != null && children.length > 0) {
            	return true;
            } else {
            	return false;
            }
	    } else {
	        return false;
	    }
	}
	
	/**
	 * Tells the provider if we are in mode "Only beans" (with no attributes) or not.
	 * 
	 * @param onlyBeans
	 *            toggle mode value
	 */
	public void setShowOnlyBeans(boolean onlyBeans) {
		this.showOnlyBeans = onlyBeans;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	public Object[] getElements(Object inputElement) {
		// The map's key set holds every group with children; only domains are roots.
		ArrayList result = new ArrayList();
		for (Iterator iter = beanGroupToBeanListMap.keySet().iterator(); iter.hasNext(); ) {
			BeanGroup key = (BeanGroup)iter.next();
			if (key.isDomain()) {
				result.add(key);
			}
        }
		
		return result.toArray(new BeanGroup[result.size()]);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
		if (connector != null) {
			AttributeServiceToolkit.getInfoManager(connector).removeAttributeObserver(treeUpdater);
			connector = null;
		}
		beanGroupToBeanListMap = null;
		beanToAttributeListMap = null;
		subattributeToCompositeMap = null;
		beanGroupParentMap = null;
	}

	/**
	 * Sets an order override for the tree shape. This string is a comma separated
	 * list of property keys defining the order the property key grouping levels
	 * should appear in. Note that this cannot be used
	 * to re-arrange domain level, as that is always level one.
	 * <p>
	 * <strong>Important:</strong> This method doesn't automatically refresh the
	 * tree. To see changes, which the order is, reapply the input to the viewer
	 * passed to the constructor of this content provider using setInput after
	 * the override string has been set.
	 * 
	 * @param orderString
	 *            the new comma separated list of property keys defining the
	 *            order in which property keys will be grouped in between the
	 *            domain level and the leaf level (beans)
	 */
	public void setPropertyOrderOverrideString(String orderString) {
		// For example, " type , name " gives "type" then "name". A blank string gives an empty list.
		propertyKeyOrderList.clear();
		int lastComma = -1;
		int index = -1;
		while ((index = orderString.indexOf(',', lastComma + 1)) >= 0) {
			propertyKeyOrderList.add(orderString.substring(lastComma + 1, index).trim());
			lastComma = index;
		}
		if (orderString.trim().length() > 0) {
			propertyKeyOrderList.add(orderString.substring(lastComma + 1).trim());
		}
	}

	/**
	 * For example, "java.lang:type=Memory" is labelled "Memory".
	 */
	protected String getObjectNameText(ObjectName name) {
		BeanGroup props[] = getOrderedProperties(name);
		return props[props.length - 1].getKeyValue();
    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Re-setting an equal input keeps the current maps and observer.
		if (newInput != null && (oldInput == null || !newInput.equals(oldInput))) {
			if (connector != null) {
				// Detaches from the old connector so its updates no longer refresh this tree.
				AttributeServiceToolkit.getInfoManager(connector).removeAttributeObserver(treeUpdater);
			}
			
			connector = (IConnectionHandle)newInput;

			Map connectorAttributeMap = AttributeServiceToolkit.getInfoManager(connector).getAvailableAttributes();
			beanToAttributeListMap = new HashMap();
			subattributeToCompositeMap = new HashMap();

			for (Iterator iter = connectorAttributeMap.keySet().iterator(); iter.hasNext(); ) {
				AttributeDescriptor name = (AttributeDescriptor)iter.next();
				// Each value is an ILegacyMetaDataAttributeInfo or a collection of them.
				mapObjectNameToAttributes(name.getObjectName(), connectorAttributeMap.get(name));
            }
			
			/**
			 * This mapping doesn't provide us with a list of ObjectNames where
			 * the bean does only include property keys that actually have
			 * bean-group objects. Thus we need to filter all object names from
			 * the MBean server in order to be safe to display all beans.
			 */
			beanGroupToBeanListMap = new HashMap();
			for (Iterator beanIter = beanToAttributeListMap.keySet().iterator(); beanIter.hasNext(); ) {
				ObjectName bean = (ObjectName)beanIter.next();
				mapBeanGroupsToObjectName(bean);
            }
			
			try {
				// Second pass over all MBean names, so beans without attributes also appear. A
				// bean seen in both passes is listed once.
				for (Iterator beanIter = ((IMBeanHelperService) connector.getService(IMBeanHelperService.class)).getMBeanNames().iterator(); beanIter.hasNext(); ) {
					ObjectName bean = (ObjectName)beanIter.next();
					mapBeanGroupsToObjectName(bean);
                }
			} catch (IOException e) {
				// On failure, the tree keeps the beans found from attributes in the first pass.
				DialogUtils.showException(Display.getCurrent().getActiveShell(), e.getMessage(), e);
			}
			
            // Registered only after the maps are complete, so refreshes see the new contents.
            AttributeServiceToolkit.getInfoManager(connector).addAttributeObserver(treeUpdater);
		} else if (newInput == null) {
            // A null input leaves empty maps, so the viewer shows no roots.
            beanToAttributeListMap = new HashMap();
			beanGroupToBeanListMap = new HashMap();
			subattributeToCompositeMap = new HashMap();
        }
	}

	/**
	 * Chains domain, then each group, then the bean. For example, d:a=1,b=2,c=3 gives d to a=1 to
	 * b=2 to the bean, which is labelled 3.
	 */
	private void mapBeanGroupsToObjectName(ObjectName bean) {
		BeanGroup[] orderedProperties = getOrderedProperties(bean);
		
		for (int i = 1 ; i < orderedProperties.length - 1 ; i++) {
			mapBeanGroupToBeanOrBeanGroup(orderedProperties[i - 1], orderedProperties[i]);
        }
		
		mapBeanGroupToBeanOrBeanGroup(orderedProperties[orderedProperties.length - 2], bean);
		
		// Beans with no attributes get an empty list so getChildren and hasChildren find one.
		if (!beanToAttributeListMap.containsKey(bean)) {
			beanToAttributeListMap.put(bean, new ArrayList());
		}
	}

	/**
     * This method orders the object name property keys in the order which
     * is defined by the string set using this class's
     * <code>setPropertyOrderOverrideString</code>. Additionally, the property
     * key and value are stored in a <code>BeanGroup</code> object
     * which is to be used in the leaf title because it is easier to handle
     * than normal strings.
     * 
     * @param name
     *            the (MBean) object name to extract the properties array from
     * @return an array of <code>BeanGroup</code> objects with one
     *         extra entry who's <code>isDomain</code> method returns
     *         <code>true</code>
     */
	protected BeanGroup[] getOrderedProperties(ObjectName name) {
		// Walks the key list in written order. It advances by key length + 1 + value length, which
		// matches because getKeyPropertyListString keeps values exactly as getKeyProperty returns
		// them.
		String propStr = name.getKeyPropertyListString();
		LinkedList properties = new LinkedList();
		properties.add(BeanGroup.createDomain(name.getDomain()));

		int index = propStr.indexOf("=");
		while (index != -1) {
			String key = propStr.substring(0, index);
			String value = name.getKeyProperty(key);
			properties.add(new BeanGroup((BeanGroup)properties.getLast(), key, value));
			propStr = propStr.substring(key.length() + 1 + value.length());
			if (propStr.startsWith(",")) {
				propStr = propStr.substring(1);
			}

			index = propStr.indexOf("=");
		}

		// After sorting, index 0 is always the domain.
		sortPropertyKeys(properties);

		return (BeanGroup[])properties.toArray(new BeanGroup[properties.size()]);
	}

	/**
	 * Keys named in the override list move to the front in that list's order; the other keys keep
	 * their written order after them. With [type, name], type maps to 2 and name to 1. Ascending
	 * iteration with addFirst then yields type, name, and the rest.
	 */
	private void sortPropertyKeys(LinkedList propertyKeys) {
		TreeMap sortMap = new TreeMap();
		BeanGroup domainKey = (BeanGroup)propertyKeys.removeFirst();
		for (Iterator iter = propertyKeys.iterator(); iter.hasNext(); ) {
			BeanGroup key = (BeanGroup)iter.next();
			int order = propertyKeyOrderList.indexOf(key.getKeyType());
			if (order >= 0) {
				sortMap.put(new Integer(propertyKeyOrderList.size() - order), key);
				iter.remove();
			}
		}

		for (Iterator iter = sortMap.values().iterator(); iter.hasNext(); ) {
			propertyKeys.addFirst(iter.next());
		}
		
		BeanGroup previous = domainKey;
		for (Iterator iter = propertyKeys.iterator(); iter.hasNext(); ) {
			BeanGroup key = (BeanGroup)iter.next();
			beanGroupParentMap.put(key, previous);
			previous = key;
		}

		propertyKeys.addFirst(domainKey);
	}	

	/**
	 * The contains check avoids duplicates, since beans are visited once per pass.
	 */
	private void mapBeanGroupToBeanOrBeanGroup(BeanGroup group, Object beanOrSubdomain) {
		ArrayList list = (ArrayList)beanGroupToBeanListMap.get(group);
		if (list == null) {
			list = new ArrayList();
			beanGroupToBeanListMap.put(group, list);
		}
		
		if (!list.contains(beanOrSubdomain)) {
			list.add(beanOrSubdomain);
		}
	}

	@SuppressWarnings("unchecked")
	private void mapObjectNameToAttributes(ObjectName bean, Object value) {
		if (value instanceof ILegacyMetaDataAttributeInfo) {
			ArrayList attributes = (ArrayList)beanToAttributeListMap.get(bean);
			if (attributes == null) {
				attributes = new ArrayList();
				beanToAttributeListMap.put(bean, attributes);
			}
			attributes.add(value);
		} else if (value instanceof Collection) {
			for (Iterator infoIter = ((Collection)value).iterator(); infoIter.hasNext(); ) {
				mapObjectNameToAttributes(bean, infoIter.next());
			}
		} else {
			throw new IllegalArgumentException("Can only map beans to AttributeInfo objects or collections.");
		}
	}

	class AttributeModelObserver implements Observer {
		/**
		 * Updates may come from any thread. asyncExec moves the refresh to the UI thread, where
		 * the tree may already be disposed.
		 */
		public void update(Observable source, final Object arg) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (!treeViewer.getTree().isDisposed()) {
						if (arg instanceof ILegacyMetaDataAttributeInfo) {
							treeViewer.refresh((ILegacyMetaDataAttributeInfo)arg);
						} else {
							treeViewer.refresh();
						}
					}
				}
			});
		}
	}
}
