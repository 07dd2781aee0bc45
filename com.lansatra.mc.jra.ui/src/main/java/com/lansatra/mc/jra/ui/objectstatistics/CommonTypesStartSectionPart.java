/*
 * Shows the start-of-recording heap types as a table section with four columns: class name, heap
 * share, instance count and total size, without the difference column the end section has. Its
 * viewer setup does nothing; instead, the provider built with true is attached during refresh,
 * just before the recording's memory info becomes the input.
 */
package com.lansatra.mc.jra.ui.objectstatistics;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.jra.ui.sections.JRATableSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class CommonTypesStartSectionPart extends JRATableSectionPart {
	private final static Field[] FIELDPROTOTYPES = new Field[] {
		CommonTypesProvider.FIELD_CLASS_NAME, 
		CommonTypesProvider.FIELD_PERCENT_OF_HEAP,
		CommonTypesProvider.FIELD_INSTANCES,
		CommonTypesProvider.FIELD_TOTAL_SIZE};

 		
	public CommonTypesStartSectionPart(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, Section.DESCRIPTION | ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR, "objectstatistics.start", FIELDPROTOTYPES); //$NON-NLS-1$
	}

	@Override
	public void initViewer(FieldTableViewer viewer) {
	}

	@Override
	public void refresh() {
		if(getTableViewer().getInput() == null) {
			// The provider is set before the input because setting the input asks the provider for
			// rows, which here come from the start-of-recording map.
			getTableViewer().setContentProvider(new CommonTypesProvider(true));
			getTableViewer().setInput(getJRARecording().getMemoryInfo());
		}
	}

	@Override
	protected void initializeSection(Section section) {
		section.setText(Messages.CommonTypesStartSectionPart_START_OF_RECORDING_COMMON_TYPES_TEXT);
		section.setDescription(Messages.CommonTypesStartSectionPart_START_OF_RECORDING_COMMON_TYPES_DESCRIPTION_TEXT);
	}

}
