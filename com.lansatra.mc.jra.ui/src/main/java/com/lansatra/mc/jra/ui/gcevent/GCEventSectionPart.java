/*
 * Shows each GC sample of a recording as a table row and keeps the table in step with clicks on a
 * chart. createClient builds the columns from the fixed prototypes plus the dynamic time-span
 * fields of the GCSampleContentProvider owned by the enclosing GCEventTab. refresh gives that same
 * provider and the recording to the viewer the first time it runs. When another part selects a
 * chart point, selectionChanged maps its x value to a row through getAllSorted, which caches a
 * copy of the rows ordered by the index field, and getSelectedElement, which picks the row nearest
 * in time.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.fields.FieldViewerComparator;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.sections.JRATableSectionPart;
import com.klg.jclass.chart.JCDataCoord;

import java.util.Arrays;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class GCEventSectionPart extends JRATableSectionPart implements IPartSelectionListener {

	/**
	 * Prototype columns in display order; createClient works on fresh instances made from them
	 * rather than on these objects.
	 */
	public final Field[] COLUMNFIELD_PROTOTYPES = new Field[] {
			GCSampleContentProvider.FIELD_INDEX,
	        GCSampleContentProvider.FIELD_PAUSE_TIME,
	        GCSampleContentProvider.FIELD_LONGEST_PAUSE_TIME,
	        GCSampleContentProvider.FIELD_SWEEP_PHASE_TIME, 
	        GCSampleContentProvider.FIELD_MARK_PHASE_TIME,
	        GCSampleContentProvider.FIELD_GENERATION_STRING,
	        GCSampleContentProvider.FIELD_GENERATION_INTEGER,
	        GCSampleContentProvider.FIELD_FREE_LIST_MISSES,
	        GCSampleContentProvider.FIELD_ACTUAL_CONTRACTION_AMOUNT, 
	        GCSampleContentProvider.FIELD_COMMITTED_HEAP_SIZE,
	        GCSampleContentProvider.FIELD_COMPACTED_SIZE,
	        GCSampleContentProvider.FIELD_COMPACTION_RATIO, 
	        GCSampleContentProvider.FIELD_DESIRED_CONTRACTION_AMOUNT,
	        GCSampleContentProvider.FIELD_START_TIME,
	        GCSampleContentProvider.FIELD_END_TIME, 
	        GCSampleContentProvider.FIELD_HEAP_USAGE_BEFORE,
	        GCSampleContentProvider.FIELD_HEAP_USAGE_AFTER,
	        GCSampleContentProvider.FIELD_NUMBER_OF_COMPACTED_PARTS,
	        GCSampleContentProvider.FIELD_FINALIZER_QUEUE_LENGTH,
			GCSampleContentProvider.FIELD_FINALIZER_QUEUE_LENGTH_BEFORE,
	        GCSampleContentProvider.FIELD_NUMBER_OF_FINAL_REFERENCES, 
	        GCSampleContentProvider.FIELD_NUMBER_OF_PHANTOM_REFERENCES,
	        GCSampleContentProvider.FIELD_NUMBER_OF_SOFT_REFERENCES,
	        GCSampleContentProvider.FIELD_NUMBER_OF_WEAK_REFERENCES,
	        GCSampleContentProvider.FIELD_NURSERY_END_POSITION,
	        GCSampleContentProvider.FIELD_NURSERY_SIZE_AFTER,
	        GCSampleContentProvider.FIELD_NURSERY_SIZE_BEFORE,
	        GCSampleContentProvider.FIELD_NURSERY_START_POSITION,
	        GCSampleContentProvider.FIELD_NURSERY_USAGE_BEFORE,
	        GCSampleContentProvider.FIELD_NURSERY_USAGE_AFTER,
	        GCSampleContentProvider.FIELD_IS_MARK_PHASE_CONCURRENT,
	        GCSampleContentProvider.FIELD_IS_SWEEP_PHASE_CONCURRENT,
	        GCSampleContentProvider.FIELD_IS_YOUNG_COLLECTION,
	        GCSampleContentProvider.FIELD_EXCEPTIONAL_COMPACTION, 
	        GCSampleContentProvider.FIELD_REFERENCE_UPDATE_TIME,
	        GCSampleContentProvider.FIELD_PAUSE_TARGET_REFERENCE_UPDATE_TIME,
	        GCSampleContentProvider.FIELD_COMPACTION_INTERRUPTED,
	        GCSampleContentProvider.FIELD_STORED_REFERENCES, 
	        GCSampleContentProvider.FIELD_PAUSE_TARGET_COMPACTION_TIME,
	        GCSampleContentProvider.FIELD_START_INDEX_OF_COMPACTION,
	        GCSampleContentProvider.FIELD_SIZE_OF_PROMOTED_OBECTS,
	        GCSampleContentProvider.FIELD_NUMBER_OF_PROMOTED_OBJECTS,
	        GCSampleContentProvider.FIELD_COMPACTION_TIME, 
	        GCSampleContentProvider.FIELD_HAS_EVACUATED2,
	        GCSampleContentProvider.FIELD_HAS_COMPACTED2,
	        GCSampleContentProvider.FIELD_GC_REASON, 
	        GCSampleContentProvider.FIELD_GC_CAUSE,
	        GCSampleContentProvider.FIELD_MAX_GC_PAUSE_TIME,
	        GCSampleContentProvider.FIELD_MAX_GC_PAUSE_NAME,
	        GCSampleContentProvider.FIELD_ALLOC_QUEUE_TOTAL_SIZE,
			GCSampleContentProvider.FIELD_ALLOC_QUEUE_TLAS,
	        GCSampleContentProvider.FIELD_ALLOC_QUEUE_MAX_AGE,
	        GCSampleContentProvider.FIELD_ALLOC_QUEUE_LENGTH,
	        GCSampleContentProvider.FIELD_HEAP_OCCUPANCY_TRIGGER,
	        GCSampleContentProvider.FIELD_GC_NUMBER_DESCR,
	        GCSampleContentProvider.FIELD_TOTAL_PARTS,
	        GCSampleContentProvider.FIELD_COMPACTION_ABORTED
	};

	/**
	 * Filled by the first call to getAllSorted and reused by every later call; it stays null until
	 * the viewer reports its elements as a Row array.
	 */
	private Row[] m_sorted;
	
    public GCEventSectionPart(Composite parent, FormToolkit toolkit, String sectionIdetifier) {
        super(parent, toolkit, Section.TITLE_BAR | Section.DESCRIPTION, sectionIdetifier, null);        
    }
    
    /**
     * The fixed columns come first and the provider's dynamic time-span fields are appended after
     * them; for example 57 instantiated columns plus 3 dynamic fields give m_fields 60 slots, with
     * the dynamic ones at slots 57 to 59.
     */
    protected Composite createClient(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
    	final Field[] dynamicFields = getSampleProvider().getDynamicTimeSpanFields();
		Field[] columnInstance = FieldToolkit.instantiateFieldArray(COLUMNFIELD_PROTOTYPES);
		m_fields = new Field[columnInstance.length + dynamicFields.length];
		System.arraycopy(columnInstance, 0, m_fields, 0, columnInstance.length);
		System.arraycopy(dynamicFields, 0, m_fields, columnInstance.length, dynamicFields.length);
	    return super.createClient(managedForm, toolkit, parent);
    }
    
	/**
	 * The provider lives on the enclosing GCEventTab, so the table shares that tab's single
	 * instance; if this part sits in any other container, the failure is logged as severe and null
	 * is returned.
	 */
	private GCSampleContentProvider getSampleProvider() {
		if (getManagedForm().getContainer() instanceof GCEventTab) {
			return ((GCEventTab)getManagedForm().getContainer()).getSampleProvider();
		}
		JRAPlugin.getDefault().getLogger().severe("Could not find provider for GC Event Table");
		return null;
	}

	/**
	 * No filter controls are created above this table.
	 */
	protected void createFilter(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
    }
    
    /**
     * Nothing is configured here; the label and content providers are set in refresh instead.
     */
    public void initViewer(FieldTableViewer viewer) {
    }

    /**
     * Setup runs only while the viewer has no input, so later refreshes leave the table as it is;
     * the content provider is set before setInput because a JFace structured viewer needs one when
     * its input is assigned.
     */
    public void refresh() {
    	if (getTableViewer().getInput() == null) {
            getTableViewer().setLabelProvider(new FieldLabelProvider(getFields()));
            getTableViewer().setContentProvider(getSampleProvider());
            getTableViewer().setInput(getJRARecording());        
        }
    }

    protected void initializeSection(Section section) {
		section.setText(Messages.GCEventSectionPart_GC_EVENT_SECTION_TITLE);
		section.setDescription(Messages.GCEventSectionPart_GC_EVENT_SECTION_DESCRIPTION_TEXT);
    }

    /**
     * Events sent by this part are skipped, so only other parts drive the table; an empty
     * selection or a first element that is not a JCDataCoord is ignored, and the table selection
     * stays unchanged when no row is found.
     */
    public void selectionChanged(IFormPart part, ISelection selection) {
        if(part != this && selection instanceof IStructuredSelection) {
        	IStructuredSelection struct = (IStructuredSelection)selection;
            if(!struct.isEmpty()) {
                Object object = struct.getFirstElement();    
                if(object instanceof JCDataCoord) {
                	JCDataCoord cord = (JCDataCoord)object;
                	Row row = getSelectedElement(cord.getX(), getAllSorted());
                	if (row != null) {
                		getTableViewer().setSelection(new StructuredSelection(row));
                	}
                }
            }
        }		        
	}

   /**
    * Sorting runs on a clone, so the array returned by the viewer keeps its order; if the elements
    * are not a Row array, null is returned and the next call tries again.
    */
   public Row[] getAllSorted() {
		if (m_sorted == null) {
		   	Object[] allElements = getTableViewer().getAllElements();
		   	if (allElements instanceof Row[]) {
		   		m_sorted = ((Row[]) allElements).clone();
			   	Arrays.sort(m_sorted, new FieldViewerComparator(getTableViewer(), GCSampleContentProvider.FIELD_INDEX, false).getComparator());
		   	}
		}
		return m_sorted;
	}
	
	/**
	 * Finds the row closest to the given x coordinate (in seconds), using the midpoint
	 * between one event's end and the next event's start as the boundary.
	 */
	public Row getSelectedElement(double x, Row[] elements) {
		// Null or empty input yields null, and a single row is returned whatever x is.
		if (elements == null) {
			return null;
		}
		if (elements.length == 0) {
			return null;
		} else if (elements.length == 1) {
			return elements[0];
		} else {
			// x is scaled by 1000 to match the row times, and the rows must be in time order for
			// the midpoints to make sense. Example with rows spanning 0–100, 300–400 and
			// 1000–1100: x of 0.25 becomes 250, passes the first end of 100 and the first midpoint
			// of 200, then falls below the next midpoint of 700, so the second row is returned; x
			// of 0.15 stops at midpoint 200 and returns the first row.
			double endTime = getEndTime(elements[0]);
			x *= 1000;
			if (x <= endTime) {
				return elements[0];
			}
			for (int n=1; n<elements.length; n++) {
				double nextStartTime = getStartTime(elements[n]);
				if (x < (endTime + nextStartTime) / 2) {
					return elements[n-1];
				}
				endTime = getEndTime(elements[n]);
			}
			// x lies past the last midpoint, so the final row is chosen even when x is far beyond
			// its end.
			return elements[elements.length-1];
		}
	}
	
	/**
	 * The column must hold a Long; any other type throws ClassCastException, and a null value
	 * throws NullPointerException.
	 */
	long getEndTime(Row element) {
		return ((Long) element.getColumn(GCSampleContentProvider.FIELD_END_TIME.INDEX)).longValue();
	}

	long getStartTime(Row element) {
		return ((Long) element.getColumn(GCSampleContentProvider.FIELD_START_TIME.INDEX)).longValue();
	}
}
