package com.lansatra.mc.rjmx.notification;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;

import java.util.Date;
import java.util.EventObject;

/**
 * Raised when the trigger of a notification rule fires on a connection. Constraints check it and
 * actions handle it.
 */
public class NotificationEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final NotificationRule m_rule;
	private final AttributeValueEvent m_valueEvent;
	private final Date m_creationTime;

	public NotificationEvent(IConnectionHandle source, NotificationRule rule, AttributeValueEvent valueEvent) {
		super(source);
		m_rule = rule;
		m_valueEvent = valueEvent;
		m_creationTime = new Date();
	}

	/**
	 * @return the connection whose attribute value fired the rule
	 */
	public IConnectionHandle getSource() {
		return (IConnectionHandle) super.getSource();
	}

	public NotificationRule getRule() {
		return m_rule;
	}

	/**
	 * @return the attribute value event that fired the rule
	 */
	public AttributeValueEvent getAttributeValueEvent() {
		return m_valueEvent;
	}

	public Date getCreationTime() {
		return m_creationTime;
	}
}
