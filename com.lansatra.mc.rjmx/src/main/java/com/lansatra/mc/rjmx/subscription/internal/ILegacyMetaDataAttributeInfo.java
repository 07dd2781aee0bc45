package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

/**
 * Attribute info with free-form metadata read by key. The synthetic subscriptions use it to find
 * their source attributes, under keys such as "first" or "numerator".
 */
public interface ILegacyMetaDataAttributeInfo extends IAttributeInfo {

	/**
	 * These are the values returned by getAttributeFlavour, and each attribute reports exactly one
	 * of them. ManagedAttributeInfo checks synthetic first, then composite, then notification. So
	 * an attribute that is both synthetic and composite reports FLAVOUR_SYNTHETIC.
	 */
	public final static int FLAVOUR_NORMAL = 0;
	public final static int FLAVOUR_COMPOSITE_DATA = 1;
	public final static int FLAVOUR_SYNTHETIC = 2;
	public final static int FLAVOUR_NOTIFICATION = 3;

	/**
	 * 
	 * @return A suggested string to represent the attribute to the users
	 */
	public String getDisplayName();

	/**
	 * Every attribute has an amount of +/- influence on the network traffic depending on how scalable the attribute is.
	 * This value is relative and has nothing to do with an actual amount of data.
	 * 
	 * @return an integer representing the amount of traffic this attribute generates
	 */
	public int getUpdateTime();

	/**
	 * Returns a string representing the units associated with this attribute.
	 * Note that this should be used for display purposes only.
	 * 
	 * @return a string representing the units of this attribute
	 */
	public String getUnitString();

	/**
	 * The proxy attribute can have an arbitrary number of meta data parameters in the form of attribute name/value pairs.
	 * 
	 * @param key a string key which identifies the parameter name
	 * @return an object representing the meta data parameter
	 */
	public Object getMetaData(String key);

	/**
	 * Every attribute can be categorized into a grouping of attribute types. This information helps RJMX to easier determine
	 * how to handle different attributes.
	 *
	 * <table border="1" cellpadding="2" cellspacing="0">
	 * <TR><TH>Value</TH><TH>Description</TH></TR>
	 * <TR><TD>FLAVOUR_NORMAL</TD><TD>Everything which does not fit in any of the other categories.</TD></TR>
	 * <TR><TD>FLAVOUR_COMPOSITE_DATA</TD><TD>Any attribute containing more than one entity of data in the form of compound
	 *      javax.management.openmbean.CompositeData objects or object arrays.</TD></TR>
	 * <TR><TD>FLAVOUR_SYNTHETIC</TD><TD>Any non-standard attribute which exists only locally within the RJMX subscription service.</TD></TR>
	 * <TR><TD>FLAVOUR_NOTIFICATION</TD><TD>Any attribute referring to a javax.management.Notification.</TD></TR>
	 * </table>
	 * 
	 * @return An integer representing the flavour of this particular attribute
	 */
	public int getAttributeFlavour();

	/**
	 * Returns if this attribute should hide errors when it fails.<br><br>
	 * 
	 * Some composite data attributes may try to send back values from optional 
	 * parts of the VM which are not available on all versions of JRockit. An RJMX 
	 * client may then choose to ignore errors produced by this attribute since it
	 * knows that those errors mean only that this attribute was not available on 
	 * the given JVM. 
	 * 
	 * @return true if missing attribute data can be safely ignored by the client
	 */
	public boolean isFailSilently();

	/**
	 * Return all of the children created on this attribute at the time method is called.
	 * 
	 * @return an array of detailed info object for the same connection which were
	 *         created on the children of this attribute. Returns an empty array
	 *         should this attribute have no children or if no children have been
	 *         created on them.
	 */
	public IAttributeInfo[] getCompositeChildren();
}
