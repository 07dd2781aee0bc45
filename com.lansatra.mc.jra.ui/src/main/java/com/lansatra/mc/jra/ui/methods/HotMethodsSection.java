/*
 * Master table of the methods page, fed by the recording's method mapper. initViewer installs the
 * hot-methods content provider and a label provider over this section's fields, and sorts by
 * sample count. refresh sets the mapper as input only once. As a part selection listener, the
 * section mirrors selections fired by other parts by finding the matching row and selecting it.
 */
package com.lansatra.mc.jra.ui.methods;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.jra.ui.common.MethodLabelProvider;
import com.lansatra.mc.jra.ui.sections.JRATableSectionPart;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Table section listing the hot methods of the recording.
 */
public class HotMethodsSection extends JRATableSectionPart implements IPartSelectionListener {

	/**
	 * Columns shown in the table. The provider's row-number field is left out, although the
	 * provider still fills that cell.
	 */
	public final static Field[] FIELDPROTOTYPES = new Field[] {
			HotMethodsProvider.FIELD_METHOD, HotMethodsProvider.FIELD_PERCENTAGE,
			HotMethodsProvider.FIELD_SAMPLE_COUNT, HotMethodsProvider.FIELD_IS_OPTIMIZED,
			HotMethodsProvider.FIELD_IS_NATIVE, HotMethodsProvider.FIELD_METHOD_ID };

	public HotMethodsSection(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		super(parent, toolkit, Section.TITLE_BAR | Section.DESCRIPTION, sectionIdentifier, FIELDPROTOTYPES);
	}

	public void initViewer(FieldTableViewer viewer) {
		viewer.setContentProvider(new HotMethodsProvider());
		viewer.setLabelProvider(new MethodLabelProvider(getFields()));
		setSortColumn(HotMethodsProvider.FIELD_SAMPLE_COUNT, false);
	}

	public void refresh() {
		// Input is set only while it is null, so repeated refreshes neither reload the mapper nor
		// rebuild the rows.
		if (getTableViewer().getInput() == null) {
			getTableViewer().setInput(getJRARecording().getMethodMapper());
		}
	}

	protected void initializeSection(Section section) {
		// Built by concatenation: the fixed description, followed by the mapper's total sample
		// count formatted into the message pattern.
		String description = ""; //$NON-NLS-1$
		section.setText(Messages.HotMethodsSection_HOT_METHODS_SECTION_TITLE);
		description += Messages.HotMethodsSection_HOT_METHODS_DESCRIPTION_TEXT;
		description += MessageFormat.format(
				Messages.HotMethodsSection_TOTAL_NUMBER_OF_SAMPLES_TEXT, new Integer(
						getJRARecording().getMethodMapper().getTotalNumberOfSamples()));
		section.setDescription(description);
	}

	public void selectionChanged(IFormPart part, ISelection selection) {
		// Only non-empty structured selections are handled; any other selection is ignored.
		if (selection instanceof StructuredSelection && !selection.isEmpty()) {
			StructuredSelection structuredSelection = (StructuredSelection) selection;
			// Maps the fired element, such as a method sample, to its table row. A null row means
			// this table does not contain the element, and the current selection stays unchanged.
			Row row = getTableViewer().getRowElement(structuredSelection.getFirstElement());
			if (row != null) {
				StructuredSelection newSelection = new StructuredSelection(row);
				getTableViewer().setSelection(newSelection);
			}
		}
	}
}
