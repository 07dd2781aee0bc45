/*
 * Collapsible section for the native lock table. It passes the four NativeLockContentProvider
 * fields to JRATableSectionPart and wires up the viewer on the first refresh.
 */
package com.lansatra.mc.jra.ui.lockprofiling;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.jra.ui.sections.JRATableSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class NativeLockSectionPart extends JRATableSectionPart {
	
	/**
	 * Holds all four native fields in their INDEX order, 0 to 3.
	 */
	public final static Field[] FIELD_PROTOTYPES = 
		new Field[] {
		NativeLockContentProvider.FIELD_LOCK_NAME,
		NativeLockContentProvider.FIELD_TIMES_ACQUIRED,
		NativeLockContentProvider.FIELD_TIMES_CONTENDED,
		NativeLockContentProvider.FIELD_TIMES_TRY_FAILED
		};

	public NativeLockSectionPart(final Composite parent,
			final FormToolkit toolkit, final String sectionIdentifier) {
		// No EXPANDED style bit is given, so the section starts collapsed.
		super(parent,
				toolkit,
				ExpandableComposite.TITLE_BAR
						| Section.DESCRIPTION | Section.TWISTIE,
				sectionIdentifier,
				FIELD_PROTOTYPES);
	}

	@Override
	protected void initializeSection(Section section) {
		section.setDescription(Messages.NativeLockSectionPart_NATIVE_LOCK_SECTION_DESCRIPTION_TEXT);
		section.setText(Messages.NativeLockSectionPart_NATIVE_LOCK_SECTION_TITLE);
	}

	@Override
	public void refresh() {
		// Runs only while the viewer has no input, so setup happens once. The label provider is
		// built from getFields. The content provider is set before setInput, as a JFace viewer
		// needs, and the table is first sorted by contended count with the flag false.
		if (getTableViewer().getInput() == null) {
			getTableViewer().setLabelProvider(new FieldLabelProvider(getFields()));
			getTableViewer().setContentProvider(new NativeLockContentProvider());
			setSortColumn(NativeLockContentProvider.FIELD_TIMES_CONTENDED, false);
			getTableViewer().setInput(getJRARecording().getLockingInfo());
		}
	}

	/** {@inheritDoc} */
	@Override
	public void initViewer(FieldTableViewer viewer) {
		// No extra viewer setup is done for this section.
	}
}
