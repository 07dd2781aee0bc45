package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.common.xml.ClassFactory;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.internal.RJMX;
import com.lansatra.mc.rjmx.proxy.IProxyNames;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Manages meta data values of attributes, that are modified by clients {@link IAttributeInfo}.
 * The attributes that has meta data can be found in the file attributes.xml, this file is parsed
 * and all meta data set from this file is stored in this manager. Clients may also modify meta data
 * values associated with attributes, and these values are then stored and exported to a
 * configuration file when doing a snapshot of the current console client. When clients ask for a
 * specific meta data value, the value can either be set by the client or be set by a default value
 * (configured both programaticaly and in the attributes.xml file). Meta data that are modified by
 * either clients or programmically should always end up in the console configuration file, so that
 * it can be restored the next time the client starts.
 */
public final class AttributeMetaDataManager implements XmlEnabled {

	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$
	private final static String ELEMENT_CHANGED_META_DATA = "changedMetaData"; //$NON-NLS-1$
	private final static String XML_COMPONENT_TAG = "attributes"; //$NON-NLS-1$
	// Meta data keys used in attributes.xml used for meta data.
	public final static String KEY_UPDATE_TIME = "UpdateTime"; //$NON-NLS-1$
	public final static String KEY_UNIT_STRING = "UnitString"; //$NON-NLS-1$
	public final static String KEY_DISPLAY_NAME = "DisplayName"; //$NON-NLS-1$
	public final static String KEY_FLAVOUR = "Flavour"; //$NON-NLS-1$
	public final static String KEY_FAIL_SILENTLY = "FailSilently"; //$NON-NLS-1$
	public final static String KEY_DESCRIPTION = "Description"; //$NON-NLS-1$
	public final static String KEY_ATTRIBUTE_TYPE = "AttributeType"; //$NON-NLS-1$
	public final static String KEY_COMPOSITE = "Composite"; //$NON-NLS-1$
	public final static String KEY_NOTIFICATION = "Notification"; //$NON-NLS-1$
	public final static String KEY_READABLE = "Readable"; //$NON-NLS-1$
	public final static String KEY_WRITABLE = "Writable"; //$NON-NLS-1$
	public final static String KEY_SYNTHETIC = "Synthetic"; //$NON-NLS-1$

	// Default meta data values, attribute descriptor -> (meta data key -> value).
	final private static HashMap defaultMetaDataMap;

	/**
	 * Keyed by attribute descriptor; addSyntheticAttribute replaces any earlier entry for the same
	 * descriptor.
	 */
	private final HashMap m_syntheticAttributes;

	// Connection manager is needed to be able to get hold of the proxy of an mbean or attribute
	// to be able to know if the attribute has default flavor synthetic.
	private final RJMX creator;

	/**
	 * Shared by every instance and keyed GUID -> (descriptor -> (key -> value)). Not final,
	 * because initializeFromXml swaps in the map read from XML, so never keep a reference to the
	 * old map.
	 */
	private static Map changedMetaDataStore;
	static {
		// Both stores are static, so defaults or changes set through any manager are seen by all
		// managers.
		defaultMetaDataMap = new HashMap();
		changedMetaDataStore = new HashMap();
	}

	public AttributeMetaDataManager(RJMX creator) {
		super();
		m_syntheticAttributes = new HashMap();
		this.creator = creator;
	}

	/**
	 * @param GUID
	 * @return a store
	 */
	private static HashMap getLiveMetaDataStoreForUID(String GUID) {
		// Returns null until setMetaData first stores a value for this GUID; callers create the
		// store on demand.
		return (HashMap) changedMetaDataStore.get(GUID);
	}

	/**
	 * Method used for setting meta data values connected to objects that are configured in the
	 * connectionpanel. The meta data values associated with such objects may then be overrided in
	 * the codebase or by the user. This method handles binding these values to the correct object.
	 * The values set by using this method should be the ones that are used when asking for a meta
	 * data value.
	 * @param GUID
	 *            the globally unique identifier of an connection descriptor (used to track users
	 *            different MBeanServerConnections (if RJMX)).
	 * @param descriptor
	 *            the attribute descriptor used to identify an attribute of an MBean.
	 * @param key
	 *            the key of the meta data value that has be set.
	 * @param value
	 *            the value of the meta data value that should be associated with the attribute
	 *            descriptor and key.
	 */

