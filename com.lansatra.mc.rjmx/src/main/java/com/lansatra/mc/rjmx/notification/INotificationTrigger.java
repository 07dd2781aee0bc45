/*
 * A trigger stored as XML that exposes the attribute it watches, a value evaluator and a sustain
 * time. triggerOn is called with a connection handle, a notification rule and an attribute value
 * event.
 */
package com.lansatra.mc.rjmx.notification;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;

public interface INotificationTrigger extends XmlEnabled
{
	public void triggerOn(IConnectionHandle connectionHandle, NotificationRule notificationRule, AttributeValueEvent attributeValueEvent);
	
	public AttributeDescriptor getAttributeDescriptor();
	
	public IValueEvaluator getValueEvaluator();

	public int getSustainTime();
}
