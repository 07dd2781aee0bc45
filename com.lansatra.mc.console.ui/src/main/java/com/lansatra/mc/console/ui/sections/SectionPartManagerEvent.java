package com.lansatra.mc.console.ui.sections;

import java.util.EventObject;

import org.eclipse.ui.forms.SectionPart;

/**
 * Tells that a section part was added to or removed from a {@link SectionPartManager}.
 */
public class SectionPartManagerEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final SectionPart m_sectionPart;

	public SectionPartManagerEvent(SectionPartManager source, SectionPart sectionPart) {
		super(source);
		m_sectionPart = sectionPart;
	}

	public SectionPart getSectionPart() {
		return m_sectionPart;
	}
}
