/*
 * Turns a recording's GC strategy changes into table rows, one per change, with nine columns. Each
 * static field takes the next value of FIELDCOUNTER as its column index, so the columns are
 * numbered 0 to 8 in declaration order and FIELDCOUNTER ends at 9, the row width. getRowElements
 * has to run before getColumnObject, because it stores the recording's memory info, which supplies
 * the GC priority column of every row.
 */
package com.lansatra.mc.jra.ui.gcgeneral;

import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.sample.GcStrategyChange;
import com.lansatra.mc.ui.model.fields.BooleanField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.StringField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.jra.ui.common.JRATimeField;

public class GCStrategyChangeContentProvider extends AbstractFieldTableContentProvider {

	/**
	 * Incremented once per field below; static initializers run top to bottom, so reordering the
	 * fields changes their column indexes.
	 */
	protected static int FIELDCOUNTER = 0;

	// general fields
	public final static Field FIELD_TIME = new JRATimeField(FIELDCOUNTER++);
	public final static Field FIELD_STRATEGY = new StringField(FIELDCOUNTER++);
	public final static Field FIELD_MULTIGEN = new BooleanField(FIELDCOUNTER++);
	public final static Field FIELD_MARKPHASE = new StringField(FIELDCOUNTER++);
	public final static Field FIELD_SWEEPPHASE = new StringField(FIELDCOUNTER++);
	public final static Field FIELD_GCPRIO = new StringField(FIELDCOUNTER++);
	public final static Field FIELD_NURSERY = new BooleanField(FIELDCOUNTER++);
	public final static Field FIELD_LOWMEM = new StringField(FIELDCOUNTER++);
	public final static Field FIELD_TRIGGER = new NumberField(FIELDCOUNTER++);

	private MemoryInfo m_memoryInfo;

	static Class cachedClass;

	public GCStrategyChangeContentProvider() {
		super();
	}

	static {
		Class clazz = cachedClass;
		if (clazz == null) {
			try {
				clazz = Class.forName("com.lansatra.mc.jra.ui.gcgeneral.GCStrategyChangeContentProvider");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = clazz;
		}
		// Runs after all the field declarations above, so every field already has its index when
		// FieldToolkit.initializeFields gets the fields package and this class.
		FieldToolkit.initializeFields(
			"com.lansatra.mc.jra.ui.gcgeneral.fields", clazz);
	}

	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof Recording) {
			// Kept for getColumnObject, which reads the GC priority from it.
			m_memoryInfo = ((Recording) inputElement).getMemoryInfo();
			return m_memoryInfo.getGcStrategyChanges().toArray();
		}
		return new Object[0];
	}

	public Object[] getColumnObject(Object inputRowElement) {
		if (inputRowElement instanceof GcStrategyChange) {
			GcStrategyChange gcChange = (GcStrategyChange) inputRowElement;

			// Sized by FIELDCOUNTER (9), so each field's INDEX is a valid slot.
			Object[] result = new Object[FIELDCOUNTER];
			result[FIELD_TIME.INDEX] = new Long(gcChange.getChangeTime());
			result[FIELD_STRATEGY.INDEX] = gcChange.getNewStrategy();
			result[FIELD_MULTIGEN.INDEX] = gcChange.isMultiGenerational();
			result[FIELD_MARKPHASE.INDEX] = gcChange.getMarkPhaseType();
			result[FIELD_SWEEPPHASE.INDEX] = gcChange.getSweepPhaseType();
			// The priority belongs to the recording, not to the change, so every row shows the
			// same value; it is null if no Recording has yet been passed to getRowElements.
			result[FIELD_GCPRIO.INDEX] = (m_memoryInfo == null) ? null : m_memoryInfo.getGcPrio();
			result[FIELD_NURSERY.INDEX] = gcChange.isNeedsNursery();
			result[FIELD_LOWMEM.INDEX] = gcChange.lowOnMemoryBeforeSweep();
			result[FIELD_TRIGGER.INDEX] = new Double(gcChange.getHeapOccupancyTrigger());

			return result;
		} else {
			return new Object[0];
		}
	}
}
