/*
 * Key strings for the extended-properties map of a connection descriptor. JMXConnectionDescriptor
 * writes PASSWORD_EXPORT as a Boolean on every construction, HAS_RESOLVED_URL only when its URL is
 * non-null, and PATH from the connection name.
 */
package com.lansatra.mc.rjmx.internal;

/**
 * Keys used in the extended properties of connection descriptors.
 */
public final class ExtendedPropertyKeys {
	public static final String EXTENDED_PROPERTY_KEY_PID= "com.lansatra.connectioninfo.pid";
	public static final String EXTENDED_PROPERTY_KEY_AUTO_DISCOVERED= "com.lansatra.connectioninfo.jdp.discovered";
	public static final String EXTENDED_PROPERTY_KEY_COMMANDLINE= "com.lansatra.connectioninfo.commandline";
	/**
	 * Holds the part of a connection name before its last '/'. For example, "group/sub/vm" stores
	 * "group/sub".
	 */
	public static final String EXTENDED_PROPERTY_KEY_PATH= "com.lansatra.connectioninfo.path";
	public static final String EXTENDED_PROPERTY_KEY_JROCKIT= "com.lansatra.connectioninfo.jrockit";
	/**
	 * The shared prefix of the three password keys below; it ends with a dot.
	 */
	public static final String EXTENDED_PROPERTY_KEY_PASSWORD_BASE= "com.lansatra.connectioninfo.password.";
	public static final String EXTENDED_PROPERTY_KEY_PASSWORD_EXPORT= "com.lansatra.connectioninfo.password.export";	
	public static final String EXTENDED_PROPERTY_KEY_PASSWORD_ENCRYPTED= "com.lansatra.connectioninfo.password.encrypted";
	public static final String EXTENDED_PROPERTY_KEY_PASSWORD_ENCRYPTION_SCHEME= "com.lansatra.connectioninfo.password.encryption.scheme";
	public static final String EXTENDED_PROPERTY_KEY_HAS_RESOLVED_URL= "com.lansatra.connectioninfo.url.resolved";
	public static final String EXTENDED_PROPERTY_KEY_IS_MYSELF= "com.lansatra.connectioninfo.is_myself"; 
}
