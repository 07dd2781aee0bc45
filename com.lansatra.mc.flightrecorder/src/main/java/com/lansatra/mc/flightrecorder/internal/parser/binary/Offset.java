package com.lansatra.mc.flightrecorder.internal.parser.binary;

/**
 * Wrapper for an array offset. Used to increase the offset while parsing data.
 * 
 */
class Offset {
	private int offset;
	private final int offsetLimit;

	/**
	 * Construct a offset wrapper.
	 * 
	 * @param offset
	 * @param offsetLimit
	 *            the maximum offset allowed when parsing data (this is not the arrays original length, but where it is truncated by a delivered length up to the offsetLimit). When exceeding the offsetLimit, an
	 *            InvalidFlrFileException is thrown.
	 * @throws InvalidFlrFileException
	 */
	Offset(int offset, int offsetLimit) throws InvalidFlrFileException {
		this.offsetLimit = offsetLimit;
		set(offset);
	}

	/**
	 * Construct an offset wrapper without a limit.
	 */
	Offset(int offset) {
		this(offset, Integer.MAX_VALUE);
	}

	void set(int offset) throws InvalidFlrFileException {
		// Valid positions are 0 to offsetLimit. With limit 100, 100 passes and 101 throws.
		if (offset < 0 || offset > offsetLimit) {
			throw new InvalidFlrFileException();
		}
		this.offset = offset;
	}

	void increase(int amount) throws InvalidFlrFileException {
		set(offset + amount);
	}

	int get() {
		return offset;
	}
}
