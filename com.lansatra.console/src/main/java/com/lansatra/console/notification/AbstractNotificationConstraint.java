package com.lansatra.console.notification;

import com.lansatra.console.model.NotificationModel;

import org.w3c.dom.Element;

/**
 * This class is here to supply default implementations of some methods,
 * such as getName, getDescription and the XML methods.
 * 
 */
public abstract class AbstractNotificationConstraint implements NotificationConstraint, Describable {
	/**
	 * Returns true when the event passes this constraint and may activate the registered actions.
	 */
	public abstract boolean validate(NotificationEvent e);
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Both toString and getExtendedInfo defer to getName, so a subclass that overrides getName
		// changes the displayed text as well.
		return getName();
	}

	/**
	 * Returns extended information about the constraint, by default its name.
	 */
	public String getExtendedInfo() {
		return getName();
	}
		
	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.Describable#getDescription()
	 */
	public String getDescription() {
		// Falls back to the fixed text when the concrete class has no registry entry.
		RegistryEntry re = getAssociatedEntry();
		if (re != null) {
			return re.getDescription();
		}
		return UNKNOWN_CONSTRAINT_DESCRIPTION;
	}
	
	private static final String UNKNOWN_CONSTRAINT_NAME = "Unnamed constraint";
	private static final String UNKNOWN_CONSTRAINT_DESCRIPTION = "This constraint lacks description.";

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.Describable#getName()
	 */
	public String getName() {
		RegistryEntry re = getAssociatedEntry();
		if (re != null) {
			return re.getListName();
		}
		return UNKNOWN_CONSTRAINT_NAME;
	}
	
	/**
	 * getClass() yields the runtime subclass, so each constraint resolves its own entry.
	 */
	private RegistryEntry getAssociatedEntry() {
		return NotificationModel.getEntryForClass(getClass());
	}

	/**
	 * This method is used by subclasses to aid the XML export method.
	 * The constraint is suppposed to fill in the element, adding necessary
	 * attributes.
	 * @param parentNode The owner of the constraint element
	 */
	public void exportToXml(Element parentNode) {
		// Default does nothing
	}

	public static final String XML_COMPONENT_TAG = "constraint";
	
	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.NotificationConstraint#initializeFromXml(org.w3c.dom.Element)
	 */
	public void initializeFromXml(Element node) {
		// Default does nothing
	}

}
