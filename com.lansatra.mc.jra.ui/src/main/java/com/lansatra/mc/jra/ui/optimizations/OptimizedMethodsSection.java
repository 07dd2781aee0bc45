package com.lansatra.mc.jra.ui.optimizations;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.jra.ui.sections.JRATableSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Section displaying info about optimizations in a JFaces table.
 */
public class OptimizedMethodsSection extends JRATableSectionPart {

	/**
	 * This array sets the column order shown. Values are placed by each field's INDEX, not by
	 * position in this array.
	 */
	private final static Field[] FIELDPROTOTYPES = {MethodContentProvider.FIELD_INDEX,
			MethodContentProvider.FIELD_OPTIMIZATION_START, MethodContentProvider.FIELD_OPTIMIZATION_END,
			MethodContentProvider.FIELD_METHOD, MethodContentProvider.FIELD_SIZE_BEFORE,
			MethodContentProvider.FIELD_SIZE_AFTER, MethodContentProvider.FIELD_OPTIMIZATION_LENGTH,};

	/**
	 * Creates the section and table part.
	 * 
	 * @param parent
	 * @param toolkit
	 * @param sectionIdentifer
	 */
	public OptimizedMethodsSection(Composite parent, FormToolkit toolkit, String sectionIdentifer) {
		// Without Section.DESCRIPTION, this section has a title only.
		super(parent, toolkit, (Section.TWISTIE | Section.TITLE_BAR), sectionIdentifer,
				FIELDPROTOTYPES);
	}

	@Override
	protected void initializeSection(Section section) {
		section.setText(Messages.OptimizedMethodsSection_OPTIMIZE_SECTION_TITLE);
	}

	@Override
	public void initViewer(FieldTableViewer viewer) {

	}

	/**
	 * Sets up the content provider, filter field and input on first refresh.
	 */
	@Override
	public void refresh() {
		// The setup runs once, because the input is no longer null afterwards. The content
		// provider and filtered field are set before the input, so the first load uses them.
		if (getTableViewer().getInput() == null) {
			getTableViewer().setContentProvider(new MethodContentProvider());
			setFilteredField(MethodContentProvider.FIELD_METHOD);
			getTableViewer().setInput(getJRARecording());
		}
	}
}
