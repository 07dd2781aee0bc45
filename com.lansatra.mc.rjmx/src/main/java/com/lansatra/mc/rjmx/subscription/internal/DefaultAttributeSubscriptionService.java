/*
 * Keeps the attribute subscriptions of one connection, creating each on first request and dropping
 * it when its last listener leaves. The first stored subscription starts one daemon polling
 * thread. In each round that thread collects the due subscriptions under the instance monitor,
 * reads and fires them outside it, then reschedules them. Every map and set here is guarded by
 * that monitor. Adding listeners and dispose call notifyAll so the thread wakes early.
 * Notification subscriptions get their values from JMX listeners registered on the MBean server
 * instead of from polling.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.internal.IDisposableService;
import com.lansatra.mc.rjmx.internal.RJMXConnectorModel;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeInfoToolkit;
import com.lansatra.mc.rjmx.subscription.AttributeValue;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.IAttributeSubscription;
import com.lansatra.mc.rjmx.subscription.IAttributeValueListener;
import com.lansatra.mc.rjmx.subscription.IMRISubscription;
import com.lansatra.mc.rjmx.subscription.IMRIValueListener;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.subscription.MRIValueEvent;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;

/**
 * The subscriptions of one connection. A polling thread reads the attributes of the subscriptions
 * that have listeners when their update policies say so, one request per MBean, and runs the
 * synthetic subscriptions. Composite children and aggregates are fed by the subscriptions they
 * listen to; notification subscriptions by JMX notifications.
 */
public class DefaultAttributeSubscriptionService implements ISubscriptionService, IDisposableService {
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$
	/** Longest wait of the polling thread, so that new subscriptions are picked up. */
	private final static long MAX_WAIT = 1000;

	private final RJMXConnectorModel m_model;
	/**
	 * Attribute descriptor to its subscription; at most one subscription exists per descriptor,
	 * and membership here decides whether a subscription is still live.
	 */
	private final Map m_subscriptions = new HashMap();
	/** Polled subscription to the local time of its next update. */
	private final Map m_nextUpdates = new HashMap();
	/**
	 * Subscription to the NotificationListener registered for it, kept so the same listener object
	 * can be removed from the MBean server.
	 */
	private final Map m_notificationListeners = new HashMap();
	/**
	 * Descriptors whose read or notification registration failed; poll skips them, and nothing in
	 * this class removes an entry once added.
	 */
	private final Set m_unavailable = new HashSet();
	/** MRI value listener to the attribute value listeners passing it the values. */
	private final Map m_mriListeners = new HashMap();
	/**
	 * Assigned only under the monitor and never reset, so after the thread exits on disconnect no
	 * second thread is started.
	 */
	private Thread m_pollingThread;
	/**
	 * Volatile so the polling loop sees dispose even when it reads the flag outside the monitor.
	 */
	private volatile boolean m_disposed;

	public DefaultAttributeSubscriptionService(RJMXConnectorModel model) {
		m_model = model;
	}

	public void addAttributeValueListener(AttributeDescriptor attribute, IAttributeValueListener listener) {
		AbstractAttributeSubscription subscription;
		// Retries if removeListener dropped the subscription between the lookup and the add: the
		// listener is taken back off and a fresh subscription is fetched, so a listener never
		// stays on an orphaned subscription.
		while (true) {
			subscription = (AbstractAttributeSubscription) getAttributeSubscription(attribute);
			subscription.addAttributeValueListener(listener);
			synchronized (this) {
				if (m_subscriptions.get(attribute) == subscription) {
					break;
				}
			}
			subscription.removeAttributeValueListener(listener);
		}
		if (subscription.getAttributeInfo().isNotification()) {
			registerNotificationListener(subscription);
		}
		synchronized (this) {
			// Wakes the polling thread so a newly listened subscription is considered at once
			// rather than after up to MAX_WAIT.
			notifyAll();
		}
	}

	/**
	 * Passes the values of an MRI to an MRI value listener.
	 */
	private static class MRIListenerAdapter implements IAttributeValueListener {
		private final MRI m_mri;
		private final IMRIValueListener m_listener;

		MRIListenerAdapter(MRI mri, IMRIValueListener listener) {
			m_mri = mri;
			m_listener = listener;
		}

