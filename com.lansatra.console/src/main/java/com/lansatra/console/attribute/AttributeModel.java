package com.lansatra.console.attribute;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * A class holding the available attributes on a certain MBeanServer.
 */
 class AttributeModel extends Observable {

    /**
     * A lightweight empty array that is used when someone asks for the
     * subattributes of a composite attribute that has not yet been added.
     */
    public static final AttributeInfo[] UNINITIALIZED_SUBATTRIBUTES = new AttributeInfo[0];
    
    /** Maps attribute names to AttributeInfo objects.
     */
    private final Map allAttributes = Collections.synchronizedMap(new HashMap());
    
    /** Maps names of composite attributes to Set objects with the
     * AttributeInfo objects of all their children. Each Set is created when the first
     * child of a composite attribute is entered into the collection.
     */
    private final HashMap compositeToSubattributeSets = new HashMap();

    /**
     * Adds an attribute to this attribute model. Its composite parent,
     * if applicable, must previously have been added to the model.
     * 
     * @param info the information about the new attribute
     */
    public void addAttribute(AttributeInfo info) {
        // A child is also filed under its parent's set, whose key is derived from the child's
        // name. The parent entry itself is not needed for this.
        if(AttributeInfoManager.isCompositeChildName(info.getAttributeName())) {
            AttributeName compositeName = AttributeInfoManager.getCompositeParentName(info.getAttributeName());
            addCompositeChild(compositeName, info);
        }
        // setChanged is only called for a new name; replacing the info of an existing name does
        // not mark the model changed. notifyObservers is not called here.
        if (allAttributes.put(info.getAttributeName(), info) == null) {
            setChanged();
        }
    }
    
    /**
     * Returns a copy of the Collection of all attribute names, whether
     * composite or simple, whose attribute information has been found
     * to the moment. The attribute names are mapped to 
     * {@link com.lansatra.console.attribute.AttributeInfo AttributeInfo}
     * objects.

     * @return a <code>Collection</code> of AttributeNames, copied during the time
     *         of this method call.
     */
    public Collection getAllAttributeNames() {
        // The key set of a synchronized map must be iterated while holding the map's lock. Copying
        // under the lock gives callers a snapshot that later additions do not touch.
        synchronized (allAttributes) {
            return new HashSet(allAttributes.keySet());
        }
    }
    
    /**
     * Checks if an attribute with the given name exists in this attribute model.
     * If it exists, its name must be given directly, not by the name of its
     * composite parent.
     * 
     * @param name the name of the attribute in question
     * @return <code>true</code> if the attribute exists, <code>false</code>
     *         if not (or if there is none such present now, since attribute
     *         model may be volatile)
     */
    public boolean containsAttribute(AttributeName name) {
        return allAttributes.containsKey(name);
    }

    /**
     * Returns the AttributeInfo object for the given name.
     * 
     * @param name the name of the attribute
     * @return the AttributeInfo for the attribute, or <code>null</code>
     *         if no such attribute exists. 
     */
    public AttributeInfo getAttribute(AttributeName name) {
        return (AttributeInfo)allAttributes.get(name);
    }

    /**
     * Adds a subattribute to a composite attribute.
     * 
     * @param compositeName the name of the composite parent
     * @param subattribute the info of the child of the composite attribute
     */
    private void addCompositeChild(AttributeName compositeName, AttributeInfo subattribute) {
        Set subattributeSet = (Set)compositeToSubattributeSets.get(compositeName);
        if (subattributeSet == null) {
            subattributeSet = new HashSet();
            compositeToSubattributeSets.put(compositeName, subattributeSet);
        }
        // Duplicates, judged by AttributeInfo equality, leave the set unchanged and do not mark
        // the model changed.
        if (subattributeSet.add(subattribute)) {
            setChanged();
        }
    }
    
    /**
     * Returns an array with AttributeInfo objects for all known subattributes
     * of a composite attribute.
     * <p>
     * If no composite attribute with the given name exists in the attribute model,
     * <tt>UNINITIALIZED_SUBATTRIBUTES</tt> is returned. The caller must check with
     * {@link #containsAttribute containsAttribute(name)} whether an attribute
     * with that name exists in the model before calling this method.
     * 
     * @param compositeName the name of the composite parent
     * @return an array of AttributeInfo objects if the name exists in the model,
     *         <code>UNINITIALIZED_SUBATTRIBUTES</code> otherwise
     */
    public AttributeInfo[] getCompositeSubattributes(AttributeName compositeName) {
        Set subattributes = (Set)compositeToSubattributeSets.get(compositeName);
        if (subattributes == null) {
            // The same shared empty array is returned every time, so callers can test for it by
            // identity.
            return UNINITIALIZED_SUBATTRIBUTES;            
        }
        // A fresh array on each call; order follows the HashSet and is unspecified.
        return (AttributeInfo[])subattributes.toArray(new AttributeInfo[subattributes.size()]);
    }

}
