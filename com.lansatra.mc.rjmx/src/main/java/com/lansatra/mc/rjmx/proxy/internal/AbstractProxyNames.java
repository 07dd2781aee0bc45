/*
 * Keeps a two-way table between IProxyNames keys and the AttributeDescriptor each key reads. The
 * subclass fills it through initializeMappings during construction. getAttributeDescriptor looks
 * up from key to descriptor and getKeyByAttribute from descriptor to key, and both return null
 * when nothing was registered. Keys with no real attribute get a placeholder descriptor in the
 * unsupported domain. The static helpers build descriptors and ObjectNames, and the constants form
 * names in a synthetic domain from subscription class names.
 */
package com.lansatra.mc.rjmx.proxy.internal;

import com.lansatra.mc.rjmx.proxy.IProxyNames;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.internal.ConnectionUptimeSubscription;
import com.lansatra.mc.rjmx.subscription.internal.DivisionAttributeSubscription;
import com.lansatra.mc.rjmx.subscription.internal.LongDifferenceAttributeSubscription;

import java.util.HashMap;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public abstract class AbstractProxyNames implements IProxyNames
{
	public static final String UNSUPPORTED_DOMAIN="jrockit.unsupported";
	public static final String SYNTHETIC_DOMAIN="jrockit.synthetic";
	public static final String SYNTHETIC_DOMAIN_PREFIX=SYNTHETIC_DOMAIN + ":class=";
	public static final String SYNTHETIC_DIVISION_ATTRIBUTE_NAME=SYNTHETIC_DOMAIN_PREFIX + DivisionAttributeSubscription.class.getName();
	public static final String SYNTHETIC_DIFFERENCE_ATTRIBUTE_NAME=SYNTHETIC_DOMAIN_PREFIX+LongDifferenceAttributeSubscription.class.getName();
	public static final String SYNTHETIC_CONNECTION_UPTIME_NAME=SYNTHETIC_DOMAIN_PREFIX+ConnectionUptimeSubscription.class.getName();
	/**
	 * Forward map from key to descriptor; reverseMap holds the same pairs the other way round.
	 */
	private HashMap attributeNameMap;
	private HashMap	reverseMap;
	private final String version;

	public AbstractProxyNames(String version)
	{
		super();
		this.attributeNameMap=new HashMap();
		this.reverseMap=new HashMap();
		// initializeMappings runs before version is assigned, so getVersion returns null inside
		// it; the maps must exist first because addMapping writes to both.
		initializeMappings();
		this.version=version;
	}

	public Key getKeyByAttribute(AttributeDescriptor attributeName)
	{
		return (Key)reverseMap.get(attributeName);
	}

	protected abstract void initializeMappings();

	/**
	 * Writes both directions together so the maps stay in step; a repeated key replaces its
	 * forward entry, while the reverse entry of the earlier descriptor remains.
	 */
	protected void addMapping(Key key, AttributeDescriptor attributeName)
	{
		attributeNameMap.put(key,attributeName);
		reverseMap.put(attributeName, key);
	}
	
	protected void addUnsupported(Key key)
	{
		// The placeholder uses the fixed Dummy type in the unsupported domain, with the key's text
		// as attribute name.
		addMapping(key,new AttributeDescriptor(UNSUPPORTED_DOMAIN+":type=Dummy",key.toString()));
	}

	public AttributeDescriptor getAttributeDescriptor(Key key)
	{
		return (AttributeDescriptor)attributeNameMap.get(key);
	}
	public static AttributeDescriptor createAttributeName(ObjectName mbean, String attribute)
	{
		return new AttributeDescriptor(mbean, attribute);
	}
	public static AttributeDescriptor createAttributeName(String mbeanName, String attribute)
	{
		return new AttributeDescriptor(mbeanName, attribute);
	}
	public static ObjectName createObjectName(String name) 
	{
		try {
			return new ObjectName(name);
		} catch (MalformedObjectNameException e) {
			// With assertions enabled this throws an AssertionError; otherwise the malformed name
			// surfaces as an IllegalArgumentException carrying the original exception as cause.
			assert false;
			IllegalArgumentException iae=new IllegalArgumentException(e.getMessage());
			iae.initCause(e);
			throw iae;
		}
	}
	/**
	 * @return the version
	 */
	public String getVersion()
	{
		return version;
	}
}
