package com.lansatra.mc.rjmx.services.flr;

/**
 * The value of an option.
 */
public interface IConvertibleValue<T> {
}
