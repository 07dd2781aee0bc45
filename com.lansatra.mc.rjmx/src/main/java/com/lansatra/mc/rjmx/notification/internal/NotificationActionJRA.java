/*
 * Rule action that asks the connection which raised a notification event to start a JRA recording,
 * passing the file name, duration and three sampling switches held in this object. The settings
 * are filled by initializeFromXml or the setters and written back by exportToXml under the same
 * five element names, so an exported action reloads with equal values. handleNotificationEvent
 * reads the fields at call time, so setter calls made in between affect only the next recording.
 */
package com.lansatra.mc.rjmx.notification.internal;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.notification.NotificationEvent;
import com.lansatra.mc.rjmx.proxy.IProxyOperations;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public final class NotificationActionJRA extends AbstractNotificationAction {

	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx");

	private final static String XML_ELEMENT_DURATION = "jra_duration";
	private final static String XML_ELEMENT_FILENAME = "jra_filename";
	private final static String XML_ELEMENT_USE_NATIVE = "jra_use_native";
	private final static String XML_ELEMENT_USE_GC = "jra_use_gc";
	private final static String XML_ELEMENT_USE_METHOD = "jra_use_method";

	public final static String NAME = "Start JRA recording";
	public final static String DESCRIPTION = "Starts a JRA recording on the VM that triggered the rule.";

	private String m_fileName;

	private int m_duration;
	private boolean m_methodSamplingEnabled;
	private boolean m_gcSamplingEnabled;
	private boolean m_nativeSamplingEnabled;

	public void handleNotificationEvent(NotificationEvent e) {
		// The map is handed to startJRARecording as built; the duration goes in as an Integer and
		// the three flags are autoboxed to Boolean.
		Map parameters = new HashMap();
		parameters.put("recordingtime", new Integer(getDuration()));
		parameters.put("filename", getFileName());
		parameters.put("nativesamples", isNativeSamplingEnabled());
		parameters.put("methodsampling", isMethodSamplingEnabled());
		parameters.put("gcsampling", isGcSamplingEnabled());
		// Any exception here, including a NullPointerException if getService returns null, is
		// logged as a warning and never reaches the caller.
		try {
			IConnectionHandle handle = e.getSource();
			IProxyOperations ops = (IProxyOperations) handle
					.getService(IProxyOperations.class);
			ops.startJRARecording(parameters);
		} catch (Exception ex) {
			LOGGER.log(Level.WARNING,
					"Could not run the start JRA action!", ex);
		}
	}

	public String getName() {
		return NAME;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Only the name, duration and file name are included; the three sampling flags are left
		// out.
		return new StringBuffer(getName()).append("\n\tDuration: ").append(
				getDuration()).append("\n\tFilename: ").append(getFileName())
				.toString();
	}

	public void initializeFromXml(Element n) {
		// Missing elements fall back to "jrarecording.xml", 120 and false. A non-numeric duration
		// makes parseInt throw NumberFormatException after the file name has already been
		// replaced, leaving the sampling flags unchanged. Boolean.valueOf gives true only for
		// "true" in any letter case, so a value such as "yes" reads as false.
		setFileName(XmlToolkit.getSetting(n, XML_ELEMENT_FILENAME, "jrarecording.xml"));
		setDuration(Integer.parseInt(XmlToolkit.getSetting(n, XML_ELEMENT_DURATION, "120")));
		setNativeSamplingEnabled(Boolean.valueOf(XmlToolkit.getSetting(n, XML_ELEMENT_USE_NATIVE, "false")));
		setGcSamplingEnabled(Boolean.valueOf(XmlToolkit.getSetting(n, XML_ELEMENT_USE_GC, "false")));
		setMethodSamplingEnabled(Boolean.valueOf(XmlToolkit.getSetting(n, XML_ELEMENT_USE_METHOD, "false")));
	}

	public void exportToXml(Element e) {
		XmlToolkit.setSetting(e, XML_ELEMENT_FILENAME, getFileName());
		// Numbers and flags are stored as their decimal and "true"/"false" text, which is the form
		// initializeFromXml parses back.
		XmlToolkit.setSetting(e, XML_ELEMENT_DURATION, ""+getDuration());
		XmlToolkit.setSetting(e, XML_ELEMENT_USE_NATIVE, ""+isNativeSamplingEnabled());
		XmlToolkit.setSetting(e, XML_ELEMENT_USE_GC, ""+isGcSamplingEnabled());
		XmlToolkit.setSetting(e, XML_ELEMENT_USE_METHOD, ""+isMethodSamplingEnabled());
	}

	public int getDuration() {
		return m_duration;
	}

	public void setDuration(int millis) {
		m_duration = millis;
	}

	public String getFileName() {
		return m_fileName;
	}

	public void setFileName(String fileName) {
		this.m_fileName = fileName;
	}

	public boolean isGcSamplingEnabled() {
		return m_gcSamplingEnabled;
	}

	public void setGcSamplingEnabled(boolean gcSamplingEnabled) {
		this.m_gcSamplingEnabled = gcSamplingEnabled;
	}

	public boolean isMethodSamplingEnabled() {
		return m_methodSamplingEnabled;
	}

	public void setMethodSamplingEnabled(boolean methodSamplingEnabled) {
		this.m_methodSamplingEnabled = methodSamplingEnabled;
	}

	public boolean isNativeSamplingEnabled() {
		return m_nativeSamplingEnabled;
	}

	public void setNativeSamplingEnabled(boolean nativeSamplingEnabled) {
		this.m_nativeSamplingEnabled = nativeSamplingEnabled;
	}
}
