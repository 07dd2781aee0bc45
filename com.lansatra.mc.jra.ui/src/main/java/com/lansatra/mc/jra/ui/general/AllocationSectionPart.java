/*
 * Shows the allocation statistics of a JRA recording as a collapsible info section with a title
 * and a description. The ALLOCATIONFIELDS list names which GeneralContent fields belong here, and
 * getData supplies their values from the recording the section is bound to.
 */
package com.lansatra.mc.jra.ui.general;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.jra.ui.sections.InfoSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class AllocationSectionPart extends InfoSectionPart {
	/**
	 * Ten GeneralContent fields handed to the superclass constructor; their values come from the
	 * shared array returned by getData.
	 */
	private static final Field[] ALLOCATIONFIELDS = { GeneralContent.FIELD_TLA_SIZE,
			GeneralContent.FIELD_TLA_MIN_SIZE, GeneralContent.FIELD_NUMBER_OF_TLAS_ALLOCATED,
			GeneralContent.FIELD_NUMBER_OF_LARGE_OBJECTS_ALLOCATED,
			GeneralContent.FIELD_LARGEST_ALLOCATED_OBJECT_SIZE,
			GeneralContent.FIELD_ALLOCATION_FREQ_LARGE_OBJECTS_BYTES,
			GeneralContent.FIELD_ALLOCATION_FREQ_SMALL_OBJECTS_BYTES,
			GeneralContent.FIELD_AVERAGE_SIZE_OF_LARGE_OBJECT,
			GeneralContent.FIELD_RATIO_OF_BYTES_FOR_LARGE_SMALL_OBJECTS,
			GeneralContent.FIELD_NUMBER_OF_FREE_LIST_MISSES };

	public AllocationSectionPart(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		super(parent, toolkit, false, Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED | Section.TWISTIE, sectionIdentifier, ALLOCATIONFIELDS);
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.AllocationSectionPart_ALLOCATION_SECTION_TITLE);
		section.setDescription(Messages.AllocationSectionPart_ALLOCATION_SECTION_DESCRIPTION_TEXT);
	}

	/**
	 * Returns the whole general data array, with one slot per GeneralContent field and not just
	 * the ten allocation slots; each field's INDEX locates its value in it.
	 */
	public Object[] getData() {
		return GeneralContent.getFieldData(getJRARecording());
	}
}
