package com.lansatra.mc.rjmx.subscription;

/**
 * Contains the type and meta data information of an attribute.
 * @see IAttributeInfoService
 */
public interface IAttributeInfo {
	
	/**
	 * Identifies the attribute. The composite parent lookup splits its attribute name at the
	 * composite delimiter.
	 */
	public AttributeDescriptor getAttributeDescriptor();
	public String getAttributeType();
	public String getDescription();
	public boolean isComposite();
	public boolean isNumerical();
	public boolean isSynthetic();
	public boolean isNotification();
	public boolean isReadable();
	public boolean isWritable();
}
