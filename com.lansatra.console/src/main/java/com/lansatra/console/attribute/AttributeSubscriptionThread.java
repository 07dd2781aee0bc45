package com.lansatra.console.attribute;

import com.lansatra.common.util.Debug;
import com.lansatra.console.event.ExceptionEvent;
import com.lansatra.console.model.ConsoleModel;
import com.lansatra.console.persistence.PersistentDataAggregator;
import com.lansatra.console.rjmx.RJMXConnectorModel;
import com.lansatra.console.rjmx.TimestampedData;

import java.io.IOException;
import java.rmi.UnmarshalException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.OperationsException;
import javax.management.ReflectionException;

/**
 * An instance of this class runs as a separate thread, and keeps a 
 * subscription with a remote RMI agent.
 * It supports one-off readings, as well as polling at arbitrary intervals. 
 * It uses adaptive scheduling to poll at multiple-frequencies in an efficient
 * way.
 * 
 * An AttributeSubscriptionThread is RMI-lifecycle aware. When started it will 
 *  use the connection provided in it's initial build parameters. When 
 *  started, it will run until the connections dies, or the parent process stops 
 *  it.
 */
public class AttributeSubscriptionThread extends Thread {
    // The debug module name used for the debug print outs of this class.
	public static final String DEBUG_MODULE = "ATTRSUBTHREAD";

    // The granularity, in milliseconds, that update times are rounded down to.
    public static final int DEFAULT_QUANTA_SIZE = 100;

    /** The RJMXConnector that this Subscription is working with */
    private RJMXConnectorModel m_model;

    /** Is the subscription running? */
    private boolean m_isRunning = true;

    /** What quanta index are we on? */
    private int m_currentQuantaIndex;

    /** 
     * This is updated every time this thread has gotten data, OR
     *  when the cleanup is started! ( nulls out )
     */
    private long m_lastTimestamp;

    /** An ArrayList of Integers quanta update rates to use. */
    private ArrayList m_quantas = new ArrayList(5);

    /** A HashMap of one-off subscriptions. */
    private HashMap m_oneOffs = new HashMap();

    /** 
     *  A list of AttributeInfos to be dispatched separately as
     *  one-offs that will be dispatched as one-offs the next time 
     *  this thread runs through it's main loop. This is typically
     *  used when we add subscriptions to a running attr. subscription
     *  thread.
     */
    private HashMap m_additionalOneOffs = new HashMap(9);

    /** A map of AttributeInfo to Subscription */
    private HashMap m_infoToSubscription = new HashMap();

    /** 
     * A map of Integers (time period quantas) to
     * QuantaEntry objects.
     */
    private HashMap quantaMap = new HashMap();

    /**
     * A map of subscription to notification handlers.
     */
    private HashMap m_notificationSubscriptions = new HashMap(5);

    /** This maps AttributeNames to updates times.. */
    private HashMap attributesToUpdateIntervals = new HashMap();

    /**
     *  A list of subscriptions which didn't work out... 
     */
    private ArrayList badSubscriptions = new ArrayList();

    /**
     * A class to encapsulate which attributes to query for a specific quantas
     * interval for. This caching comes in handy when we have synthetics.
     */
    private static class QuantaEntry {
        /**
         * Both lists are created on the first add and may be null. The has methods treat null and
         * empty alike.
         */
        private List m_normalEntries;
        private List m_syntheticEntries;
        public List getNormalEntries() {
            return m_normalEntries;
        }
        public List getSyntheticEntries() {
            return m_syntheticEntries;
        }
        public boolean hasNormalEntries() {
            if(m_normalEntries != null && m_normalEntries.size() > 0) {
                return true;
            }
            return false;
        }
        public boolean hasSyntheticEntries() {
            if(m_syntheticEntries != null && m_syntheticEntries.size() > 0) {
                return true;
            }
            return false;
        }        
        public void removeAttribute(AttributeInfo info) {
            // Removal goes to the list matching isSynthetic, and nothing happens if that list is
            // null or empty.
            if(info.isSynthetic() && hasSyntheticEntries()) {
                m_syntheticEntries.remove(info);
            } else if(!info.isSynthetic() && hasNormalEntries()) {
                m_normalEntries.remove(info);
            }
        }
		/**
		 * Adds the attribute to the synthetic or the normal list,
		 * creating the list if needed.
		 * @param info
		 */
		public void addAttribute(AttributeInfo info) {
        	List quantaAttrList = 
        	    info.isSynthetic() ? getSyntheticEntries() 
        	            				: getNormalEntries();
        	            			
            if(quantaAttrList == null) {
            	quantaAttrList = new ArrayList(5);
            	if(info.isSynthetic())
        			 m_syntheticEntries = quantaAttrList;
            	else
        			 m_normalEntries = quantaAttrList;
            }
            quantaAttrList.add(info);
		}
    }

