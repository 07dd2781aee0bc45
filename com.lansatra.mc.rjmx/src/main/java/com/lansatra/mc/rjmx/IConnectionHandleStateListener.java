package com.lansatra.mc.rjmx;

/**
 * Listener class used to follow connection events.
 */
public interface IConnectionHandleStateListener {

	/**
	 * Recieve a state change message. 
	 * 
	 * @param event information about the event that occured
	 */
	void onConnectionHandleStateChange(ConnectionHandleEvent event);
}
