package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;

import java.util.List;

/**
 * A script is a wrapper for all metadata and code for a DTrace script.
 * 
 */
public final class ScriptModel {
	private static final String METADATA = "metadata"; //$NON-NLS-1$
	private static final String DTRACE_CODE = "dtraceCode"; //$NON-NLS-1$
	private static final String SOURCE_CODE = "sourceCode"; //$NON-NLS-1$
	private static final String SCRIPT = "script"; //$NON-NLS-1$
	private static final String TEMPLATES = "templates"; //$NON-NLS-1$
	private final Setting m_setting = new Setting(SCRIPT);

	static {
		PersistenceToolkit.registerFetcher(ScriptModel.class, new ISettingFetcher<ScriptModel>() {

			@Override
			public Setting getSetting(ScriptModel c) {
				return c.m_setting;
			}
		});
	}

	/**
	 * Gets meta data
	 * @return
	 */
	public Metadata getMetadata() {
		return m_setting.getChildObject(METADATA, Metadata.class);
	}

	/**
	 * Gets source code
	 * @return
	 */
	public String getSourceCode() {
		return m_setting.getChildObject(SOURCE_CODE, String.class);
	}

	/**
	 * Gets templates
	 * @return
	 */
	public List<TemplateDescriptor> getTemplates() {
		return (List<TemplateDescriptor>) m_setting.getChildObject(TEMPLATES,
				new Type(List.class, new Type[] {new Type(TemplateDescriptor.class)}));
	}

	/**
	 * Find a template by identifier
	 * @param identifier
	 * @return the template or null
	 */
	public TemplateDescriptor findTemplates(String identifier) {
		// identifier must not be null. The first matching template wins.
		for (TemplateDescriptor td : getTemplates()) {
			if (identifier.equals(td.getidentifier())) {
				return td;
			}
		}
		return null;
	}

	/**
	 * Gets the DTrace script's code's blocks.
	 * @return
	 */
	public List<DTraceCode> getDTraceCode() {
		// buildScriptModel adds DTraceCode entries directly to the list returned here.
		return (List<DTraceCode>) m_setting.getChildObject(DTRACE_CODE, new Type(List.class, new Type[] {new Type(DTraceCode.class)}));
	}

	/**
	 * Sets the script source code
	 * @param sourceCode
	 */
	public void setSourceCode(String sourceCode) {
		m_setting.setChildObject(SOURCE_CODE, sourceCode);
	}

	/**
	 * Gets the selected template in this script
	 * @return the template or null.
	 */
	public TemplateDescriptor getSelectedTemplate() {
		// Returns the first selected template, or null when none is selected.
		for (TemplateDescriptor td : getTemplates()) {
			if (td.isSelected()) {
				return td;
			}
		}
		return null;
	}
}
