package com.lansatra.mc.console.ui.sections;

import com.lansatra.mc.rjmx.ui.AttributeVisualizerBuilder;
import com.lansatra.mc.ui.sections.MCSectionPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.forms.IManagedForm;

/**
 * Keeps the section parts (charts, dials) that the user can add to and remove from a form, and
 * the builder that creates them.
 */
public class SectionPartManager {
	private final String m_title;
	private final IManagedForm m_managedForm;
	private final AttributeVisualizerBuilder m_guiBuilder;
	private final List<MCSectionPart> m_parts = new ArrayList<MCSectionPart>();

	public SectionPartManager(String title, IManagedForm managedForm, AttributeVisualizerBuilder guiBuilder) {
		m_title = title;
		m_managedForm = managedForm;
		m_guiBuilder = guiBuilder;
	}

	/**
	 * Adds the part to the managed form and to the parts of this manager.
	 */
	public void add(MCSectionPart part) {
		m_parts.add(part);
		m_managedForm.addPart(part);
	}

	/**
	 * Removes the part from the form and disposes it.
	 */
	public void remove(MCSectionPart part) {
		if (m_parts.remove(part)) {
			m_managedForm.removePart(part);
			part.getSection().dispose();
			part.dispose();
			m_managedForm.reflow(true);
		}
	}

	public void destroyAllParts() {
		for (MCSectionPart part : new ArrayList<MCSectionPart>(m_parts)) {
			remove(part);
		}
	}

	public List<MCSectionPart> getParts() {
		return new ArrayList<MCSectionPart>(m_parts);
	}

	public AttributeVisualizerBuilder getGuiBuilder() {
		return m_guiBuilder;
	}

	public IManagedForm getManagementForm() {
		return m_managedForm;
	}
}
