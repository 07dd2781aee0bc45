package com.lansatra.console.attribute;

import com.lansatra.console.model.StateChangeEvent;
import com.lansatra.console.model.StateChangeListener;
import com.lansatra.console.rjmx.RJMXConnectorModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observer;
import java.util.logging.Logger;

import javax.management.MBeanAttributeInfo;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeType;

/**
 * This is the center of all metadata regarding attributes. It holds the
 * attribute infos known for one connector model.
 */
public class AttributeInfoManager {

	/** This class contains code for Subscription Debugging */
	public final static String DEBUG_MODULE = "com.lansatra.console.attribute";

	private static final Logger LOG = Logger.getLogger(DEBUG_MODULE);

	/** This is all singleton managers that has been raised, one per model */
	private static HashMap managerInstances = new HashMap();

	/** Return the default update interval */
	public static int getDefaultUpdateInterval() {
		// Defaults to 1000 ms when the property is missing or not a valid integer.
		return Integer.getInteger("com.lansatra.console.preferences.updateinterval",
				new Integer("1000")).intValue();
	}

	/** The parent connector that this manager is attached to */
	private RJMXConnectorModel connectorModel;

	/** Container for available attributes */
	private AttributeModel attributeModel = new AttributeModel();

	/**
	 * This is a standard constructor.
	 */
	public AttributeInfoManager(final RJMXConnectorModel connector) {
		connectorModel = connector;
	}

	/**
	 * Adds an observer to receive events on attributes changes. This way the
	 * users of the attributeInfoManager can get automatic events when
	 * attributeinfos changes.
	 * 
	 * @param o
	 *            The extended observer receiving events when attributes are
	 *            changed
	 */
	public void addAttributeObserver(final Observer o) {
		attributeModel.addObserver(o);
	}

	/**
	 * Removes an observer to receive events on attributes changes. This
	 * prevents the extended observer to be lazy and keeping references it is
	 * not suppose to have
	 * 
	 * @param observer
	 *            The extended observer receiving events when attributes are
	 *            changed
	 */
	public void removeAttributeObserver(final Observer observer) {
		attributeModel.deleteObserver(observer);
	}

	/**
	 * Adds a new attribute info to the attributeInfo manager. An info with the
	 * same attribute name replaces the old one. Infos without an attribute
	 * name are ignored.
	 * 
	 * @param info
	 *            The newly created attributeInfo to be added to the manager
	 */
	public void addNewAttributeInfo(final AttributeInfo info) {
		final AttributeName key = info.getAttributeName();
		// Infos without a name are dropped silently.
		if (key == null) {
			return;
		}

		if (attributeModel.containsAttribute(info.getAttributeName())) {
			LOG.warning("Warning: Attribute " + info.getAttributeName()
					+ " was already defined. The new entry will "
					+ "overwrite the old.");
		}
		LOG.fine("Added info: " + info);

		// An info with the same name replaces the earlier one, after the warning above.
		attributeModel.addAttribute(info);
	}

	/** Returns the connection that this attribute manager is connected to */
	protected RJMXConnectorModel getConnectorModel() {
		return connectorModel;
	}

	/**
	 * Tries to retrieve an info for the given attribute. If none is known a
	 * delegating info is returned.
	 */
	public AttributeInfo getAttributeInfo(final AttributeName name) {
		// For an unknown child name, the parent attribute is read so its type can register the
		// children. A new delegating info is returned either way and is not stored.
		AttributeInfo info = attributeModel.getAttribute(name);
		if (info == null) {
			if (isCompositeChildName(name)) {
				final AttributeName compositeName = getCompositeParentName(name);
				triggerCompositeLookup(compositeName);
			}
			info = new DelegatingAttributeInfo(this, name);
		}
		return info;
	}

	/**
	 * True if there exists an AttributeInfo for the provided information that
	 * is not delegating.
	 */
	public boolean containsAttribute(final AttributeName name) {
		return attributeModel.containsAttribute(name);
	}

