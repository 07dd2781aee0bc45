package com.lansatra.console.attribute;

/**
 * This is the core of the AttributeInfo object. It is not intended to be used
 * outside the attribute package.
 */
interface AttributeInfoCore {

	/** @see javax.management.Attribute */
	public AttributeName getAttributeName();

	/**
	 * What type of attribute this may be, example Long, String, CompositeType
	 */
	public String getAttributeType();

	/**
	 * A human friendly description about the attribute.
	 */
	public String getDescription();

	/**
	 * <code>true</code> if this attribute is a composite of one or more
	 * primitive values.
	 */
	public boolean isComposite();

	/**
	 * <code>true</code> if this is a notification tied to a normal value.
	 */
	public boolean isNotification();

	/**
	 * <code>true</code> if this attribute contains nothing but a bunch of
	 * numbers
	 */
	public boolean isNumerical();

	/**
	 * <code>true</code> if this attribute is readable.
	 */
	public boolean isReadable();

	/**
	 * A synthetic attribute is only synthesized by the console metadata, taking
	 * the values from one or more remote attributes.
	 */
	public boolean isSynthetic();

	/**
	 * <code>true</code> if this attribute is writable.
	 */
	public boolean isWritable();

}
