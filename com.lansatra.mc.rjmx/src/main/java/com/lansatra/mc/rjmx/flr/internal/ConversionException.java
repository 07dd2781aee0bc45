/*
 * Checked exception with a message only, raised by ConversionToolkit.convert when a non-string
 * value does not fit the option type.
 */
package com.lansatra.mc.rjmx.flr.internal;

public class ConversionException
    extends Exception
{
	/** The serial version uid. */
	private static final long serialVersionUID = -5372552544132433982L;
	

	public ConversionException(String string)
	{
		super(string);
		
	}

}