	/**
	 * A static method that returns a reference to an instance of the attribute
	 * manager for the given model.
	 */
	public static AttributeInfoManager getInstance(
			final RJMXConnectorModel model) {
		// One manager per model. On the first call for a model, a disconnect listener is
		// registered and an info is added for every synthetic attribute in the metadata.
		AttributeInfoManager manager = (AttributeInfoManager) managerInstances
				.get(model);
		if (manager == null) {
			manager = new AttributeInfoManager(model);
			managerInstances.put(model, manager);
			model.addStateChangeListener(connectorDisconnectedListener);
			final Map synthetics = AttributeMetaDataManager.getInstance()
					.getSyntheticAttributes();
			for (Iterator iter = synthetics.values().iterator(); iter
					.hasNext();) {
				manager.addNewAttributeInfo(new ManagedAttributeInfo(manager,
						(SyntheticAttributeInfo) iter.next()));
			}
		}
		return manager;
	}

	/**
	 * This method is used to create attribute info objects. Doing it through
	 * this method allows the attribute info manager to manage them and add the
	 * missing information which is normally kept in the meta data file.
	 */
	public AttributeInfo createAttributeInfo(final ObjectName name,
			final MBeanAttributeInfo info) {
		final AttributeName cname = new AttributeName(name, info.getName());
		// If the name is already known, the existing info is returned and the given
		// MBeanAttributeInfo is ignored.
		if (!containsAttribute(cname)) {
			final ManagedAttributeInfo cinfo = new ManagedAttributeInfo(this,
					new BeanAttributeInfo(cname, info));
			addNewAttributeInfo(cinfo);
			return cinfo;
		} else {
			return getAttributeInfo(cname);
		}
	}