    /** The notification handlers currently registered with a model. */
    private static final HashSet registeredHandlers = new HashSet();

    /** An inner class to handle notification subscriptions */
    private class NotificationHandler implements NotificationListener {
        boolean m_isEnabled = false;
        private final AbstractAttributeSubscription m_subscription;
        private final String m_notificationType;
        private NotificationFilterSupport m_filter;
        
        public NotificationHandler(AbstractAttributeSubscription subscription) {
            m_subscription = subscription;
            m_notificationType = 
                subscription.getAttributeInfo().getAttributeName().getAttribute();
        }
        
        
        public void handleNotification(Notification notification, Object callbackObj) {
            // Notifications that arrive after the thread stops are dropped.
            if(!isRunning())
                return;
            
            if(m_notificationType.equals(notification.getType())) {
                // The event time is the local clock mapped to approximate server time, and the
                // value is the notification's user data.
                m_subscription.storeAndFireEvent(
                        new AttributeEvent(
                        	m_subscription,
                        	m_model.getApproximateServerTime(System.currentTimeMillis()),
                        	notification.getUserData())
                );
            }
        }

        public void cleanUp() {
            m_isEnabled = false;
            unregisterWithModel(m_subscription.getAttributeInfo());
        }
        
        public void registerWithModel() {
            // Don't register this handler again if it is already registered.
            synchronized(registeredHandlers) {
                if(registeredHandlers.contains(this))
                    return;
            }
            
            try {
                AttributeInfo info = m_subscription.getAttributeInfo();
                m_filter = new NotificationFilterSupport();
                m_filter.enableType(info.getAttributeName().getAttribute());
                Debug.println(DEBUG_MODULE,this,"Adding listener "+info);
                m_model.addNotificationListener(
                        info.getAttributeName().getMBeanObjectName(),
                        this,
                        m_filter,
                        null
                        );
                // Keep track of the fact that we have registered this
                // attribute's handler...
                synchronized(registeredHandlers) {
                    registeredHandlers.add(this);
                }
            } catch (IOException e) {
                ConsoleModel.getLogger().log(Level.INFO, "Exception occured when registering notification handler.", e);
            } catch (JMException e) {
                ConsoleModel.getLogger().log(Level.WARNING, "Exception occured when registering notification handler.", e);
            }    
        }
        
        private void unregisterWithModel(AttributeInfo info) {
            // Only unregister if this handler is actually registered.
            synchronized(registeredHandlers) {
                if(!registeredHandlers.contains(this))
                    return;
            }
            
            try {
                Debug.println(DEBUG_MODULE,"Removing listener "+info);    
                // The handler is removed from the set before the remote call, so it counts as
                // unregistered even if the removal fails. Those failures are ignored.
                synchronized(registeredHandlers) {
                    registeredHandlers.remove(this);
                }
                m_model.removeNotificationListener(
                        info.getAttributeName().getMBeanObjectName(),
                        this,
                        m_filter,
                        null
                );
           } catch (JMException e) {
           } catch (IOException e) {
           }
        }
    }


    /**
     * Constructor
     */
    public AttributeSubscriptionThread(RJMXConnectorModel model) {
        Debug.println(DEBUG_MODULE,getClass(),
                      "Created subscription for "+model
                     );
        m_model = model;
    }

