package com.lansatra.console.attribute;

import com.lansatra.mc.rjmx.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.w3c.dom.Element;

/**
 * Each AttributeName uniquely identifies an attribute with a Map-like key.
 * It can store its own name, or a reference to it. Objects of this class
 * are compared by their qualified names in equals.
 * An AttributeName that is a reference has no MBean object name; its
 * attribute and qualified name are both the reference string.
 */
public class AttributeName implements XmlEnabled {
    public final static String TAG_ATTRIBUTE_NAME = "AttributeName";
    /** The delimiter used in the qualified name between the object name and attribute.
     */
    public final static char DELIMITER = '#';

    /** The object name of the MBean containing the attribute.
     */
    private ObjectName m_beanName;
    /** The name of the attribute.
     */
    private String m_attribute;

    /** The qualified name of the attribute, complete with the MBean object name and attribute components.
     * New functionality should primarily be based on this attribute name.
     */
    private String m_qualifiedName;

    /**
     * Same character as DELIMITER.
     */
    public final static char VALUE_COMPOSITE_DELIMITER = '#';
    
    /** Constructor for an object that has not yet received its
     * attribute and attribute name fields.
     */
    public AttributeName() {
    }
    
    /**
     * Constructs a new AttributeName from the qualified name given
     * as a concatenated string.
     * 
     * @param qualifiedName the fully qualified name
     * @throws MalformedObjectNameException if there is an error while creating
     *         the ObjectName instance
     */
    public AttributeName(String qualifiedName) throws MalformedObjectNameException {
        initialize(qualifiedName);
    }
    
    /**
     * Constructs a new AttributeName with a fully qualified object name
     * string and an attribute name.
     * 
     * @param beanName the ObjectName as a string
     * @param attribute the name of the attribute
     * @throws MalformedObjectNameException if there is an error while creating
     *         the ObjectName instance
     */
    public AttributeName(String beanName, String attribute) throws MalformedObjectNameException {
        initialize(beanName, attribute);
    }
    
    /**
     * Constructs a new AttributeName with an object name instance and
     * an attribute name.
     * 
     * @param beanName the ObjectName
     * @param attribute the name of the attribute
     */
    public AttributeName(ObjectName beanName, String attribute) {
        initialize(beanName, attribute);
    }
    
    /**
     * Returns the qualified name of this attribute name.
     * 
     * @return the qualified name
     */
    public String getQualifiedName() {
        return m_qualifiedName;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        // Comparison to anything other than another object of this class is false.
        if (obj == null || obj instanceof AttributeName == false) {
            return false;
        }
        // Since all attribute name objects are supposed to be completely initialized,
        // it is enough to compare the qualified names.    
        return m_qualifiedName.equals(((AttributeName)obj).getQualifiedName());
    }
    
    /**
     * Basic hash code method that uses the hash code of the qualified name.
     * 
     * @return the hash code of this object
     */
    public int hashCode() {
        // Consistent with equals. Both need m_qualifiedName set, so an instance made by the
        // no-argument constructor throws NullPointerException here until it is initialized.
        return m_qualifiedName.hashCode();
    }
    
    /**
     * Returns the ObjectName of the MBean containing the attribute.
     * 
     * @return the object name of the MBean
     */
    public ObjectName getMBeanObjectName() {
        return m_beanName;
    }

    /**
     * Returns the name of the attribute.
     * 
     * @return the name of the attribute.
     */
    public String getAttribute() {
        return m_attribute;
    }
    
    /**
     * This is the object name, a hash and the attribute name.
     * 
     *
     * @return the fully qualified attribute name as a String
     */
    public String toString() {
        return m_qualifiedName;
    }
    
    /**
     * Internal method for initializing object from a single String word built in MBeanName#attribute form.
     * 
     * @param qualifiedName String with #-delimiter
     * @throws MalformedObjectNameException if there is an error while creating
     *         the ObjectName instance
     */
    private void initialize(String qualifiedName) throws MalformedObjectNameException {
        // The split is at the first '#' only. For example, "a:x=1#Usage#used" gives bean "a:x=1"
        // and attribute "Usage#used", keeping the composite value delimiter inside the attribute.
        int index = qualifiedName.indexOf(DELIMITER);
        if (index >= 0) {
            String beanName = qualifiedName.substring(0,index);
            String attribute = qualifiedName.substring(index+1);
            initialize(beanName, attribute);
        } else {
            //we have a reference which is unresolved
            m_attribute = qualifiedName;
            m_qualifiedName = qualifiedName.intern();
        }
    }
    
    /**
     * Internal method for initializing object from a String representation of a
     * concrete MBean#attribute.
     * 
     * @param beanName String representation of concrete MBean.
     * @param attribute the name of the attribute.
     * @throws MalformedObjectNameException if there is an error while creating
     *         the ObjectName instance
     */
    private void initialize(String beanName, String attribute)
            throws MalformedObjectNameException {
        initialize(new ObjectName(beanName), attribute);
    }
    
    /**
     * Internal method for initializing object from a ObjectName instance and
     * an attribute name.
     * 
     * @param beanName an object name of a concrete MBean.
     * @param attribute the name of the attribute.
     */
    private void initialize(ObjectName beanName, String attribute) {
        // Every path to a concrete name ends here, so a null bean name is always rejected.
        if (beanName == null) {
            throw new NullPointerException("beanName may not be null!");
        }
        m_beanName = beanName;
        m_attribute = attribute;
        
        // The canonical form sorts key properties, so "d:b=2,a=1" and "d:a=1,b=2" both give
        // "d:a=1,b=2#attr" and compare equal.
        m_qualifiedName = new StringBuffer(
            m_beanName.getCanonicalName())
                .append(DELIMITER)
                .append(m_attribute).toString().intern();
    }
    
    /**
     * {@inheritDoc}
     */
    public void exportToXml(Element parentNode) {    
        // Only the qualified name is written; initializeFromXml parses it back through the same
        // split, restoring either a concrete name or a reference.
        XmlToolkit.setStringValue(XmlToolkit.addChildElement(parentNode, getComponentTag()), getQualifiedName());
    }
    
    /**
     * {@inheritDoc}
     */
    public String getComponentTag() {
        return TAG_ATTRIBUTE_NAME;
    }

    /**
     * {@inheritDoc}
     */
    public void initializeFromXml(Element node) throws MalformedObjectNameException {
        initialize(XmlToolkit.getStringValue(node));
    }

    protected boolean isReference() {
        if (m_beanName == null) {
            return true;
        } else {
            return false;
        }
    }
    
}
