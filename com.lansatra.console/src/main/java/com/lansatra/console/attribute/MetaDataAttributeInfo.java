package com.lansatra.console.attribute;

import com.lansatra.console.model.ConsoleModel;
import com.lansatra.mc.rjmx.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.management.MalformedObjectNameException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the Class of object that is "instantiated" from the XML-factory definition.
 *
 * <p>
 * This is essentially a template for what each instantiated attribute will look like and how it will behave.
 * </p>
 *
 *
 * <p>
 * XML file example:
 * <pre>
 * &lt;attributes&gt;
 *   &lt;-- Here is the interesting stuff --&gt;
 *   &lt;attribute flavour="normal" flavour_class="com.lansatra.console.attribute.AttributeSubscription"&gt;
 *      &lt;key&gt;java.lang:type=Memory,attribute=HeapMemoryUsage&lt;/key&gt;
 *      &lt;displayname&gt;Heap memory usage&lt;/displayname&gt;
 *      &lt;description&gt;This is the description&lt;/description&gt;
 *      &lt;type&gt;javax.management.openmbean.CompositeData&lt;/type&gt;
 *      &lt;unitstring&gt;MB&lt;/unitstring&gt;
 *      &lt;updatetime&gt;2000&lt;/updatetime&gt;
 *      &lt;persistent&gt;true&lt;/persistent&gt;
 *      &lt;failsilently&gt;true&lt;/failsilently&gt;
 *
 *      &lt;arguments&gt;
 *         &lt;alternative_display_name&gt;JRockit Heap&lt;/alternative_display_name&gt;
 *         &lt;some_other_magic_argument&gt;baba&lt;/some_other_magic_argument&gt;
 *      &lt;/arguments&gt;
 *   &lt;/attribute&gt;
 * &lt;/attributes&gt;
 * </pre>
 * </p><p>
 * Composite data attributes must be of type CompositeAttributeInfo.
 * </p><p>
 * Possible flavours include normal, synthetic and notification.<br>
 * Synthetic attributes are those that aren't read or written to the server but rather
 * aggregated from other attributes.
 *
 * </p>
 */
class MetaDataAttributeInfo implements XmlEnabled, AttributeInfo {

	/**
	 * The component tag of this element in XML.
	 */
	public static final String XML_COMPONENT_TAG = "attribute";

	/* Values of the ATTRIBUTE_FLAVOUR */
	/** see ATTRIBUTE_FLAVOUR */
	public static final String ATTRIBUTE_VALUE_FLAVOUR_SYNTHETIC = "synthetic";
	/** see ATTRIBUTE_FLAVOUR */
	public static final String ATTRIBUTE_VALUE_FLAVOUR_NOTIFICATION = "notification";
	/** see ATTRIBUTE_FLAVOUR */
	public static final String ATTRIBUTE_VALUE_FLAVOUR_NORMAL = "normal";
	/**
	 * All boolean attributes defines the value "true" as true.
	 */
	public static final String ATTRIBUTE_VALUE_TRUE = "true";
	/**
	 * All boolean attributes defines the value "false" as false.
	 */
	public static final String ATTRIBUTE_VALUE_FALSE = "false";

	/** XML element and attributes names used by the MetaDataAttributeInfo */
	public static final String ELEMENT_NAME_NAME = "name";
	/** see ELEMENT_NAME_NAME */
	public static final String ELEMENT_NAME_MBEAN = "mbean";
	/** see ELEMENT_NAME_NAME */
	public static final String ELEMENT_NAME_KEY = "key";
	/** see ELEMENT_NAME_NAME */
	public static final String ELEMENT_NAME_DISPLAY_NAME = "displayname";
	/** see ELEMENT_NAME_NAME */
	public static final String ELEMENT_NAME_DESCRIPTION = "description";
	/** see ELEMENT_NAME_NAME */
	public static final String ELEMENT_NAME_UPDATE_TIME = "updatetime";
	/** see ELEMENT_NAME_NAME */
	public static final String ELEMENT_NAME_UNIT_STRING = "unitstring";
	/** see ELEMENT_NAME_NAME */
	public static final String ELEMENT_NAME_TYPE = "type";
	/** see ELEMENT_NAME_NAME */
	public static final String ELEMENT_NAME_FAIL_SILENTLY = "failsilently";
	/** see ELEMENT_NAME_NAME */
	public static final String ELEMENT_NAME_ARGUMENTS = "arguments";
	/** see ELEMENT_NAME_NAME */
	public static final String ELEMENT_NAME_PERSISTENT = "persistent";
	/**
	 * Read and written as an XML attribute on the element itself, not as a child element.
	 */
	public static final String ATTRIBUTE_FLAVOUR = "flavour";
	
	
	
