/*
 * Shows the exception counts of a JRA recording as a collapsible info section, drawing on the same
 * data source as the allocation section.
 */
package com.lansatra.mc.jra.ui.general;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.jra.ui.sections.InfoSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ExceptionSectionPart extends InfoSectionPart {
	/**
	 * Package-private list of the three exception fields this section passes to its superclass.
	 */
	static final Field[] EXCEPTIONFIELDPROTOTYPES = { GeneralContent.FIELD_TOTAL_EXCEPTION_COUNT,
			GeneralContent.FIELD_ASYNC_EXCEPTION, GeneralContent.FIELD_EXCEPTION_PER_SECOND };

	public ExceptionSectionPart(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		super(parent, toolkit, false, Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED | Section.TWISTIE, sectionIdentifier, EXCEPTIONFIELDPROTOTYPES);
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.ExceptionSectionPart_EXCEPTION_SECTION_TITLE);
		section.setDescription(Messages.ExceptionSectionPart_EXCEPTION_SECTION_DESCRIPTION_TEXT);
	}

	/**
	 * Returns the full general data array; the exceptions-per-second slot is null when the
	 * recording time is not positive.
	 */
	public Object[] getData() {
		return GeneralContent.getFieldData(getJRARecording());
	}
}
