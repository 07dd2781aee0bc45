package com.lansatra.mc.rjmx.persistence.internal;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import org.w3c.dom.Element;

/**
 * Implemented by attribute bundles (charts, tables ...) that can restore themselves from the meta
 * data of a persistence directory.
 */
public interface AttributeBundleImporter {
	/**
	 * Creates a bundle from the exported meta data of a bundle, holding the given attributes.
	 */
	public void createAndInitializeBundleFromXml(Element metaData, AttributeDescriptor[] attributeDescriptors);
}