	/* Default values for attribute file if none are given from attribute file */
	/** No name given */
	public static final String DEFAULT_DISPLAY_NAME = "No name";
	/** This attribute have no extended description */
	public static final String DEFAULT_DESCRIPTION = "This attribute have no extended description";
	/** Empty string, no unit */ 
	public static final String DEFAULT_UNIT_STRING = "";



	/**
	 * Holding the attribute's name, containing mbean name and its own
	 * name always together.
	 */
	private AttributeName m_attributeName;


	/**
	 * Attribute value's type given in cannonical form e.g. java.lang.String, double, int, etc
	 */
	private String m_attributeType;

	/**
	 * The display name associated with this attribute. Should match the attribute name
	 * in most cases.
	 */
	private String m_displayName;

	/**
	 * The attribute description.
	 */
	private String m_description;

	/**
	 * The attribute value may or may not be associated with a physical unit.
	 * We don't want to limit the possible way to describe the unit, so free
	 * text is suggested here.
	 */
	private String m_unitString = DEFAULT_UNIT_STRING;

	/**
	 * The time between updates.
	 */
	private int m_updateTime;


	/**
	 * Readability check
	 */
	private boolean m_isReadable;

	/**
	 * Whether is is writable or not
	 */
	private boolean m_isWritable;

	/**
	 * Is this connection problem silent or not
	 */
	private boolean m_isFailSilently;

	
	/**
	 * All extended properties of this AttributeInfo instance.
	 * These are implementation specific arguments given in the
	 * arguments section of the declaration. All key-value
	 * pairs are gathered to this map, implementation just need to know which to
	 * use of these arguments.
	 */
	private Map m_extendedProperties;


    /**
     * Declares the flavor this attribute has. This can be normal,
     * synthetic, notification etc.
     */ 
    protected int m_attributeFlavour;

    
	/**
	 * Standard, empty constructor needed for initialized from XML
	 */
	public MetaDataAttributeInfo() {
	}

	/**
     * Constructor.
     *
     * @param name name of attribute.
     */
    public MetaDataAttributeInfo(AttributeName name) {
        // Leaves flavour 0 (normal), not readable, not writable, and update time 0.
        m_attributeName = name;
    }
	
	/**
	 * Get the attribute name.
	 *
	 * @return The attribute name
	 */
	public AttributeName getAttributeName() {
		return m_attributeName;
	}

	/**
	 * Set the attribute name. Note: Should only be done by the initialization
	 * procedures.
	 *
	 * @param attributeName the attribute name
	 */
	public void setAttributeName(AttributeName attributeName) {
		m_attributeName = attributeName;
	}

	/**
	 * Get the attribute description.
	 *
	 * @return The attribute description.
	 */
	public String getDescription() {
		return m_description;
	}

	/**
	 * Set the attribute description. Note: Should only be done by the
	 * initialization procedures
	 * @param description the description string
	 */
	public void setDescription(String description) {
		m_description = description;
	}

	/**
	 * Get the attribute display name.
	 *
	 * @return The attribute display name
	 */
	public String getDisplayName() {
		// Falls back to the attribute part of the name only while no display name is set.
		if(m_displayName == null)
			return m_attributeName.getAttribute();
		else
			return m_displayName;
	}

	/**
	 * Set the attribute display name. Note: Should only be done by the
	 * initialization procedures
	 * @param displayName the display name.
	 */
	public void setDisplayName(String displayName) {
		m_displayName = displayName;
	}


	/**
	 * Get the update time
	 *
	 * @return update time in milliseconds
	 */
	public int getUpdateTime() {
		return m_updateTime;
	}