	/**
	 * Simple check to determine if something is composite or not.
	 */
	protected static boolean isCompositeType(final String s) {
		try {
			Class compositeDataClass;
			compositeDataClass = AttributeInfoManager.compositeDataClass;
			// The CompositeData class is looked up once and cached in a static field.
			if (compositeDataClass == null) {
				try {
					compositeDataClass = Class
							.forName("javax.management.openmbean.CompositeData");
				} catch (final ClassNotFoundException e) {
					// A missing CompositeData class becomes an error rather than false.
					throw new NoClassDefFoundError(e.getMessage());
				}
				AttributeInfoManager.compositeDataClass = compositeDataClass;
			}
			// Names that cannot be loaded, including primitive names such as "int", yield false.
			return compositeDataClass.isAssignableFrom(Class.forName(s));
		} catch (final ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Retrieves a new map holding all attribute infos. Composite children are
	 * left out; for a child without a known parent a delegating info for the
	 * parent is added instead.
	 */
	public Map getAvailableAttributes() {
		final HashMap attributes = new HashMap();
		for (Iterator iter = attributeModel.getAllAttributeNames().iterator(); iter
				.hasNext();) {
			final AttributeName name = (AttributeName) iter.next();
			// Children are never listed themselves. An orphan child adds a delegating info for its
			// parent instead, and several orphans of one parent overwrite the same key.
			if (isCompositeChildName(name)) {
				final AttributeName parentName = getCompositeParentName(name);
				final boolean isChildOrphan = !containsAttribute(parentName);
				if (isChildOrphan) {
					attributes.put(parentName, new DelegatingAttributeInfo(
							this, parentName));
				}
			} else {
				attributes.put(name, attributeModel.getAttribute(name));
			}
		}
		return attributes;
	}

	public static boolean isCompositeChildName(final AttributeName name) {
		// '#' separates a composite attribute from its field, as in "A#b".
		if (name.getAttribute().indexOf('#') >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the info of the composite attribute a subattribute belongs to
	 */
	public AttributeInfo getSubAttributeParentComposite(final AttributeInfo info) {
		return getAttributeInfo(getCompositeParentName(info.getAttributeName()));
	}

	/** Returns the name of the composite attribute a subattribute belongs to */
	public static AttributeName getCompositeParentName(
			final AttributeName childName) {
		final String attribute = childName.getAttribute();
		// The parent is cut at the first '#'. Example: "A#b#c" gives parent "A".
		final int separatorIndex = attribute.indexOf('#');
		if (separatorIndex >= 0) {
			final AttributeName composite = new AttributeName(childName
					.getMBeanObjectName(), attribute.substring(0,
					separatorIndex));
			return composite;
		} else {
			throw new IllegalArgumentException(
					"The attribute name is not a sub-attribute to a composite attribute.");
		}
	}

	/**
	 * Retrieves the name of a child atttribute given that is DOES have a parent
	 * attribute
	 */
	protected static String getCompositeDataInfoChildName(
			final AttributeInfo info) {
		final String attributeName = info.getAttributeName().getAttribute();
		// The child name is cut after the last '#'. Example: "A#b#c" gives "c". A name without '#'
		// is returned whole.
		return attributeName.substring(attributeName.lastIndexOf('#') + 1);
	}

	/**
	 * Adds subattributes for a given composite type to the attribute manager,
	 * and tries to notify any observers
	 */
	public void initializeCompositeFromType(final AttributeName name,
			final CompositeType compositeType) {
		for (Iterator iter = compositeType.keySet().iterator(); iter.hasNext();) {
			final String fieldName = (String) iter.next();
			final String typeName = compositeType.getType(fieldName)
					.getClassName();
			// Child name = parent attribute + '#' + field key. Children already registered are
			// kept as they are.
			final AttributeName attrName = new AttributeName(name
					.getMBeanObjectName(), String.valueOf(name.getAttribute())
					+ '#' + fieldName);
			final AttributeInfo subattribute = new ManagedAttributeInfo(this,
					new SyntheticAttributeInfo(attrName, typeName));
			if (!containsAttribute(attrName)) {
				addNewAttributeInfo(subattribute);
			}
		}
		// Observers receive the parent's info, which may be a delegating one.
		attributeModel.notifyObservers(getAttributeInfo(name));
	}

	/**
	 * Retrieves any known subattributes to the given main attribute
	 */
	public AttributeInfo[] findChildAttributes(final AttributeName attributeName) {
		final AttributeInfo[] subattributes = attributeModel
				.getCompositeSubattributes(attributeName);
		// The sentinel is compared by identity. It is still returned after the lookup is
		// triggered, so callers must ask again.
		if (subattributes == AttributeModel.UNINITIALIZED_SUBATTRIBUTES) {
			triggerCompositeLookup(attributeName);
		}
		return subattributes;
	}

	/**
	 * The whole point of this method is to retrieve the composite data type and
	 * generate subattributes for it.
	 */
	private void triggerCompositeLookup(final AttributeName compositeName) {
		try {
			// The value read is discarded. Any failure is swallowed, which leaves the
			// subattributes unknown.
			connectorModel.getAttribute(compositeName);
		} catch (final Exception e) {
			// Since this is only a trick to get the types, not much really needs
			// to be done here besides silencing it.
		}
	}

	/**
	 * This listener is placed on all connectors to remove the manager of a
	 * connector once it has been disconnected.
	 */
	private static StateChangeListener connectorDisconnectedListener = new StateChangeListener() {
		public void stateChanged(final StateChangeEvent event) {
			// Only the exact state string "disconnected" removes the manager. The listener then
			// unregisters itself from inside its own callback.
			if (event.getNewState().equals("disconnected")) {
				final RJMXConnectorModel model = (RJMXConnectorModel) event
						.getSource();
				managerInstances.remove(model);
				model.removeStateChangeListener(connectorDisconnectedListener);
			}
		}
	};

	/** Cached CompositeData class used by isCompositeType */
	static Class compositeDataClass;

	/* Function determine if an attribute have numerical value */
	static boolean isNumerical(final String type) {
		// Only these exact type names count as numerical. Other Number types such as
		// java.lang.Short are not, and null is false.
		if (type == null) {
			return false;
		}
		if (type.equals("int")) {
			return true;
		}
		if (type.equals("float")) {
			return true;
		}
		if (type.equals("double")) {
			return true;
		}
		if (type.equals("long")) {
			return true;
		}
		if (type.equals("java.lang.Long")) {
			return true;
		}
		if (type.equals("java.lang.Double")) {
			return true;
		}
		if (type.equals("java.lang.Float")) {
			return true;
		}
		if (type.equals("java.lang.Integer")) {
			return true;
		}
		if (type.equals("java.lang.Number")) {
			return true;
		}
		return false;
	}

}
