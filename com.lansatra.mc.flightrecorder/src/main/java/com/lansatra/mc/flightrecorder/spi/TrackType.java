/*
 * Three track orderings: start time, end time, or disjoint.
 */
package com.lansatra.mc.flightrecorder.spi;

public enum TrackType {
	ORDERED_BY_START_TIME, ORDERED_BY_END_TIME, DISJOINT
};
