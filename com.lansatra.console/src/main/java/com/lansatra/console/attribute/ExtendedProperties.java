package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

/**
 * Use this class to get extended properties for an attribute. Note
 * that this is an alternative way of getting info about an attribute other
 * then the standard AttributeInfo interface. Consider using that instead.
 * <p/>
 * This class can currently only be constructed in the package.
 */
public class ExtendedProperties {

	private AttributeName attributeName;
	private RJMXConnectorModel connectorModel;

	/**
	 * Protected, so only this package or subclasses can create instances.
	 */
	protected ExtendedProperties(final AttributeName name, final RJMXConnectorModel model) {
		this.attributeName = name;
		this.connectorModel = model;
	}

	public Object get(final String key) {
		return AttributeMetaDataManager.getInstance().lookupMetaData(key, attributeName, connectorModel);
	}
}
