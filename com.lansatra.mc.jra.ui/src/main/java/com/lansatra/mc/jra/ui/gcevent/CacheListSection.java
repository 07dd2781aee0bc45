/*
 * Shows, as a six-column table, the cache lists of whichever GC sample is selected in another form
 * part. initViewer connects CacheListContentProvider and a label provider that use the same field
 * prototypes given to the base section. The table input is set only in selectionChanged, and only
 * when the first selected element is a Row wrapping a GcSample.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.core.ui.fields.TableSectionPart;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class CacheListSection extends TableSectionPart implements IPartSelectionListener {

	/**
	 * These are the same six fields in column-index order, shared by the base section and the
	 * label provider.
	 */
	static final Field[] FIELDS_CACHE_LISTS_PROTOTYPES = {
		CacheListContentProvider.FIELD_INDEX,
		CacheListContentProvider.FIELD_NUMBER_OF_FREE_BLOCKS,
		CacheListContentProvider.FIELD_CACHE_SIZE,
		CacheListContentProvider.FIELD_AVG_FREE_BLOCK_SIZE,
		CacheListContentProvider.FIELD_LOW_LIMIT,
		CacheListContentProvider.FIELD_HIGH_LIMIT
	};

	public CacheListSection(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier, IDialogSettings settings) {
		super(parent, toolkit, style, sectionIdentifier, FIELDS_CACHE_LISTS_PROTOTYPES, settings);
	}

	public void initViewer(FieldTableViewer viewer) {
		viewer.setContentProvider(new CacheListContentProvider());
		viewer.setLabelProvider(new FieldLabelProvider(FIELDS_CACHE_LISTS_PROTOTYPES));
	}

	protected void initializeSection(Section section) {
		// Empty, the table input is set in selectionChanged
	}

	/**
	 * A part of a GC's details page: its selection is no GC, so it is not handed to the form,
	 * whose details part would then show no page.
	 */
	@Override
	protected void setupFireSelection() {
	}

	public void selectionChanged(IFormPart part, ISelection selection) {
		// Any other selection leaves the current table input unchanged, including an empty one or
		// a Row holding something other than a GcSample.
		if (selection instanceof IStructuredSelection) {
			Object o = ((IStructuredSelection)selection).getFirstElement();
			if (o instanceof Row) {
				Row row = (Row)o;
				if (row.getElement() instanceof GcSample) {
					// The GcSample itself becomes the input;
					// CacheListContentProvider.getRowElements then expands it into its cache
					// lists.
					getTableViewer().setInput(row.getElement());
				}
			}
		}
	}

}
