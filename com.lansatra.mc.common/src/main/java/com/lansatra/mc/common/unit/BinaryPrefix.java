package com.lansatra.mc.common.unit;

/**
 * General tools for dealing with prefixing of units binary units.
 */
public enum BinaryPrefix {

	/**
	 * Order matters: each constant's ordinal must equal its power of 1024, with NONE first,
	 * because PREFIXES is indexed by the floor log. The constructor asserts catch a mismatch only
	 * when assertions are enabled.
	 */
	NONE, KIBI(1, 'k'), MEBI(2, 'M'), GIBI(3, 'G'), TEBI(4, 'T'), PEBI(5, 'P'), EXBI(6, 'E'), ZEBI(7, 'Z'), YOBI(8, 'Y');

	private static BinaryPrefix[] PREFIXES = values();

	private final int shift;

	private final float inverse;

	public final String prefixSI;

	public final String prefixIEC;

	BinaryPrefix() {
		assert ordinal() == 0 : "Implementation error in enum: (ordinal = " + ordinal() + ") != 0";
		shift = 0;
		inverse = 1;
		prefixSI = "";
		prefixIEC = "";
	}

	BinaryPrefix(int powerOf1024, char prefixSI) {
		assert powerOf1024 == ordinal() : "Implementation error in enum: (ordinal = " + ordinal()
				+ ") != (powerOf1024 = " + powerOf1024 + ')';
		// Ten bits per power of 1024, e.g. MEBI has shift 20, so convertTo(3145728L) gives 3,
		// rounded down.
		this.shift = 10 * powerOf1024;
		// A power of two, so the float inverse is exact and multiplying by it equals dividing by
		// 1024^n.
		this.inverse = (float) Math.pow(2, -shift);
		this.prefixSI = String.valueOf(prefixSI);
		this.prefixIEC = new StringBuilder().append(Character.toUpperCase(prefixSI)).append('i')
				.toString();
	}

	public int shift() {
		return shift;
	}

	public int log1024() {
		return ordinal();
	}

	public long convertTo(long value) {
		return value >> shift;
	}

	public float convertTo(float value) {
		return value * inverse;
	}

	public double convertTo(double value) {
		return value * inverse;
	}

	/**
	 * Trivially computes the power of 2^10 = 1024 divisible by the provided value. The value is
	 * converted to an 8 byte signed long, anything higher will be truncated.
	 * 
	 * @param value
	 *            the value to 'check'
	 * @return the power of 1024 divisible by the value
	 */
	public static int getFloorLog1024(long value) {
		// Math.abs makes the result depend on magnitude only. For example, 1048576 gives log2 20,
		// so 2; 0 gives log2 -1, which truncates to 0; Long.MIN_VALUE stays negative under abs and
		// gives 6.
		int log2 = 63 - Long.numberOfLeadingZeros(Math.abs(value));
		return log2 / 10;
	}

	/**
	 * Resolves the Binary Prefix of, rounded down to the nearest prefix. It is meant partially as a
	 * convenience method, but a single object is provided for the lifespan of the application
	 * 
	 * @param value
	 *            the value to check
	 * @return the prefix of the closest power of 1024 divisible by the provided number
	 */
	public static BinaryPrefix getFloorPrefix(long value) {
		return PREFIXES[getFloorLog1024(value)];
	}

	public static int getFloorLog1024(double value) {
		// The use of Math.getExponent might be considered overkill, but at least
		// not worse than the long method above.
		int log2 = Math.getExponent(value);
		// The exponent ignores the sign, and magnitudes below 1, including zero, map to 0.
		// Exponents of 90 and up, and infinities or NaN, give an index past YOBI, so
		// getFloorPrefix(double) throws for them.
		if (log2 < 0) {
			return 0;
		}
		return log2 / 10;
	}

	/**
	 * Resolves the Binary Prefix of, rounded down to the nearest prefix. It is meant partially as a
	 * convenience method, but a single object is provided for the lifespan of the application
	 * 
	 * @param value
	 *            the value to check
	 * @return the prefix of the closest power of 1024 divisible by the provided number
	 */
	public static BinaryPrefix getFloorPrefix(double value) {
		return PREFIXES[getFloorLog1024(value)];
	}
}
