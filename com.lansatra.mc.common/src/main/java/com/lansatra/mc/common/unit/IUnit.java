package com.lansatra.mc.common.unit;

/**
 * A unit that values of type T can be shown in.
 */
public interface IUnit<T> {
}
