package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

/**
 * <p>
 * This class provides a default implentation for all AttributeInfos
 * </p>
 * <p>
 * All values are looked up as metadata for the attribute name and connector
 * model through the AttributeMetaDataManager. Missing values fall back to
 * defaults.
 * </p>
 */
public abstract class AbstractAttributeInfo implements AttributeInfo {

	/**
	 * A list of attributes with no subattributes for ad-hoc returns to children
	 * requests
	 */
	private static final AttributeInfo[] EMPTY_ATTRIBUTEINFO = new AttributeInfo[0];

	/** The attribute this info describes */
	private AttributeName attributeName;

	/** The model holding the connected JVM information */
	private RJMXConnectorModel connectorModel;

	/**
	 * Both fields are set once here and never reassigned. Every metadata lookup is keyed by this
	 * name and model.
	 */
	public AbstractAttributeInfo(final AttributeName name,
			final RJMXConnectorModel model) {
		attributeName = name;
		connectorModel = model;
	}

	/**
	 * Looks up a metadata value for this attribute by asking the metadata
	 * manager
	 * 
	 * @param key
	 *            The key of the metadata value
	 */
	private Object getMetaDataValue(final String key) {
		// Nothing is cached, so every getter asks the metadata manager again and sees its current
		// value.
		return AttributeMetaDataManager.getInstance().lookupMetaData(key,
				attributeName, connectorModel);
	}

	/**
	 * Retrieves the flavour of this attribute. For alternatives, have a look at
	 * the FLAVOUR_* fields in the interface.
	 */
	public int getAttributeFlavour() {
		// The stored value must be an Integer. A value of another type makes this cast throw
		// ClassCastException, and the default is not used.
		final Integer flavour = (Integer) getMetaDataValue("Flavour");
		if (flavour != null) {
			return flavour.intValue();
		}
		// Default value
		return FLAVOUR_NORMAL;
	}

	/**
	 * Retrieves the name that should be used for displaying this attribute.
	 * Default is the defined display name. If that is not defined the short
	 * attribute name is used.
	 */
	public String getDisplayName() {
		// If no display name is defined, the short attribute name is shown.
		final String name = (String) getMetaDataValue("DisplayName");
		if (name != null) {
			return name;
		}
		// Default value
		return getAttributeName().getAttribute();
	}

	/**
	 * Retrieves the extended properties for this attribute
	 */
	public ExtendedProperties getExtendedProperties() {
		// A new ExtendedProperties object is built on every call, for the same name and model.
		return new ExtendedProperties(getAttributeName(), connectorModel);
	}

	/**
	 * Retrieves the unit string for this attribute.
	 */
	public String getUnitString() {
		final String unitString = (String) getMetaDataValue("UnitString");
		if (unitString != null) {
			return unitString;
		}
		// Default value
		return "";
	}

	/**
	 * Retrieves the update time for this attribute.
	 * 
	 * @return The time between updates of this attribute in ms (milli secounds)
	 */
	public int getUpdateTime() {
		// If unset, the default comes from the updateinterval system property, which is read again
		// on every call.
		final Integer time = (Integer) getMetaDataValue("UpdateTime");
		if (time != null) {
			return time.intValue();
		}
		// Default value
		return AttributeInfoManager.getDefaultUpdateInterval();
	}

	public boolean isFailSilently() {
		final Boolean fail = (Boolean) getMetaDataValue("FailSilently");
		if (fail != null) {
			return fail.booleanValue();
		}
		// Default value
		return false;
	}

	/**
	 * Returns the name of the attribute this info describes.
	 * 
	 * @see AttributeName
	 */
	public AttributeName getAttributeName() {
		return attributeName;
	}

	/**
	 * Retrieves the description for this attribute. If not set explicitly an
	 * empty string will be returned.
	 */
	public String getDescription() {
		final String description = (String) getMetaDataValue("Description");
		if (description != null) {
			return description;
		}
		// Default value
		return "";
	}

	/**
	 * Retrieves the attributetype of this attribute, or null if not known.
	 */
	public String getAttributeType() {
		// Unlike the string getters above, the fallback here is null rather than "".
		final String attributeType = (String) getMetaDataValue("AttributeType");
		if (attributeType != null) {
			return attributeType;
		}
		// Default value
		return null;
	}

	/**
	 * the hascode is based on the attribute name
	 */
	public int hashCode() {
		// Both hashCode and equals dereference the attribute name, so a null name throws
		// NullPointerException.
		return getAttributeName().hashCode();
	}

	/**
	 * An attributeinfo is equal with an object if the object is also an
	 * attributeinfo and has an equal attribute name
	 */
	public boolean equals(final Object o) {
		// Any AttributeInfo with an equal name matches, whatever its class. This stays consistent
		// with hashCode, which also uses only the name.
		if (o instanceof AttributeInfo
				&& ((AttributeInfo) o).getAttributeName().equals(
						getAttributeName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The default attributeinfo does not look for children. It will always
	 * return an empty list.
	 */
	public AttributeInfo[] getCompositeChildren() {
		// The shared array has length zero, so callers have no element they could overwrite.
		return EMPTY_ATTRIBUTEINFO;
	}

	public boolean isComposite() {
		return getBooleanValue("Composite");
	}

	public boolean isNotification() {
		return getBooleanValue("Notification");
	}

	public boolean isNumerical() {
		return getBooleanValue("Numerical");
	}

	public boolean isReadable() {
		return getBooleanValue("Readable");
	}

	public boolean isSynthetic() {
		return getBooleanValue("Synthetic");
	}

	public boolean isWritable() {
		return getBooleanValue("Writable");
	}

	/**
	 * A flag missing from the metadata reads as false.
	 */
	private boolean getBooleanValue(final String key) {
		final Boolean value = (Boolean) getMetaDataValue(key);
		if (value != null) {
			return value.booleanValue();
		}
		// Default value
		return false;
	}
}