		public void valueChanged(AttributeValueEvent event) {
			m_listener.valueChanged(new MRIValueEvent(m_mri, event.getConnectionHandle(), event.getTimestamp(), event
					.getValue()));
		}
	}

	public void addMRIValueListener(MRI mri, IMRIValueListener listener) {
		// The notification flag is set before the subscription is looked up, so it is already in
		// place when the subscription checks isNotification.
		if (mri.getType() == MRI.Type.NOTIFICATION) {
			((IAttributeInfoService) m_model.getService(IAttributeInfoService.class)).setMetaData(mri,
					AttributeMetaDataManager.KEY_NOTIFICATION, Boolean.TRUE);
		}
		// Each call gets its own adapter, so one listener added for two MRIs has two adapters,
		// both removed by removeMRIValueListener.
		MRIListenerAdapter adapter = new MRIListenerAdapter(mri, listener);
		synchronized (this) {
			List adapters = (List) m_mriListeners.get(listener);
			if (adapters == null) {
				adapters = new ArrayList();
				m_mriListeners.put(listener, adapters);
			}
			adapters.add(adapter);
		}
		// The MRI is passed as the attribute descriptor key for the subscription map.
		addAttributeValueListener(mri, adapter);
	}

	public void removeMRIValueListener(IMRIValueListener listener) {
		List adapters;
		synchronized (this) {
			// The adapter list is detached under the lock; the adapters are then removed from
			// every subscription outside it.
			adapters = (List) m_mriListeners.remove(listener);
		}
		if (adapters != null) {
			for (Iterator iter = adapters.iterator(); iter.hasNext();) {
				removeAttributeValueListener((IAttributeValueListener) iter.next());
			}
		}
	}

	public IMRISubscription getMRISubscription(MRI mri) {
		return getAttributeSubscription(mri);
	}

	public void removeAttributeValueListener(IAttributeValueListener listener) {
		AbstractAttributeSubscription[] subscriptions;
		synchronized (this) {
			// Snapshot, because removeListener modifies m_subscriptions while the loop runs and
			// the listener may sit on several subscriptions.
			subscriptions = (AbstractAttributeSubscription[]) m_subscriptions.values().toArray(
					new AbstractAttributeSubscription[m_subscriptions.size()]);
		}
		for (int i = 0; i < subscriptions.length; i++) {
			removeListener(subscriptions[i], listener);
		}
	}

	public void removeAttributeValueListener(AttributeDescriptor attribute, IAttributeValueListener listener) {
		AbstractAttributeSubscription subscription;
		synchronized (this) {
			subscription = (AbstractAttributeSubscription) m_subscriptions.get(attribute);
		}
		if (subscription != null) {
			removeListener(subscription, listener);
		}
	}

	/**
	 * A subscription without listeners is dropped; one that listens to other subscriptions (a
	 * composite child or an aggregate) stops listening to them.
	 */
	private void removeListener(AbstractAttributeSubscription subscription, IAttributeValueListener listener) {
		subscription.removeAttributeValueListener(listener);
		synchronized (this) {
			// The check and removal share one lock, so a concurrent addAttributeValueListener
			// either sees the subscription still mapped or retries with a new one.
			if (subscription.hasListeners()) {
				return;
			}
			m_subscriptions.remove(subscription.getAttributeInfo().getAttributeDescriptor());
			m_nextUpdates.remove(subscription);
		}
		unregisterNotificationListener(subscription);
		// Composite and aggregate subscriptions listen to their sources; removing them everywhere
		// can in turn drop sources left without listeners.
		if (subscription instanceof IAttributeValueListener) {
			removeAttributeValueListener((IAttributeValueListener) subscription);
		}
	}

	/**
	 * Creates the subscription if there is none: the synthetic class named by the object name or by
	 * the attribute's flavour class, a composite data subscription for a composite child, or a
	 * default subscription.
	 */
	public IAttributeSubscription getAttributeSubscription(AttributeDescriptor attribute) {
		synchronized (this) {
			IAttributeSubscription subscription = (IAttributeSubscription) m_subscriptions.get(attribute);
			if (subscription != null) {
				return subscription;
			}
		}
		// Created outside the lock because creation may use reflection and services; if another
		// thread stored one meanwhile, that one is returned and this one is discarded.
		AbstractAttributeSubscription subscription = createSubscription(attribute);
		synchronized (this) {
			AbstractAttributeSubscription existing = (AbstractAttributeSubscription) m_subscriptions.get(attribute);
			if (existing != null) {
				return existing;
			}
			m_subscriptions.put(attribute, subscription);
			// Starts the poller the first time any subscription is stored; later calls find the
			// thread already set.
			startPolling();
			return subscription;
		}
	}

