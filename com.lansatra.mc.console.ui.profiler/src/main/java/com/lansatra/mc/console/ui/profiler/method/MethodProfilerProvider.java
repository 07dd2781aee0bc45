/*
 * Turns each enabled Method of a profiler into one table row of column values, placed at the
 * indices held by the Field constants declared here. Static initialization order matters. Each
 * field initializer increments FIELD_COUNT in declaration order, so the six fields get indices 0
 * to 5 and FIELD_COUNT ends at 6, which is the row array length. The static block then passes this
 * class and a fields package name to FieldToolkit.initializeFields.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.console.ui.profiler.common.Profiler;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.BooleanField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;

/**
 * Content provider for the method profiler table viewer.
 * 
 */
public class MethodProfilerProvider extends AbstractFieldTableContentProvider {
	/**
	 * A new column must be declared among these initializers so that its index and the final count
	 * stay consistent with the row array.
	 */
	public static int FIELD_COUNT = 0;

	public static final Field FIELD_METHOD = new MethodField(FIELD_COUNT++);

	public static final Field FIELD_METHOD_INVOCATIONS = new NumberField(FIELD_COUNT++);

	public static final Field FIELD_METHOD_TIMING = new TimeSpanField(FIELD_COUNT++);
	
	public static final Field FIELD_METHOD_TIME_PER_INVOCATION =  new TimeSpanField(FIELD_COUNT++, 6);

	public static final Field FIELD_METHOD_INVOCATION_NOT_AVAILABLE = new BooleanField(
			FIELD_COUNT++);

	public static final Field FIELD_METHOD_TIMING_NOT_AVAILABLE = new BooleanField(FIELD_COUNT++);

	/**
	 * Resolved by name in the static block when still null, then cached here.
	 */
	static Class providerClass = null;

	static {
		Class cls = providerClass;
		if (cls == null) {
			try {
				cls = Class.forName("com.lansatra.mc.console.ui.profiler.method.MethodProfilerProvider");//$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			providerClass = cls;
		}
		FieldToolkit.initializeFields("com.lansatra.mc.console.ui.profiler.method.fields", cls); //$NON-NLS-1$
	}

	/**
	 * Input that is not a Method produces an empty row.
	 */
	public Object[] getColumnObject(Object inputRowElement) {
		if (inputRowElement instanceof Method) {
			Method method = (Method) inputRowElement;
			Object[] result = new Object[FIELD_COUNT];
			result[FIELD_METHOD.INDEX] = method;
			result[FIELD_METHOD_INVOCATIONS.INDEX] = method.getInvocations();
			result[FIELD_METHOD_TIMING.INDEX] = method.getTiming();
			result[FIELD_METHOD_TIME_PER_INVOCATION.INDEX] = getTimePerInvocation(method.getInvocations(),method.getTiming());
			result[FIELD_METHOD_INVOCATION_NOT_AVAILABLE.INDEX] = method
					.isInvocationCountNotAvailable();
			result[FIELD_METHOD_TIMING_NOT_AVAILABLE.INDEX] = method.isTimingNotAvailable();
			return result;
		}
		return new Object[0];
	}
	
	/**
	 * Returns null when either value is missing or the count is not positive, which avoids
	 * division by zero. Otherwise it returns the average as a double: total time 1000 over 8
	 * invocations gives 125.0.
	 */
	public Double getTimePerInvocation(final Long invocations, final Long time){
		if(invocations == null || time == null)
			return null;
		
		Double ret = null;
	
		long invocationCount = invocations.longValue();
		long totalTime = time.longValue();
		
		if(invocationCount > 0){
			ret = new Double((double)totalTime / (double)invocationCount);
		}
		
		return ret;
		
	}

	public void reset() {
	}

	/**
	 * Rows are the profiler's enabled objects; any other input yields no rows.
	 */
	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof Profiler) {
			return ((Profiler) inputElement).getEnabledObjects().toArray();
		} else {
			return new Object[0];
		}
	}
}