    /**
     * The actual thread-function of this attribute subscription.
     * When called, it will run until isRunning returns false.
     */
    public void run() {
        // This fails if the model is disconnected or the thread was stopped before it started. In
        // that case nothing is dispatched or closed.
        if(!initialize()) {
            return;
        }

        // Dispatch initial readings
        dispatchOneOffs(m_oneOffs);

        ArrayList attributesToFetch = new ArrayList(20);
        ArrayList syntheticsToFetch = new ArrayList(20);
        // m_quantas is sorted ascending, so the schedule starts at the smallest period. With no
        // quantas it starts at 0, a multiple of every period, so everything is due on the first
        // pass.
        long currentQuanta = 
            m_quantas.isEmpty() ? 0 : ((Integer) m_quantas.get(0)).longValue();
        
        while(isRunning()) {
            long adjust = 0;
            long sleepTime = 0;
            

            // Reset..
            attributesToFetch.clear();
            syntheticsToFetch.clear();
            
            // With nothing to poll, the loop idles in 500 ms waits. updateQuanta's notifyAll ends
            // a wait as soon as a rate appears.
            if(m_quantas.isEmpty()) {
                    try {
                        synchronized(this) {
                            // One-offs registered while idle are fetched before waiting.
                            if(!m_additionalOneOffs.isEmpty()) {
                                dispatchOneOffs(m_additionalOneOffs);
                                m_additionalOneOffs.clear();
                                continue;
                            }
                            wait(500);
                            continue;
                        }
                    } catch (InterruptedException e2) {
                        // An interrupt stops the thread.
                        setRunning(false);
                        ConsoleModel.getInstance().getExceptionHandler().handleException(this,e2);
                        continue;
                    }
            } 
            
            long currentTime = System.currentTimeMillis();
            // Check Quanta Values and add any attributes for that time to the list.
            if(!addAttributesToFetch(attributesToFetch, syntheticsToFetch, currentTime, currentQuanta)) {
                // If this happens we are no longer connected wait until we die...
                continue;
            }
            // Fetch from attributes from server..
            // and dispatches events.
            if(!fetchAndDispatch(attributesToFetch, syntheticsToFetch)) {
                // After an attribute-level failure, a false result skips the sleep, so the same
                // quanta is fetched again at once without the attributes just removed. After a
                // lost connection isRunning is false and the loop ends.
                continue;
            }

            

            // Calculate the time to sleep before looking at the quantasInfo
            // again.
            int nextStep;
            synchronized(this) {
            nextStep = 
                (m_currentQuantaIndex >= m_quantas.size()) ? 
                    ((Integer) m_quantas.get(0)).intValue() : 
                    ((Integer) m_quantas.get(m_quantas.size() - 1)).intValue();
            // nextStep starts at the largest quanta while m_currentQuantaIndex lies inside the
            // sorted list, and at the smallest otherwise. This loop can only lower it.
            for (int i = 0; i < m_quantas.size(); i++) {
                int testQuanta = ( (Integer) m_quantas.get(i)).intValue();
                // Distance to the next multiple of this quanta.
                int candidate = (int)
                        ((int) ((currentQuanta + testQuanta) /
                        testQuanta) * testQuanta - currentQuanta);
                // Each candidate is the distance from currentQuanta to a later multiple of
                // testQuanta, and nextStep keeps the smallest. When currentQuanta is already a
                // multiple, the candidate is one full period: 400 and 200 give (400 + 200) / 200 =
                // 3, and 3 * 200 - 400 = 200. Every quanta is a positive multiple of 100, so the
                // result is never below 100.
                nextStep = Math.min(nextStep, candidate);
            }
            }
            
            // Adjust sleep time, by the estimated fetch time.
            sleepTime = nextStep;
            sleepTime -= adjust;
                
            // Sleep for the calculated time...
            try {
                synchronized(this) {
                    // sleepTime is at least 100 here, so wait never receives 0, which would block
                    // until notified. updateQuanta and setRunning call notifyAll, so a change of
                    // rates or a stop ends this wait early.
                    wait(sleepTime);
                }
            } catch (InterruptedException e1) {
                setRunning(false);
                ConsoleModel.getInstance().getExceptionHandler().handleException(this,e1);
            }
            
            // currentQuanta advances by the planned step even when the wait was cut short, so the
            // schedule stays on the same grid of multiples.
            currentQuanta += nextStep;
            adjust = System.currentTimeMillis() - (currentTime+sleepTime);
        }
        // This runs whenever the loop ends after a successful start: by stop, interrupt or lost
        // connection.
        PersistentDataAggregator.closeAggregatorForConnection(m_model);

        // We're DONE!, therefore, wake up people that called wait() on this 
        // thread
        synchronized(this) {
        	// This wakes callers waiting on this thread object once the loop and the aggregator
        	// shutdown are done.
        	notifyAll();
        }
    }