	private AbstractAttributeSubscription createSubscription(AttributeDescriptor attribute) {
		IConnectionHandle handle = m_model;
		IAttributeInfo info = ((IAttributeInfoService) handle.getService(IAttributeInfoService.class))
				.getAttributeInfo(attribute);
		// A synthetic object name carries the class in its "class" key property; otherwise the
		// attribute's flavour class metadata, which may be null, is used.
		String className = AttributeInfoToolkit.isSynthetic(attribute.getObjectName()) ? attribute.getObjectName()
				.getKeyProperty("class") : (String) AttributeToolkit.getMetaData(handle, attribute, //$NON-NLS-1$
				MetaDataAttributeInfo.ATTRIBUTE_FLAVOUR_CLASS);
		if (className != null) {
			try {
				// The named class needs a public (IConnectionHandle, IAttributeInfo) constructor,
				// as the synthetic subscriptions here have.
				Constructor constructor = Class.forName(className).getConstructor(
						new Class[] {IConnectionHandle.class, IAttributeInfo.class});
				return (AbstractAttributeSubscription) constructor.newInstance(new Object[] {handle, info});
			} catch (Exception e) {
				// Any failure, including a missing class or a failing constructor, reaches the
				// caller as IllegalArgumentException.
				throw new IllegalArgumentException("Could not create the synthetic attribute " + attribute, e); //$NON-NLS-1$
			}
		}
		if (attribute.isCompositeChild()) {
			return info.isNumerical() ? new NumericalCompositeDataSubscription(handle, info)
					: new CompositeDataSubscription(handle, info);
		}
		return new DefaultAttributeSubscription(handle, info);
	}

	public AttributeValueEvent getLastAttributeValueEvent(AttributeDescriptor attribute) {
		IAttributeSubscription subscription;
		synchronized (this) {
			subscription = (IAttributeSubscription) m_subscriptions.get(attribute);
		}
		return subscription == null ? null : subscription.getLastAttributeValueEvent();
	}

	public synchronized boolean isAttributeUnavailable(AttributeDescriptor attribute) {
		return m_unavailable.contains(attribute);
	}

	private void startPolling() {
		if (m_pollingThread == null && !m_disposed) {
			m_pollingThread = new Thread(new Runnable() {
				public void run() {
					poll();
				}
			}, "[RJMX] Subscription thread for " + m_model); //$NON-NLS-1$
			// Daemon, so the polling thread does not keep the JVM alive.
			m_pollingThread.setDaemon(true);
			m_pollingThread.start();
		}
	}

	/**
	 * @return true if the polling thread reads the subscription; the others get their values
	 *         from other subscriptions or from notifications
	 */
	private static boolean isPolled(AbstractAttributeSubscription subscription) {
		// The exact class test means subclasses of DefaultAttributeSubscription are not polled,
		// and notification attributes are left to their listeners.
		return subscription.hasListeners()
				&& (subscription instanceof AbstractSyntheticSubscription || (subscription.getClass() == DefaultAttributeSubscription.class && !subscription
						.getAttributeInfo().isNotification()));
	}