	/**
	 * Set the update time
	 *
	 * @param updateTime the update interval in milliseconds
	 */
	public void setUpdateTime(int updateTime) {
		// Milliseconds; the value is not range-checked.
		m_updateTime = updateTime;
	}

	/**
	 * Initialize this object from an xml-node.
	 *
	 * <p>
	 * The spec of attribute xml is as follows:
	 * <pre>
	 * &lt;attribute flavour="" flavour_class=""&gt;
	 * &lt;key&gt;&lt;/key&gt;
	 * &lt;displayname&gt;&lt;/displayname&gt;
	 * &lt;description&gt;&lt;/description&gt;
	 * &lt;type&gt;&lt;/type&gt;
	 * &lt;unitstring&gt;&lt;/unitstring&gt;
	 * &lt;updatetime&gt;2000&lt;/updatetime&gt;
	 *      &lt;arguments&gt;
	 *         &lt;alternative_display_name&gt;JRockit Heap&lt;/alternative_display_name&gt;
	 *         &lt;some_other_magic_argument&gt;baba&lt;/some_other_magic_argument&gt;
	 *      &lt;/arguments&gt;
	 * &lt;/attribute&gt;
	 * </pre>
	 * </p>
	 *
	 * @param node A dom node derived from the dom representation of an xml.
	 */
	public void initializeFromXml(Element node) {

		/* Flavour of the attribute. */
		String flavour = node.getAttribute(ATTRIBUTE_FLAVOUR);
		// The same codes are written back by exportToXml and tested by isSynthetic and
		// isNotification. A missing or unknown flavour becomes normal. Only synthetic and
		// notification attributes are marked readable here.
		if (flavour.equals(ATTRIBUTE_VALUE_FLAVOUR_SYNTHETIC)) {
			// synthetic flavour
			m_attributeFlavour = FLAVOUR_SYNTHETIC;
			//There must be a way to read synthetic attributes
			setReadable(true);
		}
		/* a notification attribute is an attribute
		 * that will only recieve info notifications on
		 * the attributes behaviour. */
		else if (flavour.equals(ATTRIBUTE_VALUE_FLAVOUR_NOTIFICATION)) {
			// notification flavour
			m_attributeFlavour = FLAVOUR_NOTIFICATION;
			setReadable(true);
		}
		else {
            /* just treat it as a normal attribute */
			m_attributeFlavour = FLAVOUR_NORMAL;
		}

		/* attribute name must be initiated somehow */
		String attributeName = XmlToolkit.getSetting(node, ELEMENT_NAME_NAME, null);

		/* mbean name */
		String attributeMBeanName = XmlToolkit.getSetting(node, ELEMENT_NAME_MBEAN, null);

		/* Check for key */
	    String key = XmlToolkit.getSetting(node, ELEMENT_NAME_KEY, null);

		// Either a key, or both name and mbean, must be present. Otherwise the name stays unset
		// and all remaining settings are skipped.
		if ((attributeName == null || attributeMBeanName == null) && key == null) {
			ConsoleModel.getLogger().warning("could not read extended attribute information properly. " +
                                             "Attribute "+attributeName+" will not be properly configured.");
			return;
		}
		
		try {
            // A key takes precedence over separate name and mbean elements.
            if(key != null) {
                m_attributeName=new AttributeName(key);
            }
            else {
                m_attributeName = new AttributeName(attributeMBeanName.intern(),attributeName.intern());
            }
		}
		catch(MalformedObjectNameException mone) {
			ConsoleModel.getLogger().warning("The mbean specified for attribute " + attributeName +
                                             " is malformed. The message was: " + mone.getMessage() +
                                             " This attribute will be ignored.");
			// A malformed name leaves no name at all, and the remaining settings are not read.
			m_attributeName = null;
			return;
		}

		/* update frequency must also be initiated */
		try {
			// A missing update time takes the manager default. A non-numeric one, such as "2s", is
			// logged and replaced by the same default. "2000" gives 2000 ms.
			String updateFrequency = XmlToolkit.getSetting(node, ELEMENT_NAME_UPDATE_TIME,
                                                           Integer.toString(
                                                           AttributeInfoManager.getDefaultUpdateInterval()));
			m_updateTime = Integer.parseInt(updateFrequency);
		}
		catch (NumberFormatException ne) {
			ConsoleModel.getLogger().log(Level.WARNING, "Warning: The update_interval specified for attribute "+
                                                        attributeName+" is malformed. The default "+
                                                        "update time ("+Integer.toString(
					                                    AttributeInfoManager.getDefaultUpdateInterval())+
		                                                " will be used instead.", ne);
			m_updateTime = AttributeInfoManager.getDefaultUpdateInterval();
		}

		/* the rest doesn't have to be part of the settings */

		m_displayName = XmlToolkit.getSetting(node, ELEMENT_NAME_DISPLAY_NAME, DEFAULT_DISPLAY_NAME);
		m_description = XmlToolkit.getSetting(node, ELEMENT_NAME_DESCRIPTION , DEFAULT_DESCRIPTION);
		m_unitString = XmlToolkit.getSetting(node, ELEMENT_NAME_UNIT_STRING , DEFAULT_UNIT_STRING);


		String type = XmlToolkit.getSetting(node, ELEMENT_NAME_TYPE, null);
		// An unresolvable type is only logged; the type string is still stored.
		if(type != null && !isPrimitiveOrClass(type)) {
			ConsoleModel.getLogger().warning("Warning: The attribute "+attributeName+" is of type "+type+","+
                                                " but \""+type+"\" is neither a fully qualified class" +
                                                " (on the class path) nor a primitive type" );
		}               
		if(type != null) {
			setAttributeType(type.intern());
		}

		// Only the first arguments element is read. Each element child becomes a metadata value
		// keyed by this attribute's name and the child's tag. This must run after the name is set.
		List argNode = XmlToolkit.getChildNodesByTag(node,ELEMENT_NAME_ARGUMENTS);
		if(argNode.size() != 0) { // check if there are arguments
			if(argNode.size() != 1) {
				ConsoleModel.getLogger().warning("Warning: Found several arguments listings for attribute " +
					                             m_attributeName.toString() +
                                                 ". Will use only first.");
			}

			NodeList arguments = ((Node)argNode.get(0)).getChildNodes();
			// Export writes the arguments back from this field.
			m_extendedProperties = new HashMap();
			for (int i=0, length=arguments.getLength(); i<length; i++) {
				// Text and comment nodes between arguments are skipped.
				if (arguments.item(i) instanceof Element) {
					Element argument = (Element)arguments.item(i);
					AttributeMetaDataManager.getInstance().addMetaDataValue(getAttributeName(),
						                                                    argument.getNodeName(),
							                                                XmlToolkit.getStringValue(argument));
					m_extendedProperties.put(argument.getNodeName(), XmlToolkit.getStringValue(argument));
				}
			}

		}


		// The persistent setting is read but not used.
		String persistentString = XmlToolkit.getSetting(node,ELEMENT_NAME_PERSISTENT,ATTRIBUTE_VALUE_FALSE);
		ATTRIBUTE_VALUE_TRUE.equals(persistentString);

		// Only the exact string "true" enables fail-silently; "TRUE" or "yes" count as false.
		String failsilentlyString = XmlToolkit.getSetting(node,ELEMENT_NAME_FAIL_SILENTLY,ATTRIBUTE_VALUE_FALSE);
		m_isFailSilently = ATTRIBUTE_VALUE_TRUE.equals(failsilentlyString);

	}

