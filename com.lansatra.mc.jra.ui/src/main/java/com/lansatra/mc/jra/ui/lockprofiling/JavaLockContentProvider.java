/*
 * Supplies the Java lock profiling table. Each LockProfilingSample of a LockingInfo input becomes
 * one row, and each row becomes an array of column values indexed by the Field constants declared
 * here. Those constants fix both the set of columns and the array size.
 * FieldToolkit.initializeFields is handed this class once the constants exist. JavaLockSectionPart
 * feeds this provider the recording's LockingInfo.
 */
package com.lansatra.mc.jra.ui.lockprofiling;

import com.lansatra.jra.model.LockingInfo;
import com.lansatra.jra.model.sample.LockProfilingSample;
import com.lansatra.mc.ui.model.fields.ClassField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;

public class JavaLockContentProvider extends AbstractFieldTableContentProvider {

	/**
	 * Numbers the fields: each initializer below takes the current value and then increments it,
	 * so after class loading the counter holds 14, the length of every row array. Static
	 * initializers run in textual order, so FIELD_CLASS gets 0, FIELD_FAT_CONTENDED gets 1 and
	 * FIELD_THIN_REVERTED_LAZY gets 13.
	 */
	static int FIELD_COUNT = 0;
	public static final Field FIELD_CLASS = new ClassField(FIELD_COUNT++);
	public static final Field FIELD_FAT_CONTENDED = new NumberField(FIELD_COUNT++);
	public static final Field FIELD_FAT_UNCONTENDED = new NumberField(FIELD_COUNT++);
	public static final Field FIELD_FAT_RECURSIVE = new NumberField(FIELD_COUNT++);
	public static final Field FIELD_THIN_CONTENDED = new NumberField(FIELD_COUNT++);
	public static final Field FIELD_THIN_UNCONTENDED = new NumberField(FIELD_COUNT++);
	public static final Field FIELD_THIN_RECURSIVE = new NumberField(FIELD_COUNT++);
	public static final Field FIELD_FAT_SLEEP = new NumberField(FIELD_COUNT++);
	public static final Field FIELD_CONTENDED_RESERVATION_BIT = new NumberField(FIELD_COUNT++);
	public static final Field FIELD_UNCONTENDED_RESERVATION_BIT = new NumberField(FIELD_COUNT++);
	public static final Field FIELD_THIN_COOPERATIVE_REVERTED_LAZY = new NumberField(FIELD_COUNT++);
	public static final Field FIELD_THIN_LAZY = new NumberField(FIELD_COUNT++);
	public static final Field FIELD_THIN_LAZY_RESERVED = new NumberField(FIELD_COUNT++);
	public static final Field FIELD_THIN_REVERTED_LAZY = new NumberField(FIELD_COUNT++);
	
	static {
		// Runs only after every field above has been built, because static initializers and blocks
		// run in declaration order.
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.lockprofiling.fields", JavaLockContentProvider.class); //$NON-NLS-1$
	}
	
	/**
	 * Any input other than a LockingInfo, null included, yields no rows.
	 */
	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof LockingInfo) {
			return ((LockingInfo)inputElement).getLockProfilingSamples().toArray();
		} else {
			return new Object[0];
		}
	}
	
	public Object[] getColumnObject(Object inputRowElement) {
		// Rows come from getRowElements, so each is a LockProfilingSample; any other object makes
		// this cast throw ClassCastException.
		LockProfilingSample lockProfilingSample = (LockProfilingSample)inputRowElement;
		
		// Sized by the final counter, 14, so every INDEX from 0 to 13 fits. Slots are set by
		// INDEX, so the assignments below need not follow declaration order.
		Object result[] = new Object[FIELD_COUNT];
		result[FIELD_CLASS.INDEX] = lockProfilingSample.getClassName();
		// Every count is boxed as a Long for the number columns.
		result[FIELD_THIN_UNCONTENDED.INDEX] =  new Long(lockProfilingSample.getNumberOfThinLocksUncontended());
		result[FIELD_THIN_CONTENDED.INDEX] =  new Long(lockProfilingSample.getNumberOfThinLocksContended());
		result[FIELD_THIN_RECURSIVE.INDEX] =  new Long(lockProfilingSample.getNumberOfRecursiveThinLocks());
		result[FIELD_FAT_UNCONTENDED.INDEX] =  new Long(lockProfilingSample.getNumberOfFatLocksUncontended());
		result[FIELD_FAT_CONTENDED.INDEX] =  new Long(lockProfilingSample.getNumberOfFatLocksContended());
		result[FIELD_FAT_RECURSIVE.INDEX] =  new Long(lockProfilingSample.getNumberOfRecursiveFatLocks());
		result[FIELD_FAT_SLEEP.INDEX] =  new Long(lockProfilingSample.getNumberOfFatLocksContendedAfterSleep());
		result[FIELD_CONTENDED_RESERVATION_BIT.INDEX] = new Long(lockProfilingSample.getNumberOfFatLocksReservationBitContended());
		result[FIELD_UNCONTENDED_RESERVATION_BIT.INDEX] = new Long(lockProfilingSample.getNumberOfFatLocksReservationBitUncontended());
		result[FIELD_THIN_COOPERATIVE_REVERTED_LAZY.INDEX] = new Long(lockProfilingSample.getNumberOfThinLocksCooperativeRevertedLazy());
		result[FIELD_THIN_LAZY.INDEX] = new Long(lockProfilingSample.getNumberOfThinLocksLazy());
		result[FIELD_THIN_LAZY_RESERVED.INDEX] = new Long(lockProfilingSample.getNumberOfThinLocksLazyReserved());
		result[FIELD_THIN_REVERTED_LAZY.INDEX] = new Long(lockProfilingSample.getNumberOfThinLocksRevertedLazy());
		return result;
	}

}
