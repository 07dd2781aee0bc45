/*
 * Final class with no members beyond the implicit constructor.
 */
package com.lansatra.mc.flightrecorder.api;

public final class EventRepository {

}
