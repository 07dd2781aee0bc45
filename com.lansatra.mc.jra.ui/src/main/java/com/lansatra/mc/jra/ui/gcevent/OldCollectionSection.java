/*
 * Shows the details of one selected old-collection GC event as a list of labelled fields. The
 * field set is the fixed prototype array plus time-span fields that GCSampleContentProvider
 * derives from the current recording, and initFields merges the two before calling the base class.
 * When a table row is selected elsewhere in the form, selectionChanged hands that row's column
 * values to updateFields, so the values come from the row and not from a lookup here.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.jra.ui.sections.InfoSectionPart;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class OldCollectionSection extends InfoSectionPart implements IPartSelectionListener {

	/**
	 * Fixed part of the field list, with 36 entries taken from GCSampleContentProvider. Their
	 * order here is the order they keep at the start of the merged array in initFields.
	 */
	public final static Field[] OLD_COLLECTION_FIELD_PROTOTYPES = 
		new Field[] {			
			GCSampleContentProvider.FIELD_IS_MARK_PHASE_CONCURRENT,
			GCSampleContentProvider.FIELD_MARK_PHASE_TIME,
			GCSampleContentProvider.FIELD_IS_SWEEP_PHASE_CONCURRENT,
			GCSampleContentProvider.FIELD_SWEEP_PHASE_TIME,
			GCSampleContentProvider.FIELD_NURSERY_SIZE_BEFORE,
			GCSampleContentProvider.FIELD_NURSERY_SIZE_AFTER,
			GCSampleContentProvider.FIELD_HAS_COMPACTED2,
			GCSampleContentProvider.FIELD_COMPACTION_ABORTED,
			GCSampleContentProvider.FIELD_HAS_EVACUATED2,
			GCSampleContentProvider.FIELD_COMPACTION_INTERRUPTED,
			GCSampleContentProvider.FIELD_COMPACTED_SIZE,
			GCSampleContentProvider.FIELD_COMPACTION_TIME,
			GCSampleContentProvider.FIELD_PAUSE_TARGET_COMPACTION_TIME,
			GCSampleContentProvider.FIELD_COMPACTION_RATIO,
			GCSampleContentProvider.FIELD_NUMBER_OF_COMPACTED_PARTS,
			GCSampleContentProvider.FIELD_EXCEPTIONAL_COMPACTION,
			GCSampleContentProvider.FIELD_DESIRED_CONTRACTION_AMOUNT,
			GCSampleContentProvider.FIELD_ACTUAL_CONTRACTION_AMOUNT,
			GCSampleContentProvider.FIELD_START_INDEX_OF_COMPACTION,
			GCSampleContentProvider.FIELD_TOTAL_PARTS,
			GCSampleContentProvider.FIELD_REFERENCE_UPDATE_TIME,
			GCSampleContentProvider.FIELD_PAUSE_TARGET_REFERENCE_UPDATE_TIME,
			GCSampleContentProvider.FIELD_STORED_REFERENCES,
			GCSampleContentProvider.FIELD_NURSERY_START_POSITION,
			GCSampleContentProvider.FIELD_NURSERY_END_POSITION,
			GCSampleContentProvider.FIELD_PAGE_FAULT_BEFORE,
			GCSampleContentProvider.FIELD_PAGE_FAULTS_AFTER,
			GCSampleContentProvider.FIELD_PAGE_FAULT_DURING_GC,
			GCSampleContentProvider.FIELD_ALLOC_QUEUE_TOTAL_SIZE,
			GCSampleContentProvider.FIELD_ALLOC_QUEUE_TLAS,
			GCSampleContentProvider.FIELD_ALLOC_QUEUE_MAX_AGE,
			GCSampleContentProvider.FIELD_ALLOC_QUEUE_LENGTH,
			GCSampleContentProvider.FIELD_HEAP_OCCUPANCY_TRIGGER,
			GCSampleContentProvider.FIELD_GC_NUMBER_DESCR,
			GCSampleContentProvider.FIELD_MAX_GC_PAUSE_NAME,
			GCSampleContentProvider.FIELD_MAX_GC_PAUSE_TIME
			};
	
	public OldCollectionSection(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, true, style, sectionIdentifier, OLD_COLLECTION_FIELD_PROTOTYPES);
	}

	/**
	 * @see com.lansatra.mc.jra.ui.sections.InfoSectionPart#initializeSection(org.eclipse.ui.forms.widgets.Section)
	 */
	protected void initializeSection(Section section) {
	}

	/**
	 * @see com.lansatra.mc.jra.ui.sections.InfoSectionPart#initFields()
	 */
	protected void initFields() {
		// Initialize dynamic fields based on the recording's GC sample data
		GCSampleContentProvider tempProvider = new GCSampleContentProvider(getJRARecording());
		// The provider is built only to ask which dynamic time-span fields this recording has, and
		// each of those fields is made visible before it is merged; the provider is not kept after
		// this method.
		Field[] dynamicFields = tempProvider.getDynamicTimeSpanFields();
		for (int n=0; n<dynamicFields.length; n++) {
			dynamicFields[n].setVisible(true);
		}

		// Static prototypes come first and dynamic ones after them. With the 36 fixed entries and,
		// say, 2 dynamic fields, the array has 38 slots: fixed at 0..35 and dynamic at 36..37.
		// With no dynamic fields it is just a copy of the fixed array.
		Field[] newPrototypes = new Field[OLD_COLLECTION_FIELD_PROTOTYPES.length + dynamicFields.length];
		
		System.arraycopy(OLD_COLLECTION_FIELD_PROTOTYPES, 0, newPrototypes, 0, OLD_COLLECTION_FIELD_PROTOTYPES.length);
		System.arraycopy(dynamicFields, 0, newPrototypes, OLD_COLLECTION_FIELD_PROTOTYPES.length, dynamicFields.length);
		
		// Field instances are made from the merged prototypes and stored in m_fields, and the
		// superclass step is called only after this assignment.
		m_fields = FieldToolkit.instantiateFieldArray(newPrototypes);
		super.initFields();
	}
	
	/**
	 * @see org.eclipse.ui.forms.IPartSelectionListener#selectionChanged(org.eclipse.ui.forms.IFormPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {
		// Only a structured selection whose first element is a Row updates the fields. An empty
		// selection or any other element leaves the shown values as they were.
		if (selection instanceof IStructuredSelection) {
			Object firstElement= ((IStructuredSelection)selection).getFirstElement();
			if (firstElement instanceof Row) {
				updateFields(((Row)firstElement).getColumns());
			}
		}
	}
	
}
