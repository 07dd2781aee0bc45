/*
 * Keeps a per-connection model of attribute infos keyed by AttributeDescriptor. It is seeded with
 * synthetic attributes from the connection's metadata service when that service exists, and is
 * otherwise filled lazily from MBean infos fetched through the MBean helper service. A lookup that
 * misses the model fetches the owning MBean's info, and a name that is still unknown gets a
 * DelegatingAttributeInfo. Composite children are named parent, delimiter, item; they come from a
 * CompositeType or from reading the parent attribute. A server change listener registered at
 * creation adds or removes infos as MBeans come and go and notifies IAttributeInfoListeners. Model
 * access locks on the model object.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.proxy.IMBeanServerChangeListener;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoListener;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeType;

/**
 * Keeps track of all available attributes under a Server.
 */
public class AttributeInfoManager {
	public final static String DEBUG_MODULE = "com.lansatra.console.attribute"; //$NON-NLS-1$

	private final static Logger LOG = Logger.getLogger(DEBUG_MODULE);

	/**
	 * Integer.getInteger returns the default 1000 when the system property is unset or is not a
	 * valid integer.
	 */
	public static int getDefaultUpdateInterval() {
		return Integer.getInteger("com.lansatra.console.preferences.updateinterval", new Integer("1000")).intValue();
	}

	private IConnectionHandle connectionHandle;

	/**
	 * Shared store and observable for all infos; reads and writes in this class lock on this
	 * object.
	 */
	private AttributeModel attributeModel = new AttributeModel();

	/**
	 * Non-null only between addMBeanServerChangeListener and removeMBeanServerChangeListener.
	 */
	private IMBeanServerChangeListener changeListener;
	/**
	 * Raw set of IAttributeInfoListener guarded by its own monitor; adding the same listener twice
	 * keeps one entry.
	 */
	private Set attributeInfoListeners = new HashSet();
	/**
	 * Set after the first full scan in getAvailableAttributes() so later calls reuse the model.
	 */
	private boolean hasInitializedAttributes;

	/**
	 * Instances come only from createAttributeInfoManager, which also seeds synthetics and
	 * registers the change listener.
	 */
	private AttributeInfoManager(IConnectionHandle iconnHandle) {
		connectionHandle = iconnHandle;
	}

	/**
	 * Adds an observer on the shared data model. Can be used to observe new attributes to the data
	 * model.
	 */
	public void addAttributeObserver(Observer o) {
		attributeModel.addObserver(o);
	}

	/**
	 * Removes an observer from the shared data model. This is done to release listening resources.
	 */
	public void removeAttributeObserver(Observer o) {
		attributeModel.deleteObserver(o);
	}

	/**
	 * Adds a new info. An existing entry with the same descriptor is overwritten and a warning is
	 * logged.
	 * 
	 * @param info
	 *            new entry
	 */
	public void addNewAttributeInfo(ILegacyMetaDataAttributeInfo info) {
		// The model is keyed by descriptor, so an info without one is dropped without a message.
		if (info.getAttributeDescriptor() == null) {
			return;
		}
		synchronized (attributeModel) {
			if (attributeModel.containsAttribute(info.getAttributeDescriptor())) {
				LOG.warning("Warning: Attribute " + info.getAttributeDescriptor() //$NON-NLS-1$
						+ " was already defined. The new entry will overwrite the old."); //$NON-NLS-1$
			}
			if (LOG.isLoggable(Level.FINEST)) {
				LOG.finest("Added info: " + info); //$NON-NLS-1$
			}
			attributeModel.addAttribute(info);
		}
	}

	protected IConnectionHandle getConnectionHandle() {
		return connectionHandle;
	}

	/**
	 * Gets an attribute info and creates it if it doesn't already exist.
	 */
	public ILegacyMetaDataAttributeInfo getAttributeInfo(AttributeDescriptor descriptor) {
		ILegacyMetaDataAttributeInfo info = null;
		// The model is checked first, then the whole MBean's info is fetched, which adds all of
		// its attributes; both steps run under the model lock so no other thread changes the model
		// in between.
		synchronized (attributeModel) {
			info = attributeModel.getAttribute(descriptor);
			if (info == null) {
				info = lookupMBeanAttributeInfos(descriptor);
			}
		}
		// Still unknown: for a composite child, the helper service is asked to read the parent
		// composite, and in every case a DelegatingAttributeInfo is returned, so this method never
		// returns null.
		if (info == null) {
			if (descriptor.isCompositeChild()) {
				AttributeDescriptor compositeName = getCompositeParentDescriptor(descriptor);
				triggerCompositeLookup(compositeName);
			}
			info = new DelegatingAttributeInfo(this, descriptor);
		}
		return info;
	}

