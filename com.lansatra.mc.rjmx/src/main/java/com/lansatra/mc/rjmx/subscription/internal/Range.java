/*
 * Holds a minimum and a maximum that can be grown value by value with update. The range counts as
 * valid only when both ends are set and min does not exceed max. While the range is invalid, both
 * getters and toString report null.
 */
package com.lansatra.mc.rjmx.subscription.internal;

/**
 * Simple helper class to hold min and max values.
 * 
 */
public final class Range {
    // The minimum value of the range.
    private Number m_min;

    // The maximum value of the range.
    private Number m_max;

    // Constructors.
    public Range() {
        // Empty
    }

    public Range(Number min, Number max) {
        m_min = min;
        m_max = max;
    }

    // Methods.
    public boolean isValid() {
        if ((m_min == null) || (m_max == null)) {
            return false;
        }
        if (m_min.doubleValue() > m_max.doubleValue()) {
            return false;
        }
        return true;
    }

    public Number getMinValue() {
        // If min is 9 and max is 7, both getters return null, and toString gives [null, null].
        if (isValid()) {
            return m_min;
        }
        return null;
    }

    public Number getMaxValue() {
        if (isValid()) {
            return m_max;
        }
        return null;
    }

    public void setMinValue(Number value) {
        m_min = value;
    }

    public void setMaxValue(Number value) {
        m_max = value;
    }

    public void update(Number number) {
        // On an empty range, update(3) sets both ends to 3; then update(7) raises only max, so the
        // range becomes [3, 7].
        if (m_min == null || m_min.doubleValue() > number.doubleValue()) {
            m_min = number;
        }

        if (m_max == null || m_max.doubleValue() < number.doubleValue()) {
            m_max = number;
        }
    }

    public void clear() {
        m_min = null;
        m_max = null;
    }

    public String toString() {
        return new StringBuffer("[").append(getMinValue()).append(", ").append(getMaxValue()).append("]").toString();  //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$  //$NON-NLS-4$
    }
}
