/*
 * Turns a profiler's enabled exceptions into table rows, and each row into one column value per
 * field for a field-driven table. getRowElements takes the enabled objects from a Profiler input.
 * getColumnObject fills an array slot for each field, at that field's INDEX, from a
 * ProfiledException. The static block hands the class and a fixed key to FieldToolkit once the
 * field constants exist.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.console.ui.profiler.common.Profiler;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.BooleanField;
import com.lansatra.mc.ui.model.fields.ClassField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;

/**
 * Content provider for the profiling view.
 */
public class ExceptionProfilerProvider extends AbstractFieldTableContentProvider {

	/**
	 * Each field constant below is built with the next counter value, 0 to 3 in declaration order,
	 * so FIELD_COUNT ends at 4 and sizes the column array.
	 */
	public static int FIELD_COUNT = 0;
	public static final Field FIELD_EXCEPTION_CLASS= new ClassField(FIELD_COUNT++);
	public static final Field FIELD_EXCEPTION_COUNT= new NumberField(FIELD_COUNT++);
	public static final Field FIELD_COUNT_SUBCLASSES= new BooleanField(FIELD_COUNT++);
	public static final Field FIELD_COUNT_NOT_AVAILABLE= new BooleanField(FIELD_COUNT++);

    static Class classCache= null;

    static {
		Class clazz= classCache;
	    if (clazz == null) {
	        try {
	            clazz= Class.forName("com.lansatra.mc.console.ui.profiler.exception.ExceptionProfilerProvider"); //$NON-NLS-1$
	        } catch (ClassNotFoundException e) {
	            throw new NoClassDefFoundError(e.getMessage());
	        }
	        classCache = clazz;
	    }
	    // Static initializers run in textual order, so all four field constants are already built
	    // when FieldToolkit receives this class.
	    FieldToolkit.initializeFields("com.lansatra.mc.console.ui.profiler.exception.fields", clazz); //$NON-NLS-1$
	}

	/**
	 * @see com.lansatra.mc.ui.fields.IFieldTableContentProvider#getColumnObject(java.lang.Object)
	 */
	public Object[] getColumnObject(Object inputRowElement) {
		if (inputRowElement instanceof ProfiledException) {
			ProfiledException exception = (ProfiledException) inputRowElement;
			Object[] result= new Object[FIELD_COUNT];

            result[FIELD_EXCEPTION_CLASS.INDEX]= exception.getFullName();
            result[FIELD_EXCEPTION_COUNT.INDEX]= exception.getInvocations();
            // Only the subclasses flag is a primitive and needs boxing. Invocations and
            // not-available can still be null, for example after reset, and are stored as null.
            result[FIELD_COUNT_SUBCLASSES.INDEX]= new Boolean(exception.getIncludeSubClasses());

            result[FIELD_COUNT_NOT_AVAILABLE.INDEX]= exception.getNotAvailable();
			return result;
		}
		// Any input other than a ProfiledException yields an empty array, not null.
		return new Object[0];
	}

	/**
	 * @see com.lansatra.mc.ui.fields.IFieldTableContentProvider#getRowElements(java.lang.Object)
	 */
	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof Profiler) {
			return ((Profiler) inputElement).getEnabledObjects().toArray();
		}
		return new Object[0];
	}

}
