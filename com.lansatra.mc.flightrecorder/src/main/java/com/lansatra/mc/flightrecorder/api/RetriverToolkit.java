/*
 * Arithmetic on untyped values. Each method returns a Double built from both operands'
 * doubleValue() when both are Numbers, and null otherwise, including when either operand is null.
 * For example, divide(7, 2) gives 3.5 rather than 3, and divide(1, 0) gives Infinity instead of
 * throwing.
 */
package com.lansatra.mc.flightrecorder.api;

public final class RetriverToolkit {

	/**
	 * Throws even when called through reflection, so the class is never instantiated.
	 */
	private RetriverToolkit() {
		throw new AssertionError("Don't instatiate RetriverToolkit");
	}

	public static Object divide(Object numerator, Object denominator) {
		if (numerator instanceof Number && denominator instanceof Number) {
			return ((Number) numerator).doubleValue()
					/ ((Number) denominator).doubleValue();
		}
		return null;
	}

	public static Object multiply(Object factorA, Object factorB) {
		if (factorA instanceof Number && factorB instanceof Number) {
			return ((Number) factorA).doubleValue()
					* ((Number) factorB).doubleValue();
		}
		return null;
	}

	public static Object add(Object termA, Object termB) {
		if (termA instanceof Number && termB instanceof Number) {
			return ((Number) termA).doubleValue()
					+ ((Number) termB).doubleValue();
		}
		return null;
	}

	public static Object subtract(Object termA, Object termB) {
		if (termA instanceof Number && termB instanceof Number) {
			return ((Number) termA).doubleValue()
					- ((Number) termB).doubleValue();
		}
		return null;
	}
}
