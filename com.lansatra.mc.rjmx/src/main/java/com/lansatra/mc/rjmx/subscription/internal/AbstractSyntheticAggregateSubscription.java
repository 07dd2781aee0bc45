package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.IAttributeSubscription;
import com.lansatra.mc.rjmx.subscription.IAttributeValueListener;
import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;

/**
 * Synthetic value built from several related subscriptions. It listens to each one and keeps their
 * latest events in a dirty list, one slot per related attribute, before calling
 * subAttributeValuesChanged.
 */
public abstract class AbstractSyntheticAggregateSubscription extends
		AbstractAttributeSubscription implements IAttributeValueListener {

	public static final String EXTENDED_PROPERTY_KEY_TRIGGER = "trigger";
	private AbstractAttributeSubscription[] m_relatedSubscriptions;
	private AttributeValueEvent[] m_dirtyList;
	private boolean m_triggerAlways;

	public final class AggregateUpdatePolicy implements IUpdatePolicy {
		public long getNextUpdate(long lastUpdate) {
			return lastUpdate + calculateUpdateInterval(lastUpdate);
		}

		/**
		 * Averages the time until each related subscription's next update. This requires
		 * setRelatedAttributes to have run; with no related subscriptions the average is NaN and
		 * the cast gives 0. Example: intervals of 1000 and 3000 average 2000. In trigger-always
		 * mode this is divided again by the count, giving 1000.
		 */
		public int calculateUpdateInterval(long currentTime) {
			float avgInterval = 0f;
			for (int i = 0; i < m_relatedSubscriptions.length; i++) {
				IAttributeSubscription sub = m_relatedSubscriptions[i];
				avgInterval += (sub.getUpdatePolicy().getNextUpdate(currentTime) - currentTime);
			}
			avgInterval = avgInterval / m_relatedSubscriptions.length;
			if (!isTriggerAlways()) {
				return (int) avgInterval;
			}
			return (int) (avgInterval / m_relatedSubscriptions.length);
		}
	}

	public AbstractSyntheticAggregateSubscription(
			IConnectionHandle connectionHandle, IAttributeInfo attributeInfo) {
		super(connectionHandle, attributeInfo);
		setUpdatePolicy(new AggregateUpdatePolicy());
		IAttributeInfoService service = (IAttributeInfoService) connectionHandle.getService(IAttributeInfoService.class);
		Object trigger = service.getMetaData(
				attributeInfo.getAttributeDescriptor(),
				EXTENDED_PROPERTY_KEY_TRIGGER);
		// Trigger-always is on only when the "trigger" metadata equals "always"; any other value
		// or none leaves it off.
		setTriggerAlways(trigger != null && trigger.equals("always")); //$NON-NLS-1$
	}

	private boolean m_relatedAttributesSetup = false;

	/**
	 * If one of the related {@link IAttributeSubscription}s has changed, the value is checked if we have a full
	 * set of values (which can be keepdirty or other wise).
	 * 
	 * @see com.lansatra.mc.rjmx.subscription.IAttributeValueListener#valueChanged(com.lansatra.mc.rjmx.subscription.AttributeValueEvent)
	 */
	public void valueChanged(AttributeValueEvent event) {
		// Events that arrive while setRelatedAttributes is still adding listeners are dropped,
		// because the arrays are not yet filled.
		if (!m_relatedAttributesSetup) {
			return;
		}
		boolean fire = true;
		for (int i = 0; i < m_dirtyList.length; i++) {
			// Matches on descriptor identity (==) rather than equals, so the event must carry the
			// very descriptor instance of the related subscription.
			if (m_relatedSubscriptions[i].getAttributeInfo()
					.getAttributeDescriptor() == event
					.getSubscriptionAttribute()) {
				// A second value arrived for this slot before the set was complete. The partial
				// set is flushed, the list cleared, and the new event starts the next set.
				// Example: for A and B, events A1 then A2 give a call with [A1, null], and the
				// list then holds [A2, null].
				if (m_dirtyList[i] != null && !isTriggerAlways()) {
					subAttributeValuesChanged(event, m_dirtyList);
					clearDirtyList();
					m_dirtyList[i] = event;
					fire = false;
				} else {
					m_dirtyList[i] = event;
				}
			}
			// Any empty slot means the set is incomplete, so nothing fires.
			if (m_dirtyList[i] == null) {
				fire = false;
			}
		}
		// Trigger-always fires on every event, even with empty slots, and keeps the list, so each
		// slot holds its latest value.
		if (fire || isTriggerAlways()) {
			subAttributeValuesChanged(event, m_dirtyList);
			if (!isTriggerAlways()) {
				clearDirtyList();
			}
		}
	}

	/**
	 * Clears the list of sub attributes.
	 */
	private void clearDirtyList() {
		for (int i = 0; i < m_dirtyList.length; i++) {
			if (m_dirtyList[i] != null) {
				m_dirtyList[i] = null;
			}
		}
	}

	/**
	 * This method is invoked when a {@link IAttributeSubscription} notify event
	 * has arrived.
	 * <p>
	 * The trigger invoked this subscription to produce a new Value based on
	 * sub-values in the dirtyList.
	 * </p>
	 * 
	 * @param triggeredEvent
	 *            the event triggering this notification
	 * @param dirtyList
	 *            the list of sub attributes.
	 */
	protected abstract void subAttributeValuesChanged(
			AttributeValueEvent triggeredEvent, AttributeValueEvent[] dirtyList);

	/**
	 * @return <code>true</code> if this is a multi trigger subscription,
	 *         otherwise <code>false</code>.
	 */
	public boolean isTriggerAlways() {
		return m_triggerAlways;
	}

	/**
	 * Sets the trigger preference.
	 * <p>
	 * If true, each value changed notification from dependent
	 * {@link IAttributeSubscription}s will result in a new calculation of the
	 * synthetic attribute value. Otherwise the attributes that are set together
	 * with values in the dirty list will be assumed to be cleared.
	 * </p>
	 * 
	 * @param isMultiTrigger
	 *            flag representing trigger preference.
	 */
	public void setTriggerAlways(boolean isMultiTrigger) {
		m_triggerAlways = isMultiTrigger;
	}

	/**
	 * Set relatedAttributes for this subscription.
	 * 
	 * @param relatedAttributes
	 *            an Array of {@link AttributeDescriptor}s that are related.
	 */
	public void setRelatedAttributes(AttributeDescriptor[] relatedAttributes) {
		// Casts to DefaultAttributeSubscriptionService; any other service implementation throws
		// ClassCastException.
		IConnectionHandle connectionHandle = getConnectionHandle();
		DefaultAttributeSubscriptionService subscriptionService = (DefaultAttributeSubscriptionService) connectionHandle.getService(ISubscriptionService.class);
		// FIXME! Ensure subscriptions and related attributes fit the
		// AggregateUpdatePolicy.
		m_relatedSubscriptions = new AbstractAttributeSubscription[relatedAttributes.length];
		m_dirtyList = new AttributeValueEvent[relatedAttributes.length];
		for (int i = 0; i < m_relatedSubscriptions.length; i++) {
			subscriptionService.addAttributeValueListener(relatedAttributes[i],
					this);
			m_relatedSubscriptions[i] = (AbstractAttributeSubscription) subscriptionService.getAttributeSubscription(relatedAttributes[i]);
			// Seeding each slot with the last known event lets the first set complete without
			// waiting for every attribute to update again.
			m_dirtyList[i] = subscriptionService.getLastAttributeValueEvent(relatedAttributes[i]);
		}
		// Set last, so valueChanged ignores events fired while listeners are being added.
		m_relatedAttributesSetup = true;
	}
}
