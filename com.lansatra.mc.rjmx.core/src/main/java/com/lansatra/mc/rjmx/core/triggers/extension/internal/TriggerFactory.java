/*
 * Indexes the contributions to the com.lansatra.mc.rjmx.core.triggers extension point by their
 * class attribute, and instantiates them on request. initializeFactory must run first and fills
 * two maps, one for action elements and one for constraint elements. createAction and
 * createConstraint look the name up in the matching map and let its configuration element create
 * the class. createTrigger needs no registry data and returns a new plain NotificationTrigger.
 */
package com.lansatra.mc.rjmx.core.triggers.extension.internal;

import com.lansatra.mc.rjmx.notification.INotificationAction;
import com.lansatra.mc.rjmx.notification.INotificationConstraint;
import com.lansatra.mc.rjmx.notification.INotificationFactory;
import com.lansatra.mc.rjmx.notification.internal.NotificationTrigger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Creates the trigger actions and constraints contributed to the extension point
 * com.lansatra.mc.rjmx.core.triggers (elements "action" and "constraint" with a "class"), by
 * class name, with the class loader of the contributing plug-in.
 */
public class TriggerFactory implements INotificationFactory {
	private final static String EXTENSION_POINT = "com.lansatra.mc.rjmx.core.triggers"; //$NON-NLS-1$
	private final static String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$

	/**
	 * Raw maps from class name to IConfigurationElement. A second contribution with the same class
	 * name replaces the first.
	 */
	private final Map m_actions = new HashMap();
	private final Map m_constraints = new HashMap();

	/**
	 * Reads the contributions.
	 */
	public void initializeFactory() {
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT);
		// Elements named neither action nor constraint are skipped.
		for (int i = 0; i < elements.length; i++) {
			String className = elements[i].getAttribute(ATTRIBUTE_CLASS);
			if ("action".equals(elements[i].getName())) { //$NON-NLS-1$
				m_actions.put(className, elements[i]);
			} else if ("constraint".equals(elements[i].getName())) { //$NON-NLS-1$
				m_constraints.put(className, elements[i]);
			}
		}
	}

	public INotificationAction createAction(String actionName) throws CoreException {
		// The cast throws ClassCastException if the contributed class does not implement
		// INotificationAction; createConstraint behaves the same for INotificationConstraint.
		return (INotificationAction) create(m_actions, actionName);
	}

	public INotificationConstraint createConstraint(String constraintName) throws CoreException {
		return (INotificationConstraint) create(m_constraints, constraintName);
	}

	/**
	 * An unknown name raises the unchecked IllegalArgumentException, not the declared
	 * CoreException. CoreException comes from createExecutableExtension when the instance cannot
	 * be created.
	 */
	private static Object create(Map elements, String className) throws CoreException {
		IConfigurationElement element = (IConfigurationElement) elements.get(className);
		if (element == null) {
			throw new IllegalArgumentException("No trigger contribution of the class " + className); //$NON-NLS-1$
		}
		return element.createExecutableExtension(ATTRIBUTE_CLASS);
	}

	public NotificationTrigger createTrigger() {
		return new NotificationTrigger();
	}
}
