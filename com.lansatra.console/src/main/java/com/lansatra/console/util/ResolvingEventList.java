package com.lansatra.console.util;

import com.lansatra.console.attribute.AttributeEvent;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * A threadsafe list with a fixed maximum timespan covered by the list.
 * Any events that are older than this timespan will be removed from this list progressively,
 * so that the front of the list falls outside of the timespan, but the timespan
 * is still covered.
 * 
 * The timestamps of the AttributeEvents must arrive in ascending order; adding an older
 * event throws an IllegalArgumentException.
 * 
 * The list has a fixed maximum screen resolution, which means that when the list gets filled up,
 * redundant events are discarded. At most four events are kept per pixel; further events in the
 * same pixel replace earlier ones while keeping the extreme values.
 * 
 * There is a prune limit constant that determines when the list is reorganized.
 */
public class ResolvingEventList extends AbstractList{
	/**
	 * Once readOffset passes this, add() copies the live tail into a new list and resets the
	 * offset.
	 */
	private static final int PRUNE_LIMIT = 1000;
	/**
	 * Pixels across the whole range, e.g. a range of 10000 ms gives 2 ms per pixel.
	 */
	private static final int DOUBLE_MAX_SCREEN_RESOLUTION = 5000;
	private final long range;
	private double msPerPixel;
	private long firstTimestamp = -1;
	private long lastTimestamp = -1;
	
	/** The offset at which to read from the list. This field is only accessed by get/size/etc
	 * so that transparently the read offset can be modified dynamically. */
	private int readOffset = 0;
	
	private int currentPixel = -1;
	private int eventsInLastPixel = 0;
	
	private ArrayList coalescedList;
	
	public ResolvingEventList(long range){
		this.range = range;
		msPerPixel = range / (double)DOUBLE_MAX_SCREEN_RESOLUTION;
		// Ranges under 5000 ms would give sub-millisecond pixels; clamping makes each millisecond
		// its own pixel.
		if(msPerPixel < 1){
			msPerPixel = 1;
		}
		coalescedList = new ArrayList(21010);
	}
	
	public synchronized boolean add(Object event){
		// The first event anchors pixel 0. Equal timestamps are accepted; only decreasing ones
		// throw.
		if(firstTimestamp < 0){
			firstTimestamp = getTimestamp(event);
		}		
		if(getTimestamp(event) < lastTimestamp){
			throw new IllegalArgumentException("Tried to add an event with the timestamp " //$NON-NLS-1$
					+getTimestamp(event)+" when the highest timestamp was " //$NON-NLS-1$
					+lastTimestamp);
		}
		lastTimestamp = getTimestamp(event);
		coalesceAndAddEvent(event);
		
		// advance the read offset past events older than the range
		if(readOffset <= PRUNE_LIMIT){
			// For a non-negative range the loop always stops, because the newest event is never
			// older than lastTimestamp - range.
			while(getTimestamp(coalescedList.get(readOffset)) < lastTimestamp - range){
				// since the coalesced list is coalesced in time, several elements can become invalid before we reach the proper index where the range is okay
				readOffset++;
			}
		}else{
			// the offset has passed the prune limit: drop the old elements, keeping the
			// read position rounded down to a multiple of four as in get() and size()
			coalescedList = new ArrayList(coalescedList.subList(readOffset/4*4, coalescedList.size()));
			readOffset = 0;
		}
		return true;
	}
	
	public synchronized Object get(int index) {
		// Reads start at readOffset rounded down to a multiple of four, e.g. 7 gives 4, so up to
		// three out-of-range events stay visible at the front.
		return coalescedList.get(index + (readOffset/4*4));
	}
	
	public synchronized int size() {
		return coalescedList.size() - (readOffset/4*4);		
	}

	/**
	 * Clears this ResolvingEventList. The effect of add/get/size will be
	 * exactly the same as having a new instance.
	 * 
	 */
	public synchronized void clear() {
		readOffset = 0;
		currentPixel = 0;
		firstTimestamp = -1;
		lastTimestamp = -1;
		eventsInLastPixel = 0;
		coalescedList.clear();
	}

	/**
	 * @return the timestamp of an event of this list; a list of another event type overrides it
	 */
	protected long getTimestamp(Object event){
		return ((AttributeEvent)event).getTimestamp();
	}

	/**
	 * @return the value of an event of this list; a list of another event type overrides it
	 */
	protected Object getValue(Object event){
		return ((AttributeEvent)event).getValue();
	}

	private void coalesceAndAddEvent(Object e){
		long timestamp = getTimestamp(e);
		// Pixel index from the time since the first event, e.g. 2 ms per pixel and 7 ms later
		// gives pixel 3.
		int eventPixel = (int)((timestamp - firstTimestamp) / msPerPixel);
		if(eventPixel > currentPixel){
			coalescedList.add(e);
			// we've gone to a new pixel, let's add it
			currentPixel = eventPixel;
			eventsInLastPixel = 1;
		}else if(eventsInLastPixel < 4){
			// this is needed to get at least a max and min for each pixel
			coalescedList.add(e);
			eventsInLastPixel++;
		}else{
			// the pixel already holds four events: the new event replaces the last one (B),
			// and B is then either dropped or moved down over one of the two events before it
			// (C at nextLast, A at thirdLast).
			
			int lastEventIndex = coalescedList.size()-1;
			int nextLastEventIndex = lastEventIndex-1;
			int thirdLastEventIndex = nextLastEventIndex-1;
			
			Object oldLastEvent = coalescedList.get(lastEventIndex);
			coalescedList.set(lastEventIndex, e);
			
			Number val = (Number)getValue(oldLastEvent);
			Object nextLastEvent = coalescedList.get(nextLastEventIndex);
			Object thirdLastEvent = coalescedList.get(thirdLastEventIndex);
			Number nextLastValue = (Number)getValue(nextLastEvent);
			Number thirdLastValue = (Number)getValue(thirdLastEvent);					
			if(nextLastValue == null || thirdLastValue == null || val == null){
				// there are null points, B is simply dropped
				return;
			}
			double valD = val.doubleValue();		
			double nextLastValueD = nextLastValue.doubleValue();		
			double thirdLastValueD = thirdLastValue.doubleValue();		
			if(nextLastValueD == thirdLastValueD){
				// A and C are equal, so C is redundant and B takes its place
				coalescedList.set(nextLastEventIndex, oldLastEvent);
			}else if(nextLastValueD > thirdLastValueD) {
				if(valD >= thirdLastValueD && valD <= nextLastValueD){
					// B lies between A and C, so it is redundant
					return;
				}else if(valD < thirdLastValueD){
					// B is below A: C moves over A
					coalescedList.set(thirdLastEventIndex, nextLastEvent);
				}
				// B replaces C, keeping the new extreme. When B is above C, A stays.
				coalescedList.set(nextLastEventIndex, oldLastEvent);
			}else{
				if(valD >= nextLastValueD && valD <= thirdLastValueD){
					// B lies between C and A, so it is redundant
					return;
				}else if(valD > thirdLastValueD){
					// B is above A: C moves over A
					coalescedList.set(thirdLastEventIndex, nextLastEvent);
					coalescedList.set(nextLastEventIndex, oldLastEvent);
					return;
				}
				// B is below C, so B replaces C and A stays.
				coalescedList.set(nextLastEventIndex, oldLastEvent);
			}					
		}
	}
}
