package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.internal.AttributeExceptionEvent;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeSubscription;
import com.lansatra.mc.rjmx.subscription.IAttributeValueListener;
import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.internal.Range;
import com.lansatra.mc.rjmx.subscription.storage.internal.IAttributeStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Display;

import se.hirt.greychart.data.DataChangeEvent;
import se.hirt.greychart.data.DataChangeListener;
import se.hirt.greychart.data.XYDataProvider;

/**
 * An implementation of <code>XYDataProvider</code> that provides the data
 * of the attribute subscriptions of interest.
 */

public class AttributeXYDataProvider implements XYDataProvider, TracingDataProvider {

	private final static Number NULL_VALUE_REPRESENTATION = new Double(0.0);
	/**
	 * attributeSubscriptions, dataLists, multipliers and seriesNames are parallel lists. Index i
	 * in each belongs to the same series, so every add and remove must touch all four.
	 */
	private ArrayList dataChangeListeners;
	private ArrayList attributeSubscriptions;
	private ArrayList seriesNames;
	private ArrayList dataLists;
	private ArrayList multipliers;

	// Min and max values Abscissa
	private Long totalMaxX;
	private Long totalMinX;

	// Min and max values Ordinate
	private Range totalYRange = new Range();

	// Time span to be displayed
	private boolean traceActive;
	private long displayedXRange;
	private long displayOffset;

	private HashMap yRangeMap;
	private HashMap xRangeMap;

	private ExchangingSubscriptionListener minMaxUpdater = new ExchangingSubscriptionListener();
	
	/**
	 * Double buffer between the threads that deliver events and the UI thread. Any thread appends
	 * to the write list under the lock. Only the event that finds the write list empty schedules a
	 * drain, so at most one drain is pending per filled list.
	 */
	class ExchangingSubscriptionListener implements IAttributeValueListener {
		
		/**
		 * Cap per buffer. Once it is reached, further events are dropped, and the drain reloads
		 * everything from storage instead of replaying them.
		 */
		private static final int MAX_EVENTS_IN_EXCHANGE = 10000;
		
		private int writeIndex = 0;
		private List[] exchangeLists = new List[] {new ArrayList<AttributeValueEvent>(MAX_EVENTS_IN_EXCHANGE), new ArrayList<AttributeValueEvent>(MAX_EVENTS_IN_EXCHANGE)};
		
		void resetExchangeLists() {
			synchronized (exchangeLists) {
				exchangeLists[writeIndex].clear();
			}
		}

