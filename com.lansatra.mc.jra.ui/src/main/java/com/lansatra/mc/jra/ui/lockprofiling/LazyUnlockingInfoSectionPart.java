/*
 * Info section, created expanded, that shows the lazy revert notification interval and count.
 * InfoSectionPart receives the two field prototypes, and getData supplies their values from the
 * current recording through LazyUnlockingInfoContentProvider.
 */
package com.lansatra.mc.jra.ui.lockprofiling;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.jra.ui.sections.InfoSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class LazyUnlockingInfoSectionPart extends InfoSectionPart {
	/**
	 * Holds both LazyUnlockingInfoContentProvider fields. The values from getData sit at each
	 * field's INDEX, 0 and 1.
	 */
	final static Field[] CCELOCKINFOFIELDPROTOTYPES = new Field[]{
			LazyUnlockingInfoContentProvider.FIELD_REVERT_NOTIFICATION_INTERVAL,
			LazyUnlockingInfoContentProvider.FIELD_REVERT_NOTIFICATIONS
	};
	
	/**
	 * Constructs the section.
	 */
	public LazyUnlockingInfoSectionPart(final Composite parent,
			final FormToolkit toolkit, final String sectionIdentifier) {
		super(parent,
				toolkit,
				false,
				ExpandableComposite.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED | Section.TWISTIE,
				sectionIdentifier,
				CCELOCKINFOFIELDPROTOTYPES);
	}

	@Override
	protected void initializeSection(Section section) {
		section.setText(Messages.LazyUnlockingInfoSectionPart_LOCK_INFO_SECTION_TITLE);
		section.setDescription(Messages.LazyUnlockingInfoSectionPart_LOCK_INFO_SECTION_DESCRIPTION_TEXT);
	}
	
	/** {@inheritDoc} */
	@Override
	public Object[] getData() {
		// Builds a new array on each call from whatever recording getJRARecording returns.
		return LazyUnlockingInfoContentProvider.getFieldData(getJRARecording());
	}

}
