/*
 * Null-tolerant arithmetic on field values: each operation converts both operands with doubleValue
 * and returns a Double, or returns null when either operand is not a Number.
 */
package com.lansatra.mc.flightrecorder.internal.fields;

public final class FieldToolkit {
    private FieldToolkit() {
        throw new AssertionError("Don't instatiate"); //$NON-NLS-1$
    }

    public static Object divide(Object numerator, Object denominator) {
        if (numerator instanceof Number && denominator instanceof Number) {
            // Integer 3 and Long 2 give 1.5. A zero denominator follows double rules, giving an
            // infinite result, or NaN when the numerator is also zero.
            return ((Number) numerator).doubleValue() / ((Number) denominator).doubleValue();
        } else {
            return null;
        }
    }

    public static Object multiply(Object factorA, Object factorB) {
        if (factorA instanceof Number && factorB instanceof Number) {
            return ((Number) factorA).doubleValue() * ((Number) factorB).doubleValue();
        } else {
            return null;
        }
    }

    public static Object add(Object termA, Object termB) {
        if (termA instanceof Number && termB instanceof Number) {
            return ((Number) termA).doubleValue() + ((Number) termB).doubleValue();
        } else {
            return null;
        }
    }

    public Object subtract(Object termA, Object termB) {
        if (termA instanceof Number && termB instanceof Number) {
            return ((Number) termA).doubleValue() - ((Number) termB).doubleValue();
        } else {
            return null;
        }
    }
}
