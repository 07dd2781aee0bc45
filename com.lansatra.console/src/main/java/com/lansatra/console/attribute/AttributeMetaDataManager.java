package com.lansatra.console.attribute;

import com.lansatra.console.model.ConsoleModel;
import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.console.rjmx.RJMXConnectorModel;
import com.lansatra.mc.rjmx.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.management.MalformedObjectNameException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Contains extended meta information about attributes,
 * and manages the modifications done to the data.
 */
public class AttributeMetaDataManager implements XmlEnabled {

    private final static String ELEMENT_CHANGED_META_DATA = "changedMetaData";
    private final static String XML_COMPONENT_TAG = "attributes";   
    
    /** The key for the "update time" meta information value: How often should this
     * attribute update? Number of milliseconds between each request for attribute data.
     * This is expected to be a java.lang.Integer.
     */
    protected final static String KEY_UPDATE_TIME = "UpdateTime";

    /** The key for the "unit string" meta information value: A short human-readable
     * string for the unit of the values of this attribute.
     * This is expected to be a String.
     */
    protected final static String KEY_UNIT_STRING = "UnitString";

    /** The key for the "display name" meta information value: A longer human-readable
     * name for this attribute, primarily used in the GUI where there is space.
     * This is expected to be a String.
     */    
    protected final static String KEY_DISPLAY_NAME = "DisplayName";      

    //TODO: This flavour information should be merged with the "synthetic" information, maybe renamed.
    /** The key for the "flavour" meta information value: In which "flavour" this
     * attribute operates.
     * This is expected to be a java.lang.Integer.
     */  
    protected final static String KEY_FLAVOUR = "Flavour";     

    /** The key for the "fail silently" flag. If this flag is set,
     * then things should fail less violently as a result of an error:
     * Avoid popup dialogs, and avoid displaying warning symbols, etc.
     * If this is not set, failure should be as noticable as is currently
     * implemented.
     * This is expected to be a java.lang.Boolean.
     */     
    protected final static String KEY_FAIL_SILENTLY = "FailSilently";    

    /** The key for the "description" meta information value: A longer
     * description of this attribute, primarily used in the GUI where there is space.
     * This is expected to be a String.
     */        
    protected final static String KEY_DESCRIPTION = "Description";    

    /** The key for the "attribute type" meta information value: What class is used
     * to store the values of this attribute?
     * This is expected to be a String, representing the result of a Class.getName() call.
     */        
    protected final static String KEY_ATTRIBUTE_TYPE = "AttributeType";  

    /** The key for the "composite" meta information value: Is this a composite attribute,
     * or a simple attribute?
     * This is expected to be a java.lang.Boolean.
     */        
    protected final static String KEY_COMPOSITE = "Composite";   


    /** The key for the "supports notification" meta information value: Does this attribute
     * support notifications?
     * This is expected to be a java.lang.Boolean.
     */      
    protected final static String KEY_NOTIFICATION = "Notification";

    //TODO: remove this information, use the attribute type instead.
    /** The key for the "is numerical" meta information value: An old value signifying
     * information that can now be derived from the "attribute type" value, and is
     * therefore redundant.
     * This is expected to be a java.lang.Boolean.
     */      
    protected final static String KEY_NUMERICAL = "Numerical";

    /** The key for the "is readable" meta information value.
     * This is expected to be a java.lang.Boolean.
     */          
    protected final static String KEY_READABLE = "Readable";

    /** The key for the "is writable" meta information value.
     * This is expected to be a java.lang.Boolean.
     */         
    protected final static String KEY_WRITABLE = "Writable";

    protected final static String KEY_SYNTHETIC = "Synthetic";

        
    /**
     * Default meta data shared by all instances, keyed by AttributeName, each value a Map from
     * meta data key to value. It is filled from attributes.xml and never reset, so adding the same
     * name and key again overwrites the earlier value.
     */
    private final static HashMap defaultMetaDataMap = new HashMap();
    private final HashMap m_syntheticAttributes = new HashMap();
    /**
     * User changes, keyed by connection UID, then by AttributeName, then by meta data key. This is
     * the only store that is exported to XML, and initializeFromXml may replace it with a map read
     * from XML.
     */
    private static Map changedMetaDataStore = new HashMap();
    private static AttributeMetaDataManager instance; 

