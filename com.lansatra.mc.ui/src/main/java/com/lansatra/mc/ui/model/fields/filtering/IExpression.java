package com.lansatra.mc.ui.model.fields.filtering;

/**
 * A parsed filter expression for the values of one column.
 */
public interface IExpression {
	/**
	 * @return true if the value matches the expression
	 */
	boolean evaluate(Object value);
}
