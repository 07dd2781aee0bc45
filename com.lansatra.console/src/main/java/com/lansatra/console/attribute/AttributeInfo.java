package com.lansatra.console.attribute;

/**
 * Public interface for metadata about an attribute, the attribute value may be
 * istantly obtained via the attribute subscription interface. The metadata is
 * presented in a larger degree of detail as compared to what was provided by
 * the jmx attribute info. A lot more information is available. For extra
 * detailed information about an attribute, see the
 * {@link com.lansatra.console.attribute.ExtendedProperties} that holds
 * attribute custom properties for more details.
 */
public interface AttributeInfo extends AttributeInfoCore {

	/** A plain attribute. */
	public final static int FLAVOUR_NORMAL = 0;

	/**
	 * This denotes that the attribute is a composite data attribute.
	 */
	public final static int FLAVOUR_COMPOSITE_DATA = 1;

	/**
	 * The attribute is faked, it is not part of the jmx interface.
	 */
	public final static int FLAVOUR_SYNTHETIC = 2;

	/** The attribute is a notification. */
	public final static int FLAVOUR_NOTIFICATION = 3;

	/** Obtain a name suitable for display to the user */
	public String getDisplayName();

	/**
	 * Returns the recommended update time.
	 */
	public int getUpdateTime();

	/**
	 * Returns the unit string. This will be added to the display when an
	 * attribute value is displayed.
	 */
	public String getUnitString();

	/**
	 * Get the attributeflavour. For more details see the FLAVOUR_* constants.
	 */
	public int getAttributeFlavour();

	/**
	 * Returns a extended properties object for this attribute.
	 */
	public ExtendedProperties getExtendedProperties();

	/**
	 * Determines if this attribute should be hidden when the user sees the
	 * whole list. It may still be displayed if the user drills down to it,
	 * though. This is used to hide exceptions, for example.
	 */
	public boolean isFailSilently();

	/**
	 * Get any children of this AttributeInfo. For attributes with compound
	 * data, this is the individual values of the compound data. An empty
	 * array if no children are present.
	 */
	public AttributeInfo[] getCompositeChildren();

}