	/**
	 * Export information about this object to the XML-Element as extended attributes.
	 * @param node A dom node that will contain the XML-representation of
	 * this object.
	 */
	public void exportToXml(Element node) {
		// Exports name and mbean separately rather than a key, so reading the result back takes
		// the name/mbean path.
		XmlToolkit.setSetting(node, ELEMENT_NAME_NAME, getAttributeName().getAttribute());
		XmlToolkit.setSetting(node, ELEMENT_NAME_MBEAN, getAttributeName().getMBeanObjectName().getCanonicalName());
		XmlToolkit.setSetting(node, ELEMENT_NAME_DISPLAY_NAME, getDisplayName());
		XmlToolkit.setSetting(node, ELEMENT_NAME_DESCRIPTION, getDescription());
		XmlToolkit.setSetting(node, ELEMENT_NAME_UPDATE_TIME, new Integer(getUpdateTime()).toString());
		XmlToolkit.setSetting(node, ELEMENT_NAME_UNIT_STRING, getUnitString());
		XmlToolkit.setSetting(node, ELEMENT_NAME_TYPE, getAttributeType());
		// Written only when true, because a missing element reads back as false.
		if (isFailSilently()) {
			XmlToolkit.setSetting(node, ELEMENT_NAME_FAIL_SILENTLY, ATTRIBUTE_VALUE_TRUE);
		}
		// Code 1 has no case here and is exported as normal.
		switch (m_attributeFlavour) {
			case FLAVOUR_SYNTHETIC: // synthetic
				node.setAttribute(ATTRIBUTE_FLAVOUR, ATTRIBUTE_VALUE_FLAVOUR_SYNTHETIC);
				break;
			case FLAVOUR_NOTIFICATION: // notification
				node.setAttribute(ATTRIBUTE_FLAVOUR, ATTRIBUTE_VALUE_FLAVOUR_NOTIFICATION);
				break;
			default:
				node.setAttribute(ATTRIBUTE_FLAVOUR, ATTRIBUTE_VALUE_FLAVOUR_NORMAL);
				break;
		}

		// All properties go under a single arguments element, and each value is cast to String.
		if (m_extendedProperties != null) {

			Element argumentNode = XmlToolkit.addChildElement(node, ELEMENT_NAME_ARGUMENTS);
			Iterator e = m_extendedProperties.keySet().iterator();

			while (e.hasNext()) {
				String key = (String)e.next();
				String value = (String)m_extendedProperties.get(key);
				XmlToolkit.setSetting(argumentNode, key, value);
			}
		}

	}

