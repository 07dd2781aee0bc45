package com.lansatra.mc.flightrecorder.spi;

/**
 * Creates the value fields of an event type and adds them to it. The n:th field created reads the
 * n:th event value.
 */
public interface IFieldFactory {

	public IField createValueField(String identifier, String path, String contentType, String name,
			String description, String relationalKey, FieldType fieldType, String[] properties);
}