    /**
     * Fetches the given attributes from the server and dispatches the
     * resulting events, as well as the synthetics.
	 * @param attributesToFetch
     * @param syntheticsToFetch
     * @return true if the fetch succeeded.
	 */
	private synchronized boolean fetchAndDispatch(
			ArrayList attributesToFetch, ArrayList syntheticsToFetch) {
		if(!m_isRunning) {
			return false;
		}
		try {
            // Don't get synthetic aggregates, they are not real MBeans..
            ArrayList fetchedData = m_model.getAttributes(attributesToFetch);
            
            // Fewer results than requested means some attributes could not be read. Each one is
            // then probed on its own, and whatever did arrive is still dispatched.
            if(fetchedData.size() < attributesToFetch.size()) {
                searchAndRemoveBadAttributes(attributesToFetch);
            }

            dispatchEvents(fetchedData, m_infoToSubscription);
            dispatchSynthetics(syntheticsToFetch);
            return true;
        } catch(InstanceNotFoundException e) {
            searchAndRemoveBadAttributes(attributesToFetch);
        } catch(ReflectionException e) {
            searchAndRemoveBadAttributes(attributesToFetch);
        } catch(UnmarshalException e) { 
            searchAndRemoveBadAttributes(attributesToFetch);
        } catch(IOException e) { // So it's not a Reflection Exception, or an 
                                 // InstNotFound..											
            
            ConsoleModel.getLogger().log(Level.INFO, "IOException in fetch and dispatch!", e);
            // The loss is reported only if the thread has not already been stopped.
            if(isRunning()) {
                setRunning(false);	
                ConsoleModel.getInstance().getExceptionHandler().handleException(
                      new ExceptionEvent(
                    	this,
                    	e,
                    	"The connection to "+m_model.getConnectionDescriptor().getConnectionName()+" was lost!")
                );
            }
            return false;
        }
		// This is reached only after one of the three attribute-level exceptions.
		return false;
	}

	/**
	 * This method is called once an exception is thrown while fetching, 
	 * and checks each attribute, removing those that can't be accessed.
	 * @param attributesToFetch
	 */
	private synchronized void searchAndRemoveBadAttributes(
			ArrayList attributesToFetch) {
		// The list iterated here belongs to the caller, not to the subscription maps, so removing
		// subscriptions below does not disturb this iterator.
		Iterator attributeIter = attributesToFetch.iterator();
		while(attributeIter.hasNext()) {
			AttributeInfo info = (AttributeInfo) attributeIter.next();
			
			// Check that we are still connected
			if(!m_model.isConnected()) {
				return;
			}
			
			Exception attributeTestException = testAccessingAttribute(info);
			boolean isAttributeBad = attributeTestException != null;
			
			if(isAttributeBad) {
				// The current attribute (Info) could not be found in the 
				// specified jrockit.
                removeBadAttributeAndLogError(info,attributeTestException);
			}
		}
	}
	
	/**
	 * @param info
	 * @return the exception thrown when accessing the attribute, or null
	 *         if it could be accessed.
	 */
	private Exception testAccessingAttribute(AttributeInfo info) {
	    Object attribute = null;
		try {
			// Any exception, including an IOException, marks the attribute as bad. The assert only
			// runs when assertions are enabled.
			attribute = m_model.getAttribute(info.getAttributeName());
            assert attribute != null;
            return null;
		} catch(Exception e) {
		    // Return the exception caught, this will be
            // used to report the cause of the error.
            return e;
		}
	}

    /**
     * Removes the bad attribute and printout an error to the
     * {@link ConsoleModel}'s default logger.
	 * @param info The info describing the attribute to be removed.
	 * @param attributeTestException The exception that caused this
     *                               to happen (for the print out).
	 */
	private void removeBadAttributeAndLogError(AttributeInfo info, Exception attributeTestException) {
        // Look among the regular subscriptions first, then the one-offs.
        AbstractAttributeSubscription sub =
            (AbstractAttributeSubscription) m_infoToSubscription.get(info);
        // One-offs are stored in both maps, so they are found here too and removed like regular
        // subscriptions. m_oneOffs is only consulted for entries missing from
        // m_infoToSubscription.
        if(sub != null) {
            removeAttribute(info);
        } else {
            sub = (AbstractAttributeSubscription) m_oneOffs.get(info);
        }
		ConsoleModel.getLogger().info("The attribute "+
                info.getAttributeName()+ 
                " could not be found in the specified JRockit, " +
                "and has been removed from the subscription engine!");
        // Remember this so that any users waiting for this 
        // AttributeSubscription's value may be told it will
        // probably never return any data...
        // See method isAttributeUnavailable(..)
        if(sub != null) {
            // This is recorded so that isAttributeUnavailable answers true for this attribute
            // name. Listeners get an exception event stamped with the newest known server time.
            badSubscriptions.add(sub);
            sub.fireAttributeChange(
                new AttributeExceptionEvent(sub,m_lastTimestamp,attributeTestException)
            );
        }
	}

	/**
	 * Remove the attribute described by the given AttributeInfo from the 
     * Subscription set
	 * @param info the AttributeInfo describing the desired attribute
	 */
	private synchronized void removeAttribute(AttributeInfo info) {
		AttributeSubscription sub = 
            (AttributeSubscription) m_infoToSubscription.remove(info);
        if(sub != null) {
            sub.getAttributeStorage().close();
        }
        
		// For a one-off the update time is below 100, so this resolves to the 100 ms entry, and
		// may create it.
		QuantaEntry entry = getQuantaEntryForUpdateTime(
                getUpdateTimeFor(info.getAttributeName()));
		entry.removeAttribute(info);
	}