    /**
     * Created on the first call. The default store is filled by initializeFromXml, not by
     * construction, so a fresh instance has no defaults yet.
     */
    public static AttributeMetaDataManager getInstance() {
        if(instance == null) {
            instance = new AttributeMetaDataManager();
        }
        return instance;
    }

    /**
     * Obtains the live meta data store for a given Server UID.
     * 
     * @param uid the UID of the server
     * @return the live meta data store for a given Server UID
     */
    private static HashMap getLiveMetaDataStoreForUID(Long uid) {
        // Returns null when no change has been recorded for this UID; callers either create the
        // nested map or skip the lookup.
        return (HashMap) changedMetaDataStore.get(uid);
    }
        
    /**
     * Changes a meta data value for a given key.
     * 
     * @param descriptor the connection descriptor to which the name refers.
     * @param name the name of the attribute for which the meta data is changed.
     * @param key the key
     * @param value the value
     */
    public void changeMetaDataValue(ConnectionDescriptor descriptor, AttributeName name, String key, Object value) {
        // Creates the per-UID and per-attribute maps on demand. A second change with the same key
        // replaces the first.
        HashMap attributeDataMap = getLiveMetaDataStoreForUID(descriptor.getUID());
        if (attributeDataMap == null) {
            attributeDataMap = new HashMap();
            changedMetaDataStore.put(descriptor.getUID(), attributeDataMap);
        }
        
        HashMap metaDataKeyValueMap = (HashMap)attributeDataMap.get(name);
        if (metaDataKeyValueMap == null) {
            metaDataKeyValueMap = new HashMap();
            attributeDataMap.put(name, metaDataKeyValueMap);
        }
        
        metaDataKeyValueMap.put(key, value);
    }
    
    /**
     * Removes a changed value.
     * 
     * @param model the connector model containing the data
     * @param name the name of the attribute for which the meta data is changed.
     * @param key the key
     */
    //TODO: logic is similar to change meta data value: use of tree structures,
    //or even better - some helper class for map of maps?
    public void removeChangedMetaDataValue(RJMXConnectorModel model, AttributeName name, String key) {      
        // Prunes emptied maps bottom-up so a UID with no changes has no entry left in the store. A
        // key, attribute or UID that is absent is ignored.
        HashMap attributeDataMap = getLiveMetaDataStoreForUID(model.getConnectionDescriptor().getUID());
        if (attributeDataMap != null) {
            HashMap metaDataKeyValueMap = (HashMap)attributeDataMap.get(name);
            if (metaDataKeyValueMap != null) {
                metaDataKeyValueMap.remove(key);
                if (metaDataKeyValueMap.isEmpty()) {
                    attributeDataMap.remove(name);
                    if (attributeDataMap.isEmpty()) {
                        changedMetaDataStore.remove(model.getConnectionDescriptor().getUID());
                    }
                }
            }
        }
    }

    /**
     * When you want to lookup a meta data value, 
     * the manager will look in three location for the value.
     * In precedence the manager looks in
     * <ol>
     * <li>the user definitions store</li>
     * <li>the attribute specific default mappings</li>
     * <li>the default mappings of the attribute's reference key</li>
     * </ol>
     * 
     * @param dataKey the key of the value which is looked for
     * @param name name of the attribute
     * @param model the connector model where the attribute resides
     * @return the meta value if found, otherwise <code>null</code>.
     */    
    public Object lookupMetaData(String dataKey, AttributeName name, RJMXConnectorModel model) {
        HashMap liveStore = getLiveMetaDataStoreForUID(model.getConnectionDescriptor().getUID());
        Object value = null;
        
        if (liveStore != null) {
            HashMap attributeDataMap = (HashMap)liveStore.get(name);
            if (attributeDataMap != null) {
                value = attributeDataMap.get(dataKey);
            }
        }
        
        // A user value stored as null counts as absent, so the default is used instead.
        if (value == null) {
            value = lookupDefaultDataValue(dataKey, name, model);
        }
        
        return value;
    }

