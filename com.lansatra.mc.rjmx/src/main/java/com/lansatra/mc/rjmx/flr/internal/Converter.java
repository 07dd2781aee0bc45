/*
 * One-method contract that turns an option's string form into a typed object; ConversionToolkit
 * hands these out by content type or by class.
 */
package com.lansatra.mc.rjmx.flr.internal;

public  interface Converter
{

	Object convert(String string);

}
