/*
 * Callback that receives an AttributeEvent when a subscribed attribute changes.
 */
package com.lansatra.console.attribute;

import java.util.EventListener;

public interface AttributeSubscriptionListener extends EventListener {
	
	public void onAttributeChange(AttributeEvent obj);
	
}