	/**
	 * Returns null when no MBean info is available; otherwise the model entry, which is still null
	 * if the MBean has no attribute of that name.
	 */
	private ILegacyMetaDataAttributeInfo lookupMBeanAttributeInfos(AttributeDescriptor descriptor) {
		MBeanInfo mbeanInfo = getMBeanInfo(descriptor.getObjectName());
		if (mbeanInfo != null) {
			createMBeanAttributeInfos(descriptor.getObjectName(), mbeanInfo);
			return attributeModel.getAttribute(descriptor);
		}
		return null;
	}

	/**
	 * Checks if the given attribute is known by this descriptor manager.
	 * 
	 * @param attributeDescriptor
	 *            The data to match against.
	 * @return true if this is known by this manager.
	 */
	public boolean containsAttribute(AttributeDescriptor attributeDescriptor) {
		synchronized (attributeModel) {
			return attributeModel.containsAttribute(attributeDescriptor);
		}
	}

	/**
	 * Creates an AttributeInfoManager and initializes it with the synthetic attribute data
	 * present in the connection.
	 * 
	 * @param iconnHandle
	 *            The connection from which to extract synthetic data.
	 * @return An AttributeInfoManager instance.
	 */
	public static AttributeInfoManager createAttributeInfoManager(IConnectionHandle iconnHandle) {
		// Synthetics are wrapped in ManagedAttributeInfo and added before the listener is
		// registered, so MBean events arriving later cannot precede them.
		AttributeInfoManager manager = new AttributeInfoManager(iconnHandle);
		Map synthetics = getSynthetics(iconnHandle);
		for (Iterator iter = synthetics.values().iterator(); iter.hasNext();) {
			manager.addNewAttributeInfo(new ManagedAttributeInfo(manager, (SyntheticAttributeInfo) iter.next()));
		}
		manager.addMBeanServerChangeListener();
		return manager;
	}

	/**
	 * An empty map results when the connection offers no AttributeMetaDataManager service.
	 */
	private static Map getSynthetics(IConnectionHandle iconnHandle) {
		Map synthetics;
		if (hasAttributeMetaDataManager(iconnHandle)) {
			synthetics = getAttributeMetaDataManager(iconnHandle).getSyntheticAttributes();
		} else {
			synthetics = new HashMap();
		}
		return synthetics;
	}

	/**
	 * Class cached for service lookups; static and unsynchronized, so concurrent first calls just
	 * load it again.
	 */
	private static Class attributeMetaDataManagerClass;

