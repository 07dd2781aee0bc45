package com.lansatra.mc.flightrecorder.spi;

/**
 * The kind of values a field holds.
 */
public enum FieldType {
	NUMERIC, STRING, OBJECT
}
