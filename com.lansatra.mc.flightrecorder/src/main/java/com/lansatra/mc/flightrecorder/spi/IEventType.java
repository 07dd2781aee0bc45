package com.lansatra.mc.flightrecorder.spi;

import java.awt.Color;
import java.util.Collection;

public interface IEventType {

	public Integer getId();

	public String getName();

	public String getDescription();

	/**
	 * @return the path of the type, such as "java/thread_park"
	 */
	public String getPath();

	public Color getColor();

	/**
	 * @return the field with the identifier, or null if there is none
	 */
	public IField getField(String identifier);

	public Collection<IField> getFields();
}
