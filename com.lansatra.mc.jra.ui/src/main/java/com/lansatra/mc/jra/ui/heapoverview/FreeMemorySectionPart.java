/*
 * Builds the pie-and-table section for free heap blocks grouped by size category. initPieViewer
 * takes the end heap snapshot from the recording and gives the same FreeMemoryProvider and the
 * same input to both the pie viewer and the table viewer, so both show the same rows. The pie
 * sizes its slices by the byte field.
 */
package com.lansatra.mc.jra.ui.heapoverview;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.jra.ui.common.ColorProvider;
import com.lansatra.mc.jra.ui.common.PieViewer;
import com.lansatra.mc.jra.ui.sections.PieSectionPart;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Section part showing the free memory blocks of the heap by size category
 */
public class FreeMemorySectionPart extends PieSectionPart {

	/**
	 * Column order for this section; the provider fills its arrays by each field's INDEX, not by
	 * this order, so the two may differ.
	 */
	static final Field[] FIELDPROTOTYPES = 
		{ FreeMemoryProvider.FIELD_BLOCK_DESCRIPTION, FreeMemoryProvider.FIELD_PERCENTAGE,
		FreeMemoryProvider.FIELD_BYTES, FreeMemoryProvider.FIELD_ITEMS_IN_BLOCK };

	/**
	 * Create a new section. 
	 * 
	 * @param parent the parent Composite
	 * @param toolkit the form toolkit
	 * @param id the id of the section on the page
	 */
	public FreeMemorySectionPart(Composite parent, FormToolkit toolkit, String id) {
		super(parent, toolkit, id, FreeMemorySectionPart.FIELDPROTOTYPES);
	}

	/**
	 * {@inheritDoc}
	 */
	public void initPieViewer(TableViewer viewer, PieViewer pieViewer) {
		Object input = getJRARecording().getMemoryInfo().getHeapSnapshot();
		FreeMemoryProvider freeMemoryProvider = new FreeMemoryProvider();
		ColorProvider colorProvider = new ColorProvider(getSection().getDisplay(), viewer.getTable().getItemHeight());

		// Colors are keyed by the same Integer category values 0 to 3 that the provider returns as
		// row elements.
		colorProvider.registerColor(new Integer(3), 104, 25, 53);
		colorProvider.registerColor(new Integer(2), 176, 42, 90);
		colorProvider.registerColor(new Integer(1), 219, 101, 144);
		colorProvider.registerColor(new Integer(0), 243, 203, 218);
	
		pieViewer.setFieldTableContentProvider(freeMemoryProvider);
		pieViewer.setInput(input);
		pieViewer.setColorProvider(colorProvider);
		pieViewer.setDataField(FreeMemoryProvider.FIELD_BYTES);
		
		viewer.setContentProvider(freeMemoryProvider);
		viewer.setInput(input);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void initializeSection(Section section) {
		getSection().setText(Messages.FreeMemorySectionPart_FREE_MEMORY_SECTION_TITLE);
		getSection().setDescription(Messages.FreeMemorySectionPart_FREE_MEMORY_SECTION_DESCRIPTION_TEXT);
	}

}
