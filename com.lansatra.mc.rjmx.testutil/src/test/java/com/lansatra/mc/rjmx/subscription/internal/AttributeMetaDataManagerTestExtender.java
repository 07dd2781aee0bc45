/*
 * Builds a new metadata record for one MBean attribute from an attribute-type MRI and sets its
 * type to Integer's class name; each call returns a new instance.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.IMRIMetaData;
import com.lansatra.mc.rjmx.subscription.MRI;

import javax.management.MalformedObjectNameException;

public class AttributeMetaDataManagerTestExtender {

	/**
	 * Builds metadata for the Count attribute of com.lansatra.mc.test:type=Count, typed as Integer.
	 */
	public static IMRIMetaData getDummy() throws MalformedObjectNameException {
		FileMRIMetaData info = new FileMRIMetaData(new MRI(
				MRI.Type.ATTRIBUTE, "com.lansatra.mc.test:type=Count",
				 "Count"));
		info.setAttributeType(Integer.class.getName());
		return info;
	}

}
