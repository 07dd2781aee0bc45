package com.lansatra.console.attribute;

import com.lansatra.console.attribute.storage.AttributeStorage;
import com.lansatra.console.notification.Describable;
import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.console.rjmx.RJMXConnectorModel;
import com.lansatra.console.util.Range;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Interface for a subscription to a JMX 
 * attribute. This interface provides methods for accessing the
 * attribute event history, the attribute info, the connection
 * and the storage of the subscription.
 */
public interface AttributeSubscription extends Describable, AttributeSubscriptionProvider {
    /**
     * Returns the timestamp item with the smallest (oldest) 
     * timestamp value, corresponding to the "beginning" of history.
     * 
     * @return the timestamp of the oldest value
     * @throws NoSuchElementException if there are not enough samples
     */
    long getFirstTimestamp() throws java.util.NoSuchElementException;
    
    /**
     * Returns the timestamp item with the largest (most recent) 
     * timestamp value, corresponding to the "end" of history.
     * 
     * @return the timestamp of the most recent update
     * @throws NoSuchElementException if there are not enough samples
     */
    long getLastTimestamp() throws java.util.NoSuchElementException;
    
    /**
     * Returns the most current attribute event.
     * 
     * @return the most recent attribute event
     */
    AttributeEvent getLastAttributeEvent();
    
    /**
     * Returns an interval within the attribute event history.
     * 
     * @param afterTimestamp the lowest timestamp to include
     * @param beforeTimestamp the highest timestamp to include
     * @param ensureMaxNrOfResults ensures that no more than this many results will be returned.
     * @return a list with AttributeEvent objects within the interval, tagged
     *         with the same timestamps
     */
    List getAttributeEvents(long afterTimestamp, long beforeTimestamp,
            Range ensureMaxNrOfResults);
    
    /**
     * Returns <code>true</code> if this attribute subscription is empty,
     * otherwise <code>false</code>.
     *                  
     * @return <code>true</code> if this attribute subscription is empty,
     * <code>false</code> if this attribute subscription contains one or
     * more elements.
     */
    boolean isEmpty();
    
    /**
     * Returns the model containing the connection over which this subscription
     * receives data.
     * 
     * @return the connector model
     */
    RJMXConnectorModel getRJMXConnectorModel();

    /**
     * Returns the description of the connection over which this subscription
     * receives data.
     * <p>
     * If you need many properties of the corresponding model, consider calling
     * {@link #getRJMXConnectorModel getRJMXConnectorModel}
     * followed by
     * {@link RJMXConnectorModel#getConnectionDescriptor getConnectionDescriptor} 
     * 
     * @return the connection descriptor
     */
    ConnectionDescriptor getConnectionDescriptor();
    
    /**
     * Returns a handle to the attribute storage in this subscription.
     * 
     * @return the attribute storage in use
     */
    AttributeStorage getAttributeStorage();
    
    /**
     * Sets the attribute storage to be used by this subscription.
     * This mechanism can be used for changing the storage of active
     * subscriptions.
     * 
     * @param storage the storage to be used
     */
    void setAttributeStorage(AttributeStorage storage);
    
    /**
     * Returns the attribute info from this subscription.
     * 
     * @return the attribute info for this attribute
     */
    AttributeInfo getAttributeInfo();
    
    /**
     * Returns the "normal" update interval used in this subscription,
     * in milliseconds. 
     * Note that this is not necessarily the same as the "current" update time used
     * in the last iteration.
     * 
     * @return the number of milliseconds between each update
     */    
    int getUpdateTime();
}