    /**
     * Finds the DefaultDataValue for the given query.
     * 
     * 
     * @param dataKey the key of the value which is to be looked up.
     * @param name the name of the attribute for which the value is to be looked up.
     * @param model the model from which the attribute originates.
     * @return the default value for the attribute, or <tt>null</tt>
     *         if no value is initialized.
     */
    private Object lookupDefaultDataValue(String dataKey, AttributeName name, RJMXConnectorModel model) {
        // The exact attribute name is tried first. Only when it gives nothing is the server's
        // reference key for the attribute tried.
        Map metaData = (Map)defaultMetaDataMap.get(name);
        Object metaDataValue = null;
        
        if (metaData != null) {
            metaDataValue = metaData.get(dataKey);
        }
        
        if (metaDataValue == null) {
            // A reference key without '#' becomes a reference AttributeName whose qualified name
            // is the key itself, so it matches defaults stored under that plain key. A malformed
            // key is logged and the result stays null.
            String refKey = model.getServerNames().getKeyByAttribute(name);
            if (refKey != null) {
                try {
                    AttributeName ref = new AttributeName(refKey);
                    metaData = (Map)defaultMetaDataMap.get(ref);
                    if (metaData != null) {
                        metaDataValue = metaData.get(dataKey);
                    }
                } catch (MalformedObjectNameException e) {
                    ConsoleModel.getLogger().log(Level.WARNING, "Could not create an attribute name from key: " + refKey, e);
                }
            }
        }
        
        return metaDataValue;
    }
    
    /**
     * Returns the synthetic attributes known to this manager.
     * 
     * @return A <tt>Map</tt> mapping attribute names of synthetic attributes
     *         to <tt>SyntheticAttributeInfo</tt> objects.
     */
    public Map getSyntheticAttributes() {
        return m_syntheticAttributes;
    }
    
    /**
     * Adds this attribute, and its composite children, to the default meta data store.
     * 
     * @param metaDataInfo the AttributeInfo to be added to
     *        the attribute meta data store
     */
    private void addAttributeMetaData(AttributeInfo metaDataInfo) {
        // Children are stored before their parent. Recursion depth equals the nesting depth of
        // composites.
        AttributeInfo[] children = metaDataInfo.getCompositeChildren();
        if (children != null) {
            for(int i = 0; i < children.length; i++) {
                addAttributeMetaData(children[i]);
            }
        }
        addMetaDataValue(metaDataInfo.getAttributeName(), KEY_COMPOSITE, new Boolean(metaDataInfo.isComposite()));    
        addMetaDataValue(metaDataInfo.getAttributeName(), KEY_ATTRIBUTE_TYPE, metaDataInfo.getAttributeType());
        addMetaDataValue(metaDataInfo.getAttributeName(), KEY_UPDATE_TIME, new Integer(metaDataInfo.getUpdateTime()));
        addMetaDataValue(metaDataInfo.getAttributeName(), KEY_UNIT_STRING, metaDataInfo.getUnitString());
        addMetaDataValue(metaDataInfo.getAttributeName(), KEY_DISPLAY_NAME, metaDataInfo.getDisplayName());
        addMetaDataValue(metaDataInfo.getAttributeName(), KEY_FLAVOUR, new Integer(metaDataInfo.getAttributeFlavour()));
        addMetaDataValue(metaDataInfo.getAttributeName(), KEY_FAIL_SILENTLY, new Boolean(metaDataInfo.isFailSilently()));
        addMetaDataValue(metaDataInfo.getAttributeName(), KEY_DESCRIPTION, new String(metaDataInfo.getDescription()));
    }
    
    /**
     * Adds a single meta data value to the default store.
     * 
     * @param name the name of the attribute subject
     * @param key the key of the value
     * @param value the value
     */
    protected void addMetaDataValue(AttributeName name, String key, Object value) {
        Map metaData = (Map) defaultMetaDataMap.get(name);
        if(metaData==null) {
            metaData = new HashMap();
            defaultMetaDataMap.put(name, metaData);
        }
        metaData.put(key, value);
    }
    
    /**
     * {@inheritDoc}
     */
    public void exportToXml(Element parentNode) {
        // Only user changes are written; defaults are reloaded from attributes.xml.
        XmlToolkit.setNameTypeValue(parentNode, ELEMENT_CHANGED_META_DATA, changedMetaDataStore);
    }

    /**
     * Initializes an attribute from an XML element.
     * 
     * @param e
     *            the XML element for the attribute.
     */
    private void initAttributeFromXMLElement(Element e) {
        MetaDataAttributeInfo info = null;
        // A missing "type" setting is read as "", which picks the simple, non-composite info.
        if(AttributeInfoManager.isCompositeType(XmlToolkit.getSetting(e, "type", ""))) {
            info = new MetaDataCompositeAttributeInfo();                    
        } else {
            info = new MetaDataAttributeInfo();            
        }
        info.initializeFromXml(e);
        // Synthetic attributes are registered in both the synthetic map and the default meta data
        // store.
        if(info.isSynthetic()) {
            addSyntheticAttribute(info);
        }
        addAttributeMetaData(info);
    }
    
