package com.lansatra.mc.rjmx.notification.internal;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.ConnectionHandleEvent;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.IConnectionHandleStateListener;
import com.lansatra.mc.rjmx.IConnectionManager;
import com.lansatra.mc.rjmx.notification.INotificationFactory;
import com.lansatra.mc.rjmx.notification.NotificationRule;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeValueListener;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * The notification rules (triggers). Each rule is active on every open connection of the
 * connection manager: its trigger gets the values of the trigger attribute of each connection.
 */
public class NotificationRegistry implements XmlEnabled, IConnectionHandleStateListener {
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$
	private final static String XML_COMPONENT_TAG = "notification_registry"; //$NON-NLS-1$

	private final IConnectionManager m_connectionManager;
	private INotificationFactory m_factory = new ClassForNameFactory();
	private final List m_rules = new ArrayList();
	/** Per connection handle, the value listener of each active rule. */
	private final Map m_activeRules = new HashMap();

	/**
	 * A listener feeding the values of the trigger attribute on one connection to a rule.
	 */
	private static class RuleListener implements IAttributeValueListener {
		private final IConnectionHandle m_handle;
		private final NotificationRule m_rule;

		RuleListener(IConnectionHandle handle, NotificationRule rule) {
			m_handle = handle;
			m_rule = rule;
		}

		public void valueChanged(AttributeValueEvent event) {
			m_rule.getTrigger().triggerOn(m_handle, m_rule, event);
		}
	}

	public NotificationRegistry(IConnectionManager connectionManager) {
		m_connectionManager = connectionManager;
		connectionManager.addConnectionHandleStateListener(this, null);
	}

	/**
	 * @param factory
	 *            creates the actions and constraints of rules read from the settings
	 */
	public void setFactory(INotificationFactory factory) {
		m_factory = factory;
	}



	/**
	 * Adds a rule and activates it on the open connections. The connections are listed outside
	 * the registry lock, since the connection manager calls the registry holding its own lock.
	 */
	public void registerRule(NotificationRule rule) {
		synchronized (this) {
			m_rules.add(rule);
		}
		IConnectionHandle[] handles = m_connectionManager.getConnections();
		synchronized (this) {
			for (int i = 0; i < handles.length; i++) {
				activate(rule, handles[i]);
			}
		}
	}


	public synchronized void onConnectionHandleStateChange(ConnectionHandleEvent event) {
		IConnectionHandle handle = event.getConnectionHandle();
		if (event.getState() == ConnectionHandleEvent.State.PostConnect) {
			for (Iterator iter = m_rules.iterator(); iter.hasNext();) {
				activate((NotificationRule) iter.next(), handle);
			}
		} else if (event.getState() == ConnectionHandleEvent.State.PreDisconnect) {
			Map listeners = (Map) m_activeRules.remove(handle);
			if (listeners != null) {
				ISubscriptionService service = getSubscriptionService(handle);
				for (Iterator iter = listeners.values().iterator(); iter.hasNext();) {
					service.removeAttributeValueListener((RuleListener) iter.next());
				}
			}
		}
	}

	private void activate(NotificationRule rule, IConnectionHandle handle) {
		if (!rule.hasTrigger() || !handle.isConnected()) {
			return;
		}
		Map listeners = (Map) m_activeRules.get(handle);
		if (listeners == null) {
			listeners = new HashMap();
			m_activeRules.put(handle, listeners);
		} else if (listeners.containsKey(rule)) {
			return;
		}
		RuleListener listener = new RuleListener(handle, rule);
		listeners.put(rule, listener);
		getSubscriptionService(handle).addAttributeValueListener(rule.getTrigger().getAttributeDescriptor(), listener);
	}

	private static ISubscriptionService getSubscriptionService(IConnectionHandle handle) {
		return (ISubscriptionService) handle.getService(ISubscriptionService.class);
	}

	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}

	public synchronized void exportToXml(Element parentNode) {
		for (Iterator iter = m_rules.iterator(); iter.hasNext();) {
			((NotificationRule) iter.next()).exportToXml(parentNode);
		}
	}

	/**
	 * Registers the rules read from the element; a rule that cannot be read is logged and skipped.
	 */
	public void initializeFromXml(Element parentNode) {
		List ruleNodes = XmlToolkit.getChildElementsByTag(parentNode, NotificationRule.XML_COMPONENT_TAG);
		for (Iterator iter = ruleNodes.iterator(); iter.hasNext();) {
			NotificationRule rule = new NotificationRule(m_factory);
			try {
				rule.initializeFromXml((Element) iter.next());
				registerRule(rule);
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Could not read the notification rule " + rule.getName(), e); //$NON-NLS-1$
			}
		}
	}
}