	/**
	 * Pretty prints the object.
	 *
	 * @return This object as a neat little string.
	 */
	public String toString() {
		// Only the name and update time appear here, and equals compares these strings.
		StringBuffer buf = new StringBuffer();
		buf.append("AttributeInfo [");
		buf.append("name: ");
		buf.append(m_attributeName);
		buf.append(", update_time: ");
		buf.append(m_updateTime);
		buf.append("]");

		return buf.toString();
	}


	/**
	 * Get the attribute type
	 * @return The type of this attribute
	 */
	public String getAttributeType() {
		return m_attributeType;
	}


	/**
	 * @param name The type as a string, e.g. <code>double</code>.
	 * @return A class object corresponding to the type.
	 * @throws ClassNotFoundException if the class cannot be indexed.
	 */
	private static Class<?> type2class(String name) throws ClassNotFoundException {
		// Primitive types cannot be looked up with Class.forName.
		if (name.equals("boolean")) return boolean.class;
        if (name.equals("byte"))    return byte.class;
        if (name.equals("char"))    return char.class;
        if (name.equals("short"))   return short.class;
        if (name.equals("int"))     return int.class;
        if (name.equals("long"))    return long.class;
        if (name.equals("float"))   return float.class;
        if (name.equals("double"))  return double.class;
        // Anything else must be a fully qualified name that Class.forName can load.
        // "java.lang.Long" resolves, but "Long" does not.
        return Class.forName(name);
	}

	/**
	 * @param className
	 * @return True if <code>className</code> is a primitive or a fully
	 * qualified class name contained in the current class path.
	 */
	private static boolean isPrimitiveOrClass(String className) {
		// The check loads the class. Only ClassNotFoundException maps to false.
		try {
			type2class(className);
			return true;
		} catch (ClassNotFoundException cnfe) {
			return false;
		}
	}

	/**
	 * Set the attribute type.
	 *
	 * @param attributeType The type of this attribute.
	 */
	public void setAttributeType(String attributeType) {
		// A null type leaves the previous type in place.
		if(attributeType != null) {
			assert isPrimitiveOrClass(attributeType);
			m_attributeType = attributeType.intern();
		}
		// This runs even when the argument was null, testing the type already stored. Composite
		// types are accepted only on subclasses.
		if(isComposite()) {
			if(getClass().equals(MetaDataAttributeInfo.class)) {
				throw new RuntimeException("Composites must be of type CompositeAttributeInfo");
			}
		}
	}

