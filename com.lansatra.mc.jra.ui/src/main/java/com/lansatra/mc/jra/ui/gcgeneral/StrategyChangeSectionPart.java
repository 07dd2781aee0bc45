/*
 * Shows a recording's GC strategy changes in a table whose columns are the nine fields of
 * GCStrategyChangeContentProvider. The viewer is set up on the first refresh, not in initViewer,
 * which installs the label and content providers and then sets the recording as input.
 */
package com.lansatra.mc.jra.ui.gcgeneral;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.jra.ui.sections.JRATableSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class StrategyChangeSectionPart extends JRATableSectionPart {

	/**
	 * Listed in the same order as the provider's column indexes.
	 */
	protected final static Field[] FIELD_PROTOTYPES = {GCStrategyChangeContentProvider.FIELD_TIME,
			GCStrategyChangeContentProvider.FIELD_STRATEGY,
			GCStrategyChangeContentProvider.FIELD_MULTIGEN,
			GCStrategyChangeContentProvider.FIELD_MARKPHASE,
			GCStrategyChangeContentProvider.FIELD_SWEEPPHASE,
			GCStrategyChangeContentProvider.FIELD_GCPRIO,
			GCStrategyChangeContentProvider.FIELD_NURSERY,
			GCStrategyChangeContentProvider.FIELD_LOWMEM,
			GCStrategyChangeContentProvider.FIELD_TRIGGER};

	/**
	 * @param parent
	 * @param toolkit
	 * @param sectionIdentifier
	 */
	public StrategyChangeSectionPart(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		// Unlike the other GC sections, no EXPANDED or TWISTIE flag is passed.
		super(parent, toolkit, Section.TITLE_BAR | Section.DESCRIPTION, sectionIdentifier, FIELD_PROTOTYPES);
	}

	@Override
	public void initViewer(FieldTableViewer viewer) {}

	protected void initializeSection(Section section) {
		section.setText(Messages.StrategyChangeSectionPart_GC_STRATEGY_SECTION_TITLE);
		section.setDescription(Messages.StrategyChangeSectionPart_GC_STRATEGY_SECTION_DESCRIPTION_TEXT);
	}

	@Override
	public void refresh() {
		// The null-input check makes the setup happen once; later refreshes do nothing.
		if (getTableViewer().getInput() == null) {
			FieldLabelProvider provider = new FieldLabelProvider(getFields());
			getTableViewer().setLabelProvider(provider);
			// The providers are set before the input, because setting the input makes the viewer
			// ask the content provider for its rows.
			getTableViewer().setContentProvider(new GCStrategyChangeContentProvider());
			setFilteredField(GCStrategyChangeContentProvider.FIELD_STRATEGY);
			getTableViewer().setInput(getJRARecording());
		}
	}
}