    public void addSyntheticAttribute(AttributeInfo info) {
        SyntheticAttributeInfo synth = new SyntheticAttributeInfo(info.getAttributeName(), info.getAttributeType(), info.getDescription(), info.isReadable(), info.isWritable());
        getSyntheticAttributes().put(synth.getAttributeName(), synth);
    }

    private void initFromXml(Element node) {
        List nodeList = XmlToolkit.getChildNodesByTag(node, "attribute");
        List syntethicAttributes = new ArrayList();
        for (Iterator nodeIter = nodeList.iterator(); nodeIter.hasNext();) {
            final Element e = (Element) nodeIter.next();
            // DOM getAttribute returns "" for a missing attribute, so elements with no flavour are
            // treated as non-synthetic.
            if (e.getAttribute("flavour").equals("synthetic")) { //$NON-NLS-1$
                // Synthetic attributes are added last, after all other attributes.
                syntethicAttributes.add(e);
            } else {
                initAttributeFromXMLElement(e);
            }
        }

        for (Iterator synthIter = syntethicAttributes.iterator(); synthIter
                .hasNext();) {
            final Element e = (Element) synthIter.next();
            initAttributeFromXMLElement(e);
        }
    }
    
    private void initializeFromDefault() {
        try {
            final Document doc = XmlToolkit.loadDocumentFromStream(getClass().getResourceAsStream("attributes.xml"));
            final List elems = XmlToolkit.getChildNodesByTag(doc.getDocumentElement(), XML_COMPONENT_TAG);
            // Exactly one attributes element is required. Zero or several raise an exception,
            // which is logged below.
            if (elems.size() == 1 && elems.get(0) != null) {
                initFromXml((Element) elems.get(0));
            } else {
                throw new Exception("Could not find the attributes element!");
            }
        } catch (final Exception e) {
            ConsoleModel.getLogger().log(
            		Level.WARNING,
            		"Tried reading attributes.xml, but an exception occured: " + e.getMessage() +
            		"Extended information about attributes may not be available, " +
            		"and the console will not operate optimally." ,
            		e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getComponentTag() {
        return XML_COMPONENT_TAG;
    }
    
    /**
     * {@inheritDoc}
     */
    public void initializeFromXml(Element node) {
        // Defaults are loaded on every call. Because additions overwrite, repeating the load puts
        // the same values again.
        initializeFromDefault();
        
        try {
            Map changedDataMap = (Map)XmlToolkit.getNameTypeValue(node, ELEMENT_CHANGED_META_DATA);
            if (changedDataMap != null) {
                // The stored changes are replaced wholesale. When the element holds no map, the
                // earlier changes are kept.
                changedMetaDataStore = changedDataMap;
            }
        } catch (DOMException e) {
            ConsoleModel.getLogger().log(Level.FINE, "Found no changed attribute meta data node.", e);
        }
    }
    
    static Class integerClass; 
    
    public AttributeInfo getDummy(String name) throws MalformedObjectNameException {
        // The qualified name is "jrockit.synthetic:class=dummy#" followed by the given name.
        MetaDataAttributeInfo info = new MetaDataAttributeInfo(new AttributeName("jrockit.synthetic:class=dummy",name));
        // The Integer class is resolved once and cached. Failure to resolve it is rethrown as an
        // Error, not as a checked exception.
        if(integerClass==null) {
            try {
                integerClass = Class.forName("java.lang.Integer");
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        info.setAttributeType(integerClass.getName());
        return info;
    }
    
    /**
     * Returns <tt>true</tt> if the given <tt>AttributeInfo</tt> belongs
     * to a child attribute of the actual composite data attribute.
     * @param info the <tt>AttributeInfo</tt> to analyze, cannot be <tt>null</tt>
     * @return <tt>true</tt> if the given attribute info is a child info
     *         belonging to a composite data attribute,
     *         <tt>false</tt> otherwise
     */
    public static boolean isCompositeDataInfoChild(AttributeInfo info) {
        return AttributeInfoManager.isCompositeChildName(info.getAttributeName());
    }

}
