package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

import javax.management.openmbean.CompositeData;

/**
 * <p>Handles subscriptions to attributes of type javax.management.openmbean.CompositeData. Ahaa, you want to read
 * the value of a particular attribute in the CompositeData and thats what this class is for. </p>
 *
 * <p>To be able to get sub-value from a CompositeData object, you have to specify it in the qualifier part of the
 * attribute name like this:</p>
 * <code>Attributename Value#sub-value</code>
 * <p>A common example:</p>
 * <code>HeapMemoryUsage Committed#committed</code>
 *
 * <p>Where committed is a String that existsin the CompositeData representation of HeapMemoryUsage</p>
 *
 * <strong>Note!</strong> This class doesn't update the UpdateTime field in the returned AttributeEvent's.
 * It always returns the UpdateTime of it's parent subscription (the real CompositeData subscription, i.e. the Subscription
 * that really is CompositeData, not just pointing at one).
 */
public class CompositeDataSubscription extends AbstractAttributeSubscription {

	/**
	 * The subscription holding the whole CompositeData. This one only reads one item out of each
	 * of its events.
	 */
	private final AttributeSubscription m_parent;

	/**
	 * Field initializers run before the constructor body, so the listener already exists when
	 * initialize() registers it.
	 */
	private final CompositeDataListener m_listener = new CompositeDataListener();

	private String m_key;

	
	/**
	 * Creates a new CompositeDataSubscription. Consider using the {@link AttributeSubscriptionFactory} to create
	 * subscriptions instead of these explicitly.
	 *
	 * @param connectorModel		the Connector that is used to communicate with the server.
	 * @param info					the info that representes the attribute that this Subscription should handle.
	 * @param parent				the CompositeData subscription that is the parent that handles this subscription.
	 */
	public CompositeDataSubscription(final RJMXConnectorModel connectorModel, final AttributeInfo info, final AttributeSubscription parent) {
		super(connectorModel, info);

		m_parent = parent;
		initialize();
	}

	/**
	 * Returns the update time of the parent CompositeDatasubscription object.
	 *
	 * @see com.lansatra.console.attribute.AttributeSubscription#getUpdateTime()
	 */
	public int getUpdateTime() {
		return m_parent.getUpdateTime();
	}

	/**
	 * @return	the parent subscription of this object.
	 */
	public AttributeSubscription getParentSubscription() {
		return m_parent;
	}

	/**
	 * The key is everything after the first '#'. For example "HeapMemoryUsage Committed#committed"
	 * gives "committed". Without a '#', indexOf returns -1 and the whole attribute string becomes
	 * the key.
	 */
	private void initialize() {
		final String attrStr = getAttributeInfo().getAttributeName().getAttribute();

		// Add the listener to the parent subscription.
		m_parent.addAttributeChangeListener(m_listener);

		// Extract which key it is the user is interested in.
		m_key = attrStr.substring(attrStr.indexOf('#') + 1);
	}

	/**
	 * @see com.lansatra.console.attribute.AbstractAttributeSubscription#gotValue(java.lang.Object)
	 */
	protected void gotValue(Object value) {
		// Not interested in updating the parent.
	}

	/**
	 * Will extract the value that the user specified from the AttributeEvent received from the parent subscription.
	 */
	private class CompositeDataListener implements AttributeSubscriptionListener {

		/**
		 * @see com.lansatra.console.attribute.AttributeSubscriptionListener#onAttributeChange(com.lansatra.console.attribute.AttributeEvent)
		 */
		public void onAttributeChange(AttributeEvent event) {
			// A null parent value is still passed on, as a null child value. The child event keeps
			// the parent's timestamp.
			final CompositeData data = (CompositeData) event.getValue();

			Object value = null;
			if (data != null) {
				value = data.get(m_key);
			}

			storeAndFireEvent(new AttributeEvent(CompositeDataSubscription.this, event.getTimestamp(), value));
		}

	}
}
