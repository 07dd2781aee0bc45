package com.lansatra.mc.ui.model.fields;

/**
 * A column of byte size changes; growth is shown with a plus sign.
 */
public class DifferenceByteField extends ByteField {
	public DifferenceByteField(int index) {
		super(index);
	}

	@Override
	protected String formatNumber(Number number) {
		String text = super.formatNumber(number);
		return number.doubleValue() > 0 ? "+" + text : text; //$NON-NLS-1$
	}
}
