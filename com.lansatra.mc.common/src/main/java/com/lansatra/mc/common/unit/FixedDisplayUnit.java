package com.lansatra.mc.common.unit;

/**
 * Display unit using a fixed measuring system, where the value is divide a fixed number unit.
 */
public class FixedDisplayUnit extends DisplayUnit {

	private String m_unitName;

	/**
	 * Raw value per displayed unit, e.g. 3145728 bytes with the MB multiplier 1048576 shows as 3.
	 * It stays 0.0, and the unit name stays null, until the setters are called.
	 */
	private double m_multiplier;

	/**
	 * Create a fixed display unit for a {@link ContentType}
	 * 
	 * @param contentType
	 *            the content type this display unit can be displayed as
	 * @param identifier
	 *            the unique identifier of this display unit
	 * @param name
	 *            the name of the unit, usually where the value is divide by
	 */
	protected FixedDisplayUnit(ContentType contentType, String identifier, String name) {
		super(contentType, identifier, name);
	}

	/**
	 * Get the descriptive name of the measurement unit.
	 * 
	 * @return the name for the unit the value is divide by, implying the display unit, usually. NOT
	 *         identical to, for example, the SI unit.
	 */
	public String getUnitName() {
		return m_unitName;
	}

	public void setUnitName(String unitName) {
		this.m_unitName = unitName;
	}

	/**
	 * Get the Multiplier of the measurement unit. The formatted value is calculated by the raw
	 * value divided by the multiplier.
	 * 
	 * @return the value the raw value should be divided by
	 */
	public double getUnitMultiplier() {
		return m_multiplier;
	}

	public void setUnitMultiplier(double multiplier) {
		this.m_multiplier = multiplier;
	}
}
