package com.lansatra.mc.ui.model.fields;

/**
 * A decorator field whose decoration is the color of the row.
 */
public class ColorFieldDecorator extends DecoratorField {
	public ColorFieldDecorator(Field field) {
		super(field);
	}

	/**
	 * @return the color carried by the value (of the color type the row producer put in it), or
	 *         null
	 */
	@SuppressWarnings("unchecked")
	public <C> C getColor(Object data) {
		return (C) getDecoration(data);
	}
}
