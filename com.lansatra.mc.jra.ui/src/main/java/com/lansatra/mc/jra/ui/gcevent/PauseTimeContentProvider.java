/*
 * Supplies the pause-time tree. A GcSample input yields its GC pauses as top-level rows, and each
 * pause yields its pause parts as children. getColumnObject turns either kind of node into four
 * values (type, duration, start time and end time), each placed at the index of the matching
 * field.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.jra.model.sample.GcPause;
import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.jra.model.sample.PausePart;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.StringField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;
import com.lansatra.mc.ui.fields.AbstractFieldTreeContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.jra.ui.common.JRATimeField;

public class PauseTimeContentProvider extends AbstractFieldTreeContentProvider {

	/**
	 * Counter used while the static fields below are created. Static initializers run in text
	 * order, so the four fields get 0 to 3 and the counter ends at 4, which sizes each column
	 * array.
	 */
	static int FIELD_COUNT = 0;

	public static final Field FIELD_PAUSE_PART = new StringField(FIELD_COUNT++);
	public static final Field FIELD_PAUSE_DURATION = new TimeSpanField(FIELD_COUNT++);
	public static final Field FIELD_PAUSE_START = new JRATimeField(FIELD_COUNT++);
	public static final Field FIELD_PAUSE_END = new JRATimeField(FIELD_COUNT++);

	static {
		// Runs after the four field constants exist, because it follows them in the class text.
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.gcevent.fields", PauseTimeContentProvider.class);
	}
	
	/**
	 * @see com.lansatra.mc.core.ui.fields.AbstractFieldTreeContentProvider#getRowElements(java.lang.Object)
	 */
	protected Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof GcSample) {
			return ((GcSample)inputElement).getGcPauses().toArray();
		} else {
			// Any input other than a GcSample gives an empty tree instead of an error.
			return new Object[0];
		}
	}

	/**
	 * @see com.lansatra.mc.core.ui.fields.AbstractFieldTreeContentProvider#getRowChildren(java.lang.Object)
	 */
	protected Object[] getRowChildren(Object parentElement) {
		if (parentElement instanceof GcPause) {
			return ((GcPause)parentElement).getPauseParts().toArray();
		} else {
			return new GcPause[0];
		}	
	}

	/**
	 * @see com.lansatra.mc.core.ui.fields.AbstractFieldTreeContentProvider#hasRowChildren(java.lang.Object)
	 */
	protected boolean hasRowChildren(Object element) {
		if (element instanceof GcPause) {
			// A pause with an empty part list is shown without children.
			return !((GcPause)element).getPauseParts().isEmpty();
		} else {
			return false;
		}	
	}
	
	protected Object[] getColumnObject(Object object) {
		// Slots stay null for an object that is neither a PausePart nor a GcPause.
		Object[] result = new Object[FIELD_COUNT];
		if (object instanceof PausePart) {
			PausePart pausePart= (PausePart) object;
			result[FIELD_PAUSE_PART.INDEX]= pausePart.getType();
			// Duration is end minus start; for example, start 10.0 and end 12.5 give 2.5.
			result[FIELD_PAUSE_DURATION.INDEX]= new Double(pausePart.getEndTime() - pausePart.getStartTime());
			result[FIELD_PAUSE_START.INDEX]= new Double(pausePart.getStartTime());
			result[FIELD_PAUSE_END.INDEX]= new Double(pausePart.getEndTime());
		}
		if (object instanceof GcPause) {
			GcPause gcPause= (GcPause) object;
			result[FIELD_PAUSE_PART.INDEX]= gcPause.getType();
			result[FIELD_PAUSE_DURATION.INDEX]= new Double(gcPause.getEndTime() - gcPause.getStartTime());
			result[FIELD_PAUSE_START.INDEX]= new Double(gcPause.getStartTime());
			result[FIELD_PAUSE_END.INDEX]= new Double(gcPause.getEndTime());
		}
		return result;
	}
}
