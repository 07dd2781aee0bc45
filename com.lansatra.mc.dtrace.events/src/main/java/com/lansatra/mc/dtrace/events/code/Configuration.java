/*
 * Holds the persisted configuration: a script model and the absolute path of a source file, each
 * an optional child of one setting that a static block registers with the persistence toolkit.
 * Getters return null when the child is absent, and template lookups go through the script.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

import java.io.File;

public final class Configuration {
	private static final String CONFIGURATION = "configuration";
	public static final String SOURCE_FILE = "sourceFile";

	static {
		PersistenceToolkit.registerFetcher(Configuration.class, new ISettingFetcher<Configuration>() {
			public Setting getSetting(Configuration c) {
				return c.m_setting;
			}
		});
	}

	private final Setting m_setting = new Setting(CONFIGURATION);

	public TemplateDescriptor findTemplate(String identifier) {
		return getScript().findTemplates(identifier);
	}

	public void setSelectedTemplate(TemplateDescriptor ts) {
		for (TemplateDescriptor td : getScript().getTemplates()) {
			// Compared by reference, so ts is selected and every other template is deselected,
			// leaving at most one selected; null deselects all.
			td.setSelected(ts == td);
		}
	}

	public ScriptModel getScript() {
		if (m_setting.hasChild("script")) {
			return m_setting.getChildObject("script", ScriptModel.class);
		}
		return null;
	}

	public void setScript(ScriptModel model) {
		m_setting.setChildObject("script", model);
	}

	public File getSourceFile() {
		if (m_setting.hasChild(SOURCE_FILE)) {
			return new File(m_setting.getChildObject(SOURCE_FILE, String.class));
		}
		return null;
	}

	public void setSourceFile(File file) {
		m_setting.setChildObject(SOURCE_FILE, file.getAbsolutePath());
	}

	public TemplateDescriptor getSelectedTemplate() {
		ScriptModel script = getScript();
		if (script == null) {
			return null;
		}
		return script.getSelectedTemplate();
	}
}
