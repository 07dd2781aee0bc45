/*
 * Builds the two-value data array for the lazy unlocking info section from the recording's
 * LockingInfo.
 */
package com.lansatra.mc.jra.ui.lockprofiling;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.fields.FieldToolkit;

public class LazyUnlockingInfoContentProvider {
	
	/**
	 * Fixed at 2 to match the explicit indices 0 and 1 below. A new field needs both a new index
	 * and a larger count.
	 */
	static int FIELDCOUNT = 2;
	public static final Field FIELD_REVERT_NOTIFICATION_INTERVAL = new NumberField(0);
	public static final Field FIELD_REVERT_NOTIFICATIONS = new NumberField(1);
	
	static {
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.lockprofiling.fields", LazyUnlockingInfoContentProvider.class); //$NON-NLS-1$
	}
	
	/**
	 * Slots are placed by INDEX: the revert notification interval goes in 0 and the notification
	 * count in 1, both boxed as Long.
	 */
	public static Object[] getFieldData(Recording recording) {
		Object[] fieldData = new Object[FIELDCOUNT];
		fieldData[FIELD_REVERT_NOTIFICATION_INTERVAL.INDEX] = new Long(recording.getLockingInfo().getLazyRevertNotificationInterval());
		fieldData[FIELD_REVERT_NOTIFICATIONS.INDEX] = new Long(recording.getLockingInfo().getLazyRevertNotifications());
		return fieldData;
	}
}
