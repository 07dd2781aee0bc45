/*
 * Adapts an MBeanAttributeInfo to AttributeInfoCore. The type, description and read/write flags
 * come from the wrapped info, composite and numerical are derived from the type string by
 * AttributeInfoManager, and notification and synthetic are always false.
 */
package com.lansatra.console.attribute;

import javax.management.MBeanAttributeInfo;

class BeanAttributeInfo implements AttributeInfoCore {

	private AttributeName attributeName = null;
	private MBeanAttributeInfo wrappedInfo = null;

	public BeanAttributeInfo(AttributeName name, MBeanAttributeInfo attrInfo) {
		attributeName = name;
		wrappedInfo = attrInfo;
	}

	public AttributeName getAttributeName() {
		return attributeName;
	}

	public String getAttributeType() {
		return wrappedInfo.getType();
	}

	public String getDescription() {
		return wrappedInfo.getDescription();
	}

	public boolean isComposite() {
		return AttributeInfoManager.isCompositeType(getAttributeType());
	}
		
	public boolean isNotification() {
		return false;
	}

	public boolean isNumerical() {
		return AttributeInfoManager.isNumerical(getAttributeType());
	}

	public boolean isReadable() {
		return wrappedInfo.isReadable();
	}

	public boolean isSynthetic() {
		return false;
	}

	public boolean isWritable() {
		return wrappedInfo.isWritable();
	}

}
