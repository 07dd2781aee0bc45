/*
 * Base for the filter expression tests: each subclass supplies a field through createField, and
 * the helpers parse an expression for that field with ExpressionFactory. They then evaluate it
 * against a boxed value and fail when the result is not the one expected.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.filtering.ExpressionFactory;
import com.lansatra.mc.ui.model.fields.filtering.IExpression;

import java.text.ParseException;

import junit.framework.TestCase;

public abstract class AbstractFieldTest extends TestCase {
	protected abstract Field createField();

	public void assertExpressionTrue(String expression, long value) {
		assertExpressionTrue(expression, Long.valueOf(value));
	}

	public void assertExpressionTrue(String expression, double value) {
		assertExpressionTrue(expression, Double.valueOf(value));
	}

	public void assertExpressionFalse(String expression, long value) {
		assertExpressionFalse(expression, Long.valueOf(value));
	}

	public void assertExpressionFalse(String expression, double value) {
		assertExpressionFalse(expression, Double.valueOf(value));
	}

	public void assertExpressionTrue(String expression, Object value) {
		IExpression exp = createExp(expression);
		if (!exp.evaluate(value)) {
			fail();
		}
	}

	public void assertExpressionFalse(String expression, Object value) {
		IExpression exp = createExp(expression);
		if (exp.evaluate(value)) {
			fail();
		}
	}

	/**
	 * createField is called on every parse. A ParseException is wrapped in a RuntimeException, so
	 * bad syntax shows up as a test error rather than a failure.
	 */
	private IExpression createExp(String exp) {
		try {
			return ExpressionFactory.createExpressionForField(createField(), exp);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}
}
