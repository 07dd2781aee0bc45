/*
 * Builds the pie-and-table section that breaks the end heap snapshot into its memory parts.
 * initPieViewer gives one HeapContentProvider and the same snapshot input to both the pie viewer
 * and the table viewer. It registers a color for each of the five row keys and sizes the pie
 * slices by the byte field FIELD_COUNT.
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
 * Section part showing the state for individual segments of the heap memory
 */
public class HeapContentsSectionPart extends PieSectionPart {

	/**
	 * Column order for the table; values are found by each field's INDEX, so this order need not
	 * match the provider's declaration order.
	 */
	static final Field FIELDPROTOTYPES[] = { HeapContentProvider.FIELD_DESCRIPTION,
			HeapContentProvider.FIELD_PERCENTAGE, HeapContentProvider.FIELD_COUNT };

	/**
	 * Creates a new section. 
	 * 
	 * @param parent the parent Composite
	 * @param toolkit the form toolkit
	 * @param id the id of the section on the page
	 */
	public HeapContentsSectionPart(Composite parent, FormToolkit toolkit, String id) {
		super(parent, toolkit, id, FIELDPROTOTYPES);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void initializeSection(Section section) {
		getSection().setText(Messages.HeapContentsSection_HEAP_CONTENTS_SECTION_TITLE);
		getSection().setDescription(Messages.HeapContentsSection_HEAP_CONTENTS_SECTION_DESCRIPTION_TEXT);
	}

	/**
	 * {@inheritDoc}
	 */
	public void initPieViewer(TableViewer viewer, PieViewer pieViewer) {
		Object input = getJRARecording().getMemoryInfo().getHeapSnapshot();
		HeapContentProvider heapContentProvider = new HeapContentProvider();
		ColorProvider colorProvider = new ColorProvider(getSection().getDisplay(), viewer.getTable().getItemHeight());
		// Keys 0 to 4 match the row elements HeapContentProvider.getRowElements returns, one color
		// per memory part.
		colorProvider.registerColor(new Integer(0), 49, 207, 106);
		colorProvider.registerColor(new Integer(1), 203, 243, 218);
		colorProvider.registerColor(new Integer(2), 0, 0, 0);
		colorProvider.registerColor(new Integer(3), 25, 104, 53);
		colorProvider.registerColor(new Integer(4), 101, 144, 219);
		// Both viewers share one provider instance, so they read the same stored snapshot and
		// total; these stay consistent because both viewers are given the same input.
		pieViewer.setFieldTableContentProvider(heapContentProvider);
		pieViewer.setInput(input);
		pieViewer.setColorProvider(colorProvider);
		pieViewer.setDataField(HeapContentProvider.FIELD_COUNT);
		viewer.setContentProvider(heapContentProvider);
		viewer.setInput(input);
	}

}
