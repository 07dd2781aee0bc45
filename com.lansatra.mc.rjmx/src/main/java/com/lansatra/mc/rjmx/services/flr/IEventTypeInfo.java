package com.lansatra.mc.rjmx.services.flr;

/**
 * Describes an event type.
 */
public interface IEventTypeInfo {
}