	public void setMetaData(String GUID, AttributeDescriptor descriptor, String key, Object value) {
		// Stores meta data in a Hashtable, the GUID is used to identify the
		// connection descriptor of the current mbeanserver connection the user has configured in
		// the ConnectionPanel. The ID is used to track what user the saved values should go to.
		// In RJMX, the user can has a perspective that shows the data of multiple connections (this
		// allows them to compare the data of those connections). So to be able to associate the
		// correct meta data with the connection, we identify these values by looking at the GUID.
		// We store the meta data in a hashmap, the key in this case is the attributedescriptor,
		// which should be the same instance for every attribute. Thus:
		// changedMetaDataStores.get(GUID).get(attributeDescriptor).get("UpdateTime")
		// IF the store of GUID does not exist for this connection descriptor/MBeanServerConnection
		// we create a new. And if there does not exist a store in this store for the given
		// attribute we create one.
		HashMap attributeDataMap = getLiveMetaDataStoreForUID(GUID);
		// The two levels are created lazily, so a first call for a new GUID and descriptor builds
		// both maps.
		if (attributeDataMap == null) {
			attributeDataMap = new HashMap();
			changedMetaDataStore.put(GUID, attributeDataMap);
		}
		HashMap metaDataKeyValueMap = (HashMap) attributeDataMap.get(descriptor);
		if (metaDataKeyValueMap == null) {
			metaDataKeyValueMap = new HashMap();
			attributeDataMap.put(descriptor, metaDataKeyValueMap);
		}
		// finally put the value in the mapping. descriptor x key -> value
		metaDataKeyValueMap.put(key, value);
	}

	/**
	 * @param GUID
	 *            GUID of the connection descriptor.
	 * @param descriptor
	 *            Attribute descriptor of the attribute we want to get meta data values of.
	 * @param dataKey
	 *            Key of the type of meta data value that requested.
	 * @return the meta data value, if the key does not represent a saved data key this method will
	 *         return null.
	 */
	public Object getMetaData(String GUID, AttributeDescriptor descriptor, String dataKey) {
		// We need to fetch the meta data values previously set by setMetaData and
		// get the data key associated with the descriptor. If we do not have
		// a value for the given connection descriptor id we fall back
		// to the default value store.
		HashMap liveStore = getLiveMetaDataStoreForUID(GUID);
		Object value = null;
		if (liveStore != null) {
			HashMap attributeDataMap = (HashMap) liveStore.get(descriptor);
			if (attributeDataMap != null) {
				value = attributeDataMap.get(dataKey);
			}

		}
		// A stored null counts as unset, so setting a key to null brings back the default rather
		// than hiding it.
		if (value == null) {
			value = lookupDefaultDataValue(dataKey, descriptor, GUID);
		}
		return value;
	}

	/**
	 * Lookup order: defaults for the descriptor itself, then defaults for the descriptor that the
	 * connection's IProxyNames maps it to. Null if neither has the key, or if no open connection
	 * has this GUID.
	 */
	private Object lookupDefaultDataValue(String dataKey, AttributeDescriptor descriptor, String GUID) {
		Map metaData = (Map) defaultMetaDataMap.get(descriptor);
		Object metaDataValue = null;
		if (metaData != null) {
			metaDataValue = metaData.get(dataKey);
		}
		if (metaDataValue == null) {
			IProxyNames.Key refKey = null;
			IConnectionHandle handle = getConnectionHandleByGUID(GUID);
			if (handle != null) {
				IProxyNames proxyNames = (IProxyNames) handle.getService(IProxyNames.class);
				if (proxyNames != null) {
					refKey = proxyNames.getKeyByAttribute(descriptor);
					if (refKey != null) {
						// The proxy key is turned back into a descriptor by its qualified name so
						// it can match entries in defaultMetaDataMap.
						AttributeDescriptor ref = AttributeDescriptor.createFromQualifiedName(refKey.toString());
						metaData = (Map) defaultMetaDataMap.get(ref);
						if (metaData != null) {
							metaDataValue = metaData.get(dataKey);
						}
					}
				}
			}
		}
		return metaDataValue;
	}

	/**
	 * @return the synthetic attributes currently used on the client side. A synthetic attribute is
	 *         an attribute that does not exist in the MBean but is calculated using intermal values
	 *         and set up in MC.
	 */
	public Map getSyntheticAttributes() {
		// This is the live map, not a copy, so changes made by the caller affect this manager.
		return m_syntheticAttributes;
	}

