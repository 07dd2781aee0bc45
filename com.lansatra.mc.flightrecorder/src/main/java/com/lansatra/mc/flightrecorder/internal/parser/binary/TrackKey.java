/*
 * Mutable hash key pairing a track id with an event type id; for example, type 5 and track 2 hash
 * to 5*31+2 = 157.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

public final class TrackKey {
	public int trackIdentifier;
	public int eventTypeIdentifier;

	@Override
	public int hashCode() {
		return eventTypeIdentifier * 31 + trackIdentifier; 
	}

	@Override
	public boolean equals(Object object) {
		if(object instanceof TrackKey) {
			TrackKey that = (TrackKey) object;
			return this.eventTypeIdentifier == that.eventTypeIdentifier && this.trackIdentifier == that.trackIdentifier;
		} else {
			return false;
		}
	}
	
	/**
	 * The copy is what goes into a map, so a reused lookup instance can keep changing without
	 * altering stored entries.
	 */
	public TrackKey createNew() {
		TrackKey t = new TrackKey();
		t.trackIdentifier = this.trackIdentifier;
		t.eventTypeIdentifier = this.eventTypeIdentifier;
		return t;
	}
}
