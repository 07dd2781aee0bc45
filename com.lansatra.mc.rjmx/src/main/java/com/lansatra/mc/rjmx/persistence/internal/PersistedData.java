/*
 * Reduces a stream of numeric attribute events to at most four per attribute per pixel, where a
 * pixel spans msPerPixel milliseconds counted from the start time. coalesceAndAddEvent keeps the
 * oldest, smallest, largest and newest event of the current pixel for each attribute. It moves
 * them into per-attribute lists once an event lands in a later pixel. finishWriting flushes the
 * last pixel and must run before the lists are read.
 */
package com.lansatra.mc.rjmx.persistence.internal;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PersistedData {
	private HashMap/* <AttributeDescriptor,ArrayList> */attributeDescriptorsToEventLists;
	private final long from;
	private final long msPerPixel;

	// State controlling the coalescing of data points
	private long currentPixel;
	/**
	 * Per attribute, the four extreme events of the pixel being filled; cleared after each flush.
	 */
	private HashMap/* <AttributeDescriptor,PersistedEvent[4]> */coalescedData;

	public PersistedData(long from, long to, long msPerPixel) {
		this.from = from;
		this.msPerPixel = msPerPixel;
		this.attributeDescriptorsToEventLists = new HashMap();
		this.coalescedData = new HashMap();
	}

	void coalesceAndAddEvent(PersistedEvent e) {
		AttributeDescriptor attributeDescriptor = e.getSubscriptionAttribute();
		long timestamp = e.getTimestamp();
		// Example: from 1000, msPerPixel 10 and timestamp 1025 give pixel 2. An event whose pixel
		// is not later than the current one joins the current pixel.
		long eventPixel = (timestamp - from) / msPerPixel;
		if (eventPixel > currentPixel) {
			if (!coalescedData.isEmpty()) {
				writeCoalescedData();
			}
			currentPixel = eventPixel;
		}
		PersistedEvent[] extremesInsidePixel = (PersistedEvent[]) coalescedData.get(attributeDescriptor);
		if (extremesInsidePixel == null) {
			// 0: oldest (low timestamp), 1: smallest, 2: largest, 3: newest
			// (high timestamp)
			extremesInsidePixel = new PersistedEvent[4];
			coalescedData.put(attributeDescriptor, extremesInsidePixel);
		}
		// Values must be Numbers and are compared as doubles; one event can fill several slots.
		Number value = (Number) e.getValue();
		if (extremesInsidePixel[0] == null || extremesInsidePixel[0].getTimestamp() > e.getTimestamp()) {
			extremesInsidePixel[0] = e;
		}
		if (extremesInsidePixel[1] == null || ((Number) extremesInsidePixel[1].getValue()).doubleValue() > value.doubleValue()) {
			extremesInsidePixel[1] = e;
		}
		if (extremesInsidePixel[2] == null || ((Number) extremesInsidePixel[2].getValue()).doubleValue() < value.doubleValue()) {
			extremesInsidePixel[2] = e;
		}
		if (extremesInsidePixel[3] == null || extremesInsidePixel[3].getTimestamp() < e.getTimestamp()) {
			extremesInsidePixel[3] = e;
		}
	}

	void finishWriting() {
		writeCoalescedData();
	}

	private void writeCoalescedData() {
		Iterator iter = coalescedData.keySet().iterator();
		while (iter.hasNext()) {
			AttributeDescriptor descriptor = (AttributeDescriptor) iter.next();
			PersistedEvent[] coalescedEvents = (PersistedEvent[]) coalescedData.get(descriptor);
			// Drops repeats where one event fills several slots, so a pixel with a single event
			// adds it once.
			ArrayList uniqueEvents = new ArrayList();
			for (int i = 0; i < coalescedEvents.length; i++) {
				if (!uniqueEvents.contains(coalescedEvents[i])) {
					uniqueEvents.add(coalescedEvents[i]);
				}
			}
			// Orders the kept events by timestamp before appending them to the attribute's list.
			Collections.sort(uniqueEvents, new Comparator() {

				public int compare(Object o1, Object o2) {
					return (int) (((PersistedEvent) o1).getTimestamp() - ((PersistedEvent) o2).getTimestamp());
				}

			});
			// Write to attributeDescriptorsToEventLists
			ArrayList list = (ArrayList) attributeDescriptorsToEventLists.get(descriptor);
			if (list == null) {
				list = new ArrayList();
				attributeDescriptorsToEventLists.put(descriptor, list);
			}
			list.addAll(uniqueEvents);
		}
		coalescedData.clear();
	}

	public Set getAttributeDescriptorSet() {
		return this.attributeDescriptorsToEventLists.keySet();
	}

	/**
	 * Returns null for an attribute that never had events flushed.
	 */
	public List getAttributeEvents(AttributeDescriptor descriptor) {
		return (ArrayList) attributeDescriptorsToEventLists.get(descriptor);
	}
}