	/**
	 * Adds the attributes due at the given quanta to the lists to fetch.
	 * @param attributesToFetch
	 * @param syntheticsToFetch
	 * @param currentTime
	 * @param currentQuanta
	 * @return false if the model is no longer connected or the thread has stopped.
	 */
	private synchronized boolean addAttributesToFetch(
			ArrayList attributesToFetch, 
			ArrayList syntheticsToFetch,
		    long currentTime,
		    long currentQuanta
		) {
		if(!m_model.isConnected() || !m_isRunning) {
			return false;
		}
        // One-offs registered while connected are drained here under the lock, so a registration
        // cannot slip in between the copy and the clear. They are fetched once, together with the
        // regular attributes, and have no quanta entry.
        if(!m_additionalOneOffs.isEmpty()) {
            attributesToFetch.addAll(m_additionalOneOffs.keySet());
            m_additionalOneOffs.clear();
        }
        
        // Check Quanta Values and add any to the list.
        if(m_currentQuantaIndex >= m_quantas.size()) {
            m_currentQuantaIndex = 0;
        }
        
        for (Iterator iter = m_quantas.iterator(); iter.hasNext(); ) {
            Integer quanta = (Integer) iter.next();
            // A quanta is due when currentQuanta is a multiple of it. At 600 the 100, 200 and 300
            // ms entries are fetched, but not the 400 ms one. The entry is never null because
            // m_quantas is rebuilt from quantaMap's keys.
            if(currentQuanta % quanta.intValue() == 0) {
        		QuantaEntry qe = (QuantaEntry) quantaMap.get(quanta);
        		if(qe.hasNormalEntries()) {
        			attributesToFetch.addAll(qe.getNormalEntries());
        		}
        		if(qe.hasSyntheticEntries()) {
        			syntheticsToFetch.addAll(qe.getSyntheticEntries());
        		}
            }
        }
		return true;
	}

    /**
     * Execute the first phase of initialisation of this thread.
     * 
     * @return whether the thread can start running or not.
     */
    private synchronized boolean initialize() {
        // We are started, lets please check to see if we should be running!
        if(!(m_model.isConnected() && isRunning())) {
            setRunning(false);
            return false;
        }
        Debug.println(DEBUG_MODULE,"Started subscription thread for "+m_model);

        // Send null event to all subscriptions.
        // i.e. to give the "Please wait" message
        sendNulls();

        // If we have any notification attributes register them
        for (Iterator iter = m_notificationSubscriptions.values().iterator(); iter.hasNext(); ) {
            NotificationHandler handler = (NotificationHandler) iter.next();
            handler.registerWithModel();
        }
        return true;
    }

