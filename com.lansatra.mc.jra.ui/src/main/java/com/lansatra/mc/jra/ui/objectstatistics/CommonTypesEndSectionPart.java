/*
 * Shows the end-of-recording heap types as a table section. It passes five column fields to the
 * table-section base: class name, heap share, instance count, total size and difference. It gives
 * the viewer a provider built with false, so rows come from the end-of-recording map, and on
 * refresh it loads the recording's memory info only while the viewer has no input.
 */
package com.lansatra.mc.jra.ui.objectstatistics;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.jra.ui.sections.JRATableSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class CommonTypesEndSectionPart extends JRATableSectionPart {

	private final static Field[] FIELDPROToTYPES = {
		CommonTypesProvider.FIELD_CLASS_NAME, 
		CommonTypesProvider.FIELD_PERCENT_OF_HEAP,
		CommonTypesProvider.FIELD_INSTANCES,
		CommonTypesProvider.FIELD_TOTAL_SIZE,
		CommonTypesProvider.FIELD_DIFFERENCE};
		
	public CommonTypesEndSectionPart(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, Section.DESCRIPTION | ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR, " objectstatistics.end", FIELDPROToTYPES); //$NON-NLS-1$
	}

	@Override
	protected void initializeSection(Section section) {
		section.setText(Messages.CommonTypesEndSection_END_OF_RECORDING_COMMON_TYPE_TEXT);
		section.setDescription(Messages.CommonTypesEndSection_END_OF_RECORDING_COMMON_TYPE_DESCRIPTION_TEXT);
	}

	@Override
	public void refresh() {
		// Input is set only while it is still null, so later refreshes keep the rows already built
		// instead of reloading them.
		if(getTableViewer().getInput() == null) {
			getTableViewer().setInput(getJRARecording().getMemoryInfo());
		}
	}

	
	@Override
	public void initViewer(FieldTableViewer viewer) {
		viewer.setContentProvider(new CommonTypesProvider(false));
	}
}
