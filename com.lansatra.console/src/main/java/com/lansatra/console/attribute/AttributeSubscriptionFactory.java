/*
 * Caches one subscription per attribute for each connector model and ties each connected model to
 * a background AttributeSubscriptionThread that polls the registered subscriptions. Callers go
 * through getAttributeSubscription, which either returns a cached subscription or builds a dummy,
 * composite-child, synthetic (by reflection) or default one, and registers it with the model's
 * thread while the model is connected. A single listener, attached to each model on first use,
 * reacts to connection changes. On connect it starts a new thread and re-registers the cached
 * subscriptions. On disconnect it stops the thread and drops the model's caches. All bookkeeping
 * lives in static maps shared by these paths.
 */
package com.lansatra.console.attribute;

import com.lansatra.common.util.Debug;
import com.lansatra.console.model.ConsoleModel;
import com.lansatra.console.model.StateChangeEvent;
import com.lansatra.console.model.StateChangeListener;
import com.lansatra.console.rjmx.RJMXConnectorModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AttributeSubscriptionFactory {
	public static final String DEBUG_MODULE = "ATTRSUBFACTORY";

	/**
	 * Maps each model to its current AttributeSubscriptionThread; the entry is replaced when a
	 * reconnect starts a new thread and removed on disconnect or clear.
	 */
	private static final HashMap m_modelToThread = new HashMap(); // HashMap of models to Threads
	/**
	 * Maps each model to a HashMap from AttributeInfo to subscription, created on the first
	 * request for that model and removed by clearAllSubscriptions.
	 */
	private static final HashMap m_modelToSubscriptions = new HashMap(); // HashMap of models to HashMaps of subscriptions
	/**
	 * One instance is shared by every model, so removing it from a model detaches the factory from
	 * that model's connection events.
	 */
	private static final ConnectionListener m_connectionListener = new ConnectionListener();
	/**
	 * Parameter types of the public constructor that a synthetic subscription class must declare;
	 * getConstructor only finds public constructors.
	 */
	private static final Class[] SYNTHETIC_SUBSCRIPTION_CONSTRUCTOR_ARGS = 
		new Class[] { RJMXConnectorModel.class, AttributeInfo.class };
	/**
	 * Only threads started through getSubscriptionThread are added here; threads started by the
	 * connection listener are not.
	 */
	private static final Set m_subscriptionThreads = new HashSet(); // Set of threads associated with a connector

	/**
	 * Loaded lazily by getAttributeSubscription and only used as the source argument of a debug
	 * trace.
	 */
	static Class attributeSubscriptionFactoryClass;
	
	// A state change listener registered on the connector models
	private static class ConnectionListener implements StateChangeListener {
		public void stateChanged(StateChangeEvent event) {
			if (event.getSource() instanceof RJMXConnectorModel) {
				RJMXConnectorModel model = (RJMXConnectorModel) event.getSource();
				AttributeSubscriptionThread subscriptionThread = (AttributeSubscriptionThread) m_modelToThread.get(model);
				if (model.isConnected()) {
					// A new thread is started only when none is mapped or the mapped one has
					// stopped, so repeated connected events do not spawn duplicates.
					if (subscriptionThread == null || !subscriptionThread.isRunning()) {
						Debug.println(model + " changed to connected!");
	 					subscriptionThread = createSubscriptionThread(model);
						if (m_modelToSubscriptions.get(model) != null) {
							// Subscriptions requested while the model was disconnected were cached
							// but never registered, because registerWithSubscriptionThread returns
							// early, so they are handed to the new thread here.
							subscriptionThread.registerAttributeSubscriptions(((HashMap) m_modelToSubscriptions.get(model)).values());
						}
						m_modelToThread.put(model, subscriptionThread);
						// The thread object runs as the Runnable of a new named Thread, whereas
						// getSubscriptionThread calls start() on it directly.
						new Thread(subscriptionThread, model.getConnectionDescriptor().getConnectionName() + " - subscription thread").start();
					}
				} else {
					Debug.println(DEBUG_MODULE, "Running shutdown hook on connector "+model.getConnectionDescriptor().getCompactName());
					// With no thread mapped, nothing is stopped and the cached subscriptions stay
					// in place.
					if (subscriptionThread != null) {
						subscriptionThread.stopSubscription();
						m_subscriptionThreads.remove(m_modelToThread.get(model));
						m_modelToThread.remove(model);
						// The thread entry is already gone, so clearAllSubscriptions only removes
						// the listener and the subscription cache here.
						clearAllSubscriptions(model);
						model.removeStateChangeListener(this);
					}
				}
			} else {
				Debug.println(DEBUG_MODULE, "State changed in a non model! Object: "+event
						.getSource());
			}
		}
	}
	
	/**
	 * Returns a registered AttributeSubscription subject.
	 * @param attributeName The attribute name.
	 * @param connectorModel The ConnectorModel.
	 * @return the AttributeSubscription.
	 */
	public static AbstractAttributeSubscription getAttributeSubscription(AttributeName attributeName, RJMXConnectorModel connectorModel) {
		AttributeInfo info = ConsoleModel.getInstance().getAttributeManager(connectorModel).getAttributeInfo(attributeName);
		return getAttributeSubscription(info, connectorModel);
	}

	/**
	 * Returns the registered AttributeSubscription subject.
	 * @param attributeInfo The attribute info.
	 * @param connectorModel The connector model.
	 * @return the AttributeSubscription
	 */
	public static AbstractAttributeSubscription getAttributeSubscription(AttributeInfo attributeInfo, RJMXConnectorModel connectorModel) {
		if (attributeInfo == null) {
			throw new IllegalArgumentException("Tried to get an AttributeSubscription for null!");
		}
		
		if (attributeSubscriptionFactoryClass == null) {
			try {
			attributeSubscriptionFactoryClass = Class.forName("com.lansatra.console.attribute.AttributeSubscriptionFactory");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		Debug.println(DEBUG_MODULE, attributeSubscriptionFactoryClass, "Getting subscription for "+attributeInfo.getAttributeName());
		// Dummy subscriptions are built fresh on every call and are neither cached nor registered
		// with a thread.
		if (attributeInfo.getAttributeName().equals(connectorModel.getServerNames().getDUMMY())) {
			return new DummySubscription(connectorModel, attributeInfo);
		} else {
			HashMap m = (HashMap) m_modelToSubscriptions.get(connectorModel);
			if (m == null) {
				m = new HashMap();
				m_modelToSubscriptions.put(connectorModel, m);
				// Attaching the listener on the first request lets later connect and disconnect
				// events for this model reach the factory.
				connectorModel.addStateChangeListener(m_connectionListener);
			}
			AbstractAttributeSubscription subscription = (AbstractAttributeSubscription) m.get(attributeInfo);
			if (subscription == null) {
				subscription = createAttributeSubscription(connectorModel, attributeInfo);
				// Composite children are not cached, so each request builds a new child that wraps
				// the cached parent subscription.
				if (!AttributeMetaDataManager.isCompositeDataInfoChild(attributeInfo)) {
					m.put(attributeInfo, subscription); // New CompositeDataAttribute-children are not in AttribMetaData
				}
			}
			return subscription;
		}
	}
	
	private static void registerWithSubscriptionThread(RJMXConnectorModel connectorModel, AbstractAttributeSubscription subscription) {
		// While the model is disconnected nothing is registered; the connection listener registers
		// the cached subscriptions once it connects.
		if (!connectorModel.isConnected()) return; // Do not create thread if disconnected
		AttributeSubscriptionThread subscriptionThread = getSubscriptionThread(connectorModel);
		// This lookup keeps a second subscription for the same AttributeInfo from being registered
		// with the thread.
		AttributeSubscription regSub = subscriptionThread.getAttributeSubscription(subscription.getAttributeInfo());
		if (regSub == null) {
			subscriptionThread.registerAttributeSubscription(subscription);
		}
	}

	/**
	 * Returns a Collection of AttributeSubscriptions.
	 * @param model The ConnectorModel.
	 * @return The Collection of AttributeSubscriptions.
	 */
	public static Collection getAllAttributeSubscriptions(RJMXConnectorModel model) {
		// Returns an empty collection for a model that has never been requested or has been
		// cleared.
		HashMap m = (HashMap) m_modelToSubscriptions.get(model);
		// The non-empty result is a live view of the cache, so it reflects subscriptions added or
		// removed after the call; EMPTY_LIST cannot be modified.
		return m == null ? Collections.EMPTY_LIST : m.values();
	}

	/**
	 * Clears all subscriptions associated with <code>model</code>.
	 * @param model The ConnectorModel.
	 */
	public static void clearAllSubscriptions(RJMXConnectorModel model) {
		if (model == null) return;
		model.removeStateChangeListener(m_connectionListener);
		AttributeSubscriptionThread t = (AttributeSubscriptionThread) m_modelToThread.get(model);
		if (t != null) {
			t.stopSubscription();
		}
		m_modelToThread.remove(model);
		m_modelToSubscriptions.remove(model);
	}

	/**
	 * Creates and starts the thread on first use for a model, even before any subscription is
	 * registered with it.
	 */
	public static AttributeSubscriptionThread getSubscriptionThread(RJMXConnectorModel connectorModel) {
		AttributeSubscriptionThread subscriptionThread = (AttributeSubscriptionThread) m_modelToThread.get(connectorModel);
		
		if (subscriptionThread == null) {
			subscriptionThread = createSubscriptionThread(connectorModel);
			m_modelToThread.put(connectorModel, subscriptionThread);
			subscriptionThread.start();
			m_subscriptionThreads.add(subscriptionThread);
		}
		
		return subscriptionThread;
	}

	private static AttributeSubscriptionThread createSubscriptionThread(RJMXConnectorModel model) {
		AttributeSubscriptionThread thread = new AttributeSubscriptionThread(model);
		// The listener is added again every time a thread is created, including on each reconnect.
		model.addStateChangeListener(m_connectionListener);
		return thread;
	}
	
	private static AbstractAttributeSubscription createAttributeSubscription(RJMXConnectorModel connectorModel, AttributeInfo info) {
		AbstractAttributeSubscription subscription = null;
		// Reference names must be resolved to a concrete attribute first, so they are refused
		// rather than subscribed.
		if (info.getAttributeName().isReference()) {
			throw new IllegalArgumentException("The attribute name associated with the attribute info must be resolved before being used to create subscriptions.");
		}
		if (AttributeMetaDataManager.isCompositeDataInfoChild(info)) {
			subscription = createCompositeDataSubscription(info, connectorModel);
		} else {
			if (info.getAttributeFlavour() == AttributeInfo.FLAVOUR_SYNTHETIC) { // synthetic attribute
				subscription = createSyntheticSubscription(info, connectorModel);
				// createSyntheticSubscription returns null when reflection fails; instanceof is
				// false for null, so only AbstractSyntheticSubscription instances are registered,
				// and the null result is still cached and returned.
				if (subscription instanceof AbstractSyntheticSubscription) {
					registerWithSubscriptionThread(connectorModel, subscription);
				}
			} else {
				if (info.isNumerical()) {
					subscription = new DefaultNumericalAttributeSubscription(connectorModel, info);
				} else {
					subscription = new DefaultAttributeSubscription(connectorModel, info);
				}
				registerWithSubscriptionThread(connectorModel, subscription);
			}
		}
		return subscription;
	}
	
	/**
	 * Note: When calling this method we already know that the attribute is a child of a composite data attribute.
	 * @param info The child attribute info with full name (incl. #value)
	 * @param connectorModel 
	 * @return a new composite data subscription
	 */
	private static AbstractAttributeSubscription createCompositeDataSubscription(AttributeInfo info, RJMXConnectorModel connectorModel) {
		String attrString = info.getAttributeName().getAttribute();
		// Remove the #value-part or whatever part it is (DynamicNameAttribute suggests something like a #key)
		attrString = attrString.substring(0, attrString.indexOf('#'));
		AttributeName parentName = new AttributeName(info.getAttributeName().getMBeanObjectName(), attrString);
		// The parent goes through the public lookup, so it is cached and registered with the
		// thread like any other attribute.
		AbstractAttributeSubscription parent = getAttributeSubscription(parentName, connectorModel);
		if (info.isNumerical()) {
			return new NumericalCompositeDataSubscription(connectorModel, info, parent);
		} else {
			return new CompositeDataSubscription(connectorModel, info, parent);
		}
	}

	private static AbstractAttributeSubscription createSyntheticSubscription(AttributeInfo info, RJMXConnectorModel model) {
		AbstractAttributeSubscription subscription = null;
		// The ObjectName's "class" key property names the synthetic subscription class that is
		// loaded and constructed reflectively.
		String synthClassName = info.getAttributeName().getMBeanObjectName().getKeyProperty("class");
		try {
			Object[] args = new Object[2];
			Class synthClass = Class.forName(synthClassName);
			Constructor constructor = synthClass.getConstructor(SYNTHETIC_SUBSCRIPTION_CONSTRUCTOR_ARGS);
			args[0] = model;
			args[1] = info;
			// An exception thrown inside the constructor arrives wrapped in
			// InvocationTargetException and is caught below.
			subscription =  (AbstractAttributeSubscription) constructor.newInstance(args);
		} catch (ClassNotFoundException e) {
			// Cannot find class; the subscription will be null.
			System.err.println("Warning: Error while creating synthetic subscription: ");
			e.printStackTrace();
		} catch (SecurityException e) {
			System.err.println("Warning: Error while creating synthetic subscription: ");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			System.err.println("Warning: Error while creating synthetic subscription: ");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			System.err.println("Warning: Error while creating synthetic subscription: ");
			e.printStackTrace();
		} catch (InstantiationException e) {
			System.err.println("Warning: Error while creating synthetic subscription: ");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			System.err.println("Warning: Error while creating synthetic subscription: ");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			System.err.println("Warning: Error while creating synthetic subscription: ");
			e.printStackTrace();
		}
		// Null when any of the caught reflection failures occurred, after the stack trace has been
		// printed to standard error.
		return subscription;
	}
}
