/*
 * Fixed attribute description whose descriptor, type, description and access flags are set only in
 * the constructor. It always reports itself as synthetic and never as a notification. Whether it
 * is composite or numerical is derived from its type name through the shared helpers. There are no
 * setters, so those flags cannot change after construction.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

public class SyntheticAttributeInfo implements IAttributeInfo {
	private AttributeDescriptor attributeDescriptor;
	private String attributeType;
	private String attributeDescription;
	private boolean readable;
	private boolean writable;

	/**
	 * With this constructor, the description is empty, the attribute is readable and it is not
	 * writable.
	 */
	public SyntheticAttributeInfo(AttributeDescriptor descriptor, String type) {
		this(descriptor, type, "", true, false); //$NON-NLS-1$
	}

	public SyntheticAttributeInfo(AttributeDescriptor descriptor, String type, String description, boolean canRead, boolean canWrite) {
		attributeDescriptor = descriptor;
		attributeType = type;
		attributeDescription = description;
		readable = canRead;
		writable = canWrite;
	}
	/**
	 * @return Returns the attributeDescriptor.
	 */
	public AttributeDescriptor getAttributeDescriptor() {
		return attributeDescriptor;
	}

	/**
	 * @return Returns the attributeType.
	 */
	public String getAttributeType() {
		return attributeType;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return attributeDescription;
	}

	public boolean isComposite() {
		return AttributeInfoManager.isCompositeType(getAttributeType());
	}

	public boolean isNotification() {
		return false;
	}

	public boolean isNumerical() {
		// Passes only the type name, unlike the metadata class, which passes the whole info.
		return AttributeToolkit.isNumerical(getAttributeType());
	}

	public boolean isReadable() {
		return readable;
	}

	public boolean isSynthetic() {
		return true;
	}
	
	public boolean isWritable() {
		return writable;
	}
	
}
