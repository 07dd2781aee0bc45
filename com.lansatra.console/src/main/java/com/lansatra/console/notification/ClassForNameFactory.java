package com.lansatra.console.notification;

/**
 * This factory simply creates an instance via reflection, using
 * <code>Class.forName()</code> and <code>Class.newInstance()</code>. 
 */
public class ClassForNameFactory implements AbstractFactory {
	/**
	 * Creates a <code>NotificationConstraint</code> via reflection. Subclasses
	 * can override this class and implement their own creation strategy.
	 * @see com.lansatra.console.notification.AbstractFactory#createConstraint(java.lang.String)
	 */
	public NotificationConstraint createConstraint(String className)
		throws ClassNotFoundException, InstantiationException, 
			   IllegalAccessException {
		// className must be fully qualified, and the class needs an accessible no-argument
		// constructor, or newInstance throws InstantiationException or IllegalAccessException.
		Class clazz = Class.forName(className);
		// A class that loads but does not implement the interface fails here with
		// ClassCastException, which is not among the declared exceptions.
		return (NotificationConstraint)clazz.newInstance();
	}
	
	/**
	 * Creates a <code>NotificationAction</code> via reflection. Subclasses
	 * can override this class and implement their strategies.
	 * @see com.lansatra.console.notification.AbstractFactory#createAction(java.lang.String)
	 */
	public NotificationAction createAction(String className) 
		throws ClassNotFoundException, InstantiationException, 
			   IllegalAccessException {
		Class clazz = Class.forName(className);
		return (NotificationAction)clazz.newInstance();
	}
	
	/**
	 * Creates a plain new <code>NotificationTrigger</code>. If
	 * there's the need to subclass <code>NotificationTrigger</code>,
	 * please also subclass this class.
	 * @see com.lansatra.console.notification.AbstractFactory#createTrigger()
	 */
	public NotificationTrigger createTrigger() {
		System.out.println("Should not happen");
		// Always returns the base trigger; no class name is involved.
		return new NotificationTrigger();
	}
}
