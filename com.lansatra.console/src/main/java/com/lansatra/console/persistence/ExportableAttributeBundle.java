package com.lansatra.console.persistence;

import com.lansatra.console.attribute.AttributeName;

import org.w3c.dom.Element;

/**
 * Can be implemented by attribute bundles that can export information about
 * themselves to an XML tree.
 * 
 */
public interface ExportableAttributeBundle{
	/**
	 * Should export meta data about the bundle to the element being passed in.
	 * The passed Element may be a newly created element, a new child element
	 * inside an already created tree, but it may also be a child element to an
	 * already existing element.
	 * 
	 * @param dest
	 *            the xml element for this bundle to write to
	 */
	public void exportBundleMetaDataToXml(Element dest);

	/**
	 * Should return an array containing AttributeName objects for all
	 * attributes that is in the table constructed from the CSV files. If a
	 * bundle wants to export the bundle structure, it's attributes and
	 * sub-bundles to the save file, it should override this method to return
	 * this information. The infos can be used, together with the information
	 * exported to the header, to compile the bundle back into existence in order
	 * to load the CSV file.
	 * 
	 * @return an array containing the AttributeName object for every attribute,
	 *         may be null if the bundle does not support or require exporting
	 *         bundle structure.
	 */
	public AttributeName[] getAttributesInTable();

}
