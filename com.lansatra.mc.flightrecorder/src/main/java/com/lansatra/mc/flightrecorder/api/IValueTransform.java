/*
 * Single-method contract that maps one value to another object.
 */
package com.lansatra.mc.flightrecorder.api;

public interface IValueTransform {

	public Object transform(Object value);

}
