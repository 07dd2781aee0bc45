package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import javax.management.MBeanAttributeInfo;

/**
 * Attribute info that gets it's data from the MBeanServer.
 */
class BeanAttributeInfo implements IAttributeInfo {
	/**
	 * Read-only adapter; the descriptor is taken as given and is not checked against the wrapped
	 * info.
	 */
	private AttributeDescriptor attributeDescriptor;
	private MBeanAttributeInfo wrappedInfo;

	/**
	 * @param descriptor passed descriptor
	 * @param attrInfo the MBeanAttributeInfo to wrap
	 */
	public BeanAttributeInfo(AttributeDescriptor descriptor,
			MBeanAttributeInfo attrInfo) {
		this.attributeDescriptor = descriptor;
		this.wrappedInfo = attrInfo;
	}

	/**
	 * {@inheritDoc}
	 */
	public AttributeDescriptor getAttributeDescriptor() {
		return this.attributeDescriptor;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getAttributeType() {
		return this.wrappedInfo.getType();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getDescription() {
		return this.wrappedInfo.getDescription();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isComposite() {
		// Composite status is derived from the type name string alone.
		return AttributeInfoManager.isCompositeType(getAttributeType());
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isNotification() {
		// not relevant at this level
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isNumerical() {
		// Uses the same rule as AttributeToolkit: a primitive numeric type or a loadable subclass
		// of Number.
		return AttributeToolkit.isNumerical(getAttributeType());
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isReadable() {
		return this.wrappedInfo.isReadable();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isSynthetic() {
		// not relevant at this level
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isWritable() {
		return this.wrappedInfo.isWritable();
	}
}
