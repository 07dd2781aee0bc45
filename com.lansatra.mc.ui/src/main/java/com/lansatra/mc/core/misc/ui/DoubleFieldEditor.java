/*
 * Edits a decimal preference as text, parsed with the default locale's number format and checked
 * against an inclusive range set by setValidRange. checkState marks the field valid only when the
 * whole trimmed text parses and lies in range. getDoubleValue returns NaN when the text does not
 * parse.
 */
package com.lansatra.mc.core.misc.ui;

import java.text.NumberFormat;
import java.text.ParsePosition;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * An editor of a decimal value (in the number format of the default locale) in a range.
 */
public class DoubleFieldEditor extends StringFieldEditor {
	/**
	 * Uses -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive value; the default
	 * range covers every finite value.
	 */
	private double m_min = -Double.MAX_VALUE;
	private double m_max = Double.MAX_VALUE;

	public DoubleFieldEditor(String name, String labelText, Composite parent) {
		super(name, labelText, parent);
		setEmptyStringAllowed(false);
	}

	public void setValidRange(double min, double max) {
		m_min = min;
		m_max = max;
		setErrorMessage(Messages.DoubleFieldEditor_VALUE_OUT_OF_RANGE + " [" + format(min) + ", " + format(max) + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static String format(double value) {
		return NumberFormat.getNumberInstance().format(value);
	}

	private Double parse() {
		String text = getStringValue().trim();
		ParsePosition pos = new ParsePosition(0);
		Number n = NumberFormat.getNumberInstance().parse(text, pos);
		// The parse position must reach the end, so trailing text fails: "12x" stops at index 2 of
		// 3 and gives null rather than 12.
		if (n == null || pos.getIndex() != text.length()) {
			return null;
		}
		return Double.valueOf(n.doubleValue());
	}

	@Override
	protected boolean checkState() {
		Double value = parse();
		boolean valid = value != null && value.doubleValue() >= m_min && value.doubleValue() <= m_max;
		if (valid) {
			clearErrorMessage();
		} else {
			showErrorMessage();
		}
		return valid;
	}

	/**
	 * @return the value; NaN if the text is no number
	 */
	public double getDoubleValue() {
		Double value = parse();
		return value == null ? Double.NaN : value.doubleValue();
	}
}
