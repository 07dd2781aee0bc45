/*
 * Content provider that turns a method mapper into rows of hot-method table cells. getRowElements
 * caches the mapper and its total sample count and returns the sorted samples as rows.
 * getColumnObject then fills one cell per field for each sample, using the cached total to compute
 * the share. The static field constants take their column indices in declaration order, and a
 * later static block registers them with the field toolkit under a fixed key.
 */
package com.lansatra.mc.jra.ui.methods;

import com.lansatra.jra.model.MethodMapper;
import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.mc.ui.model.fields.BooleanField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.HexField;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.PercentageField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.common.JRAMethod;

public class HotMethodsProvider extends AbstractFieldTableContentProvider {

	/**
	 * Static initializers run in textual order, so the reset below happens before the seven
	 * constants take indices 0 to 6. The final value of 7 then sizes every row array.
	 */
	public static int FIELDCOUNT = 0;
	static {
		FIELDCOUNT = 0;
	}

	/**
	 * Each constructor gets the current count as its index, so METHOD is 0 and METHOD_ID is 6.
	 */
	public static final Field FIELD_METHOD = new MethodField(FIELDCOUNT++);
	public static final Field FIELD_NUMBER = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_PERCENTAGE = new PercentageField(FIELDCOUNT++);
	public static final Field FIELD_SAMPLE_COUNT = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_IS_OPTIMIZED = new BooleanField(FIELDCOUNT++);
	public static final Field FIELD_IS_NATIVE = new BooleanField(FIELDCOUNT++);
	public static final Field FIELD_METHOD_ID = new HexField(FIELDCOUNT++);
	static {
		// Runs only after every field constant exists, because it follows them in the class.
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.methods.fields", //$NON-NLS-1$
				HotMethodsProvider.class);
	}

	private MethodMapper m_methodMapper;
	/**
	 * Set in getRowElements and read in getColumnObject, so rows must be requested before their
	 * columns.
	 */
	private int m_total;

	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof MethodMapper) {
			m_methodMapper = (MethodMapper) inputElement;
			m_total = m_methodMapper.getTotalNumberOfSamples();
			return m_methodMapper.sortMethodSamples().toArray();
		} else {
			// Any other input, including null, gives an empty table.
			return new Object[0];
		}
	}

	public Object[] getColumnObject(Object inputRowElement) {
		MethodSample methodSample = (MethodSample) inputRowElement;
		Object[] result = new Object[FIELDCOUNT];
		result[FIELD_METHOD.INDEX] = new JRAMethod(methodSample.getMethodName());
		// The row number comes from the inherited getIndex, not from the sample.
		result[FIELD_NUMBER.INDEX] = new Integer(getIndex());
		// Stored as a fraction, not a scaled percent: 25 samples out of 200 gives 0.125. A zero
		// total gives a null cell instead of a division by zero.
		result[FIELD_PERCENTAGE.INDEX] = m_total == 0
				? null
				: new Double((double) methodSample.getSampleCount() / m_total);
		result[FIELD_SAMPLE_COUNT.INDEX] = new Integer(methodSample.getSampleCount());
		result[FIELD_IS_OPTIMIZED.INDEX] = methodSample.isOptimized();
		result[FIELD_IS_NATIVE.INDEX] = methodSample.isNative();
		result[FIELD_METHOD_ID.INDEX] = new Long(methodSample.getId());
		return result;
	}

}
