/*
 * Shows before/after memory figures for a recording in a multi-column info section. Figures
 * include virtual and physical memory, committed Java heap and page faults. The section is titled,
 * collapsible and starts expanded.
 */
package com.lansatra.mc.jra.ui.general;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.jra.ui.sections.MultiColumnInfoSection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class MemoryUsageSectionPart extends MultiColumnInfoSection {

	public MemoryUsageSectionPart(Composite parent, FormToolkit toolkit,
			String sectionIdentifier) {
		super(parent, toolkit, Section.DESCRIPTION | ExpandableComposite.TITLE_BAR
				| ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED, sectionIdentifier, FIELDPROTOTYPES);
	}

	/**
	 * Prototypes come in before/after pairs, starting with the two caption fields, which suits a
	 * multi-column layout. Static initialization runs before any constructor, so the super call
	 * above sees this array filled.
	 */
	static final Field[] FIELDPROTOTYPES = new Field[] {
			GeneralContent.FIELD_BEFORE_CAPTION,
			GeneralContent.FIELD_AFTER_CAPTION,
			GeneralContent.FIELD_BEFORE_VIRTUAL_MEMORY_USAGE,
			GeneralContent.FIELD_AFTER_VIRTUAL_MEMORY_USAGE,
			GeneralContent.FIELD_BEFORE_PHYSICAL_MEMORY,
			GeneralContent.FIELD_AFTER_PHYSICAL_MEMORY,
			GeneralContent.FIELD_BEFORE_COMMITTED_JAVA_HEAP,
			GeneralContent.FIELD_AFTER_COMMITTED_JAVA_HEAP,
			GeneralContent.FIELD_BEFORE_PAGE_FAULTS,
			GeneralContent.FIELD_AFTER_PAGE_FAULTS };

	protected void initializeSection(Section section) {
		section.setText(Messages.MemoryUsageSectionPart_MEMORY_USAGE_SECTION_PART_TITLE);
		section.setDescription(Messages.MemoryUsageSectionPart_MEMORY_USAGE_SECTION_DESCRIPTION_TEXT);
	}

	/**
	 * Uses the same GeneralContent.getFieldData call on the current recording as the misc and
	 * threads sections.
	 */
	public Object[] getData() {
		return GeneralContent.getFieldData(getJRARecording());
	}
}