	private IConnectionHandle getConnectionHandleByGUID(String guid) {
		IConnectionHandle[] handles = creator.getConnectionManager().getConnections();
		for (int i = 0; i < handles.length; i++) {
			// The first handle whose descriptor GUID matches wins; null slots in the array are
			// skipped.
			if ((handles[i] != null) && handles[i].getDescriptor().getGUID().equals(guid)) {
				return handles[i];
			}
		}
		return null;
	}

	/**
	 * Children are handled before their parent. Only legacy infos get the update time, unit,
	 * display name, flavour, fail-silently and synthetic keys; every info gets the four general
	 * keys below.
	 */
	private void addAttributeMetaData(IAttributeInfo metaDataInfo) {
		if (metaDataInfo instanceof ILegacyMetaDataAttributeInfo) {
			ILegacyMetaDataAttributeInfo legacyInfo = (ILegacyMetaDataAttributeInfo) metaDataInfo;
			// Add any defaults (eg from console configuration)
			// First step is for composite attributes to propagate any children down the line
			IAttributeInfo[] children = legacyInfo.getCompositeChildren();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					// Recurse and propagate down the line
					addAttributeMetaData(children[i]);
				}
			}
			setDefaultMetaDataValue(metaDataInfo.getAttributeDescriptor(), KEY_UPDATE_TIME, new Integer(legacyInfo
					.getUpdateTime()));
			setDefaultMetaDataValue(metaDataInfo.getAttributeDescriptor(), KEY_UNIT_STRING, legacyInfo
					.getUnitString());
			setDefaultMetaDataValue(metaDataInfo.getAttributeDescriptor(), KEY_DISPLAY_NAME, legacyInfo
					.getDisplayName());
			setDefaultMetaDataValue(metaDataInfo.getAttributeDescriptor(), KEY_FLAVOUR, new Integer(legacyInfo
					.getAttributeFlavour()));
			setDefaultMetaDataValue(metaDataInfo.getAttributeDescriptor(), KEY_FAIL_SILENTLY, legacyInfo
					.isFailSilently());
			setDefaultMetaDataValue(metaDataInfo.getAttributeDescriptor(), KEY_SYNTHETIC, legacyInfo.isSynthetic());
		}
		// Add the general defaults (eg from MBean)
		setDefaultMetaDataValue(metaDataInfo.getAttributeDescriptor(), KEY_COMPOSITE, new Boolean(metaDataInfo
				.isComposite()));
		setDefaultMetaDataValue(metaDataInfo.getAttributeDescriptor(), KEY_ATTRIBUTE_TYPE, metaDataInfo
				.getAttributeType());
		// getDescription() must not be null here, since new String(null) throws a
		// NullPointerException.
		setDefaultMetaDataValue(metaDataInfo.getAttributeDescriptor(), KEY_DESCRIPTION, new String(metaDataInfo
				.getDescription()));
		setDefaultMetaDataValue(metaDataInfo.getAttributeDescriptor(), KEY_NOTIFICATION, new Boolean(metaDataInfo
				.isNotification()));
	}

	/**
	 * Method that stored the default value given for a meta data key associated with an meta data
	 * value.
	 * @param descriptor
	 *            the attribute descriptor that identifies the attribute this value should be
	 *            associated with.
	 * @param key
	 *            the meta data key (looked up with {@link #getMetaData})
	 * @param value
	 *            the default value that this meta data key should have.
	 */
	public void setDefaultMetaDataValue(AttributeDescriptor descriptor, String key, Object value) {
		Map metaData = (Map) defaultMetaDataMap.get(descriptor);
		if (metaData == null) {
			metaData = new HashMap();
			defaultMetaDataMap.put(descriptor, metaData);
		}
		// Later calls overwrite earlier ones for the same descriptor and key.
		metaData.put(key, value);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.mc.common.xml.XmlEnabled#exportToXml(org.w3c.dom.Element)
	 */
	public void exportToXml(Element parentNode) {
		// Only client changes are written out; defaults are always rebuilt from attributes.xml.
		XmlToolkit.setNameTypeValue(parentNode, ELEMENT_CHANGED_META_DATA, changedMetaDataStore);
	}

	private void initAttributeFromXMLElement(Element e) {
		MetaDataAttributeInfo info = null;
		// A missing "type" setting is read as "", which decides between the composite and the
		// plain info class.
		if (AttributeInfoManager.isCompositeType(XmlToolkit.getSetting(e, "type", ""))) {
			info = new MetaDataCompositeAttributeInfo();
		} else {
			info = new MetaDataAttributeInfo();
		}
		info.initializeFromXml(e);
		// Add the attribute to the data set
		addDefaultValues(info);
		// Any key that addAttributeMetaData sets overrides the same key from the element's own
		// default values, because it runs after addDefaultValues.
		if (info.isSynthetic()) addSyntheticAttribute(info);
		addAttributeMetaData(info);
	}

	private void addDefaultValues(MetaDataAttributeInfo info) {
		Iterator iterator = info.getDefaultValues().keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			setDefaultMetaDataValue(info.getAttributeDescriptor(), key, info.getDefaultValues().get(key));
		}
		if (info instanceof MetaDataCompositeAttributeInfo) {
			MetaDataCompositeAttributeInfo compositeInfo = (MetaDataCompositeAttributeInfo) info;
			IAttributeInfo[] children = compositeInfo.getCompositeChildren();
			// Unlike addAttributeMetaData, this loop requires a non-null children array. Only
			// children that are MetaDataAttributeInfo instances get their defaults copied.
			for (int i = 0; i < children.length; i++) {
				if (children[i] instanceof MetaDataAttributeInfo) {
					addDefaultValues((MetaDataAttributeInfo) children[i]);
				}
			}
		}
	}

	public void addSyntheticAttribute(IAttributeInfo info) {
		// A synthetic attribute is one that does not exist in the MBean but is
		// still displayed in the Attributes tab
		SyntheticAttributeInfo synth = new SyntheticAttributeInfo(info.getAttributeDescriptor(), info
				.getAttributeType(), info.getDescription(), info.isReadable(), info.isWritable());
		getSyntheticAttributes().put(synth.getAttributeDescriptor(), synth);
	}

	private void initFromXml(Element node) {
		List nodeList = XmlToolkit.getChildNodesByTag(node, "attribute");
		List syntethicAttributes = new ArrayList();
		for (Iterator nodeIter = nodeList.iterator(); nodeIter.hasNext();) {
			Element e = (Element) nodeIter.next();
			// getAttribute yields "" for a missing flavour, so such elements go through the first
			// pass.
			if (e.getAttribute("flavour").equals("synthetic")) {
				syntethicAttributes.add(e);
				continue;
			}
			initAttributeFromXMLElement(e);
		}
		// Run the synthetic attributes last
		for (Iterator synthIter = syntethicAttributes.iterator(); synthIter.hasNext();) {
			// Synthetic elements run after all others, keeping their order, so where keys clash
			// their defaults overwrite those of non-synthetic elements.
			Element e = (Element) synthIter.next();
			initAttributeFromXMLElement(e);
		}
	}

	void initializeFromDefault() {
		try {
			// Use the attribute configuration to set the stored defaults
			Document doc = XmlToolkit.loadDocumentFromStream(getClass().getResourceAsStream("attributes.xml")); //$NON-NLS-1$
			List elems = XmlToolkit.getChildNodesByTag(doc.getDocumentElement(), XML_COMPONENT_TAG);
			// Exactly one "attributes" element is required; anything else is logged below like any
			// other failure.
			if (elems.size() != 1 || elems.get(0) == null) {
				throw new Exception("Could not find the attributes element!"); //$NON-NLS-1$
			}
			initFromXml((Element) elems.get(0));
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Tried reading attributes.xml, but an exception occured: " + e.getMessage() //$NON-NLS-1$
					+ "Extended " //$NON-NLS-1$
					+ "information about attributes may not be available, " + "and the console will not operate optimally.", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.mc.common.xml.XmlEnabled#getComponentTag()
	 */
	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.mc.common.xml.XmlEnabled#initializeFromXml(org.w3c.dom.Element)
	 */
	public synchronized void initializeFromXml(Element node) {
		// Defaults are reloaded on every call, even for a null node, and overwrite any
		// programmatic defaults set under the same keys.
		initializeFromDefault(); // Load the console settings
		if (node == null) return;
		// Get the liveMetaData from the dom node into the changeMetaDataStore field
		try {
			Map changedDataMap = null;
			changedDataMap = (Map) XmlToolkit.getNameTypeValue(node, ELEMENT_CHANGED_META_DATA, new ClassFactory() {
				public Class forName(String name) throws ClassNotFoundException {
					// The attribute descriptor keys are classes of this bundle.
					return Class.forName(name);
				}
			});
			// With no changed-data entry, the current store is left as it is.
			if (changedDataMap != null) {
				changedMetaDataStore = changedDataMap;
			}
		} catch (DOMException e) {
			// Logged at FINEST only; the store keeps its earlier contents.
			LOGGER.log(Level.FINEST, "Found no changed attribute meta data node.", e);
		}
	}
}
