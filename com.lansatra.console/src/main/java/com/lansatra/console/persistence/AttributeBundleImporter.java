package com.lansatra.console.persistence;

import com.lansatra.console.attribute.AttributeName;

import org.w3c.dom.Element;

/**
 * Interface for importing capabilities of attribute bundles. Will be implemented
 * by attribute bundles that support loading themselves from a persistence file.
 * 
 */
public interface AttributeBundleImporter {
	/**
	 * Will create an attribute bundle from the header data in a persistence
	 * file. It will be empty, but will be added as top level element in the
	 * result tree, and will contain attributes and sub bundles configured as
	 * specified in the header data.
	 * 
	 * @param headerData
	 *            data previously exported from a bundle that belongs to the
	 *            class we want to import into.
	 * @param connectionLostTypes
	 *            the event types to give to the event listener for this bundle
	 */
	public void createAndInitializeBundleFromXml(Element headerData,
			AttributeName[] connectionLostTypes);
}
