package com.lansatra.mc.latency.ui.table.values;

import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.la.EventType;
import com.lansatra.jra.model.la.values.IValueDescriptor;
import com.lansatra.jra.model.la.values.ValueDescriptor;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.jra.model.range.Range;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.jra.ui.JRAConstants;
import com.lansatra.mc.latency.ui.common.ValueField;
import com.lansatra.mc.latency.ui.uimodel.UIEventValueType;
import com.lansatra.mc.latency.ui.uimodel.UIModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.viewers.Viewer;

/**
 * Generates content for a table which shows information about values per event type
 * One row shows statistics about one value
 * 
 *
 */
public class ValueTypeInfoProvider extends AbstractFieldTableContentProvider{
	/**
	 * Each field initializer below increments FIELD_COUNT in declaration order, giving indexes 0
	 * to 3 and a final count of 4, which sizes the column array. Reordering these lines changes
	 * the column indexes.
	 */
	public static int FIELD_COUNT=0;
	public final static Field FIELD_VALUE_NAME = new ValueField(FIELD_COUNT++);//values
	public final static Field FIELD_EVENT_COUNT = new NumberField(FIELD_COUNT++);
	public final static Field FIELD_TOTAL_EVENT_LATENCY_TIME =new TimeSpanField(FIELD_COUNT++);
	public final static Field FIELD_AVERAGE_EVENT_LATENCY_TIME = new TimeSpanField(FIELD_COUNT++);
	
	private int MAX_SIZE;
	private final UIModel m_uiModel;
	private final IRangeFilter m_filter;
	private final ValueField m_field;
	
	/**
	 * These maxima are recomputed only when a histogram fits within MAX_SIZE. When the too-many
	 * row is returned, the values from the previous call remain.
	 */
	private long m_maxTotalCount;
	private long m_maxTotalLatency;
	private long m_maxAverage;
	
	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.ui.fields.AbstractFieldTableContentProvider#getMaxTotalCount()
	 */
	public long getMaxTotalCount(){
		return m_maxTotalCount;
	}
	
	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.ui.fields.AbstractFieldTableContentProvider#getMaxTotalLatency()
	 */
	public long getMaxTotalLatency(){
		return m_maxTotalLatency;
	}
	
	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.ui.fields.AbstractFieldTableContentProvider#getMaxAverage()
	 */
	public long getMaxAverage(){
		return m_maxAverage;
	}
	
	/**
	 * Constructor
	 * 
	 * @param maxSize max number of values to display
	 * @param filter the filter used by the range manager
	 * @param model the UIModel that this is based on
	 * @param field the ValueField used to display the protocol/value/class of the value type
	 */
	public ValueTypeInfoProvider(int maxSize, IRangeFilter filter, UIModel model, ValueField field){
		MAX_SIZE=maxSize;
		m_filter=filter;
		m_uiModel =model;
		m_field = field;
	}
	
	static{
		// The static field initializers above run first, so the fields exist when this runs.
		FieldToolkit.initializeFields("com.lansatra.mc.latency.ui.table.values.fields", ValueTypeInfoProvider.class);//$NON-NLS-1$
	}

	/**
	 * Creates A HashMap with one entry per value, where the content will be 
	 * a statistics object for that value
	 * 
	 * @param filter the filter used by the range manager
	 * @param uiModel the UIModel it is based on
	 * @param valuetyp the UIEventValueType object describing the valueType, value class and protocol
	 * @return a HashMap with statistics objects, or null if two many values (&gt;MAX_SIZE) were found
	 */
	private HashMap createHistogramData(IRangeFilter filter, UIModel uiModel, UIEventValueType valuetyp){
		// The selected range is used to measure each event's duration.
		IRange range = uiModel.getRangeMananger().getSelectedRange();
		//get all events in range
		Iterator it = uiModel.getRangeMananger().getEventsInSelectedRange(filter);
		//The valuDescriptor provides the lookup key to the hash
		IValueDescriptor descriptor = valuetyp.getValueDescriptor();
		int index = valuetyp.getIndex();
		EventType type = valuetyp.getEventType().getEventType();
		//every value is represented in a HashMap with a ValueObject 
		HashMap histogram = new HashMap(MAX_SIZE);//use initial size here?
		while(it.hasNext()){
			Event e = (Event) it.next();
			// The check runs before each event, including events whose value is already counted.
			// With MAX_SIZE 3, once three distinct values are held, any further event returns
			// null. If the third distinct value comes from the last event, the map is returned.
			if (histogram.size() >= MAX_SIZE) return null; //early abort, this is a rather useless statistic if we get too many values.
			Object[] values = e.getValues();
			//w should probably check the size of values before trying this...
			if (values.length > 0){ //if this event has no values, can it really belong to this set?
				//and in this class, we don't care about the other values.
				Object valueObject = values[index]; //this is the actual object on the index place, we currently use objects
				Object object = valueObject;
				// Null values are grouped under JRAConstants.N_A so they form one row.
				if (valueObject == null) object = JRAConstants.N_A; //null can't be it's own value...
				//check if we already have object
				ValueTypeStatisticsInfo valueObj = (ValueTypeStatisticsInfo) histogram.get(object);
				if (valueObj==null){
					valueObj = new ValueTypeStatisticsInfo(descriptor, object, index,type);
					histogram.put(object, valueObj);//TODO: do we really have to make a new copy of this object?
				}
				// The duration is measured against the selected range, and each event counts once.
				valueObj.setTotalLatency(valueObj.getTotalLatency()+ Range.getDuration(range, e));
				valueObj.setCount(valueObj.getCount()+1);
			}
		}
		return histogram;
	}
	