	private void poll() {
		// Ends on dispose or when the connection is lost; the thread does not restart afterwards.
		while (!m_disposed && m_model.isConnected()) {
			List attributesDue = new ArrayList();
			List syntheticsDue = new ArrayList();
			long now = System.currentTimeMillis();
			long wakeUp = now + MAX_WAIT;
			// Due subscriptions are only collected under the lock; the remote reads run after it
			// is released so callers are not blocked.
			synchronized (this) {
				for (Iterator iter = m_subscriptions.values().iterator(); iter.hasNext();) {
					AbstractAttributeSubscription subscription = (AbstractAttributeSubscription) iter.next();
					if (!isPolled(subscription) || m_unavailable.contains(subscription.getAttributeInfo().getAttributeDescriptor())) {
						continue;
					}
					Long next = (Long) m_nextUpdates.get(subscription);
					// A subscription seen for the first time gets its time from its update policy;
					// if that is already past, it is due in this round.
					long nextUpdate = next != null ? next.longValue() : subscription.getUpdatePolicy().getNextUpdate(now);
					if (nextUpdate <= now) {
						(subscription instanceof AbstractSyntheticSubscription ? syntheticsDue : attributesDue).add(subscription);
					} else {
						m_nextUpdates.put(subscription, Long.valueOf(nextUpdate));
						// wakeUp ends as the earliest pending update, capped at now + MAX_WAIT;
						// e.g. now 5000 and a pending update at 5300 give 5300.
						wakeUp = Math.min(wakeUp, nextUpdate);
					}
				}
			}
			if (!attributesDue.isEmpty()) {
				fetchAndDispatch(attributesDue);
			}
			for (Iterator iter = syntheticsDue.iterator(); iter.hasNext();) {
				((AbstractSyntheticSubscription) iter.next()).dispatchEvent();
			}
			// Next updates count from the end of this round's reads, so a slow read pushes its
			// schedule back.
			long updated = System.currentTimeMillis();
			synchronized (this) {
				for (Iterator iter = attributesDue.iterator(); iter.hasNext();) {
					scheduleNext((AbstractAttributeSubscription) iter.next(), updated);
				}
				for (Iterator iter = syntheticsDue.iterator(); iter.hasNext();) {
					scheduleNext((AbstractAttributeSubscription) iter.next(), updated);
				}
				try {
					// Waits only when nothing was due, so a busy round loops at once to catch
					// subscriptions that fell due meanwhile.
					if (!m_disposed && attributesDue.isEmpty() && syntheticsDue.isEmpty()) {
						// At least 1 ms, because wait(0) would block until notified; a wakeUp
						// already passed by 20 ms gives wait(1).
						wait(Math.max(1, wakeUp - System.currentTimeMillis()));
					}
				} catch (InterruptedException e) {
					// Interruption ends the polling thread.
					return;
				}
			}
		}
	}

	private void scheduleNext(AbstractAttributeSubscription subscription, long updateTime) {
		// A subscription removed during the round is not put back into m_nextUpdates.
		if (m_subscriptions.containsValue(subscription)) {
			m_nextUpdates.put(subscription, Long.valueOf(subscription.getUpdatePolicy().getNextUpdate(updateTime)));
		}
	}

	/**
	 * Reads the attributes in one request per MBean; if a request fails, or values are missing,
	 * each attribute is read on its own and those that cannot be read are marked unavailable.
	 */
	private void fetchAndDispatch(List subscriptions) {
		// Keyed by attribute info, so returned values are matched back to their subscriptions, and
		// each match is removed, leaving only unanswered ones.
		Map infosToSubscriptions = new HashMap();
		for (Iterator iter = subscriptions.iterator(); iter.hasNext();) {
			AbstractAttributeSubscription subscription = (AbstractAttributeSubscription) iter.next();
			infosToSubscriptions.put(subscription.getAttributeInfo(), subscription);
		}
		try {
			List values = m_model.getAttributes(new ArrayList(infosToSubscriptions.keySet()));
			for (Iterator iter = values.iterator(); iter.hasNext();) {
				AttributeValue value = (AttributeValue) iter.next();
				// dispatch ignores a null lookup, i.e. a returned value for an info not requested.
				dispatch((AbstractAttributeSubscription) infosToSubscriptions.remove(value.getAttributeInfo()), value);
			}
			if (infosToSubscriptions.isEmpty()) {
				return;
			}
		} catch (IOException e) {
			// An IOException ends the round without marking anything unavailable; the next round
			// tries again.
			LOGGER.log(Level.FINE, "Could not read attributes from " + m_model, e); //$NON-NLS-1$
			return;
		} catch (Exception e) {
			// Read the attributes one by one below.
		}
		for (Iterator iter = infosToSubscriptions.values().iterator(); iter.hasNext();) {
			AbstractAttributeSubscription subscription = (AbstractAttributeSubscription) iter.next();
			try {
				// A null value fires nothing and does not mark the attribute unavailable.
				AttributeValue value = m_model.getAttribute(subscription.getAttributeInfo().getAttributeDescriptor());
				if (value != null) {
					dispatch(subscription, value);
				}
			} catch (Exception e) {
				// A failure after the connection dropped is not blamed on the attribute.
				if (!m_model.isConnected()) {
					return;
				}
				LOGGER.log(Level.INFO, "The attribute " + subscription.getAttributeInfo().getAttributeDescriptor() //$NON-NLS-1$
						+ " could not be read and is no longer updated.", e); //$NON-NLS-1$
				synchronized (this) {
					// Once marked, the attribute is never polled again by this service.
					m_unavailable.add(subscription.getAttributeInfo().getAttributeDescriptor());
				}
				subscription.storeAndFireEvent(new AttributeExceptionEvent(subscription, m_model
						.getApproximateServerTime(System.currentTimeMillis()), e));
			}
		}
	}

