package com.lansatra.console.notification;

import com.lansatra.console.model.ExceptionHandler;
import com.lansatra.console.model.NotificationModel;

import org.w3c.dom.Element;

/**
 * This class implements the handleNotificationEvent method and leaves the 
 * specifics to the subclasses (e.g. send an email, write to a log file,
 * launch a new VM etc.)
 */
public abstract class AbstractNotificationAction implements NotificationAction, Describable {
	/**
	 * Null until setExceptionHandler is called; subclasses that report through it need it set
	 * first.
	 */
	private ExceptionHandler m_exceptionHandler;
	
	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.NotificationAction#initializeFromXml(org.w3c.dom.Element)
	 */
	public void initializeFromXml(Element node) {
		// By default this does nothing
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.NotificationAction#exportToXml(org.w3c.dom.Element)
	 */
	public void exportToXml(Element actionNode) {
		// By default this does nothing
	}
	
	public ExceptionHandler getExceptionHandler() {
		return m_exceptionHandler;
	}

	
	public void setExceptionHandler(ExceptionHandler exceptionHandler) {
		m_exceptionHandler = exceptionHandler;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.Describable#getDescription()
	 */
	public String getDescription() {
		// Name and description come from the registry entry for the concrete class, so a subclass
		// gets them by being registered; the fallback text is used when no entry exists.
		RegistryEntry re = getAssociatedEntry();
		if (re != null) {
			return re.getDescription();
		}
		return UNKNOWN_ACTION_DESCRIPTION;
	}
	
	private static final String UNKNOWN_ACTION_NAME = "Unnamed action";
	private static final String UNKNOWN_ACTION_DESCRIPTION = "This action lacks description.";

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.Describable#getName()
	 */
	public String getName() {
		RegistryEntry re = getAssociatedEntry();
		if (re != null) {
			return re.getListName();
		}
		return UNKNOWN_ACTION_NAME;
	}
	
	/**
	 * getClass() yields the runtime subclass, so each action resolves its own registry entry.
	 */
	private RegistryEntry getAssociatedEntry() {
		return NotificationModel.getEntryForClass(getClass());
	}

	/**
	 * Tag for action elements; constraints use "constraint" instead.
	 */
	public static final String XML_COMPONENT_TAG = "notification_action";
	
	public String getComponentTag() {
		return XML_COMPONENT_TAG;
	}
}