		public void valueChanged(AttributeValueEvent event) {
			if(event instanceof AttributeExceptionEvent) {
				return;
			} else if(event.getValue() == null) {
				return;
			} else {
				boolean writeListWasEmpty;
				synchronized (exchangeLists) {
					// Read before adding, so that only the first event into an empty list
					// schedules a drain.
					writeListWasEmpty = exchangeLists[writeIndex].isEmpty();
					if(exchangeLists[writeIndex].size() >= MAX_EVENTS_IN_EXCHANGE) {
						return;
					}
					exchangeLists[writeIndex].add(event);
				}
				if(writeListWasEmpty) {
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							final List readList;
							synchronized (exchangeLists) {
								// Swap under the lock so that producers fill the other list while
								// this one is processed outside the lock. Only these UI-thread
								// runnables swap, so no producer writes here until the next
								// runnable has run.
								readList = exchangeLists[writeIndex];
								if(writeIndex == 0) {
									writeIndex = 1;
								} else {
									writeIndex = 0;
								}
								// We don't do any fancy adding stuff via the read buffer when we are in trace
								if(isTraceActive()) {
									// In trace mode, the offset grows by however far max X moved,
									// which keeps the view fixed. For example, old max 1000, new
									// max 1500 and offset 200 give offset 700. Queued events are
									// discarded.
									long oldMax = getMaxX().longValue();
									calculateTotalXRange();
									setDisplayOffset(getMaxX().longValue() - oldMax + getDisplayOffset());
									readList.clear();
								}
								if(readList.size() == 0) {
									return;
								} else if(readList.size() >= MAX_EVENTS_IN_EXCHANGE) {
									readList.clear();
									setDisplayedXRange(getDisplayedXRange());
									return;
								}
							}
							for(int i = 0; i < readList.size(); i++) {
								AttributeValueEvent event =(AttributeValueEvent) readList.get(i);
								if(attributeSubscriptions.contains(getSubscription(event))) {
									updateXRange(getSubscription(event));
									List dataList = (List) dataLists.get(attributeSubscriptions.indexOf(getSubscription(event)));
									// Add the event to the data list only if it is younger than the youngest date in the list
									if(dataList.size() == 0
											|| event.getTimestamp() > ((AttributeValueEvent) dataList.get(dataList.size() - 1)).getTimestamp()) {
										updateYRange(event);
										dataList.add(event);
									}
								}
							}
							readList.clear();
							// 1 is sent after data updates; 0 is sent after the set of series
							// changes.
							notifyDataChangeListeners(1);
						}
					});
				}
			}
			
		}
	}


	/**
	 * Create a data provider
	 */
	public AttributeXYDataProvider() {
		dataChangeListeners = new ArrayList();
		attributeSubscriptions = new ArrayList();
		dataLists = new ArrayList();
		seriesNames = new ArrayList();
		multipliers = new ArrayList();
		xRangeMap = new HashMap();
		yRangeMap = new HashMap();
	}

	/**
	 * Notifies all <code>DataChangeListeners</code> of a data change
	 */
	private void notifyDataChangeListeners( int notification) {
		Iterator iter = dataChangeListeners.iterator();
		while( iter.hasNext()) {
			((DataChangeListener)iter.next()).onDataChange(new DataChangeEvent( this, notification));
		}
	}
	
	/**
	 * Subscribe attributes, and get their data
	 */
	public void addAttributeSubscriptions( IAttributeSubscription[] subscriptions) {
		for( int i=0; i< subscriptions.length; i++) {
			if( ! attributeSubscriptions.contains( subscriptions[i])) {
				attributeSubscriptions.add( subscriptions[i]);
				// Placeholder list; initData below replaces it through updateDataList.
				ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo) subscriptions[i].getAttributeInfo();
				dataLists.add( new ResolvingEventList( getDisplayedXRange() + 2 * info.getUpdateTime()));
				multipliers.add( new Double(1.0));
				seriesNames.add( info.getDisplayName());
				AttributeServiceToolkit.getSubscriptionService(subscriptions[i].getConnectionHandle()).addAttributeValueListener(
						info.getAttributeDescriptor(), minMaxUpdater);
				updateXRange( subscriptions[i]);
			}
		}
		
		// With no data at all yet, the x axis defaults to the displayed range ending now.
		if(totalMaxX == null) {			
			totalMaxX = new Long(System.currentTimeMillis());
			totalMinX = new Long(totalMaxX.longValue() - getDisplayedXRange());
		}
		
		// This will trigger the data update two times, but is nessesary for valid display data
		initData();
		calculateTotalMinMax();
		notifyDataChangeListeners( 0);
	}
	
	/**
	 * Set or change current multiplier
	 */
	public void setMultiplier( AttributeDescriptor name, Double multiplier) {
		int index = attributeSubscriptions.indexOf(name);
		for(int i = 0; i < attributeSubscriptions.size(); i++) {
			if(name.equals(((IAttributeSubscription)attributeSubscriptions.get(i)).getAttributeInfo().getAttributeDescriptor())) {
				index = i;
				break;
			}
		}
		if(index < 0)
			return;
		// Only the totals are recomputed. Data lists hold raw values, and getYValue applies the
		// multiplier when reading.
		if(!getMultiplier(index).equals(multiplier)) {
			multipliers.set( index, multiplier);			
			calculateTotalMinMax();
		}
	}
	
	/**
	 * get current multiplier
	 */
	private Double getMultiplier(int index) {
		return (Double)multipliers.get( index);
	}
	
	/**
	 * Get attribute subscriptions
	 */
	public IAttributeSubscription[] getAttributeSubscriptions() {
		return (IAttributeSubscription[]) attributeSubscriptions.toArray( new IAttributeSubscription[ attributeSubscriptions.size()]);
	}
	
	/**
	 * Update data for a series
	 */
	private void updateDataList(int series, Range yRange){
		IAttributeSubscription sub = (IAttributeSubscription) attributeSubscriptions.get(series);
		int margin = 2 * ((ILegacyMetaDataAttributeInfo) sub.getAttributeInfo()).getUpdateTime();
		List list = new ResolvingEventList( getDisplayedXRange() + 2 * margin );
		dataLists.set( series, list);
		IAttributeStorage storage = getAttributeStorage(sub);
		if( ! storage.isEmpty()) {
			// The window ends offset ms before max X, widened by margin on both sides. For
			// example, max 100000, offset 0, range 60000 and update time 1000 give margin 2000 and
			// fetch 38000..102000.
			long endTime = getMaxX().longValue() - getDisplayOffset();
			storage.getAttributeValueEvents( endTime - getDisplayedXRange() - margin, endTime + margin, yRange , list);
		}
	}
	
	/**
	 * Remove attribute subscriptions
	 * Attributes are also removed from the display list
	 */
	public void removeAttributeSubscriptions( IAttributeSubscription[] subscriptions) {
		for( int i=0; i< subscriptions.length; i++) {
			// Every subscription passed in must currently be added; otherwise idx is -1 and remove
			// throws IndexOutOfBoundsException.
			int idx = attributeSubscriptions.indexOf( subscriptions[i]);
			dataLists.remove( idx);
			multipliers.remove(idx);
			seriesNames.remove( idx);		
			attributeSubscriptions.remove( subscriptions[i]);
			yRangeMap.remove(subscriptions[i]);
			xRangeMap.remove(subscriptions[i]);
		}
		initData();
		calculateTotalMinMax();
		notifyDataChangeListeners( 0);
	}
	
	/**
	 * Calculate total Min and max values for the Abscissa
	 */
	private void calculateTotalXRange(){
		for( int i=0; i< attributeSubscriptions.size(); i++) {
			updateXRange( (IAttributeSubscription) attributeSubscriptions.get( i));
		}
		
		// Seeds for the min/max fold. If no subscription has data, the range falls back to the
		// displayed range ending now.
		long minX = Long.MAX_VALUE;
		long maxX = Long.MIN_VALUE;
		Iterator xiter = xRangeMap.values().iterator();
		if(!xiter.hasNext()) {
			maxX = System.currentTimeMillis();
			minX = maxX - getDisplayedXRange();		
		}
		while(xiter.hasNext()) {
			long[] xRange = (long[])xiter.next();
			minX = Math.min(xRange[0], minX);
			maxX = Math.max(xRange[1], maxX);
		}
		totalMaxX = new Long( maxX);
		totalMinX = new Long( minX);		
	}
	
	/**
	 * Calculate total Min and max values for the Ordinate
	 */
	private void calculateTotalMinMax() {
		calculateTotalXRange();
		totalYRange = new Range();

		for( int i=0; i< attributeSubscriptions.size(); i++) {
			IAttributeSubscription sub = (IAttributeSubscription) attributeSubscriptions.get( i);
			Range yRange = getYRange(sub);
			double multiplier = getMultiplier( i).doubleValue();
			if( yRange.isValid()) {
				// Both bounds go through update, so a negative multiplier that swaps min and max
				// still gives the right total.
				totalYRange.update( new Double( yRange.getMinValue().doubleValue() *multiplier));
				totalYRange.update( new Double( yRange.getMaxValue().doubleValue() *multiplier));
			}
		}
	}

	/**
	 * Get the maximum x value for all series
	 */
	public Number getMaxX() {
		return totalMaxX;
	}

	/**
	 * Get the maximum y value for all series
	 */
	public Number getMaxY() {
		return totalYRange.getMaxValue();
	}

	/**
	 * Get the minimum x value for all series
	 */
	public Number getMinX() {	
		// The left edge of the visible window, or the oldest data if that is earlier. For example,
		// max 100000, range 60000 and offset 10000 give 30000; with totalMinX 20000 the result is
		// 20000.
		long minValue = getMaxX().longValue() - ( getDisplayedXRange() + getDisplayOffset());		
		if(totalMinX < minValue)
			minValue = totalMinX.longValue();
		return new Long( minValue);
	}

	/**
	 * Get the minimum y value for all series
	 */
	public Number getMinY() {
		return totalYRange.getMinValue();
	}
	
	/**
	 * Update the min max values of the ordinate based on an incoming attribute event
	 */
	private void updateYRange( AttributeValueEvent e) {
		if( e.getValue() == null) {
			return;
		} else {
			// The per-series y ranges hold raw values; only the total is scaled by the series multiplier.
			double multiplier = getMultiplier( attributeSubscriptions.indexOf( getSubscription(e))).doubleValue();
			double mulValue = ((Number)e.getValue()).doubleValue() * multiplier;
			getYRange( getSubscription(e)).update( new Double( ((Number)e.getValue()).doubleValue()));
			totalYRange.update( new Double( mulValue));
		}	
	}
		
	/**
	 * Update the xRange hashMap for the given subscription
	 */
	private void updateXRange( IAttributeSubscription sub){
		IAttributeStorage storage = getAttributeStorage(sub);
		// Subscriptions without events get no xRangeMap entry and do not affect the totals.
		if(storage.isEmpty()) {
			return;
		}
		long[] values = (long[])xRangeMap.get(sub);
		if(values == null) {
			values = new long[2];
			xRangeMap.put(sub, values);
		}
		values[0] = storage.getFirstTimestamp();
		values[1] = storage.getLastTimestamp();
		// This only widens the totals; calculateTotalXRange recomputes them from scratch.
		if(totalMinX == null || values[0] < totalMinX)
			totalMinX = new Long(values[0]);
		if(totalMaxX == null || values[1] > totalMaxX)
			totalMaxX = new Long(values[1]);
	}

	/**
	 * @return the added subscription of the attribute of the event, or null
	 */
	private IAttributeSubscription getSubscription(AttributeValueEvent event) {
		// Events still queued when the connection has been closed belong to no live series.
		if (!event.getConnectionHandle().isConnected()) {
			return null;
		}
		for (int i = 0; i < attributeSubscriptions.size(); i++) {
			IAttributeSubscription sub = (IAttributeSubscription) attributeSubscriptions.get(i);
			if (sub.getAttributeInfo().getAttributeDescriptor().equals(event.getSubscriptionAttribute())) {
				return sub;
			}
		}
		return null;
	}

	private static IAttributeStorage getAttributeStorage(IAttributeSubscription sub) {
		return AttributeServiceToolkit.getAttributeStorage(sub.getAttributeInfo().getAttributeDescriptor(),
				sub.getConnectionHandle());
	}

	/**
	 * get the number of values in a series
	 */
	public int getSeriesValueCount( int series) {
		return ((List) dataLists.get( series)).size();
	}

	/**
	 * get the value of a x value in a series
	 */
	public Number getXValue( int series, int index) {
		AttributeValueEvent event = (AttributeValueEvent) ((List) dataLists.get( series)).get( index);
		return new Long( event.getTimestamp());
	}

	/**
	 * get the value of a y value in a series
	 */
	public Number getYValue( int series, int index) {
		AttributeValueEvent event = (AttributeValueEvent) ((List) dataLists.get( series)).get( index);
		Number yValue = (Number) event.getValue();

		// Set Y to zero if value is null, otherwise it interferes with plotting
		if( yValue == null) {
			yValue = NULL_VALUE_REPRESENTATION;
		}
		return new Double( yValue.doubleValue() * ((Double)multipliers.get( series)).doubleValue());
	}

	/**
	 * get the number of series
	 */
	public int getSeriesCount() {
		return attributeSubscriptions.size();
	}
	
	/**
	 * Gets the names for the series
	 */
	public String[] getSeriesNames() {
		return (String[]) seriesNames.toArray( new String[ seriesNames.size()]);
	}

	/**
	 * Adds a DataChangeListener to this dataprovider
	 */
	public void addChangeListener( DataChangeListener listener) {
		dataChangeListeners.add( listener);
	}
	
	/**
	 * Get the total number of data entries for all series
	 */
	public int getNumberOfEntries() {
		int size = 0;
		for( int i = 0; i< getSeriesCount(); i++) {
			size += getSeriesValueCount( i);
		}
		return size;
	}
	
	/**
	 * Removes a DataChangeListener from this dataprovider
	 */
	public void removeChangeListener( DataChangeListener listener) {
		dataChangeListeners.remove( listener);
	}
	
	
	/**
	 * Get the min max values of the ordinate for the given Subscription.
	 */
	private Range getYRange( IAttributeSubscription sub) {
		Range yRange = (Range) yRangeMap.get( sub);
		if( yRange == null) {
			yRange = new Range();
			yRangeMap.put( sub, yRange);  	
		}
		return yRange;
	}
	
	/**
	 *  Rebuild all the subscription data
	 */
	private void initData() {
		// X range first, because updateDataList reads getMaxX. Each y range is cleared so the
		// storage query can refill it.
		calculateTotalXRange();
		for( int i = 0; i< dataLists.size(); i++) {
			Range yRange = getYRange( (IAttributeSubscription) attributeSubscriptions.get( i));
			yRange.clear();
			updateDataList(i,yRange);
		}
		calculateTotalMinMax();
		// Drops queued events that the reload from storage already covers.
		minMaxUpdater.resetExchangeLists();
		notifyDataChangeListeners(1);
	}
	
	/**
	 * Returns the current state of the dataprovider (tracing or not)
	 */
	public boolean isTraceActive() {
		return traceActive;
	}
	
	/**
	 * Sets the current state of the dataprovider (tracing or not)
	 */
	public void setTraceActive(boolean active) {
		traceActive = active;
		// Leaving trace mode snaps back to the newest data and reloads it.
		if(!isTraceActive()) {
			setDisplayOffset(0);
			setDisplayedXRange(getDisplayedXRange());
		}
	}

	/**
	 * Returns the number of ms that should be displayed
	 */
	public long getDisplayedXRange() {
		return displayedXRange;
	}

	/**
	 * Sets the number of ms that should be displayed
	 */
	public void setDisplayedXRange(long range) {
		displayedXRange = range;
		initData();
	}

	/**
	 * Returns the offset in ms of the displayed range from the maximum x value
	 */	
	public long getDisplayOffset() {
		return displayOffset;
	}

	/**
	 * Sets the offset in ms of the displayed range from the maximum x value
	 */
	public void setDisplayOffset(long offset) {
		displayOffset = offset;
	}

	public AttributeDescriptor[] getAttributeNames() {
		AttributeDescriptor[] names = new AttributeDescriptor[ attributeSubscriptions.size()];
		for( int i=0; i< attributeSubscriptions.size(); i++) {
			names[i] = ((IAttributeSubscription) attributeSubscriptions.get( i)).getAttributeInfo().getAttributeDescriptor();
		}
		return names;
	}

}
