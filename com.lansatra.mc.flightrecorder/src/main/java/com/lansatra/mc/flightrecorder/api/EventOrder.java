/*
 * Orderings a caller can request for events, including no ordering.
 */
package com.lansatra.mc.flightrecorder.api;

public enum EventOrder {
	ORDER_BY_TRACK_ID, ORDER_BY_TIME_ASCENDING, ORDER_BY_TIME_DESCENDING, DONT_CARE
}
