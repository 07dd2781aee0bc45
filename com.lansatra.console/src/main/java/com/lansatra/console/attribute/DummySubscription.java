/*
 * Numerical subscription with fixed starting bounds of 0 and 100. It inherits all value handling
 * unchanged.
 */
package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

public class DummySubscription extends DefaultNumericalAttributeSubscription {

	public DummySubscription(RJMXConnectorModel connection, AttributeInfo info) {
		super(connection, info,new Double(0),new Double(100));
	}
	
}
