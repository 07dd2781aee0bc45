package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

/**
 * This special subscription class handles updating a synthetic attribute made
 * up by several attributes from source subscriptions. Examples of this could be composite
 * attribute like CPULoad or MemoryUsed, or platform specific information like
 * Thread contention rates.
 */
public abstract class AbstractSyntheticAggregateSubscription extends
		AbstractAttributeSubscription implements AttributeSubscriptionListener {

	/** Extended property key used to set what implies triggering */
	public final static String EXTENDED_PROPERTY_KEY_TRIGGER = "trigger";

	/**
	 * All source subscriptions for this synthetic attribute.
	 */
	private AbstractAttributeSubscription[] m_relatedSubscriptions;

	/**
	 * The latest events of the source subscriptions, one slot per source
	 * subscription. A null slot means no pending event.
	 */
	private AttributeEvent[] m_dirtyList;

	/**
	 * If triggerAlways is false the state of insync will be checked and the
	 * updateAttribute can be fired whenever a new attribute have been placed in
	 * sync. If true a new attribute event will fire for each new source
	 * attribute event.
	 */
	private boolean m_triggerAlways;

	/**
	 * Creates the subscription. The "trigger" extended property of the
	 * attribute set to "always" turns on triggerAlways.
	 */
	public AbstractSyntheticAggregateSubscription(
			final RJMXConnectorModel connectorModel, AttributeInfo info) {
		super(connectorModel, info);
		// Only a value equal to the String "always" enables triggerAlways. A missing or other
		// value leaves it off.
		final Object triggerProperty = info.getExtendedProperties().get(
				EXTENDED_PROPERTY_KEY_TRIGGER);
		setTriggerAlways(triggerProperty != null
				&& triggerProperty.equals("always"));
	}

	/**
	 * Returns the source subscriptions related to this subscription
	 */
	public AbstractAttributeSubscription[] getRelatedSubscriptions() {
		return m_relatedSubscriptions;
	}

	/**
	 * Check if a new attribute event is ready for processing
	 */
	public void onAttributeChange(final AttributeEvent event) {
		// Precondition: setRelatedAttributes must be called first, or m_dirtyList is null. Sources
		// are matched by identity, not equals.
		boolean isFull = true;
		for (int i = 0; i < m_dirtyList.length; i++) {
			if (m_relatedSubscriptions[i] == event.getSource()) {
				if (m_dirtyList[i] == null || isTriggerAlways()) {
					m_dirtyList[i] = event;
				} else {
					// A second event arrived from a source whose slot is still filled. The
					// collected set is flushed as it is, and the new event starts the next round.
					// isFull is cleared so the same call does not fire twice.
					onSubAttributesChanged(event, m_dirtyList);
					clearDirtyList();
					m_dirtyList[i] = event;
					isFull = false;
				}
			}
			// Any empty slot blocks a combined fire unless triggerAlways is on.
			if (m_dirtyList[i] == null) {
				isFull = false;
			}
		}
		if (isFull || isTriggerAlways()) {
			onSubAttributesChanged(event, m_dirtyList);
			if (!isTriggerAlways()) {
				clearDirtyList();
			}
		}
	}

	/**
	 * Clears the dirty list of all attributes with an update time > 0
	 */
	private void clearDirtyList() {
		// Sources with an update time of zero or less keep their last event, so later rounds do
		// not wait for them.
		for (int i = 0; i < m_dirtyList.length; i++) {
			if (m_dirtyList[i] != null
					&& m_dirtyList[i].getSource().getUpdateTime() > 0) {
				m_dirtyList[i] = null;
			}
		}
	}

	/**
	 * This method triggers whenever a sub attribute have changed.
	 * 
	 * @param locatingEvent
	 *            The triggering attribute event
	 * @param dirtyListStatus
	 *            The status of all attributes
	 */
	protected abstract void onSubAttributesChanged(
			final AttributeEvent locatingEvent,
			final AttributeEvent[] dirtyListStatus);

	/**
	 * Returns true if all attribute events should fire the attribute itself.
	 * False if the attribute should fire only when all events have updated.
	 * Default is that it will fire when all have updated.
	 */
	public boolean isTriggerAlways() {
		return m_triggerAlways;
	}

	/**
	 * If triggerAlways is true a new attribute event will fire for each new
	 * source attribute event. If false at least one attribute event must fire
	 * before this attribute will fire.
	 */
	public void setTriggerAlways(boolean triggerAlways) {
		this.m_triggerAlways = triggerAlways;
	}
	
	/**
	 * Returns the average update time of all source subscriptions. If
	 * triggerAlways is set, the average is further divided by the number of
	 * source subscriptions.
	 */
	public int getUpdateTime() {
		// Example: sources at 1000 and 3000 ms average 2000. With triggerAlways on, the result is
		// 2000 / 2 = 1000. With no sources, 0f/0 is NaN, which casts to 0.
		float average = 0;
		for (int i = 0; i < m_relatedSubscriptions.length; i++) {
			AbstractAttributeSubscription sub = m_relatedSubscriptions[i];
			average += sub.getUpdateTime();
		}
		average /= m_relatedSubscriptions.length;
		if (!isTriggerAlways()) {
			return (int) average;
		}
		return (int) (average / m_relatedSubscriptions.length);
	}

	/**
	 * This is where the real slave subscriptions are set
	 */
	public void setRelatedAttributes(
			final AbstractAttributeSubscription[] relatedSubscriptions) {
		m_relatedSubscriptions = relatedSubscriptions;
		// Each slot is pre-filled with the source's last event, so the first fire needs only the
		// sources that have not reported yet.
		m_dirtyList = new AttributeEvent[m_relatedSubscriptions.length];
		for (int i = 0; i < m_relatedSubscriptions.length; i++) {
			AbstractAttributeSubscription sub = m_relatedSubscriptions[i];
			sub.addAttributeChangeListener(this);
			m_dirtyList[i] = sub.getLastAttributeEvent();
		}
	}

}
