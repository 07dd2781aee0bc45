package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import javax.management.ObjectName;

/**
 * setChanged only marks the model. Observers hear nothing until some caller invokes
 * notifyObservers.
 */
class AttributeModel extends Observable {

	/**
	 * A shared empty array. Getting this exact instance back means no subattribute was ever
	 * registered for the composite, since stored sets are never empty.
	 */
	public final static ILegacyMetaDataAttributeInfo[] UNINITIALIZED_SUBATTRIBUTES = new ILegacyMetaDataAttributeInfo[0];

	private final Map allAttributes; // AttributeDescriptor -> ILegacyMetaDataAttributeInfo

	private final Map compositeToSubattributeSets; // AttributeDescriptor ->
													// Set of ILegacyMetaDataAttributeInfo

	/**
	 * Constructs an empty AttributeModel with no attributes in it.
	 */
	public AttributeModel() {
		// Only allAttributes is wrapped; compositeToSubattributeSets has no synchronization of its
		// own.
		allAttributes = Collections.synchronizedMap(new HashMap());
		compositeToSubattributeSets = new HashMap();
	}

	/**
	 * Adds an attribute to the model, also registering it with its composite parent if it is a
	 * composite child.
	 */
	public void addAttribute(ILegacyMetaDataAttributeInfo info) {
		// A child is linked to its parent's set even if the parent itself has not been added.
		if (info.getAttributeDescriptor().isCompositeChild()) {
			AttributeDescriptor compositeDescriptor = AttributeInfoManager
					.getCompositeParentDescriptor(info
							.getAttributeDescriptor());
			addCompositeChild(compositeDescriptor, info);
		}
		// Only a new descriptor marks a change. Replacing the info of an existing descriptor still
		// stores it but leaves the model unmarked.
		if (allAttributes.put(info.getAttributeDescriptor(), info) == null) {
			setChanged();
		}

	}

	/**
	 * Returns the set of all known mbeans.
	 * @return a collection of all {@link ObjectName}'s.
	 */
	public Collection getAllMBeanNames() {
		// Each MBean appears once however many of its attributes are known.
		Set mbeans = new HashSet();
		synchronized (allAttributes) {
			for (Iterator i = allAttributes.keySet().iterator(); i.hasNext();) {
				mbeans.add(((AttributeDescriptor) i.next()).getObjectName());
			}
		}
		return mbeans;
	}

	/**
	 * Returns true if the given {@link ObjectName} is registered in this model.
	 * @param mbeanName
	 *            the object name to check for.
	 * @return true if this {@link ObjectName} is registered here.
	 */
	public boolean containsMBean(ObjectName mbeanName) {
		// Linear scan over all attributes, O(number of attributes).
		synchronized (allAttributes) {
			for (Iterator i = allAttributes.keySet().iterator(); i.hasNext();) {
				if (((AttributeDescriptor) i.next()).getObjectName().equals(
						mbeanName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns a collection containing all {@link AttributeDescriptor}'s in
	 * this model.
	 * @return a copy of the set of attribute descriptors
	 */
	public Collection getAllAttributeNames() {
		synchronized (allAttributes) {
			// Copied while holding the map's lock so callers can iterate without it.
			return new HashSet(allAttributes.keySet());
		}
	}

	/**
	 * Returns true if this model contains a given
	 * {@link AttributeDescriptor}.
	 * @param descriptor
	 *            the descriptor being looked up
	 * @return true if it is contained in the model, false otherwise
	 */
	public boolean containsAttribute(AttributeDescriptor descriptor) {
		return allAttributes.containsKey(descriptor);
	}

	/**
	 * Returns an {@link ILegacyMetaDataAttributeInfo} based on a given
	 * {@link AttributeDescriptor}.
	 * @param descriptor
	 *            the descriptor to use
	 * @return the {@link ILegacyMetaDataAttributeInfo} for the given descriptor
	 */
	public ILegacyMetaDataAttributeInfo getAttribute(AttributeDescriptor
			descriptor) {
		return (ILegacyMetaDataAttributeInfo) allAttributes.get(descriptor);
	}

	/**
	 * Registers a subattribute with the given composite attribute.
	 * @param compositeDescriptor the descriptor of the composite parent
	 * @param subattribute the subattribute to add
	 */
	private void addCompositeChild(AttributeDescriptor compositeDescriptor,
			ILegacyMetaDataAttributeInfo subattribute) {
		Set subattributeSet = (Set) compositeToSubattributeSets
				.get(compositeDescriptor);
		if (subattributeSet == null) {
			subattributeSet = new HashSet();
			compositeToSubattributeSets.put(compositeDescriptor,
					subattributeSet);
		}
		// Duplicates are detected by the info objects' equals and hashCode; a duplicate leaves the
		// model unmarked.
		if (subattributeSet.add(subattribute)) {
			setChanged();
		}
	}

	/**
	 * Retrieves a collection of all sub attributes of an composite attribute
	 * known to the model. If the parent attribute is unknown or is not
	 * initialized yet, an empty array will be returned.
	 * @param compositeDescriptor
	 *            the descriptor of the parent attribute
	 * @return collection of attributes
	 */
	public ILegacyMetaDataAttributeInfo[] getCompositeSubattributes(AttributeDescriptor
			compositeDescriptor) {
		Set subattributes = (Set) compositeToSubattributeSets
				.get(compositeDescriptor);
		if (subattributes == null) {
			return UNINITIALIZED_SUBATTRIBUTES;
		}
		return (ILegacyMetaDataAttributeInfo[]) subattributes
				.toArray(new ILegacyMetaDataAttributeInfo[subattributes
						.size()]);
	}

	/**
	 * Removes a given attribute from the model.
	 * @param descriptor
	 *            the descriptor of the attribute.
	 */
	public void removeAttribute(AttributeDescriptor descriptor) {
		// Only the composite's own child set is dropped. Its children stay in allAttributes, a
		// removed child stays in its parent's set, and no change is marked.
		compositeToSubattributeSets.remove(descriptor);
		allAttributes.remove(descriptor);
	}
}