	/**
	 * The maxima are reset to 0 before scanning. An empty histogram leaves all three at 0. A count
	 * of 0 gives an average of Long.MIN_VALUE, which never exceeds 0.
	 */
	private HashMap collectNormalizationData(HashMap histogram){
		m_maxTotalCount=0;
		m_maxTotalLatency=0;
		m_maxAverage=0;
		
		Iterator histogramIterator = histogram.entrySet().iterator();
		while(histogramIterator.hasNext()){
			Map.Entry entry =(Map.Entry) histogramIterator.next();
			ValueTypeStatisticsInfo vtc = (ValueTypeStatisticsInfo) entry.getValue();
			m_maxAverage = Math.max(m_maxAverage, vtc.getAverage());
			m_maxTotalCount = Math.max(m_maxTotalCount, vtc.getCount());
			m_maxTotalLatency = Math.max(m_maxTotalLatency, vtc.getTotalLatency());
		}
		return histogram;
	}

	/**
	 * Generates the text to display if two many unique values for any particular value field was detected
	 * The object are in the text is set to -1 so that the detail view will not be confused by a valid row object
	 * 
	 * @return a dummy object containing the text to display when too many values were detected.
	 */
	private static ValueTypeStatisticsInfo createTooManyUniqueValues(){
		// This is a placeholder row with index -1 and a null event type. Its total and count are
		// set to the minimum values of their types.
		IValueDescriptor i = new ValueDescriptor("string"); //$NON-NLS-1$
		String s= Messages.LatencyValueTypeProvider_TOO_MANY_UNIQUE_VALUES_TEXT;
		ValueTypeStatisticsInfo info = new ValueTypeStatisticsInfo(i,s, -1, null);
		info.setTotalLatency(Long.MIN_VALUE);
		info.setCount(Integer.MIN_VALUE);
		return info;
	}
	

	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.ui.fields.AbstractFieldTableContentProvider#getColumnObject(java.lang.Object)
	 */
	public Object[] getColumnObject(Object inputRowElement) {
		ValueTypeStatisticsInfo i = ((ValueTypeStatisticsInfo) inputRowElement);//ValueObject
		// Nanoseconds are converted to milliseconds, for example 2,500,000 ns becomes 2.5 ms.
		double totalAsMs = i.getTotalLatency()/1000000.0;
		int count = i.getCount();
		Object[] valueData = new Object[FIELD_COUNT];
		valueData[FIELD_VALUE_NAME.INDEX] = i.getValue();
		valueData[FIELD_TOTAL_EVENT_LATENCY_TIME.INDEX] = new Double(totalAsMs);
		valueData[FIELD_EVENT_COUNT.INDEX] = new Integer(count);
		// The average is null for a count of zero or below. This avoids dividing by zero and
		// leaves the placeholder row without an average.
		valueData[FIELD_AVERAGE_EVENT_LATENCY_TIME.INDEX] = i.getCount() > 0 ? new Double(totalAsMs/count) : null;
		return valueData;
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.ui.fields.AbstractFieldTableContentProvider#getRowElements(java.lang.Object)
	 */
	public Object[] getRowElements(Object inputElement) {
		// Returns null unless the input is a UIEventValueType whose event type is visible.
		if (inputElement instanceof UIEventValueType) {
			UIEventValueType type = ((UIEventValueType) inputElement); 
			if (type.getEventType().isVisible()){
				// The range filter is narrowed to this event type before the histogram is built.
				EventTypeFilterDecorator eventTypeFilter = new EventTypeFilterDecorator(m_filter, type.getEventType().getEventType());
				HashMap values = createHistogramData(eventTypeFilter, m_uiModel, type);
				if (values!=null){
					collectNormalizationData(values);//this doesn't really do anything more than the collecting needed for normalization.
					return values.values().toArray();
				}else{
					return new Object[]{ValueTypeInfoProvider.createTooManyUniqueValues()};
				}
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ContentViewer#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput){
		super.inputChanged(viewer, oldInput, newInput);
		// The field receives the new descriptor so the value column is shown according to it.
		if (newInput instanceof UIEventValueType)
			m_field.setValueDescriptor(((UIEventValueType) newInput).getValueDescriptor());
	}
}