	/**
	 * Loads the class by name once and caches it; a failure to load is rethrown as
	 * NoClassDefFoundError.
	 */
	private static AttributeMetaDataManager getAttributeMetaDataManager(IConnectionHandle iconnHandle) {
		Class clazz = attributeMetaDataManagerClass;
		if (clazz == null) {
			try {
				clazz = Class.forName("com.lansatra.mc.rjmx.subscription.internal.AttributeMetaDataManager"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			attributeMetaDataManagerClass = clazz;
		}
		return (AttributeMetaDataManager) iconnHandle.getService(clazz);
	}

	private static boolean hasAttributeMetaDataManager(IConnectionHandle iconnHandle) {
		Class clazz = attributeMetaDataManagerClass;
		if (clazz == null) {
			try {
				clazz = Class.forName("com.lansatra.mc.rjmx.subscription.internal.AttributeMetaDataManager"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			attributeMetaDataManagerClass = clazz;
		}
		return iconnHandle.hasService(clazz);
	}

	private void addMBeanServerChangeListener() {
		changeListener = new IMBeanServerChangeListener() {

			// Adds infos for each attribute of the new MBean, then notifies listeners; nothing
			// happens if its info cannot be fetched.
			public void mbeanRegistered(ObjectName objectName) {
				MBeanInfo mbeanInfo = getMBeanInfo(objectName);
				if (mbeanInfo != null) {
					createMBeanAttributeInfos(objectName, mbeanInfo);
					fireAttributeInfoChanged();
				}
			}

			public void mbeanUnregistered(ObjectName objectName) {
				// The MBean may already be gone, so its info can be null; in that case every model
				// entry whose object name matches is removed instead, and listeners are notified
				// either way.
				MBeanInfo mbeanInfo = getMBeanInfo(objectName);
				if (mbeanInfo != null) {
					removeMBeanAttributeInfos(objectName, mbeanInfo);
					fireAttributeInfoChanged();
				} else {
					synchronized (attributeModel) {
						Collection allAttributes = attributeModel.getAllAttributeNames();
						Iterator i = allAttributes.iterator();
						while (i.hasNext()) {
							AttributeDescriptor attribute = (AttributeDescriptor) i.next();
							if (attribute.getObjectName().equals(objectName)) {
								attributeModel.removeAttribute(attribute);
							}
						}
					}
					fireAttributeInfoChanged();
				}
			}
		};
		// The manager receives MBean changes only after the helper service holds this listener.
		IConnectionHandle iconnHandle = connectionHandle;
		Class clazz = mbeanHelperServiceClass;
		if (clazz == null) {
			try {
				clazz = Class.forName("com.lansatra.mc.rjmx.subscription.IMBeanHelperService"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			mbeanHelperServiceClass = clazz;
		}
		IMBeanHelperService mbeanHelper = (IMBeanHelperService) iconnHandle.getService(clazz);
		mbeanHelper.addMBeanServerChangeListener(changeListener);
	}

	public void removeMBeanServerChangeListener() {
		// The field is cleared after detaching, so a second call does nothing.
		if (changeListener != null) {
			IConnectionHandle iconnHandle = connectionHandle;
			Class clazz = mbeanHelperServiceClass;
			if (clazz == null) {
				try {
					clazz = Class.forName("com.lansatra.mc.rjmx.subscription.IMBeanHelperService"); //$NON-NLS-1$
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				mbeanHelperServiceClass = clazz;
			}
			IMBeanHelperService mbeanHelper = (IMBeanHelperService) iconnHandle.getService(clazz);
			mbeanHelper.removeMBeanServerChangeListener(changeListener);
			changeListener = null;
		}
	}

	/**
	 * Returns null after logging at SEVERE when the helper call throws IOException.
	 */
	private MBeanInfo getMBeanInfo(ObjectName objectName) {
		try {
			IConnectionHandle iconnHandle = getConnectionHandle();
			Class clazz = mbeanHelperServiceClass;
			if (clazz == null) {
				try {
					clazz = Class.forName("com.lansatra.mc.rjmx.subscription.IMBeanHelperService"); //$NON-NLS-1$
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				mbeanHelperServiceClass = clazz;
			}
			return ((IMBeanHelperService) iconnHandle.getService(clazz)).getMBeanInfo(objectName);
		} catch (IOException ioe) {
			LOG.log(Level.SEVERE, ioe.getLocalizedMessage(), ioe);
		}
		return null;
	}

	/**
	 * Builds infos for every MBean the helper reports; an IOException is only printed, and
	 * getAvailableAttributes still marks the model as initialized.
	 */
	private void initializeAttributeInfos() {
		try {
			IConnectionHandle iconnHandle = getConnectionHandle();
			Class clazz = mbeanHelperServiceClass;
			if (clazz == null) {
				try {
					clazz = Class.forName("com.lansatra.mc.rjmx.subscription.IMBeanHelperService"); //$NON-NLS-1$
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				mbeanHelperServiceClass = clazz;
			}
			Map map = ((IMBeanHelperService) iconnHandle.getService(clazz)).getMBeanInfos();
			for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
				ObjectName name = (ObjectName) iter.next();
				createMBeanAttributeInfos(name, (MBeanInfo) map.get(name));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null attribute array adds nothing.
	 */
	private void createMBeanAttributeInfos(ObjectName name, MBeanInfo mbeanInfo) {
		MBeanAttributeInfo[] atttributes = mbeanInfo.getAttributes();
		if (atttributes != null) {
			for (int i = 0; i < atttributes.length; i++) {
				createAttributeInfo(name, atttributes[i]);
			}
		}
	}

	/**
	 * Creates an info only for a descriptor not yet in the model, so an existing synthetic or
	 * earlier entry is kept and returned instead.
	 */
	private ILegacyMetaDataAttributeInfo createAttributeInfo(ObjectName name, MBeanAttributeInfo info) {
		AttributeDescriptor cdescriptor;
		cdescriptor = new AttributeDescriptor(name, info.getName());
		if (!containsAttribute(cdescriptor)) {
			ManagedAttributeInfo cinfo = new ManagedAttributeInfo(this, new BeanAttributeInfo(cdescriptor, info));
			addNewAttributeInfo(cinfo);
			return cinfo;
		}
		return getAttributeInfo(cdescriptor);
	}

	private static Class compositeDataClass;

	/**
	 * Checks whether the supplied type is assignable from CompositeData.
	 * 
	 * @param type
	 *            A class name.
	 * @return true if the type represents CompositeData.
	 */
	public static boolean isCompositeType(String type) {
		// Loads the named class and checks it against CompositeData; a class name that cannot be
		// loaded returns false. Example: "javax.management.openmbean.CompositeDataSupport" gives
		// true and "java.lang.String" gives false.
		try {
			Class clazz = compositeDataClass;
			if (clazz == null) {
				try {
					clazz = Class.forName("javax.management.openmbean.CompositeData"); //$NON-NLS-1$
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				compositeDataClass = clazz;
			}
			return clazz.isAssignableFrom(Class.forName(type));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * The first call scans all MBeans; every call returns a new map of top-level attributes across
	 * all MBeans.
	 */
	public Map getAvailableAttributes() {
		if (!hasInitializedAttributes) {
			initializeAttributeInfos();
			hasInitializedAttributes = true;
		}
		return getWantedAttributes(null);
	}

	public Map getAvailableAttributes(ObjectName mbeanName) {
		// The MBean's info is fetched only when the model holds nothing for it, and the fetch and
		// the filtering both run under the model lock.
		synchronized (attributeModel) {
			if (!attributeModel.containsMBean(mbeanName)) {
				MBeanInfo mbeanInfo = getMBeanInfo(mbeanName);
				if (mbeanInfo != null) {
					createMBeanAttributeInfos(mbeanName, mbeanInfo);
				}
			}
			return getWantedAttributes(mbeanName);
		}
	}

	/**
	 * Builds a new map, where a null name means all MBeans. Composite children never appear
	 * themselves; a child whose parent is missing from the model adds the parent descriptor mapped
	 * to a DelegatingAttributeInfo. Example: if only Usage<delimiter>used is present, the result
	 * maps the Usage descriptor to a delegating info.
	 */
	private Map/* <AttributeDescriptor, ILegacyMetaDataAttributeInfo> */getWantedAttributes(ObjectName mbeanName) {
		Map attributes = new HashMap();
		synchronized (attributeModel) {
			for (Iterator iter = attributeModel.getAllAttributeNames().iterator(); iter.hasNext();) {
				AttributeDescriptor descriptor = (AttributeDescriptor) iter.next();
				if (mbeanName != null && !mbeanName.equals(descriptor.getObjectName())) {
					continue;
				}
				if (descriptor.isCompositeChild()) {
					AttributeDescriptor parentName = getCompositeParentDescriptor(descriptor);
					boolean isChildOrphan = !containsAttribute(parentName);
					if (isChildOrphan) {
						attributes.put(parentName, new DelegatingAttributeInfo(this, parentName));
					}
				} else {
					attributes.put(descriptor, attributeModel.getAttribute(descriptor));
				}
			}
			return attributes;
		}
	}

	/**
	 * Gets the info of the parent attribute of a sub-attribute. If the given info is not of a
	 * sub-attribute the behavior is undefined.
	 */
	public ILegacyMetaDataAttributeInfo getSubAttributeParentComposite(ILegacyMetaDataAttributeInfo info) {
		// The parent descriptor is cut from the child's name, and getAttributeInfo may fetch it or
		// return a delegating info.
		return getAttributeInfo(getCompositeParentDescriptor(info.getAttributeDescriptor()));
	}

	/**
	 * Gets the descriptor of the composite attribute that the given sub-attribute belongs to.
	 * 
	 * @throws IllegalArgumentException
	 *             If the attribute is not a composite child.
	 */
	public static AttributeDescriptor getCompositeParentDescriptor(AttributeDescriptor childDescriptor) {
		// Cuts at the first delimiter and keeps the object name, so for a name a<d>b<d>c the
		// parent is a.
		String attribute = childDescriptor.getAttributeName();
		int n = attribute.indexOf(AttributeToolkit.VALUE_COMPOSITE_DELIMITER);
		if (n >= 0) {
			return new AttributeDescriptor(childDescriptor.getObjectName(), attribute
					.substring(0, n));
		}
		throw new IllegalArgumentException("The attribute name is not a sub-attribute to a composite attribute."); //$NON-NLS-1$
	}

	/**
	 * Gets the child name part (the item name) of a sub composite attribute.
	 * 
	 * @param info
	 *            Info for which the child name is to be fetched from. Assumed to be a valid
	 *            sub-attribute.
	 * @return The name of the composite item this descriptor represents, i.e. the part after the
	 *         last composite delimiter.
	 */
	protected static String getCompositeDataInfoChildName(ILegacyMetaDataAttributeInfo info) {
		String attributeName = info.getAttributeDescriptor().getAttributeName();
		// Uses the last delimiter, so a<d>b<d>c gives c; with no delimiter lastIndexOf is -1 and
		// the whole name is returned.
		return attributeName.substring(attributeName.lastIndexOf(AttributeToolkit.VALUE_COMPOSITE_DELIMITER) + 1);
	}

	/**
	 * Adds one synthetic child for each CompositeType item, named attribute, delimiter, item, with
	 * that item's open type class name; existing children are kept, and the parent info is then
	 * passed to the model's observers.
	 */
	public void initializeCompositeFromType(AttributeDescriptor descriptor, CompositeType compositeType) {
		for (Iterator iter = compositeType.keySet().iterator(); iter.hasNext();) {
			String fieldName = (String) iter.next();
			String typeName = compositeType.getType(fieldName).getClassName();
			AttributeDescriptor attrName = new AttributeDescriptor(descriptor.getObjectName(), descriptor
					.getAttributeName()
					+ (AttributeToolkit.VALUE_COMPOSITE_DELIMITER) + fieldName);
			ILegacyMetaDataAttributeInfo subattribute = new ManagedAttributeInfo(this, new SyntheticAttributeInfo(
					attrName, typeName));
			if (!containsAttribute(attrName)) {
				addNewAttributeInfo(subattribute);
			}
		}
		attributeModel.notifyObservers(getAttributeInfo(descriptor));
	}

	/**
	 * Loaded lazily by each caller of the helper service in this class.
	 */
	private static Class mbeanHelperServiceClass;

	/**
	 * Gets the sub-attributes of a composite attribute. If they are not yet initialized, a lookup
	 * of the composite attribute is triggered first.
	 * 
	 * @param attributeDescriptor
	 *            The composite attribute.
	 */
	public ILegacyMetaDataAttributeInfo[] findChildAttributes(AttributeDescriptor attributeDescriptor) {
		// The UNINITIALIZED_SUBATTRIBUTES sentinel means the children are not known yet; one read
		// of the parent is requested, the model is asked again, and that second answer is returned
		// whatever it is.
		synchronized (attributeModel) {
			ILegacyMetaDataAttributeInfo[] subattributes = attributeModel.getCompositeSubattributes(attributeDescriptor);
			if (subattributes == AttributeModel.UNINITIALIZED_SUBATTRIBUTES) {
				triggerCompositeLookup(attributeDescriptor);
				subattributes = attributeModel.getCompositeSubattributes(attributeDescriptor);
			}
			return subattributes;
		}
	}

	/**
	 * Reads the composite attribute through the helper service only for its effect on the model;
	 * the value is discarded and any exception is logged at INFO.
	 */
	private void triggerCompositeLookup(AttributeDescriptor compositeDescriptor) {
		try {
			IConnectionHandle iconnHandle = getConnectionHandle();
			Class clazz = mbeanHelperServiceClass;
			if (clazz == null) {
				try {
					clazz = Class.forName("com.lansatra.mc.rjmx.subscription.IMBeanHelperService"); //$NON-NLS-1$
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				mbeanHelperServiceClass = clazz;
			}
			((IMBeanHelperService) iconnHandle.getService(clazz)).getAttribute(compositeDescriptor);
		} catch (Exception e) {
			LOG.log(Level.INFO, "Composite lookup failed - disconnecting?", e); //$NON-NLS-1$
		}
	}

	/**
	 * Removes entries named in the MBean info under the model lock; a null attribute array removes
	 * nothing.
	 */
	private void removeMBeanAttributeInfos(ObjectName name, MBeanInfo mbeanInfo) {
		MBeanAttributeInfo[] atttributes = mbeanInfo.getAttributes();
		if (atttributes != null) {
			synchronized (attributeModel) {
				for (int i = 0; i < atttributes.length; i++) {
					attributeModel.removeAttribute(new AttributeDescriptor(name, atttributes[i].getName()));
				}
			}
		}
	}

	public void addAttributeInfoListener(IAttributeInfoListener listener) {
		synchronized (attributeInfoListeners) {
			attributeInfoListeners.add(listener);
		}
	}

	public void removeAttributeInfoListener(IAttributeInfoListener listener) {
		synchronized (attributeInfoListeners) {
			attributeInfoListeners.remove(listener);
		}
	}

	/**
	 * Listeners are copied under the lock and called outside it, so a listener runs without
	 * holding the lock and may add or remove listeners.
	 */
	private void fireAttributeInfoChanged() {
		IAttributeInfoListener[] listeners = null;
		synchronized (attributeInfoListeners) {
			listeners = (IAttributeInfoListener[]) attributeInfoListeners.toArray(new IAttributeInfoListener[attributeInfoListeners
					.size()]);
		}
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].attributeInfoChanged();
		}
	}
}
