/*
 * Each NativeLockProfilingSample in a LockingInfo input becomes one row of four values: the lock
 * name, then the acquired, contended and try-failed counts.
 */
package com.lansatra.mc.jra.ui.lockprofiling;

import com.lansatra.jra.model.LockingInfo;
import com.lansatra.jra.model.sample.NativeLockProfilingSample;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.StringField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;

/**
 * Serves native lock profiling data from the recording to the UI table.
 * Also defines what columns can exist in the table.
 */
public class NativeLockContentProvider extends AbstractFieldTableContentProvider {
	
	/** Number of columns in this table */
	public static int FIELDCOUNT = 0;
	/**
	 * Post-increment numbering gives indices 0 to 3 in declaration order and leaves FIELDCOUNT at
	 * 4, the length of each row array. A field added later gets the next index on its own.
	 */
	public final static Field FIELD_LOCK_NAME = new StringField(FIELDCOUNT++);
	public final static Field FIELD_TIMES_ACQUIRED = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_TIMES_CONTENDED = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_TIMES_TRY_FAILED = new NumberField(FIELDCOUNT++);
	
	static {
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.lockprofiling.fields", NativeLockContentProvider.class); //$NON-NLS-1$
	}
	
	/**
	 * Input that is not a LockingInfo, null included, gives an empty table.
	 */
	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof LockingInfo){
			return ((LockingInfo)inputElement).getNativeLockProfilingSamples().toArray();
		} else {
			return new Object[0];
		}
		
	}

	/** {@inheritDoc} */
	public Object[] getColumnObject(Object inputRowElement) {
		// Each row from getRowElements is a NativeLockProfilingSample, and another type makes this
		// cast throw ClassCastException. Counts are boxed as Integer.
		NativeLockProfilingSample lockProfilingSample = (NativeLockProfilingSample)inputRowElement;
		Object[] result = new Object[FIELDCOUNT];
		result[FIELD_LOCK_NAME.INDEX] = lockProfilingSample.getLockName();
		result[FIELD_TIMES_ACQUIRED.INDEX] = new Integer(lockProfilingSample.getNumberOfTimesAcquired());
		result[FIELD_TIMES_CONTENDED.INDEX] = new Integer(lockProfilingSample.getNumberOfTimesContended());
		result[FIELD_TIMES_TRY_FAILED.INDEX] = new Integer(lockProfilingSample.getNumberOfTimesTryFailed());
		return result;
	}
}
