package com.lansatra.console.attribute;

/**
 * This class allows creating simple synthetic attributes.
 * It does not allow specifying minimum values, maximum values, display names or
 * units. But the basic description and type of the attribute exist.
 */
public class SyntheticAttributeInfo implements AttributeInfoCore {

	private AttributeName attributeName = null;
	private String attributeType = null;
	/**
	 * These initializers are always overwritten, because both constructors end in the
	 * five-argument one.
	 */
	private String attributeDescription = "";
	private boolean readable = false;
	private boolean writable = false;

	/**
	 * Constructor which sets the attribute name and type. The description
	 * will be set to the empty string "".
	 * The readable flag will be set to true.
	 * The writable flag will be set to false.
	 * 
	 * @param name
	 *            The attribute name of the attribute to create
	 * @param type
	 *            The type of the attribute by its class name.
	 */
	public SyntheticAttributeInfo(AttributeName name, String type) {
		this(name, type, "", true, false);
	}

	/**
	 * Constructor which allows specifying all the parameters of the attribute
	 * which will be created 
	 * @param name
	 *            The attribute name of the attribute to create
	 * @param type
	 *            The type of the attribute by its class name.
	 * @param description
	 *            The description of the attribute.
	 * @param canRead
	 *            Specifies if the attribute shall be readable.
	 * @param canWrite
	 *            Specifies if the attribute shall be writable.
	 */
	public SyntheticAttributeInfo(AttributeName name, String type, String description, boolean canRead, boolean canWrite) {
		// All values are stored as given; there is no null check on name or type.
		attributeName = name;
		attributeType = type;
		attributeDescription = description;
		readable = canRead;
		writable = canWrite;
	}

	public AttributeName getAttributeName() {
		return attributeName;
	}

	public String getAttributeType() {
		return attributeType;
	}

	public String getDescription() {
		return attributeDescription;
	}

	/**
	 * Derived from the type string on every call rather than stored, so a changed or null type
	 * goes straight to AttributeInfoManager.
	 */
	public boolean isComposite() {
		return AttributeInfoManager.isCompositeType(getAttributeType());
	}

	/**
	 * Always false, whatever the type.
	 */
	public boolean isNotification() {
		// Notifications are not currently supported
		return false;
	}

	public boolean isNumerical() {
		return AttributeInfoManager.isNumerical(getAttributeType());
	}

	public boolean isReadable() {
		return readable;
	}

	/**
	 * Always true for this class.
	 */
	public boolean isSynthetic() {
		return true;
	}

	public boolean isWritable() {
		return writable;
	}

}
