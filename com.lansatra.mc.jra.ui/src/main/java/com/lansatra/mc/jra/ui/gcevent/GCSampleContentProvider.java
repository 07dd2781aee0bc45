/*
 * Builds the table content for a recording's garbage-collection samples, with one row per sample
 * and one column per field. Each static Field takes its column index from a shared counter, and
 * the constructor then appends one hidden time-span column per GC pause type in the given
 * recording. getRowElements turns a Recording into its samples, and getColumnObject fills an
 * Object array sized to all columns from one GcSample. That array is finished by
 * setDynamicTimeSpanData, which writes per-pause-type totals and the largest of them. Reason flags
 * are joined into readable text from localized message strings.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.sample.GcReason;
import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.mc.ui.model.fields.BooleanField;
import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.PercentageField;
import com.lansatra.mc.ui.model.fields.StringField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.jra.ui.common.JRATimeField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class GCSampleContentProvider extends AbstractFieldTableContentProvider {

	
	/**
	 * Column index counter: each static Field below takes the current value and increments it, so
	 * declaration order fixes the indices (FIELD_INDEX is 0, FIELD_START_TIME is 1, and so on).
	 * Inserting a declaration shifts every later index by one.
	 */
	public static int FIELDCOUNT = 0;
	
	public static final Field FIELD_INDEX = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_START_TIME = new JRATimeField(FIELDCOUNT++);
    public static final Field FIELD_PAUSE_TIME = new TimeSpanField(FIELDCOUNT++);
    public static final Field FIELD_LONGEST_PAUSE_TIME = new TimeSpanField(FIELDCOUNT++);
	public static final Field FIELD_ACTUAL_CONTRACTION_AMOUNT = new NumberField(FIELDCOUNT++);
    public static final Field FIELD_COMMITTED_HEAP_SIZE = new ByteField(FIELDCOUNT++);
	public static final Field FIELD_COMPACTED_SIZE = new ByteField(FIELDCOUNT++);
    public static final Field FIELD_COMPACTION_RATIO = new PercentageField(FIELDCOUNT++);
	public static final Field FIELD_DESIRED_CONTRACTION_AMOUNT = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_END_TIME = new JRATimeField(FIELDCOUNT++);
	public static final Field FIELD_FINALIZER_QUEUE_LENGTH = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_FINALIZER_QUEUE_LENGTH_BEFORE = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_FREE_LIST_MISSES = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_GENERATION_STRING = new StringField(FIELDCOUNT++);
	public static final Field FIELD_GENERATION_INTEGER = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_HEAP_USAGE_BEFORE = new ByteField(FIELDCOUNT++);
    public static final Field FIELD_HEAP_USAGE_AFTER = new ByteField(FIELDCOUNT++);
    public static final Field FIELD_MARK_PHASE_TIME = new TimeSpanField(FIELDCOUNT++);
	public static final Field FIELD_NUMBER_OF_COMPACTED_PARTS = new NumberField(FIELDCOUNT++);
	
	public static final Field FIELD_NUMBER_OF_FINAL_REFERENCES = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_NUMBER_OF_PHANTOM_REFERENCES = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_NUMBER_OF_SOFT_REFERENCES = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_NUMBER_OF_WEAK_REFERENCES = new NumberField(FIELDCOUNT++);
	
	public static final Field FIELD_NURSERY_END_POSITION = new StringField(FIELDCOUNT++);
	public static final Field FIELD_NURSERY_SIZE_AFTER = new ByteField(FIELDCOUNT++);
	public static final Field FIELD_NURSERY_SIZE_BEFORE = new ByteField(FIELDCOUNT++);
	public static final Field FIELD_NURSERY_START_POSITION = new StringField(FIELDCOUNT++);
	public static final Field FIELD_NURSERY_USAGE_BEFORE = new ByteField(FIELDCOUNT++);
	public static final Field FIELD_NURSERY_USAGE_AFTER = new ByteField(FIELDCOUNT++);
	public static final Field FIELD_SWEEP_PHASE_TIME = new TimeSpanField(FIELDCOUNT++);
	public static final Field FIELD_IS_MARK_PHASE_CONCURRENT = new BooleanField(FIELDCOUNT++);
	public static final Field FIELD_IS_SWEEP_PHASE_CONCURRENT = new BooleanField(FIELDCOUNT++);
	public static final Field FIELD_IS_YOUNG_COLLECTION = new BooleanField(FIELDCOUNT++);	
	public static final Field FIELD_EXCEPTIONAL_COMPACTION = new BooleanField(FIELDCOUNT++);
	public static final Field FIELD_REFERENCE_UPDATE_TIME = new TimeSpanField(FIELDCOUNT++);
	public static final Field FIELD_PAUSE_TARGET_REFERENCE_UPDATE_TIME = new TimeSpanField(FIELDCOUNT++);
	public static final Field FIELD_COMPACTION_INTERRUPTED = new BooleanField (FIELDCOUNT++);
	public static final Field FIELD_STORED_REFERENCES = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_PAUSE_TARGET_COMPACTION_TIME = new TimeSpanField(FIELDCOUNT++);
	public static final Field FIELD_START_INDEX_OF_COMPACTION = new NumberField(FIELDCOUNT++);
    public static final Field FIELD_SIZE_OF_PROMOTED_OBECTS = new ByteField(FIELDCOUNT++);
	public static final Field FIELD_NUMBER_OF_PROMOTED_OBJECTS = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_COMPACTION_TIME = new TimeSpanField(FIELDCOUNT++);
	public static final Field FIELD_PAGE_FAULT_DURING_GC = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_PAGE_FAULT_BEFORE = new NumberField (FIELDCOUNT++);
	public static final Field FIELD_PAGE_FAULTS_AFTER = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_HAS_EVACUATED2 = new BooleanField(FIELDCOUNT++);
	public static final Field FIELD_HAS_COMPACTED2 = new BooleanField(FIELDCOUNT++);
	public static final Field FIELD_GC_REASON = new StringField(FIELDCOUNT++);
	public static final Field FIELD_MAX_GC_PAUSE_TIME = new TimeSpanField(FIELDCOUNT++);
	public static final Field FIELD_MAX_GC_PAUSE_NAME = new StringField(FIELDCOUNT++);
	public static final Field FIELD_ALLOC_QUEUE_TOTAL_SIZE = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_ALLOC_QUEUE_TLAS = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_ALLOC_QUEUE_MAX_AGE = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_ALLOC_QUEUE_LENGTH = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_HEAP_OCCUPANCY_TRIGGER  = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_GC_NUMBER_DESCR  = new StringField(FIELDCOUNT++);
	public static final Field FIELD_TOTAL_PARTS = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_COMPACTION_ABORTED = new BooleanField(FIELDCOUNT++);
	/**
	 * Last static column, index 59, so FIELDCOUNT is 60 once these initializers have run; the
	 * dynamic pause-type columns are numbered from there.
	 */
	public static final Field FIELD_GC_CAUSE = new StringField(FIELDCOUNT++);

	
    /**
     * One column per GC pause type of the recording; stays null unless the public constructor has
     * run.
     */
    private Field[] m_dynamicTimeSpanFields = null;
    

	/**
	 * Total columns per row: the static count plus the number of pause types; sizes the arrays
	 * built by getColumnObject.
	 */
	private int m_fieldCount;

	
	private GCSampleContentProvider() {
		
	}
	
	/**
	 * The recording fixes the dynamic columns for the life of this provider, so rows from another
	 * recording with other pause types get no columns for those types.
	 */
	public GCSampleContentProvider(Recording recording) {
          createDynamicTimeSpanFields(recording);
    }
	
	/**
	 * With 60 static fields and, say, three pause types, the new fields take indices 60, 61 and
	 * 62, and m_fieldCount ends at 63.
	 */
	private void createDynamicTimeSpanFields(Recording recording) {
        m_fieldCount = FIELDCOUNT;
        Collection col = recording.getPauseTypes().getGcPauseTypes();
        // Sized to the collection, so the counter i stays within bounds as long as the collection
        // does not change during the loop.
        m_dynamicTimeSpanFields = new TimeSpanField[col.size()];
        Iterator iter = col.iterator();
        
        int i = 0;
        while(iter.hasNext()) {
            // Each pause type must be a String or the cast throws ClassCastException.
            String item = (String) iter.next();
            m_dynamicTimeSpanFields[i] = new TimeSpanField(m_fieldCount++);
            m_dynamicTimeSpanFields[i].IDENTIFIER = item;
            // Hidden by default; each column's name doubles as the lookup key in
            // setDynamicTimeSpanData.
            m_dynamicTimeSpanFields[i].setVisible(false);
            m_dynamicTimeSpanFields[i].setName(item);
            i++;
        }  
    }
	
	public Field[] getDynamicTimeSpanFields() {
	    return m_dynamicTimeSpanFields;
	}
	
	/**
	 * Writes into result, which must be at least getFieldCount() long because the dynamic indices
	 * sit after all static ones.
	 */
	public void setDynamicTimeSpanData(GcSample sample, Object[] result) {
	    Field[] fields = getDynamicTimeSpanFields();
	    double currentValue = 0;
	    double maxValue = 0;
	    String maxPauseName = null;
	    
	    for(int i = 0; i < fields.length; i++) {
	        // The field name set at creation is the pause type string, so it serves as the key for
	        // the sample's total pause time.
	        currentValue = sample.getTotalGCPauseTime(fields[i].getName());
	        result[fields[i].INDEX] = new Double(currentValue);
	        // Strictly greater than, starting from 0: zero or negative totals never win, and on a
	        // tie the first pause type keeps the maximum. For totals A=2.0, B=5.0, C=5.0 the
	        // result is 5.0 with name B.
	        if(currentValue > maxValue) {
	            maxValue = currentValue; 
	            maxPauseName = fields[i].getName();
	            
	        }
	    }
	    // When no pause type has a total above zero, or there are no pause types, both the time
	    // and the name columns are null rather than 0.
	    result[FIELD_MAX_GC_PAUSE_TIME.INDEX] = maxPauseName == null ? null : new Double(maxValue);
	    result[FIELD_MAX_GC_PAUSE_NAME.INDEX] = maxPauseName;
	    return;
	}
	
	/**
	 * Includes the dynamic columns, unlike the static FIELDCOUNT.
	 */
	private int getFieldCount() {
        return m_fieldCount;
    }
    
    // 0=YC; 1=OC
    public String getGenerationName(int i) {
    	// Only 0 and 1 have names; any other generation value maps to the unknown-collection text.
    	if (i == 0) {
    		return Messages.GCSampleContentProvider_YOUNG_COLLECTION; 
    	} else if (i == 1) {
    		return Messages.GCSampleContentProvider_OLD_COLLECTION;
    	} else {
    		return Messages.GCSampleContentProvider_UNKNOWN_COLLECTION;
    	}

			
    }
	
	// get array of rows content
	public Object[] getRowElements(Object inputElement) {
		// Any other input, including null, yields an empty row set.
		if (inputElement instanceof Recording) {
			Recording recording = (Recording)inputElement;
			return recording.getMemoryInfo().getGcSamples().toArray();
		}
        return new Object[0];
	}
	
	/**
	 * The row element must be a GcSample or the cast throws ClassCastException. Every static
	 * column slot is assigned below, some with null.
	 */
	public Object[] getColumnObject(Object inputRowElement) {
	    GcSample input = (GcSample)inputRowElement;
	    // Sized from the instance count so the dynamic columns fit after the 60 static ones.
	    Object[] result = new Object[getFieldCount()];
	    result[FIELD_INDEX.INDEX] = new Integer(input.getIndex());
	    result[FIELD_ACTUAL_CONTRACTION_AMOUNT.INDEX] = new Long(input.getActualContractionAmount());
	    result[FIELD_COMMITTED_HEAP_SIZE.INDEX] = new Long(input.getCommittedHeapSize());
		result[FIELD_COMPACTED_SIZE.INDEX] = new Long(input.getCompactedSize());
	    result[FIELD_COMPACTION_RATIO.INDEX] = new Double(input.getCompactionRatio());
		result[FIELD_DESIRED_CONTRACTION_AMOUNT.INDEX] = new Long(input.getDesiredContractionAmount());
		result[FIELD_FINALIZER_QUEUE_LENGTH.INDEX] = new Long(input.getFinalizerQueueLength());
		result[FIELD_FINALIZER_QUEUE_LENGTH_BEFORE.INDEX] = new Long(input.getFinalizerQueueLengthBefore());
		result[FIELD_FREE_LIST_MISSES.INDEX] = new Integer(input.getFreeListMisses());
	
		// The generation is stored twice: as display text and as the raw number.
		result[FIELD_GENERATION_STRING.INDEX] = new String(getGenerationName(input.getGeneration()));
		result[FIELD_GENERATION_INTEGER.INDEX] = new Integer(input.getGeneration());
	    result[FIELD_HEAP_USAGE_BEFORE.INDEX] = new Long(input.getHeapUsageBefore());
	    result[FIELD_HEAP_USAGE_AFTER.INDEX] = new Long(input.getHeapUsageAfter());
	    result[FIELD_SWEEP_PHASE_TIME.INDEX] = new Long(input.getSweepPhaseTime());
	    result[FIELD_MARK_PHASE_TIME.INDEX] = new Long(input.getMarkPhaseTime());
	    result[FIELD_START_TIME.INDEX] = new Long(input.getStartTime());
	    // Use the high precision pause time when it is available,
	    // otherwise fall back to the rounded pause time.
	    double highPrecisionPauseTime = input.getHighPrecisionPauseTime();
	    // Double.MIN_VALUE, the smallest positive double, marks a missing high-precision value;
	    // the test is exact equality. The column therefore holds a Double in one case and a Long
	    // in the other.
	    if(highPrecisionPauseTime != Double.MIN_VALUE) {
	        result[FIELD_PAUSE_TIME.INDEX] = new Double(highPrecisionPauseTime);  
	    } else {
	        result[FIELD_PAUSE_TIME.INDEX] = new Long(input.getPauseTime());
	    }
	    result[FIELD_LONGEST_PAUSE_TIME.INDEX] = new Double(input.getLongestPauseTime());
	    result[FIELD_END_TIME.INDEX] = new Long(input.getEndTime());
		result[FIELD_NUMBER_OF_FINAL_REFERENCES.INDEX] = new Integer(input.getNumberOfFinalReferences());
		result[FIELD_NUMBER_OF_PHANTOM_REFERENCES.INDEX] = new Integer(input.getNumberOfPhantomReferences());
		result[FIELD_NUMBER_OF_SOFT_REFERENCES.INDEX] = new Integer(input.getNumberOfSoftReferences());
		result[FIELD_NUMBER_OF_WEAK_REFERENCES.INDEX] = new Integer(input.getNumberOfWeakReferences());
		result[FIELD_NURSERY_END_POSITION.INDEX] = input.getNurseryEndPosition();
		result[FIELD_NURSERY_SIZE_AFTER.INDEX] = new Long(input.getNurserySizeAfter());
		result[FIELD_NURSERY_SIZE_BEFORE.INDEX] = new Long(input.getNurserySizeBefore());
		result[FIELD_NURSERY_START_POSITION.INDEX] = input.getNurseryStartPosition();
		result[FIELD_NURSERY_USAGE_BEFORE.INDEX] = new Long(input.getNurseryUsageBefore());
		result[FIELD_NURSERY_USAGE_AFTER.INDEX] = new Long(input.getNurseryUsageAfter());
		result[FIELD_NUMBER_OF_COMPACTED_PARTS.INDEX] = new Integer(input.getNumberOfCompactedParts());
		// Boolean results are autoboxed into the Object array.
		result[FIELD_IS_MARK_PHASE_CONCURRENT.INDEX] = input.isMarkPhaseConcurrent();
		result[FIELD_IS_SWEEP_PHASE_CONCURRENT.INDEX] = input.isSweepPhaseConcurrent();
		result[FIELD_IS_YOUNG_COLLECTION.INDEX] = input.isYoungCollection();
		result[FIELD_EXCEPTIONAL_COMPACTION.INDEX] = input.getExceptionalCompaction();
		result[FIELD_REFERENCE_UPDATE_TIME.INDEX] = new Long(input.getReferenceUpdateTime());
		result[FIELD_PAUSE_TARGET_REFERENCE_UPDATE_TIME.INDEX] = new Long(input.getTargetReferenceUpdateTime());
		result[FIELD_COMPACTION_INTERRUPTED.INDEX] = input.getCompactionInterrupted();
		result[FIELD_STORED_REFERENCES.INDEX] = new Long(input.getStoredReferences());
		result[FIELD_PAUSE_TARGET_COMPACTION_TIME.INDEX] = new Long(input.getTargetCompactionTime());
		result[FIELD_START_INDEX_OF_COMPACTION.INDEX] = new Long(input.getStartIndexOfCompaction());
	    result[FIELD_SIZE_OF_PROMOTED_OBECTS.INDEX] = new Long(input.getSizeOfPromotedObjects());
		result[FIELD_NUMBER_OF_PROMOTED_OBJECTS.INDEX] = new Long(input.getNumberOfPromotedObjects());
		result[FIELD_COMPACTION_TIME.INDEX] = new Long(input.getCompactionTime());
		result[FIELD_PAGE_FAULT_BEFORE.INDEX] = new Long(input.getPageFaultsBefore());
		result[FIELD_PAGE_FAULTS_AFTER.INDEX] = new Long(input.getPageFaultsAfter());
	    // A negative before-count is treated as missing and leaves the column null. With before
	    // 100 and after 130 the column holds 30.
	    if(input.getPageFaultsBefore() >= 0) {
	    	result[FIELD_PAGE_FAULT_DURING_GC.INDEX] = new Long(input.getPageFaultsAfter() - input.getPageFaultsBefore());	
	    }
	    else {
	    	result[FIELD_PAGE_FAULT_DURING_GC.INDEX] = null;
	    }
	    // A null reason leaves both the reason text and the cause column null; the cause is read
	    // from the same GcReason object further down.
	    if (input.getGcReason() == null) {
	    	result[FIELD_GC_REASON.INDEX] = null;	
	    }
	    else {
	    	result[FIELD_GC_REASON.INDEX] = getReason(input.getGcReason());	
	    }
	    if (input.getGcReason() == null) {
	    	result[FIELD_GC_CAUSE.INDEX] = null;	
	    }
	    else {
	    	result[FIELD_GC_CAUSE.INDEX] = input.getGcReason().getCauseString();	
	    }
	    result[FIELD_HAS_EVACUATED2.INDEX] = input.getHasEvacuated();
	    result[FIELD_HAS_COMPACTED2.INDEX] = input.getHasCompacted();
	    result[FIELD_ALLOC_QUEUE_TOTAL_SIZE.INDEX] = new Long(input.getAllocQueueTotalSize());
	    result[FIELD_ALLOC_QUEUE_TLAS.INDEX] = new Long(input.getNumberOfTLAsInAllocQueue());
	    result[FIELD_ALLOC_QUEUE_MAX_AGE.INDEX] = new Long(input.getAllocQueueMaxAge());
	    result[FIELD_ALLOC_QUEUE_LENGTH.INDEX] = new Long(input.getAllocQueueLength());
	    result[FIELD_HEAP_OCCUPANCY_TRIGGER.INDEX] = new Double(input.getHeapOccupancyTrigger());
	    result[FIELD_GC_NUMBER_DESCR.INDEX] = (input.getGcNumberDescription());
	    result[FIELD_TOTAL_PARTS.INDEX] = new Long(input.getTotalParts());
	    result[FIELD_COMPACTION_ABORTED.INDEX] = input.getCompactionAborted();
	    
	    // Must come after the static columns because it also fills the max-pause time and name
	    // columns, which nothing else sets.
	    setDynamicTimeSpanData(input, result);
	    
	    return result;
	}

	// convert the gc reason flags into a more readable format
	private String getReason(GcReason gcReason) {
		if (gcReason.getReasonString() ==  null) {
			// Flags are added in this fixed order, so the joined text always lists them in this
			// order regardless of how they were set.
			ArrayList descriptions = new ArrayList();
			if (gcReason.isLargeAllocationFailure())
				descriptions.add(LARGE_ALLOC_FAILED);
			if (gcReason.isPromotionFailure())
				descriptions.add(PROMOTION_FAILED);
			if (gcReason.isSystemGcCall())
				descriptions.add(SYSTEM_GC);
			if (gcReason.isTlaAllocationFailure())
				descriptions.add(TLA_ALLOC_FAILED);
			if (gcReason.isWaitForOcCompletion())
				descriptions.add(WAIT_FOR_OC_COMPLETION);
			if (gcReason.isHeapTooFull())
				descriptions.add(HEAP_TOO_FULL);
			if (gcReason.isOtherReason())
				descriptions.add(OTHER_REASON);
			// With no flag set the list is empty and the result is an empty string, not null.
			return getDescription(descriptions);
		}
		else {
			return gcReason.getReasonString();
		}
	}
	
	/**
	 * Static finals initialized in textual order after the Field columns and before the static
	 * block below, so they are set before any instance can call getReason.
	 */
	private static final String LARGE_ALLOC_FAILED = Messages.GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXT0;
	private static final String TLA_ALLOC_FAILED = Messages.GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTTLA_ALLOCATION_FAILED_TEXT;
	private static final String PROMOTION_FAILED = Messages.GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTPROMOTION_FAILED_TEXT;
	private static final String HEAP_TOO_FULL = Messages.GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTHEAP_TOO_FULL_TEXT;
	private static final String SYSTEM_GC = Messages.GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTSYSTEM_GC_CALL_TEXT;
	private static final String WAIT_FOR_OC_COMPLETION = Messages.GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTWAIT_FOR_OC_TO_COMPLETE_TEXT;
	private static final String OTHER_REASON = Messages.GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTOTHER_REASON_TEXT;
	private static final String DELIMITER = Messages.GCSampleContentProvider_LARGE_ALLOCATION_FAILED_TEXTREASON_DELIMITER_TEXT;
	
	
	/**
	 * Joins the entries with DELIMITER between them and none after the last: a list of a, b, c
	 * gives a + DELIMITER + b + DELIMITER + c. An empty list returns an empty string, and an
	 * element that is not a String throws ClassCastException.
	 */
	public String getDescription(List descriptions) {
		String result = ""; //$NON-NLS-1$
		for (Iterator iter = descriptions.iterator(); iter.hasNext();) {
			result += (String)iter.next();
			if(iter.hasNext()) {
				result += DELIMITER;
			}
		}
		return result;
	}
	
	/**
	 * Has no initializer, so it is still null when the static block runs.
	 */
	static Class targetClass;
	static {
        Class clazz = targetClass;
        // Always true during class initialization because targetClass is only assigned here.
        // Class.forName on this same class, called from its own initializer in the same thread,
        // returns the Class object.
        if ( clazz == null ) {
            try {
                clazz = Class
                        .forName("com.lansatra.mc.jra.ui.gcevent.GCSampleContentProvider"); //$NON-NLS-1$
            } catch (ClassNotFoundException e) {
                // A lookup failure is rethrown as an Error, so class initialization fails instead
                // of continuing without a Class object.
                throw new NoClassDefFoundError(e.getMessage());
            }
            targetClass = clazz;
        }
	// Runs after every static Field and message constant above has been initialized, because
	// static initializers execute in textual order.
	FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.gcevent.fields", clazz); //$NON-NLS-1$
	}
}
