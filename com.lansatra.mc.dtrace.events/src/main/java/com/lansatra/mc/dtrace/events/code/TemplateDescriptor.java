package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;
import com.lansatra.mc.common.unit.UnitLookup;

import java.util.List;

/**
 * Describes a template in DEL
 * 
 */
public final class TemplateDescriptor {
	private static final String RECORDING_TIME = "recordingTime";
	private static final String HIDDEN = "hidden";
	private static final String DEFAULT = "default";
	private static final String IDENTIFIER = "identifier";
	private static final String NAME = "name";
	private static final String PARAMETERS = "parameters";
	private static final String PROBESETS = "probeSets";
	private static final String SELECTED = "selected";
	private static final String PROBES = "probes";
	private static final String BUFFER_POLICY = "bufferPolicy";
	/**
	 * All state lives in this setting under the keys above; the fetcher registered below gives
	 * persistence access to it.
	 */
	private final Setting m_setting = new Setting("templateDescriptor");

	static {
		PersistenceToolkit.registerFetcher(TemplateDescriptor.class, new ISettingFetcher<TemplateDescriptor>() {

			@Override
			public Setting getSetting(TemplateDescriptor c) {
				return c.m_setting;
			}
		});
	}

	/**
	 * Creates a template descriptor with default recording time and buffer policy parameters.
	 * 
	 * */
	public TemplateDescriptor() {
		// Every new template starts visible and with its own recording time and buffer policy
		// parameters.
		setHidden(false);

		m_setting.setChildObject(RECORDING_TIME, createRecordingTime());
		m_setting.setChildObject(BUFFER_POLICY, createBufferPolicy());
	}

	private Object createBufferPolicy() {
		Parameter param = new Parameter();
		param.setName("Buffer Policy");
		param.setidentifier(BUFFER_POLICY);
		// The buffer policy's type is its own key; its default value is "switch".
		param.setType(BUFFER_POLICY);
		param.setLastValue("switch");
		// No properties should be set here
		return param;
	}

	/**
	 * Creates a parameter for recording time.
	 * @return
	 */
	private Parameter createRecordingTime() {
		// Min-value 1 second
		final long min = 1000 * 1000 * 1000;
		// Max value 1 million seconds
		final long max = 1000L * 1000 * 1000 * 1000 * 1000;
		// Values are in nanoseconds: min 1,000,000,000 (1 s), max 10^15 (10^6 s), default 50 *
		// 10^9 (50 s). The min product fits in an int, but max needs the 1000L to be computed in
		// long.
		final long defaultTime = 50 * min;
		Parameter param = new Parameter();
		param.setName("Recording Time:");
		param.setidentifier(RECORDING_TIME);
		// min and max are stored as string properties of a TIMESPAN parameter.
		param.setType(UnitLookup.TIMESPAN.getIdentifier());
		param.setProperty("min", String.valueOf(min));
		param.setProperty("max", String.valueOf(max));
		param.setName("Recording Time:");
		param.setLastValue(String.valueOf(defaultTime));
		return param;
	}

	/**
	 * Gets the recording time parameter.
	 * @return
	 */
	public Parameter getRecordingTime() {
		return m_setting.getChildObject(RECORDING_TIME, Parameter.class);
	}

	/**
	 * Finds out if this template is default or not
	 * @return
	 */
	public boolean isDefault() {
		return m_setting.getChildObject(DEFAULT, Boolean.class);
	}

	/**
	 * Sets if this template should be hidden or not.
	 * @param hidden
	 */
	public void setHidden(boolean hidden) {
		m_setting.setChildObject(HIDDEN, hidden);
	}

	/**
	 * Returns the unique identifier for the template.
	 * @return
	 */
	public String getidentifier() {
		return m_setting.getChildObject(IDENTIFIER, String.class);
	}

	/**
	 * Gets the name of the template. This is the label if set on the template, or equal to the identifier if not.
	 * @return
	 */
	public String getName() {
		return m_setting.getChildObject(NAME, String.class);
	}

	/**
	 * Sets the unique identifier of a template
	 * @param name
	 */
	public void setIdentifier(String name) {
		m_setting.setChildObject(IDENTIFIER, name);
	}

	/**
	 * Sets the name of the template
	 * @param templateName
	 */
	public void setName(String templateName) {
		m_setting.setChildObject(NAME, templateName);

	}

	/**
	 * Retrieves the list of parameters for this template.
	 * @return
	 */
	public List<Parameter> getParameters() {
		return (List<Parameter>) m_setting.getChildObject(PARAMETERS, new Type(List.class, new Type[] {new Type(Parameter.class)}));
	}

	/**
	 * Retrieves the list of probesets for this template
	 * @return
	 */
	public List<ProbeSet> getProbeSets() {
		return (List<ProbeSet>) m_setting.getChildObject(PROBESETS, new Type(List.class, new Type[] {new Type(ProbeSet.class)}));
	}

	/**
	 * Gets if the template is selected in the user interface
	 * @return true if it is, false otherwise
	 */
	public boolean isSelected() {
		return m_setting.getChildObject(SELECTED, Boolean.class);
	}

	/**
	 * Gets a list of all the probes in this template.
	 * @return the list of probes
	 */
	public List<Probe> getProbes() {
		return (List<Probe>) m_setting.getChildObject(PROBES, new Type(List.class, new Type[] {new Type(Probe.class)}));
	}

	/**
	 * Sets if this template is selected or not in a user interface.
	 * @param selected
	 */
	public void setSelected(boolean selected) {
		m_setting.setChildObject(SELECTED, selected);
	}

	public Parameter getBufferPolicy() {
		return m_setting.getChildObject(BUFFER_POLICY, Parameter.class);
	}

}
