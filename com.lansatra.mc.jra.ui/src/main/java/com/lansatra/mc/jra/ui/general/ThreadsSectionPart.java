/*
 * Shows thread statistics for a recording in a collapsible info section. These are before/after
 * totals and daemon counts, threads started during recording, and system context switches per
 * second. The title and description come from Messages, and the values come from the same
 * GeneralContent call as the other general sections.
 */
package com.lansatra.mc.jra.ui.general;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.jra.ui.sections.InfoSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ThreadsSectionPart extends InfoSectionPart {

	public ThreadsSectionPart(Composite parent, FormToolkit toolkit,
			String sectionIdentifier) {
		super(parent, toolkit, false, Section.DESCRIPTION | ExpandableComposite.TITLE_BAR
				| ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED, sectionIdentifier, THREADFIELDPROTOTYPES);
	}

	/**
	 * Thread counts come in before/after pairs; the last two entries are single values.
	 */
	static final Field[] THREADFIELDPROTOTYPES = new Field[] {
			GeneralContent.FIELD_TOTAL_NUMBER_OF_THREADS_BEFORE,
			GeneralContent.FIELD_TOTAL_NUMBER_OF_THREADS_AFTER,
			GeneralContent.FIELD_NUMBER_OF_DAEMON_THREADS_BEFORE,
			GeneralContent.FIELD_NUMBER_OF_DAEMON_THREADS_AFTER,
			GeneralContent.FIELD_THREADS_STARTED_DURING_RECORDING,
			GeneralContent.FIELD_SYSTEM_TOTAL_CONTEXT_SWITCHES_PER_SECOND };

	protected void initializeSection(Section section) {
		section.setText(Messages.ThreadsSectionPart_THREAD_SECTION_TITLE);
		section.setDescription(Messages.ThreadsSectionPart_THREAD_SECTION_DESCRIPTION_TEXT);

	}

	/**
	 * Relies on the recording set on this part; what GeneralContent.getFieldData returns for a
	 * missing recording is decided there.
	 */
	public Object[] getData() {
		return GeneralContent.getFieldData(getJRARecording());

	}
}
