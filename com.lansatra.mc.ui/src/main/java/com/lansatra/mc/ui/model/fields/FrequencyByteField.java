package com.lansatra.mc.ui.model.fields;

/**
 * A column of byte rates (bytes per second). Filter values may leave out the "/s".
 */
public class FrequencyByteField extends ByteField {
	private static final String PER_SECOND = "/s"; //$NON-NLS-1$

	public FrequencyByteField(int index) {
		super(index);
	}

	@Override
	protected String getUnitSuffix() {
		return PER_SECOND;
	}

	@Override
	protected String stripUnitSuffix(String unit) {
		if (unit.endsWith(PER_SECOND)) {
			return unit.substring(0, unit.length() - PER_SECOND.length());
		}
		return unit;
	}
}
