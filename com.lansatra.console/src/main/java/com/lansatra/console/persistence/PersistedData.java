package com.lansatra.console.persistence;

import com.lansatra.console.attribute.AttributeName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps, per attribute and pixel, at most four events: the first, the lowest, the highest and the
 * last.
 */
public class PersistedData {
	private HashMap attributeNamesToEventLists;
	private final long from;
	private final long msPerPixel;
	private long currentPixel;
	private HashMap coalescedData;
	
	public PersistedData(long from, long to, long msPerPixel) {
		this.from=from;
		this.msPerPixel=msPerPixel;
		this.attributeNamesToEventLists = new HashMap(); 
		this.coalescedData=new HashMap();
	}
	
	/**
	 * Will add data coalesced into pixels
	 * 
	 * @param e
	 *            an event to add to the coalesced data
	 */
	void coalesceAndAddEvent(PersistedEvent e) {
		AttributeName attributeName = e.getAttributeName();
		long timestamp = e.getTimestamp();
		// For example, with from=1000 and msPerPixel=50, a timestamp of 1120 falls in pixel 2.
		// msPerPixel must not be zero.
		long eventPixel = (timestamp - from) / msPerPixel;

		// currentPixel starts at 0. Events for the same or an earlier pixel are merged into the
		// pending one; a later pixel flushes the pending data first.
		if (eventPixel > this.currentPixel) {
			if (!this.coalescedData.isEmpty()) {
				//Take all the data for the old pixel and change it to the correct format
				writeCoalescedData();
			}
			this.currentPixel = eventPixel;
		}

		//if the set of events for the current pixel was just written the set to be filled will be removed by the writeCoalescedData
		PersistedEvent[] extremesInsidePixel = (PersistedEvent[]) coalescedData.get(attributeName);
		if (extremesInsidePixel == null) {
			/*
			 * Put references to 4 events in the pixel for this attribute name:
			 * 0: PersistedEvent with the lowest timestamp
			 * 1: PersistedEvent with the lowest value
			 * 2: PersistedEvent with the highest value
			 * 3: PersistedEvent with the highest timestamp
			 */
			extremesInsidePixel = new PersistedEvent[4];
			coalescedData.put(attributeName, extremesInsidePixel);
		}
		Number value = (Number) e.getValue();
		if (extremesInsidePixel[0] == null
				|| extremesInsidePixel[0].getTimestamp() > e
						.getTimestamp()) {
			extremesInsidePixel[0] = e;
		}

		// Events need a non-null value here, since it is unboxed for the comparisons.
		if (extremesInsidePixel[1] == null
				|| ((Number)
						extremesInsidePixel[1].getValue())
						.doubleValue() > value
						.doubleValue()) {
			extremesInsidePixel[1] = e;
		}

		if (extremesInsidePixel[2] == null
				|| ((Number)
						extremesInsidePixel[2].getValue())
						.doubleValue() < value
						.doubleValue()) {
			extremesInsidePixel[2] = e;
		}

		if (extremesInsidePixel[3] == null
				|| extremesInsidePixel[3].getTimestamp() < e
						.getTimestamp()) {
			extremesInsidePixel[3] = e;
		}
	}
	
	/**
	 * Signifies to the class that writing is finished. The coalesced data will
	 * then be written as well.
	 */
	void finishWriting() {
		// This must follow the last event, or the extremes of the last pixel never reach the
		// lists.
		writeCoalescedData();
	}
	
	/**
	 * Writes all data in the coalesced data map to the other map used by this
	 * class
	 * 
	 */
	private void writeCoalescedData() {
		Iterator iter = this.coalescedData.keySet()
				.iterator();
		while (iter.hasNext()) {
			AttributeName name = (AttributeName) iter
					.next();
			PersistedEvent[] coalescedEvents = (PersistedEvent[]) this.coalescedData
					.get(name);
			ArrayList uniqueEvents = new ArrayList();
			/*
			 * Copy in event from all extremes, in case an event was at the top
			 * for two cathegories
			 */
			for (int i = 0; i < coalescedEvents.length; i++) {
				// contains uses equals, so an event filling several slots is kept once.
				if (!uniqueEvents.contains(coalescedEvents[i])) {
					uniqueEvents.add(coalescedEvents[i]);
				}
			}
			//Sort the events in timestamp order
			Collections
					.sort(
							uniqueEvents,
							new Comparator() {
								public int compare(
										Object first,
										Object second) {
									return (int) (((PersistedEvent) first)
											.getTimestamp() - ((PersistedEvent) second)
											.getTimestamp());
								}
	
							});
			ArrayList list = (ArrayList) this.attributeNamesToEventLists
					.get(name);
			if (list == null) {
				list = new ArrayList();
				this.attributeNamesToEventLists.put(name,
						list);
			}
			// Lists grow in flush order, which is timestamp order when events arrive in time
			// order.
			list.addAll(uniqueEvents);
		}
		// Clearing lets the next pixel start with new four-slot arrays.
		this.coalescedData.clear();
	}
	public Set getAttributeNameSet() {
		return this.attributeNamesToEventLists.keySet();
	}
	
	public List getAttributeEvents(AttributeName name) {
		return (ArrayList)this.attributeNamesToEventLists.get(name);
	}
}
