package com.lansatra.console.notification;

/**
 * The interface implemented by different factories, which creates different
 * NotificationComponent subclasses. This is a crude way of implementing a
 * plug-in structure.
 */
public interface AbstractFactory {
	/**
	 * Crates a <code>NotificationConstraint</code> based on the give className, i.e.
	 * a string which must be the full name of the constraint class, can contain 
	 * package names and so forth. 
	 * @param className	The name of the constrain class
	 * @return A <code>NotificationConstraint</code> object
	 * @throws Exception If the class can not be instantiated, the subclass shall
	 * choose an appropriate Exception subclass of its own to throw.
	 */
	public NotificationConstraint createConstraint(String className) throws Exception;
	
	/**
	 * Crates a <code>NotificationAction</code> based on the give className, i.e. a 
	 * string which must be the full name of the action class, can contain package 
	 * names and so forth.
	 * 
	 * @param className	The name of the action class
	 * @return	A <code>NotificationAction</code>
	 * @throws Exception If the class can not be instantiated, the subclass shall
	 * choose an appropriate Exception subclass of its own to throw.
	 */
	public NotificationAction createAction(String className) throws Exception;
	
	/**
	 * Creates a <code>NotificationTrigger</code>.
	 * @return A <code>NotificationTrigger</code>
	 */
	public NotificationTrigger createTrigger();
}
