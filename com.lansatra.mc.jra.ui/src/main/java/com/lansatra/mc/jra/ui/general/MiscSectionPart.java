/*
 * Shows general facts about a recording and its VM in a collapsible info section. These include
 * the format version, recording times, VM start and uptime, OS, CPU count, memory and heap sizes,
 * and code-block statistics. Its title and description come from Messages. Its values come from
 * GeneralContent for the current recording.
 */
package com.lansatra.mc.jra.ui.general;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.jra.ui.sections.InfoSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class MiscSectionPart extends InfoSectionPart {

	public MiscSectionPart(Composite parent, FormToolkit toolkit,
			String sectionIdentifier) {
		super(parent, toolkit, false, Section.DESCRIPTION | ExpandableComposite.TITLE_BAR
				| ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED, sectionIdentifier, MISCFIELDPROTOTYPES);
	}

	/**
	 * The order of this array is the order of the prototypes passed to the superclass. Two pairs
	 * share a source line, VM start time with uptime and VM information with max heap, but each is
	 * still a separate entry.
	 */
	private static final Field[] MISCFIELDPROTOTYPES = new Field[] {
			GeneralContent.FIELD_JRA_FORMAT_VERSION,
			GeneralContent.FIELD_RECORDED_ON,
			GeneralContent.FIELD_EXPECTED_RECORDING_TIME,
			GeneralContent.FIELD_ACTUAL_RECORDING_TIME,
			GeneralContent.FIELD_VM_START_TIME, GeneralContent.FIELD_UPTIME,
			GeneralContent.FIELD_JROCKIT_VERSION,
			GeneralContent.FIELD_OPERATING_SYSTEM,
			GeneralContent.FIELD_NUMBER_OF_CPUS,
			GeneralContent.FIELD_TOTAL_PHYSICAL_MEMORY,
			GeneralContent.FIELD_VM_INFORMATION, GeneralContent.FIELD_MAX_HEAP,
			GeneralContent.FIELD_NUMBER_CODE_BLOCKS,
			GeneralContent.FIELD_TOTAL_SIZE_OF_CODE_BLOCKS,
			GeneralContent.FIELD_UNUSED_SPACE_IN_CODE_BLOCKS };

	/**
	 * Returns the client built by InfoSectionPart unchanged.
	 */
	protected Composite createClient(IManagedForm managedForm,
			FormToolkit toolkit, Composite parent) {
		return super.createClient(managedForm, toolkit, parent);
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.MiscSectionPart_MISC_SECTION_TITLE);
		section.setDescription(Messages.MiscSectionPart_MISC_SECTION_DESCRIPTION_TEXT);
	}

	/**
	 * Shares its data source with the memory-usage and threads sections; this class adds only its
	 * own prototypes, title and description.
	 */
	public Object[] getData() {
		return GeneralContent.getFieldData(getJRARecording());
	}
}