	private void dispatch(AbstractAttributeSubscription subscription, AttributeValue value) {
		if (subscription != null) {
			// The event carries the value's own timestamp, not the local clock.
			subscription.storeAndFireEvent(new AttributeValueEvent(subscription.getAttributeInfo()
					.getAttributeDescriptor(), m_model, value.getTimestamp(), value.getValue()));
		}
	}

	/**
	 * A notification subscription gets the user data of the notifications of its type (the
	 * attribute name) from its MBean.
	 */
	private void registerNotificationListener(final AbstractAttributeSubscription subscription) {
		final AttributeDescriptor descriptor = subscription.getAttributeInfo().getAttributeDescriptor();
		synchronized (this) {
			// A subscription already listening is not registered a second time.
			if (m_notificationListeners.containsKey(subscription)) {
				return;
			}
		}
		NotificationListener listener = new NotificationListener() {
			public void handleNotification(Notification notification, Object handback) {
				// The user data of the notification is the fired value, stamped with the
				// approximate server time at arrival.
				subscription.storeAndFireEvent(new AttributeValueEvent(descriptor, m_model, m_model
						.getApproximateServerTime(System.currentTimeMillis()), notification.getUserData()));
			}
		};
		NotificationFilterSupport filter = new NotificationFilterSupport();
		// Only notifications whose type equals the attribute name pass the filter.
		filter.enableType(descriptor.getAttributeName());
		try {
			m_model.getConnection().getMBeanServer().addNotificationListener(descriptor.getObjectName(), listener,
					filter, null);
			synchronized (this) {
				m_notificationListeners.put(subscription, listener);
			}
		} catch (Exception e) {
			LOGGER.log(Level.INFO, "Could not listen to the notification " + descriptor, e); //$NON-NLS-1$
			synchronized (this) {
				// A failed registration marks the notification unavailable so it stays out of
				// polling and registration is not counted as done.
				m_unavailable.add(descriptor);
			}
		}
	}

	private void unregisterNotificationListener(AbstractAttributeSubscription subscription) {
		NotificationListener listener;
		synchronized (this) {
			listener = (NotificationListener) m_notificationListeners.remove(subscription);
		}
		if (listener != null) {
			try {
				m_model.getConnection().getMBeanServer().removeNotificationListener(
						subscription.getAttributeInfo().getAttributeDescriptor().getObjectName(), listener);
			} catch (Exception e) {
				// Logged at FINE only, since on disposal the connection may already be gone.
				LOGGER.log(Level.FINE, "Could not remove notification listener", e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Stops the polling and sends a connection lost event to every subscription.
	 */
	public void dispose() {
		AbstractAttributeSubscription[] subscriptions;
		synchronized (this) {
			// Setting the flag and notifying under the lock wakes a waiting poller, which then
			// sees the flag and exits.
			m_disposed = true;
			notifyAll();
			subscriptions = (AbstractAttributeSubscription[]) m_subscriptions.values().toArray(
					new AbstractAttributeSubscription[m_subscriptions.size()]);
		}
		// One server time stamps all connection lost events; the subscriptions stay in the map.
		long time = m_model.getApproximateServerTime(System.currentTimeMillis());
		for (int i = 0; i < subscriptions.length; i++) {
			unregisterNotificationListener(subscriptions[i]);
			subscriptions[i].storeAndFireEvent(new ConnectionLostEvent(subscriptions[i], time));
		}
	}
}
