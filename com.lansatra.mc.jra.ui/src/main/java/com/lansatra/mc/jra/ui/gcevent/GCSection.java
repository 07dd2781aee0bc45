/*
 * Displays a fixed list of general fields for one GC sample. Whenever any part publishes a
 * structured selection whose first element is a Row, that row's column values are copied into the
 * fields. Any other selection leaves the displayed values as they were.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.jra.ui.sections.InfoSectionPart;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Section for GC related stuff.
 *  
 */
public class GCSection extends InfoSectionPart implements IPartSelectionListener {
		
	/**
	 * This order is the order in which the fields are passed to the superclass, and each entry
	 * refers to a GCSampleContentProvider field.
	 */
	public static final Field[] GENERAL_FIELD_PROTOTYPES = new Field[] {
			GCSampleContentProvider.FIELD_GC_REASON, 
			GCSampleContentProvider.FIELD_GC_CAUSE,
			GCSampleContentProvider.FIELD_PAUSE_TIME, 
			GCSampleContentProvider.FIELD_LONGEST_PAUSE_TIME,  
			GCSampleContentProvider.FIELD_START_TIME, 
			GCSampleContentProvider.FIELD_END_TIME, 
			GCSampleContentProvider.FIELD_HEAP_USAGE_BEFORE, 
			GCSampleContentProvider.FIELD_HEAP_USAGE_AFTER, 
			GCSampleContentProvider.FIELD_COMMITTED_HEAP_SIZE,
			GCSampleContentProvider.FIELD_SIZE_OF_PROMOTED_OBECTS,
			GCSampleContentProvider.FIELD_NUMBER_OF_PROMOTED_OBJECTS,
			GCSampleContentProvider.FIELD_NUMBER_OF_FINAL_REFERENCES,
			GCSampleContentProvider.FIELD_NUMBER_OF_PHANTOM_REFERENCES,
			GCSampleContentProvider.FIELD_NUMBER_OF_SOFT_REFERENCES,
			GCSampleContentProvider.FIELD_NUMBER_OF_WEAK_REFERENCES, 
			GCSampleContentProvider.FIELD_FINALIZER_QUEUE_LENGTH,
			GCSampleContentProvider.FIELD_FINALIZER_QUEUE_LENGTH_BEFORE,
			GCSampleContentProvider.FIELD_GENERATION_STRING,
	};
    
    public GCSection(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
        super(parent, toolkit, true, style, sectionIdentifier, GENERAL_FIELD_PROTOTYPES);
    }
    
    /**
     * Left empty, so this section sets no title or description of its own.
     */
    @Override
	protected void initializeSection(Section section) {
    }
    
    /**
     * Unlike the GC event table, this listener does not check which part sent the event; an empty
     * selection has no first element, so it changes nothing.
     */
    public void selectionChanged(IFormPart part, ISelection selection) {
        if(selection instanceof IStructuredSelection) {
        	Object firstElement = ((IStructuredSelection)selection).getFirstElement();
            if (firstElement instanceof Row) {
                updateFields(((Row)firstElement).getColumns());
            }
        }		
	}
}
