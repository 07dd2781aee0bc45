package com.lansatra.mc.flightrecorder.spi;

/**
 * A field of an event type: reads one value from the events of that type.
 */
public interface IField {

	public String getIdentifier();

	public String getName();

	public String getDescription();

	/**
	 * @return the identifier of the unit content type of the values
	 */
	public String getContentType();

	public FieldType getFieldType();

	public Object getValue(IEvent event);
}
