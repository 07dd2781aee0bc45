/*
 * Answers metadata questions about attributes: which are available, per MBean or overall, their
 * info, and key-based metadata that can also be set. AttributeInfoToolkit obtains it from a
 * connection handle's getService.
 */
package com.lansatra.mc.rjmx.subscription;

import java.util.Map;

import javax.management.ObjectName;

/**
 * The service extension used for obtaining meta data about the attributes.
 */
public interface IAttributeInfoService extends IMRIMetaDataService {
	
	public Map getAvailableAttributes();
	public Map getAvailableAttributes(ObjectName source);
	
	public IAttributeInfo getAttributeInfo(AttributeDescriptor subscriptionAttribute);
	
	public Object getMetaData(AttributeDescriptor attributeDescriptor, String key);
	
	public void setMetaData(AttributeDescriptor attributeDescriptor, String key, Object metaData);
		
}
