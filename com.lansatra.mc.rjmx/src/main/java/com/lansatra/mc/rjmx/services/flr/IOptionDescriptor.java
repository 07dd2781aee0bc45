package com.lansatra.mc.rjmx.services.flr;

/**
 * Describes an option of recordings or of event types.
 */
public interface IOptionDescriptor {
}
