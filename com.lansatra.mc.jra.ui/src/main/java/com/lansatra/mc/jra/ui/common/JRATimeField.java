/*
 * Formats a time value in one of several selectable forms, using offsets read from a Recording.
 * setInput stores the recording's VM start time and uptime. Both start at Long.MIN_VALUE, and
 * getChildren offers only the forms whose offset is non-negative. formatObject and
 * formatForClipboard share one dispatch on the selected child: JVM-relative forms pass the value
 * through, recording-relative forms subtract the uptime, and the timestamp form adds the VM start
 * time before the superclass formats the result.
 */
package com.lansatra.mc.jra.ui.common;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.MultiField;
import com.lansatra.mc.ui.model.fields.SecondsField;
import com.lansatra.mc.ui.model.fields.TimeField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;
import com.lansatra.mc.ui.fields.FieldToolkit;

import java.util.ArrayList;

public class JRATimeField extends MultiField {

	/**
	 * JVM start time
	 */
	private long m_jvmStart = Long.MIN_VALUE;
	/**
	 * Recording start time (Time since JVM start)
	 */
	private long m_recordingStart = Long.MIN_VALUE;
	/**
	 * Field: time sinceJVM start. Supported formats: Timespan.
	 */
	public final static Field FIELD_TIME_SINCE_JVM_START = new TimeSpanField(0); 
	/**
	 * Field: time since recording start. Supported formats: Timespan.
	 */
	public final static Field FIELD_TIME_SINCE_RECORDING_START = new TimeSpanField(0); 
	
	/**
	 * Field: Timestamp. Supported formats: Time.
	 */
	public final static Field FIELD_TIMESTAMP = new TimeField(0);
		
	/**
	 * Field: time since JVM start. Supported formats: Seconds.
	 */
	public final static Field FIELD_TIME_SINCE_JVM_STARTS_SECONDS = new SecondsField(0); 

	/**
	 * Field: time since recording start. Supported formats: Seconds.
	 */
	public final static Field FIELD_TIME_SINCE_RECORDING_START_SECONDS = new SecondsField(0);

	static {
		// Static initializers run in source order, so the five fields above are already assigned
		// when this call receives the class.
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.common.fields", JRATimeField.class);
	}
	
	public JRATimeField(int selectedIndex) {
		super(selectedIndex);
		
	}
	
	/**
	 * Any other input type leaves both offsets as they were, so a field that never saw a Recording
	 * keeps the Long.MIN_VALUE markers.
	 */
	public void setInput(Object input) {
		if(input instanceof Recording) {
			Recording rec = (Recording)input;
			m_jvmStart = rec.getJRockitInfo().getVmStartTime();
			m_recordingStart = rec.getJRockitInfo().getUptime();
		}
	}
	
	/**
	 * The order is recording-relative forms, then the two JVM-relative forms, then the timestamp.
	 * Before any Recording is set, both offsets are negative and only the two JVM-relative forms
	 * are returned.
	 */
	public Field[] getChildren() {		
		ArrayList supportFormats = new ArrayList();
		if(m_recordingStart >= 0) {
			supportFormats.add(FIELD_TIME_SINCE_RECORDING_START);
			supportFormats.add(FIELD_TIME_SINCE_RECORDING_START_SECONDS);
		}
		supportFormats.add(FIELD_TIME_SINCE_JVM_START);
		supportFormats.add(FIELD_TIME_SINCE_JVM_STARTS_SECONDS);
		if(m_jvmStart >= 0) {
			supportFormats.add(FIELD_TIMESTAMP);
		}
		
		Field[] result = new Field[supportFormats.size()];
		supportFormats.toArray(result);
		
		return result; 
	}
	
	/**
	 * Returns null for a null or negative value or for an unknown uptime, and that null is then
	 * handed to the superclass formatter. For example, value 7500 with uptime 5000 gives 2500.
	 */
	public Number getTimeSinceRecordingStart(Number number) {
		if(number != null && number.longValue() >= 0 && m_recordingStart >= 0) {
			return new Long(number.longValue() - m_recordingStart);
		} else {
			return null;
		}
	}
	
	/**
	 * Takes Object rather than Number, so a non-Number input yields null here instead of a cast
	 * failure. For example, VM start 1000 plus value 250 gives 1250.
	 */
	public Number getRecordingTimeStamp(Object number) {
		if(number instanceof Number && ((Number)number).longValue() >= 0 && m_jvmStart >= 0) {
			return new Long(m_jvmStart + ((Number)number).longValue());
		} else {
			return null;
		}
	}
	
	/**
	 * The relative branches cast to Number, so a non-Number value with those forms selected throws
	 * ClassCastException. A selection that matches no constant is formatted unchanged.
	 */
	public String formatObject(Object object) {
		if(FIELD_TIME_SINCE_JVM_START.equals(getSelectedField()) || 
				FIELD_TIME_SINCE_JVM_STARTS_SECONDS.equals(getSelectedField())) {
			return super.formatObject((Number)object);
		} else if(FIELD_TIME_SINCE_RECORDING_START.equals(getSelectedField()) || 
				FIELD_TIME_SINCE_RECORDING_START_SECONDS.equals(getSelectedField())) {
			return super.formatObject(getTimeSinceRecordingStart((Number)object));
		} else if(FIELD_TIMESTAMP.equals(getSelectedField())) {
			return super.formatObject(getRecordingTimeStamp(object));
		} else {
			return super.formatObject(object);
		}
	}
	
	/**
	 * Uses the same dispatch as formatObject, so both methods must be changed together when a form
	 * is added.
	 */
	public String formatForClipboard(Object object) {
		if(FIELD_TIME_SINCE_JVM_START.equals(getSelectedField()) || 
				FIELD_TIME_SINCE_JVM_STARTS_SECONDS.equals(getSelectedField())) {
			return super.formatForClipboard((Number)object);
		} else if(FIELD_TIME_SINCE_RECORDING_START.equals(getSelectedField()) || 
				FIELD_TIME_SINCE_RECORDING_START_SECONDS.equals(getSelectedField())) {
			return super.formatForClipboard(getTimeSinceRecordingStart((Number)object));
		} else if(FIELD_TIMESTAMP.equals(getSelectedField())) {
			return super.formatForClipboard(getRecordingTimeStamp(object));
		} else {
			return super.formatForClipboard(object);
		}
	}
}
