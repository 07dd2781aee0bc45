package com.lansatra.mc.core.formpage;

/**
 * A group of form pages (tabs) of an editor, shown as one button of a selector.
 */
public class FormPageContributionGroup {
	private final String m_id;
	private final String m_name;

	public FormPageContributionGroup(String id, String name) {
		m_id = id;
		m_name = name;
	}

	public String getId() {
		return m_id;
	}

	public String getName() {
		return m_name;
	}
}