	/**
	 * Check readability.
	 * @return True if this attribute is readable, false if not.
	 */
	public boolean isReadable() {
		return m_isReadable;
	}

	/**
	 * Set readability
	 * @param isReadable
	 */
	public void setReadable(boolean isReadable) {
		m_isReadable = isReadable;
	}

	/** Check writability
	 * @return True if this attribute is writable, false if not.
	 */
	public boolean isWritable() {
		return m_isWritable;
	}

	/** Set writability
	 * @param isWritable
	 */
	public void setWritable(boolean isWritable) {
		m_isWritable = isWritable;
	}

	/**
	 * Get the unit that is strored together with this attribute
	 * @return a string description of the unit
	 */
	public String getUnitString() {
		return m_unitString;
	}

	/**
	 * Set the unit that is strored together with this attribute
	 * @param unitString a string description of the unit
	 */
	public void setUnitString(String unitString) {
		m_unitString = unitString;
	}

	public ExtendedProperties getExtendedProperties() {
		return null;
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if(!(obj instanceof MetaDataAttributeInfo)) {
			return false;
		}
        // Two infos are equal when both are MetaDataAttributeInfo and have the same name and
        // update time. hashCode uses the name alone, which stays consistent with this.
        return toString().equals(obj.toString());
	}

	public int hashCode() {
		return getAttributeName().hashCode();
	}

	public boolean isComposite() {
		return AttributeInfoManager.isCompositeType(getAttributeType());
	}

	public int getAttributeFlavour() {
		return m_attributeFlavour;
	}

	public boolean isNumerical() {
		return isNumerical(this);
	}
	
	/**
     * This function will return true if the attribute has the notification flavour.
     * 
     * @return true if notification and false if not
	 */
	public boolean isNotification() {
		// notification flavour
		if (m_attributeFlavour == FLAVOUR_NOTIFICATION) {
			return true;
		}
		return false;
	}

	/**
	 * This function can be used to determine if this attribute *should*
	 * be marked as numerical or not. The static nature of this function makes it
	 * possible to override the numericalness of this attribute in sub classes
	 * with this class as the entry point.
	 *
	 * @return true if the attribute should be used as a numerical.
	 */
	public static boolean isNumerical(AttributeInfo info) {
		// Matching is exact and case-sensitive. Types such as short, byte, java.lang.Short or
		// "Long" without its package are not numerical.
		if (info.getAttributeType() == null) {
			return false;
		}
		if (info.getAttributeType().equals("int")) {
			return true;
		}
		if (info.getAttributeType().equals("float")) {
			return true;
		}
		if (info.getAttributeType().equals("double")) {
			return true;
		}
		if (info.getAttributeType().equals("long")) {
			return true;
		}
		if (info.getAttributeType().equals("java.lang.Long")) {
			return true;
		}
		if (info.getAttributeType().equals("java.lang.Double")) {
			return true;
		}
		if (info.getAttributeType().equals("java.lang.Float")) {
			return true;
		}
		if (info.getAttributeType().equals("java.lang.Integer")) {
			return true;
		}
		if (info.getAttributeType().equals("java.lang.Number")) {
			return true;
		}
		return false;
	}

	public boolean isSynthetic() {
		// synthetic flavour
		if(getAttributeFlavour() == FLAVOUR_SYNTHETIC) {
			return true;
		}
		return false;
	}

	/**
	 * Get the component tag of this object. This is always the same for all
	 * instances of this class.
	 *
	 * @return The component tag corresponding to this XML enabled class
	 */
	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}

	public boolean isFailSilently() {
		return m_isFailSilently;
	}

	
	public void setFailSilently(boolean failSilently) {
		m_isFailSilently = failSilently;
	}

	/**
	 * Shared by all instances; a zero-length array has nothing to modify.
	 */
	private static final AttributeInfo[] emptyChildArray = new AttributeInfo[0];
	public AttributeInfo[] getCompositeChildren() {
		return emptyChildArray;
	}

}