    /**
     * If the peer jvm is still running this might take some time, in return 
     * it will provide an estimate if this subscription will ever be able to
     * return any data.
     * @param name The name of the AttributeName to check.
     * @return true if a subscription for the attribute has been found bad.
     */
    public synchronized boolean isAttributeUnavailable(AttributeName name) {
        for (Iterator iter = badSubscriptions.iterator(); iter.hasNext(); ) {
            AttributeSubscription sub = (AttributeSubscription) iter.next();
            if(sub.getAttributeInfo().getAttributeName().equals(name)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * This method returns the registered Subscription for the
     * given attributeInfo.
     * @param attributeInfo The attributeInfo that describes the subscription.
     * @return the (thread-safe) subscription
     */
    public synchronized AttributeSubscription getAttributeSubscription(AttributeInfo attributeInfo) {
        return (AttributeSubscription) m_infoToSubscription.get(attributeInfo);
    }
    

    /**
     * Stops this subscription
     */
    public synchronized void stopSubscription() {
        Debug.println(DEBUG_MODULE, "Stopping subscription thread.");
        setRunning(false);
        cleanUp();
    }

    /**
     * Register the given AttributeSubscriptionObject with this
     *  subscription.
     * @param subscription the subscription to register.
     */
    synchronized void registerAttributeSubscription(AbstractAttributeSubscription subscription) {
        Debug.println(DEBUG_MODULE,this,"Trying to register " + subscription +
                      " update time="+
                      getUpdateTimeFor(subscription.getAttributeInfo().getAttributeName()));
        AttributeInfo attributeInfo = subscription.getAttributeInfo();
        // Handle notification differently..
        if(attributeInfo.getAttributeFlavour() == AttributeInfo.FLAVOUR_NOTIFICATION) {
            registerNotificationAttributeSubscription(subscription);
            return;
        }
        
        // All subscriptions with a 0 value as update, will be registered as 
        // One-offs.
        int updateTime = (getUpdateTimeFor(attributeInfo.getAttributeName()) / DEFAULT_QUANTA_SIZE);
        // Update times are rounded down to whole quanta: 250 ms polls at 200, and anything below
        // 100 becomes 0 and is treated as a one-off.
        updateTime *= DEFAULT_QUANTA_SIZE;
        if (updateTime == 0) {
            Debug.println(DEBUG_MODULE,this,"Registering one-off " +
            "subscription for "+subscription);
            // One-offs also go into m_infoToSubscription so that dispatchEvents and sendNulls find
            // them.
            m_infoToSubscription.put(subscription.getAttributeInfo(),subscription);
            m_oneOffs.put(subscription.getAttributeInfo(), subscription);
            
            // When already connected, fetch it the next time through
            // the main loop.
            if(m_model.isConnected()) {
            	// While disconnected, the initial dispatch in run covers them instead.
            	m_additionalOneOffs.put(subscription.getAttributeInfo(), subscription);
            }
            
            return;
        }
        
        // register the default update interval, of the specific attribute.
        m_infoToSubscription.put(attributeInfo,subscription);
        updateQuanta(subscription.getAttributeInfo(), 
                    -1, 
                    getUpdateTimeFor(subscription.getAttributeInfo().getAttributeName()));
    }
    
    /** Returns the quantaMap entry for the given update time, creating
     * it if needed.
     * @param updateTime
     * @return the entry for the quanta of the update time.
     */
    private QuantaEntry getQuantaEntryForUpdateTime(int updateTime) {
        // Times below one quanta are clamped up and the rest rounded down: 50 gives the 100 entry,
        // 250 gives the 200 entry.
        if (updateTime < DEFAULT_QUANTA_SIZE) {
            updateTime = DEFAULT_QUANTA_SIZE;
        }
        Integer quanta = new Integer( updateTime / DEFAULT_QUANTA_SIZE * DEFAULT_QUANTA_SIZE );
        QuantaEntry entry = (QuantaEntry) quantaMap.get(quanta);
        if(entry == null) {
            entry = new QuantaEntry();
            quantaMap.put(quanta,entry);
        }
        return entry;
    }
    
    /**
     * Updates the quantaMap with the new quanta.<br>
     * <b>Note:</b>Lock this object before running this method.
     * @param attributeInfo the attribute that has changed. 
     * @param oldUpdateTime the old update time of this attribute..
     * @param newUpdateTime the new update time of this attribute.
     */
    private synchronized void updateQuanta(AttributeInfo attributeInfo, int oldUpdateTime, 
    								int newUpdateTime) {
    	// Handle synchronization issues....
        if(m_infoToSubscription == null || !m_infoToSubscription.containsKey(attributeInfo))
            return;
        	
        // A non-positive old time, such as the -1 passed for a new registration, means there is
        // nothing to remove.
        if (oldUpdateTime > 0) {
            // Adjust the down from the old updateTime.
        	QuantaEntry entry = getQuantaEntryForUpdateTime(oldUpdateTime);
            entry.removeAttribute(attributeInfo);            
        }
        
        // A non-positive new time only removes the attribute, which ends its polling.
        if (newUpdateTime > 0) {
            // Now to the new updateTime...
        	QuantaEntry entry = getQuantaEntryForUpdateTime(newUpdateTime);
            entry.addAttribute(attributeInfo);            
        }
        
        // Restructure that quantas map.
        m_quantas.clear();
        m_quantas.addAll(quantaMap.keySet());
        Collections.sort(m_quantas);
        

        synchronized(this) {
            // This wakes the run loop from its 500 ms idle wait or its sleep, so the new rates
            // apply sooner.
            notifyAll();
        }
    }

    /**
     * Registers a notification handler for the given subscription.
     * @param attributeSubscription
     */
    private void registerNotificationAttributeSubscription(AbstractAttributeSubscription attributeSubscription) {
        NotificationHandler handler = new NotificationHandler(attributeSubscription);
        m_notificationSubscriptions.put(attributeSubscription, handler);
        handler.registerWithModel();
    }

    /**
     * Registers all AttributeSubscriptions in the given collection
     */
    synchronized void registerAttributeSubscriptions(Collection subscriptions) {
        for (Iterator iter = subscriptions.iterator(); iter.hasNext(); ) {
            AbstractAttributeSubscription sub = (AbstractAttributeSubscription) iter.next();
            registerAttributeSubscription(sub);
        }
    }

    private synchronized void cleanUp() {
        Debug.println(DEBUG_MODULE,this,"Shutting down and cleaning up " +
                "subscription belonging to "+m_model);
        // Unsubscribe from all notification subscriptions, so that we don't 
        // get any more callbacks.
        
        Iterator keyIter = new HashSet(m_notificationSubscriptions.keySet()).iterator();
        // This iterates a copy of the key set because entries are removed from the map inside the
        // loop.
        while(keyIter.hasNext()) {
            AbstractAttributeSubscription aas = (AbstractAttributeSubscription) keyIter.next();
            NotificationHandler handler =(NotificationHandler) 
                            m_notificationSubscriptions.get(aas);
            // Use the handler to unregister
            handler.cleanUp();
            // Unregister
            m_notificationSubscriptions.remove(aas);
        }

        // Make sure that client receives 'only' null events 
        // if we're no longer connected...
        
        if(!m_model.isConnected()) {
            // Only when disconnected does every subscription end on a null event.
            sendNulls();
        }

        // After this the maps are gone, so nothing may register or fetch through this thread.
        // stopSubscription clears the running flag first.
        quantaMap     = null;
        m_infoToSubscription = null;
        // Zero makes the next sendNulls take a fresh server time.
        m_lastTimestamp = 0;
        
    }

    /** 
     * This will dispatch null events to all registered listeners.
     * <b>Note:</b> lock this object before running this method.
     */
    private synchronized void sendNulls() {
        // Zero means no data has been seen yet, so the null events are stamped with the current
        // approximate server time.
        if(m_lastTimestamp == 0) {
            m_lastTimestamp = m_model.getApproximateServerTime(System.currentTimeMillis());
        }
        
        // This covers polled subscriptions and one-offs. Notification subscriptions live in a
        // separate map and are handled below.
        for (Iterator iter = m_infoToSubscription.values().iterator(); iter.hasNext(); ) {
            AbstractAttributeSubscription subscription = 
                (AbstractAttributeSubscription) iter.next();

            // Fire the null event to all interested in time-series.
            subscription.storeAndFireEvent(
                    new AttributeEvent(subscription,getLastTimestamp(),null));
        }
        
        for (Iterator iter = m_notificationSubscriptions.keySet().iterator(); iter.hasNext(); ) {
            AbstractAttributeSubscription subscription = (AbstractAttributeSubscription) iter.next();
            // Fire the null event to all interested in time-series.
            subscription.storeAndFireEvent(
                    new AttributeEvent(subscription,   getLastTimestamp(),null));
        }
    }

    /**
     * Dispatches events for the given collection of time stamped data objects.
     * @param timestampedDataList ArrayList of TimestampedData objects.
     * @param lookupTable HashMap from AttributeInfo to objects of
     *                    {@link AbstractAttributeSubscription}
     */
    private void dispatchEvents(ArrayList timestampedDataList, HashMap lookupTable) {
        for (Iterator iter = timestampedDataList.iterator(); iter.hasNext(); ) {
            TimestampedData tsd = (TimestampedData) iter.next();
            AbstractAttributeSubscription subscription = 
                (AbstractAttributeSubscription) lookupTable.get(tsd.getAttributeInfo());
            AttributeEvent event = new AttributeEvent(subscription, tsd.getTimestamp(), tsd.getValue());
            subscription.storeAndFireEvent(event);
            // Remember the highest timestamp returned by JMM RJMX. 
            m_lastTimestamp = Math.max(tsd.getTimestamp(), m_lastTimestamp);             
        }
    }

    /**
     * Dispatch all one-off subscriptions.
     * @param subscriptions
     */
    private synchronized void dispatchOneOffs(HashMap subscriptions) {
        if(subscriptions.size() == 0 || !m_isRunning)
            return;
        ArrayList attributes = new ArrayList(subscriptions.size());
        attributes.addAll(subscriptions.keySet());
        // Use a cold ArrayList so that we don't have to reallocate
        // every time we loop below...
        ArrayList timestampedData = new ArrayList();
                    
        for (Iterator iter = attributes.iterator(); iter.hasNext(); ) {
            AttributeInfo attr = (AttributeInfo) iter.next();
            // The method already holds this lock, and taking it again per attribute is reentrant.
            synchronized(this) {
                try {
                    timestampedData.clear();
                    timestampedData.add(m_model.getAttribute(attr.getAttributeName()));
                    dispatchEvents(timestampedData, subscriptions);
                } catch (IOException e) {
                    Debug.println(DEBUG_MODULE, this, "Hit IOException while " +
                                  "dispatching oneOffs: "+e.toString());
                    // After an IOException the remaining attributes are still tried, unless the
                    // thread has been stopped.
                    if(!isRunning())
                        return;
                    ConsoleModel.getInstance().getExceptionHandler().handleException(this,e);
                } catch (MBeanException e1) {
                    // InstanceNotFoundException is an OperationsException, so a missing MBean
                    // lands here. The whole list is probed again, including attributes already
                    // dispatched.
                    searchAndRemoveBadAttributes(attributes);
                } catch (OperationsException e1) {
                    searchAndRemoveBadAttributes(attributes);
                } catch (ReflectionException e1) {
                    searchAndRemoveBadAttributes(attributes);
                }
            }
            
        }
        return;
    }

    /**
     * Dispatch all synthetics.
     */
    private void dispatchSynthetics(ArrayList syntheticsToFetch) {
        Iterator iter = syntheticsToFetch.iterator();
        while (iter.hasNext()) {
            AttributeInfo info = (AttributeInfo) iter.next();
            AbstractAttributeSubscription subscription = (AbstractAttributeSubscription) 
                                                            m_infoToSubscription.get(info);
            // This reads as null, or neither synthetic kind, because && binds tighter than ||.
            if(subscription == null || 
                    !(subscription instanceof AbstractSyntheticSubscription) 
                    && !(subscription instanceof AbstractSyntheticAggregateSubscription)
					) {
            	System.err.println("The attribute "+info.getAttributeName()+
				  " described to be synthetic in the settings file," +
				  " was not properly instantiated as a subsclass of "+
				  "AbstractSyntheticAttribute. " +
				  "Please check the settings file and/or implementation.");
                continue;
            }
            // Remember the timestamp of the dispatched synthetic event.
            if(subscription instanceof AbstractSyntheticSubscription)
                m_lastTimestamp = 
                    ((AbstractSyntheticSubscription) subscription).dispatchEvent();
        }
    }


	/** 
     * @return m_lastTimestamp.
     */
    private long getLastTimestamp() {
        return m_lastTimestamp;
    }

    /**
     * @return true if this thread is running, talking to the JVM peer.
     */
    public synchronized boolean isRunning() {
        return m_isRunning;
    }

    /**
     * Set sets the running state of this thread.
     * @param isRunning the running state of this thread.
     */
    private synchronized void setRunning(boolean isRunning) {
        m_isRunning = isRunning;
        // This wakes the run loop's waits, so a stop takes effect without sleeping out the period.
        notifyAll();
    }

    /**
     * Returns the number of milliseconds this attribute is set to update.
     */
    public int getUpdateTimeFor(AttributeName name) {
        Integer interval = 
            (Integer) attributesToUpdateIntervals.get(name);
        if(interval != null)
            return interval.intValue();
        // Without a per-thread override, the attribute's own configured update time is used.
        return AttributeInfoManager.getInstance(m_model).getAttributeInfo(name).getUpdateTime();
    }
    
    /**
     * Sets the updateInterval for this thread with the given AttributeInfo
     * object.
     */
    public void setUpdateTimeFor(AttributeInfo info, int updateInterval) {
        // This is read before any change, so updateQuanta can take the attribute out of the entry
        // it was in.
        int oldUpdateTime = getUpdateTimeFor(info.getAttributeName());

        // If we get a negative update time, it's a reset...
        // reset any change.
        if(updateInterval < 0) {
            // A negative interval is a reset: the override and its stored metadata value are
            // dropped.
            synchronized(this) {
                attributesToUpdateIntervals.remove(info.getAttributeName());
            }
            AttributeMetaDataManager.getInstance().removeChangedMetaDataValue(
                        m_model, 
                        info.getAttributeName(),
                        "UpdateTime");
            // If the update time now differs from the default,
            // set it to the default explicitly.
            if(getUpdateTimeFor(info.getAttributeName()) != 
                        AttributeInfoManager.getDefaultUpdateInterval()) {
                // The recursive call takes the positive branch, so it stores the default as an
                // explicit override and ends there.
                setUpdateTimeFor(info, AttributeInfoManager.getDefaultUpdateInterval());
                return;
            }
        }
        // Normal change of the update time, some positive int value
        else {
            // Zero also takes this branch and is stored. updateQuanta then removes the attribute
            // from polling without adding it anywhere.
            synchronized(this) {
                attributesToUpdateIntervals.put(info.getAttributeName(), new Integer(updateInterval));
            }
            AttributeMetaDataManager.getInstance().changeMetaDataValue(
                    m_model.getConnectionDescriptor(),
                    info.getAttributeName(), 
                   "UpdateTime", 
                   new Integer(updateInterval));
            
        }
        updateQuanta(info, oldUpdateTime, getUpdateTimeFor(info.getAttributeName()));
    }
}
