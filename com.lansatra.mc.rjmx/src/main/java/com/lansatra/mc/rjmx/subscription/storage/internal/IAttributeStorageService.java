package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

/**
 * Keeps at most one storage per attribute descriptor. Setting a storage replaces the one already
 * there.
 */
public interface IAttributeStorageService {
	/**
	 * Sets the storage for a certain attribute. Any previous storage will 
	 * be removed.
	 * @param attributeDescriptor The attribute descriptor
	 * @param attributeStorage The storage. If null this will have the same 
	 * effect as calling removeAttributeStorage.
	 * @return The previous storage or null if none was set. 
	 */	
	public IAttributeStorage setAttributeStorage(AttributeDescriptor attributeDescriptor, IAttributeStorage attributeStorage);

	/**
	 * Returns the current storage for an attribute.
	 * @param attributeDescriptor The attribute descriptor
	 * @return The storage or null if none is set.
	 */
	public IAttributeStorage getAttributeStorage(AttributeDescriptor attributeDescriptor);

	/**
	 * Removes the current storage for an attribute.
	 * @param attributeDescriptor The attribute descriptor
	 * @return The storage that was removed or null if none is set.
	 */
	public IAttributeStorage removeAttributeStorage(AttributeDescriptor attributeDescriptor);
}
