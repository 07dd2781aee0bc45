/*
 * Builds the rows of the optimized-methods table from a recording, one row per optimization sample
 * in the recording's method mapper. The seven fields take column indexes 0 to 6 from the counter
 * in declaration order. getColumnObject fills an array of that length by those indexes, so a field
 * added here gets the next index and widens every row.
 */
package com.lansatra.mc.jra.ui.optimizations;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.jra.model.sample.OptimizationSample;
import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.common.JRAMethod;
import com.lansatra.mc.jra.ui.common.JRATimeField;

/**
 * Content provider for the optimized methods table. Provides content based on
 * optimizations info from the provided recording.
 */
public class MethodContentProvider extends AbstractFieldTableContentProvider {

	/**
	 * Hands out column indexes; once the fields are created it equals their number, which
	 * getColumnObject uses as the row length.
	 */
	static int FIELDCOUNT = 0;

	public static final Field FIELD_INDEX = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_METHOD = new MethodField(FIELDCOUNT++);
	public static final Field FIELD_SIZE_BEFORE = new ByteField(FIELDCOUNT++);
	public static final Field FIELD_SIZE_AFTER = new ByteField(FIELDCOUNT++);
	public static final Field FIELD_OPTIMIZATION_START = new JRATimeField(FIELDCOUNT++);
	public static final Field FIELD_OPTIMIZATION_END = new JRATimeField(FIELDCOUNT++);
	public static final Field FIELD_OPTIMIZATION_LENGTH = new TimeSpanField(FIELDCOUNT++);

	static {
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.optimizations.fields", MethodContentProvider.class);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lansatra.mc.core.ui.fields.AbstractFieldTableContentProvider#getRowElements
	 * (java.lang.Object)
	 */
	@Override
	public Object[] getRowElements(Object inputElement) {
		// Input other than a recording gives an empty table.
		if (inputElement instanceof Recording) {
			return ((Recording) inputElement).getMethodMapper().getOptimizations().toArray();
		}
		return new Object[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lansatra.mc.core.ui.fields.AbstractFieldTableContentProvider#getColumnObject
	 * (java.lang.Object)
	 */
	@Override
	public Object[] getColumnObject(Object inputRowElement) {
		OptimizationSample sample = (OptimizationSample) inputRowElement;
		MethodSample method = sample.getMethodSample();
		Object[] result = new Object[FIELDCOUNT];
		result[FIELD_INDEX.INDEX] = new Integer(sample.getTimeIndex());
		result[FIELD_METHOD.INDEX] = new JRAMethod(method.getMethodName());
		result[FIELD_SIZE_BEFORE.INDEX] = new Long(sample.getSizeBefore());
		result[FIELD_SIZE_AFTER.INDEX] = new Long(sample.getSizeAfter());
		result[FIELD_OPTIMIZATION_START.INDEX] = new Long(sample.getStartTime());
		result[FIELD_OPTIMIZATION_END.INDEX] = new Long(sample.getEndTime());
		// The length is end minus start only when both times are non-negative; for example, start
		// 1200 and end 1450 give 250, while a negative time on either side leaves the length cell
		// null.
		if (sample.getStartTime() >= 0 && sample.getEndTime() >= 0) {
			result[FIELD_OPTIMIZATION_LENGTH.INDEX] = new Long(sample.getEndTime() - sample.getStartTime());
		} else {
			result[FIELD_OPTIMIZATION_LENGTH.INDEX] = null;
		}
		return result;
	}
}
