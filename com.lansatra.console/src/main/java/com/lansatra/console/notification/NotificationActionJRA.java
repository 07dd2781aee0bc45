/*
 * Starts a JRA recording on the server that raised a notification event, using a file name, a
 * duration and three sampling flags held in fields. The settings are read from and written to an
 * action XML element through XmlToolkit under the jra_* keys, with defaults used when a key is
 * missing. handleNotificationEvent hands the current values to the event source's server
 * operations. Any failure is reported to the console model's exception handler. Name and
 * description are fixed strings, so the base class's registry lookup is not used.
 */
package com.lansatra.console.notification;

import com.lansatra.console.event.ExceptionEvent;
import com.lansatra.console.model.ConsoleModel;
import com.lansatra.mc.common.xml.XmlToolkit;

import org.w3c.dom.Element;

/**
 * Starts a JRockit Runtime Analyzer recording. All parameters that
 * JRockitServerOperations.startJRARecording takes are supported by
 * this Action.
 */
public class NotificationActionJRA extends AbstractNotificationAction {
	/**
	 * These keys are shared by initializeFromXml and exportToXml. Renaming one means settings
	 * saved under the old key are no longer read back.
	 */
	private static final String XML_ELEMENT_DURATION = "jra_duration";
	private static final String XML_ELEMENT_FILENAME = "jra_filename";
	private static final String XML_ELEMENT_USE_NATIVE = "jra_use_native";
	private static final String XML_ELEMENT_USE_GC = "jra_use_gc";
	private static final String XML_ELEMENT_USE_METHOD = "jra_use_method";

	public static final String NAME = "Start JRA recording";
	public static final String DESCRIPTION = "Starts a JRA recording on the VM that triggered the rule.";
	
	/**
	 * Until initializeFromXml or the setters run, these hold null, 0 and false, and they are
	 * passed on as they are.
	 */
	private String m_fileName;
	private int m_duration;
	private boolean m_methodSamplingEnabled;
	private boolean m_gcSamplingEnabled;
	private boolean m_nativeSamplingEnabled;


	/**
	 * Creates a new NotificationActionJRA.
	 */
	public NotificationActionJRA() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.NotificationAction#handleNotificationEvent(com.lansatra.console.notification.NotificationEvent)
	 */
	public void handleNotificationEvent(NotificationEvent e) {
		try {
			// The argument order is duration, file name, native, method, gc, which differs from
			// the field order. Catching every Exception keeps a failed recording from propagating
			// back to the caller that dispatched the event.
			e.getSource().getServerOperations().startJRARecording(getDuration(), getFileName(), isNativeSamplingEnabled(), isMethodSamplingEnabled(), isGcSamplingEnabled());
		}
		catch (Exception exc) {
			// This goes through ConsoleModel's handler rather than the one stored by
			// setExceptionHandler.
			ConsoleModel.getInstance().getExceptionHandler().handleException(
					new ExceptionEvent(this, exc,"Could not run the start JRA action!"));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.Describable#getName()
	 */
	public String getName() {
		return NAME;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.Describable#getDescription()
	 */
	public String getDescription() {
		return DESCRIPTION;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// With the XML defaults this gives "Start JRA recording", then "Duration: 120" and
		// "Filename: jrarecording.xml" on tab-indented lines.
		return getName() + "\n\tDuration: " + getDuration() + "\n\tFilename: " + getFileName();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lansatra.console.notification.NotificationAction#initializeFromXml(org.w3c.dom.Element)
	 */
	public void initializeFromXml(Element node) {
		// Settings are applied one by one, so if Integer.parseInt throws on a non-numeric
		// duration, the file name is already changed and the three flags keep their old values.
		// Boolean.valueOf yields true only for "true" in any letter case; every other value
		// becomes false.
		setFileName(XmlToolkit.getSetting(node, XML_ELEMENT_FILENAME, "jrarecording.xml"));
		setDuration(Integer.parseInt(XmlToolkit.getSetting(node, XML_ELEMENT_DURATION, "120")));
		setNativeSamplingEnabled(Boolean.valueOf(XmlToolkit.getSetting(node, XML_ELEMENT_USE_NATIVE, "false")).booleanValue());
		setGcSamplingEnabled(Boolean.valueOf(XmlToolkit.getSetting(node, XML_ELEMENT_USE_GC, "false")).booleanValue());
		setMethodSamplingEnabled(Boolean.valueOf(XmlToolkit.getSetting(node, XML_ELEMENT_USE_METHOD, "false")).booleanValue());
	}

	/**
	 * @see com.lansatra.console.notification.AbstractNotificationAction#exportToXml(org.w3c.dom.Element)
	 */
	public void exportToXml(Element actionNode) {
		XmlToolkit.setSetting(actionNode, XML_ELEMENT_FILENAME, getFileName());
		// Appending to a StringBuffer turns the int and booleans into text such as "120" or
		// "false", which initializeFromXml parses back into the same values.
		XmlToolkit.setSetting(actionNode, XML_ELEMENT_DURATION, new StringBuffer().append(getDuration()).toString());
		XmlToolkit.setSetting(actionNode, XML_ELEMENT_USE_NATIVE, new StringBuffer().append(isNativeSamplingEnabled()).toString());
		XmlToolkit.setSetting(actionNode, XML_ELEMENT_USE_GC, new StringBuffer().append(isGcSamplingEnabled()).toString());
		XmlToolkit.setSetting(actionNode, XML_ELEMENT_USE_METHOD, new StringBuffer().append(isMethodSamplingEnabled()).toString());
	}

	/**
	 * @return Returns the duration.
	 */
	public int getDuration() {
		return m_duration;
	}

	/**
	 * @param duration The duration to set.
	 */
	public void setDuration(int duration) {
		// No range check is made; the value reaches startJRARecording unchanged.
		m_duration = duration;
	}

	/**
	 * @return Returns the fileName.
	 */
	public String getFileName() {
		return m_fileName;
	}

	/**
	 * @param fileName The fileName to set.
	 */
	public void setFileName(String fileName) {
		m_fileName = fileName;
	}

	/**
	 * @return Returns the gcSamplingEnabled.
	 */
	public boolean isGcSamplingEnabled() {
		return m_gcSamplingEnabled;
	}

	/**
	 * @param gcSamplingEnabled The gcSamplingEnabled to set.
	 */
	public void setGcSamplingEnabled(boolean gcSamplingEnabled) {
		m_gcSamplingEnabled = gcSamplingEnabled;
	}

	/**
	 * @return Returns the methodSamplingEnabled.
	 */
	public boolean isMethodSamplingEnabled() {
		return m_methodSamplingEnabled;
	}

	/**
	 * @param methodSamplingEnabled The methodSamplingEnabled to set.
	 */
	public void setMethodSamplingEnabled(boolean methodSamplingEnabled) {
		m_methodSamplingEnabled = methodSamplingEnabled;
	}

	/**
	 * @return Returns the nativeSamplingEnabled.
	 */
	public boolean isNativeSamplingEnabled() {
		return m_nativeSamplingEnabled;
	}

	/**
	 * @param nativeSamplingEnabled The nativeSamplingEnabled to set.
	 */
	public void setNativeSamplingEnabled(boolean nativeSamplingEnabled) {
		m_nativeSamplingEnabled = nativeSamplingEnabled;
	}}
