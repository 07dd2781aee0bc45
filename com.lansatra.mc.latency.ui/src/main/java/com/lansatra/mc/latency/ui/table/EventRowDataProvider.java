package com.lansatra.mc.latency.ui.table;

import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.la.EventType;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.StringField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.jra.ui.common.JRATimeField;
import com.lansatra.mc.latency.ui.uimodel.UIModel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Row data provider for latency info.
 *
 */
public class EventRowDataProvider implements IRowDataProvider {

	/**
	 * Internal counter for registering fields.
	 */
	public static int FIELDCOUNT = 0;

	/**
	 * Prototype for index field
	 */
	public static final Field FIELD_EVENT_INDEX = new NumberField(FIELDCOUNT++);

	/**
	 * Prototype for event start time
	 */
	public static final Field FIELD_EVENT_EVENT_START_TIME = new JRATimeField(FIELDCOUNT++);

	/**
	 * Prototype for event end time
	 */
	public static final Field FIELD_EVENT_EVENT_END_TIME = new JRATimeField(FIELDCOUNT++);
	/**
	 * Prototype for event duration
	 */
	public static final Field FIELD_EVENT_DURATION = new TimeSpanField(FIELDCOUNT++);
	/**
	 * Prototype for event thread
	 */
	public static final Field FIELD_EVENT_THREAD = new StringField(FIELDCOUNT++);
	/**
	 * Prototype for event type
	 */
	public static final Field FIELD_EVENT_TYPE = new StringField(FIELDCOUNT++);

	/**
	 * Prototype for event producer
	 */
	public static final Field FIELD_PRODUCER_NAME = new StringField(FIELDCOUNT++);
	/**
	 * Prototype for level name
	 */
	public static final Field FIELD_LEVEL_NAME = new StringField(FIELDCOUNT++);
	/**
	 * Prototype for event type name
	 */
	public static final Field FIELD_EVENT_TYPE_NAME = new StringField(FIELDCOUNT++);

	/**
	 * Prototype for event type description
	 */
	public static final Field FIELD_EVENT_TYPE_DESCRIPTION = new StringField(FIELDCOUNT++);

	/**
	 * Object filter to used when looking in the UIModel
	 */
	private final IRangeFilter m_filter;

	/**
	 * The timestamp in nanos when the VM accociated with the selected region
	 * was started
	 */
	private long m_vmStartTimestampNanos;


	/**
	 * Cached class lookup for the static initializer below.
	 */
	static Class eventRowDataProviderClass;

	static {
		Class c;
		if ((c = eventRowDataProviderClass) == null) {
			try {
				c = Class.forName("com.lansatra.mc.latency.ui.table.EventRowDataProvider");
			} catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			eventRowDataProviderClass = c;
		}
		// Static initializers run in textual order, so every field prototype above already exists
		// when this runs.
		FieldToolkit.initializeFields("com.lansatra.mc.latency.ui.table.fields", c);
	}

	/**
	 * Constructor
	 *
	 * @param filt the filter to apply when querying the model
	 */
	public EventRowDataProvider(IRangeFilter filt) {
		// The VM start time stays 0 until set by the other constructor or by getRowElements.
		m_filter = filt;
	}

	/**
	 * Constructor
	 *
	 * @param filt the filter to apply when querying the model
	 * @param vmStartTimeStampNanos is the start time.
	 */
	public EventRowDataProvider(IRangeFilter filt, long vmStartTimeStampNanos) {
		this(filt);
		m_vmStartTimestampNanos = vmStartTimeStampNanos;
	}

	/**
	 * Set the input to an array of fields
	 *
	 * @param input
	 * @param fields
	 */
	public static void setFieldInputs(Object input, Field[] fields) {
		// Every field gets the same input. A zero-length array does nothing.
		for(int n=0; n<fields.length; n++) {
			fields[n].setInput(input);
		}
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.ui.fields.IRowDataProvider#getRowElements(java.lang.Object)
	 */
	public Object[] getRowElements(Object input) {

		
		// The input must be a UIModel, or this cast throws ClassCastException. Without a latency
		// model the result is an empty array.
		UIModel uiModel = (UIModel) input;
		
		if (uiModel.getLatencyModel() != null) {
			// This overwrites any start time given to the constructor. Rows already cached keep
			// the offset they were built with.
			m_vmStartTimestampNanos = uiModel.getRecording().getJRockitInfo().getVmStartTimeStampNanos();
			IRange timeRange = uiModel.getRangeMananger().getSelectedRange();
			Iterator iterator = uiModel.getLatencyModel().getEvents(timeRange, m_filter); 
			// Capacity is sized from the total event count. Range and filter may yield fewer
			// events.
			ArrayList ar = new ArrayList(uiModel.getLatencyModel().getEventCount());
			while(iterator.hasNext()) {
				ar.add(iterator.next());    			
			}
			return ar.toArray();
		} 
		return new Object[0];
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.ui.fields.IRowDataProvider#getColumnObject(java.lang.Object)
	 */
	public Object[] getColumnObject(Object inputRowElement) {
		// A null row yields an array of FIELDCOUNT nulls.
		if(inputRowElement==null) {
			return new Object[FIELDCOUNT];
		}
		
		Event le = (Event)inputRowElement;
		// The column array is built once and kept as the event's user data. Later calls return it
		// unchanged, even if the VM start time has changed since.
		if(le.getUserData()==null) {
			Object[] o = new Object[FIELDCOUNT];
			o[FIELD_EVENT_INDEX.INDEX] = le.getIndex();

			long startTimestamp = le.getStartTimestamp();
			// Marker value for an open range start
			if(startTimestamp!=IRange.NEGATIVE_INFINITY) {
				// Converts to milliseconds since VM start. For example, 7,500,000 ns after start
				// gives 7.5.
				o[FIELD_EVENT_EVENT_START_TIME.INDEX] = new Double(((double)(startTimestamp - m_vmStartTimestampNanos))/1000000.0);
			}
			long endTimeStamp = le.getEndTimestamp();
			// Marker value for an open range end
			if(endTimeStamp!=IRange.POSITIVE_INFINITY) {
				o[FIELD_EVENT_EVENT_END_TIME.INDEX] = new Double(((double)(endTimeStamp - m_vmStartTimestampNanos))/1000000.0);
			}
			long duration = le.getDuration();
			// Long.MAX_VALUE duration is left null, like the open range markers above.
			if(duration!=Long.MAX_VALUE) {
				o[FIELD_EVENT_DURATION.INDEX] = new Double(((double)duration)/1000000.0);
			}
			EventType eventType = le.getEventType();
			// Thread, type, producer and level columns stay null when the event lacks them.
			if(le.getThread()!=null) {
				o[FIELD_EVENT_THREAD.INDEX] = le.getThread().getName();
			}
			if(eventType!=null) {
				o[FIELD_EVENT_TYPE_NAME.INDEX] = eventType.getName();
				o[FIELD_EVENT_TYPE_DESCRIPTION.INDEX] = eventType.getDescription();
				if(le.getEventType().getProducer()!=null) {
					o[FIELD_PRODUCER_NAME.INDEX] = eventType.getProducer().getName();
				}
				if(le.getEventType().getLevel()!=null) {
					o[FIELD_LEVEL_NAME.INDEX] = eventType.getLevel().getName();
				}
			}
			le.setUserData(o);
			return o;
		}
		
		return (Object[]) le.getUserData();
	}
}
