package com.lansatra.mc.common.xml;

/**
 * A filter used for filtering which types to export to the XML file.
 */
public interface ITypeFilter {

	/**
	 * Filter a type. Used to decide if a class (from a value in a {@link IPersistableProperty}) can
	 * be represented in the exported XML.
	 *
	 * @param type
	 *            the type to filter
	 * @return <code>true</code> if the type is okay to use
	 */
	boolean filterType(Class<?> type);

}
