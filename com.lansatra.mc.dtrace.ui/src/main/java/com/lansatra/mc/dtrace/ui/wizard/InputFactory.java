/*
 * Builds the settings form for the configuration's selected template as a four-column grid:
 * recording time and buffer policy first, then every template parameter that a variable in an
 * enabled probe set uses. Each parameter is routed by its type string to a combo, process picker,
 * checkbox or numeric field. createUI seeds the parameter's last value, then creates the control
 * and binds it to the parameter's setting. Unused parameters get no control, only a logged
 * warning.
 */
package com.lansatra.mc.dtrace.ui.wizard;

import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.components.ui.settings.BooleanInput;
import com.lansatra.mc.components.ui.settings.ComboInput;
import com.lansatra.mc.components.ui.settings.FieldInput;
import com.lansatra.mc.components.ui.settings.IInput;
import com.lansatra.mc.dtrace.events.code.Configuration;
import com.lansatra.mc.dtrace.events.code.Parameter;
import com.lansatra.mc.dtrace.events.code.Probe;
import com.lansatra.mc.dtrace.events.code.ProbeSet;
import com.lansatra.mc.dtrace.events.code.TemplateDescriptor;
import com.lansatra.mc.dtrace.events.code.Variable;
import com.lansatra.mc.dtrace.recorder.DTraceRecorder;
import com.lansatra.mc.dtrace.ui.DTraceUIPlugin;
import com.lansatra.mc.dtrace.ui.wizard.process.ProcessInput;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.FieldFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

final class InputFactory {
	private static final String CONTENT_TYPE_BUFFER_POLICY = "bufferPolicy"; //$NON-NLS-1$
	private static final String CONTENT_TYPE_FLAG = "flag"; //$NON-NLS-1$
	private static final String CONTENT_TYPE_PROCESS = "process"; //$NON-NLS-1$
	private static final String VALUE = "value"; //$NON-NLS-1$
	private static final String MAX = "max"; //$NON-NLS-1$
	private static final String MIN = "min"; //$NON-NLS-1$
	private static final int SPAN = 4;

	private final DTraceRecorder m_recorder;
	private final Configuration m_configuration;
	/**
	 * PID chosen by the caller; when non-null, a process parameter gets no picker and is fixed to
	 * this PID.
	 */
	private final Integer m_defaultPid;

	private static final Logger LOGGER = DTraceUIPlugin.getDefault().getLogger();

	public InputFactory(Configuration configuration, DTraceRecorder recorder, Integer defaultPid) {
		m_configuration = configuration;
		m_recorder = recorder;
		m_defaultPid = defaultPid;
	}

	public Composite create(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(SPAN, false);
		container.setLayout(layout);
		final TemplateDescriptor templateDescriptor = m_configuration.getScript().getSelectedTemplate();
		// Without a selected template the grid stays empty; recording time and buffer policy
		// always head the form, whatever the parameter order.
		if (templateDescriptor != null) {
			create(container, templateDescriptor.getRecordingTime());
			create(container, templateDescriptor.getBufferPolicy());
			for (Parameter parameter : templateDescriptor.getParameters()) {
				// A parameter referenced only by variables in disabled probe sets, or by none,
				// gets no control.
				if (hasParam(parameter, templateDescriptor)) {
					create(container, parameter);
				} else {
					LOGGER.log(Level.WARNING, "Parameter " + parameter.getidentifier() + " not used in .de script");
				}
			}
			return container;
		} else {
			return container;
		}
	}

	/**
	 * Dispatches on the type string; any type other than the three known ones is taken as a unit
	 * name for a numeric field. Returns null when no control is built.
	 */
	private IInput create(Composite container, Parameter parameter) {
		final String type = parameter.getType();
		if (CONTENT_TYPE_BUFFER_POLICY.equals(type)) {
			return createBufferPolicy(container, parameter);
		} else if (CONTENT_TYPE_PROCESS.equals(type)) {
			if (m_defaultPid == null) {
				return createProcessInput(container, parameter);
			} else {
				// The parameter still carries the PID even though no picker is shown.
				parameter.setLastValue(String.valueOf(m_defaultPid));
				return null;
			}
		} else if (CONTENT_TYPE_FLAG.equals(type)) {
			return createBooleanInput(container, parameter);
		} else {
			// Example: last value "250" gives default 250, written back as "250"; a null or
			// non-numeric last value gives 0, written back as "0"; a missing or non-numeric min or
			// max is passed on as null.
			Field newField = FieldFactory.createFromDisplayUnit(UnitLookup.getUnitDescriptor(type), "dummy", 0);
			return createUI(
					container,
					new FieldInput(VALUE, parameter.getName(), newField, getDefault(parameter), getMin(parameter), getMax(parameter)),
					parameter,
					getDefaultAsString(parameter));
		}
	}

	private String getDefaultAsString(Parameter parameter) {
		return String.valueOf(getDefault(parameter));
	}

	private Long getDefault(Parameter parameter) {
		return getLong(parameter.getLastValue(), new Long(0));
	}

	private Long getMax(Parameter parameter) {
		return getLong(parameter.getValue(MAX), null);
	}

	private Long getMin(Parameter parameter) {
		return getLong(parameter.getValue(MIN), null);
	}

	/**
	 * Long.parseLong throws NumberFormatException for null as well as for malformed text, so both
	 * return the fallback: "12" gives 12, "12ms" the fallback.
	 */
	private Long getLong(String text, Long defualt) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException nfe) {
			return defualt;
		}
	}

	private IInput createBufferPolicy(Composite container, Parameter parameter) {
		final Map<String, String> policyMap = new HashMap<String, String>();
		policyMap.put("switch", "Switch Policy"); //$NON-NLS-1$
		policyMap.put("ring", "Ring Policy"); //$NON-NLS-1$
		policyMap.put("fill", "Fill Policy"); //$NON-NLS-1$
		final ComboInput comboInput = new ComboInput(VALUE, "Buffer Policy", policyMap);
		return createUI(container, comboInput, parameter, parameter.getLastValue());
	}

	private IInput createProcessInput(Composite container, Parameter parameter) {
		final ProcessInput processInput = new ProcessInput(parameter, m_recorder, m_defaultPid);
		return createUI(container, processInput, parameter, null);
	}

	private IInput createBooleanInput(Composite container, Parameter parameter) {
		// Only a case-insensitive "true" counts as set; null or other text yields false, and the
		// normalized "true" or "false" is written back.
		final boolean value = parameter.getLastValue() != null
				? Boolean.TRUE.toString().equalsIgnoreCase(parameter.getLastValue())
				: false;
		return createUI(container, new BooleanInput(VALUE, parameter.getName()), parameter, Boolean.toString(value));
	}

	/**
	 * A null value keeps whatever last value the parameter had; otherwise the value is stored
	 * before the control is created and the parameter's setting attached.
	 */
	private IInput createUI(Composite container, IInput input, Parameter param, String value) {
		if (value != null) {
			param.setLastValue(value);
		}
		input.create(container, SPAN);
		input.setSetting(PersistenceToolkit.getSetting(param));
		return input;
	}

	/**
	 * Returns on the first variable whose name equals the parameter identifier; probes in disabled
	 * sets are never examined.
	 */
	private boolean hasParam(Parameter param, TemplateDescriptor t) {
		for (ProbeSet ps : t.getProbeSets()) {
			if (ps.isEnabled()) {
				for (Probe p : ps.getProbes()) {
					for (Variable v : p.getVariables()) {
						if (v.getName().equals(param.getidentifier())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

}
