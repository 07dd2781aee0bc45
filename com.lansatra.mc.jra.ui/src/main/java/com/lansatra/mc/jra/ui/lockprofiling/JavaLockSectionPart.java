/*
 * Collapsible form section for the Java lock profiling table. It hands all fourteen
 * JavaLockContentProvider fields to JRATableSectionPart, and on its first refresh it binds the
 * viewer to the recording's LockingInfo.
 */
package com.lansatra.mc.jra.ui.lockprofiling;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.jra.ui.sections.JRATableSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class JavaLockSectionPart extends JRATableSectionPart {
	/**
	 * Lists every JavaLockContentProvider field once, in an order that differs from their INDEX
	 * values. Row values are placed by INDEX in the content provider, not by position here.
	 */
	private static final Field FIELDPROTOTYPES[] = new Field[] {
			JavaLockContentProvider.FIELD_CLASS,
			JavaLockContentProvider.FIELD_FAT_CONTENDED,
			JavaLockContentProvider.FIELD_FAT_UNCONTENDED,
			JavaLockContentProvider.FIELD_FAT_RECURSIVE,
			JavaLockContentProvider.FIELD_THIN_UNCONTENDED,
			JavaLockContentProvider.FIELD_THIN_CONTENDED,
			JavaLockContentProvider.FIELD_THIN_RECURSIVE,
			JavaLockContentProvider.FIELD_FAT_SLEEP,
			JavaLockContentProvider.FIELD_CONTENDED_RESERVATION_BIT,
			JavaLockContentProvider.FIELD_UNCONTENDED_RESERVATION_BIT,
			JavaLockContentProvider.FIELD_THIN_LAZY,
			JavaLockContentProvider.FIELD_THIN_LAZY_RESERVED,
			JavaLockContentProvider.FIELD_THIN_REVERTED_LAZY,
			JavaLockContentProvider.FIELD_THIN_COOPERATIVE_REVERTED_LAZY
	};

	public JavaLockSectionPart(final Composite parent,
			final FormToolkit toolkit, final String sectionIdentifier) {
		// No EXPANDED style bit is given, so the section starts collapsed under its twistie.
		super(parent, toolkit, ExpandableComposite.TITLE_BAR
				| Section.DESCRIPTION | Section.TWISTIE,
				sectionIdentifier,
				FIELDPROTOTYPES);
	}

	@Override
	protected void initializeSection(Section section) {
		section.setDescription(Messages.JavaLockSectionPart_JAVA_LOCK_SECTION_DESCRIPTION_TEXT);
		section.setText(Messages.JavaLockSectionPart_JAVA_LOCK_SECTION_TITLE);
	}

	@Override
	public void refresh() {
		// A null input marks the first refresh, and later refreshes leave the viewer alone. The
		// content provider is set before setInput because a JFace structured viewer needs one when
		// input arrives. The initial sort is on fat contended counts, with the flag false.
		if (getTableViewer().getInput() == null) {
			getTableViewer().setContentProvider(new JavaLockContentProvider());
			setSortColumn(JavaLockContentProvider.FIELD_FAT_CONTENDED, false);
			getTableViewer().setInput(getJRARecording().getLockingInfo());
		}

	}

	@Override
	public void initViewer(FieldTableViewer viewer) {
		// No extra viewer setup is done for this section.
	}

}
