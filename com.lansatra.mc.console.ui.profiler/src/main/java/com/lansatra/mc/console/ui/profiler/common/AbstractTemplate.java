package com.lansatra.mc.console.ui.profiler.common;

import com.lansatra.mc.common.xml.XmlEnabled;

/**
 * Base of the profiling templates kept by a {@link TemplateContainer}: a named set of things to
 * profile that is used for profiling when it is enabled.
 */
public abstract class AbstractTemplate implements XmlEnabled, Cloneable {
	protected volatile boolean m_enabled;
	private String m_name;

	public AbstractTemplate(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public boolean getEnabled() {
		return m_enabled;
	}

	public void setEnabled(boolean enabled) {
		m_enabled = enabled;
	}

	/**
	 * @return a new template of the same concrete type, used by the container as a factory
	 */
	public abstract Object clone();
}
