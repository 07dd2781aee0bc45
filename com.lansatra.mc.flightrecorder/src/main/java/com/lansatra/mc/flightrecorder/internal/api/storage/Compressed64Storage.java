/*
 * Packs a sequence of small integer indices into a long array at one fixed bit width and maps each
 * back to an object in a lookup table. The constructor derives the width from the table size and
 * packs each value most-significant-first right after the previous one, splitting it across two
 * longs at a word border; getIndex reverses that arithmetic and getObject indexes the table with
 * its result.
 */
package com.lansatra.mc.flightrecorder.internal.api.storage;

public class Compressed64Storage implements IStorage {

	private final long[] m_words;

	private final Object[] m_objects;

	private final int SIXTY_FOUR_MINUS_BITDEPTH;
	private final int m_bitDepth;
	private final int ONE_TWENTY_EIGHT_MINUS_BITDEPTH;

	private static final int MODULUS_64_BITMASK = 64 - 1; // 2^6 -1
	private static final int DIVIDE_64_SHIFT = 6; // 2^6

	Compressed64Storage(int[] values, Object[] objects) {
		m_objects = objects;
		// The width must fit the largest index, objects.length - 1, and these fields must be set
		// before createsWords runs, because it reads them.
		m_bitDepth = calculateBithDepth(m_objects.length - 1);
		SIXTY_FOUR_MINUS_BITDEPTH = 64 - m_bitDepth;
		ONE_TWENTY_EIGHT_MINUS_BITDEPTH = 128 - m_bitDepth;
		m_words = createsWords(values, m_bitDepth);
	}

	/**
	 * Counts halvings until size falls to 1 or below, never giving less than 1: size 0 or 1 gives
	 * 1, 3 gives 2, and 4 gives 3.
	 */
	public static int calculateBithDepth(int size) {
		int depth = 0;
		while (true) {
			depth += 1;
			if (size <= 1) {
				return depth;
			}
			size = size / 2;
		}
	}

	private long[] createsWords(int[] values, int bitDepth) {
		// One extra slot to store the leftovers + 1 extra because of rounding
		long[] bits = new long[((values.length * bitDepth) / 64) + 2];

		int bitIndex = 0;
		for (int n = 0; n < values.length; n++) {
			int lowBitIndex = bitIndex & MODULUS_64_BITMASK;
			int index = (bitIndex >>> DIVIDE_64_SHIFT);

			// Values must lie in 0 to 2^bitDepth - 1, or their extra bits land on neighbouring
			// values.
			if (lowBitIndex <= SIXTY_FOUR_MINUS_BITDEPTH) {
				// Shift up into the next unused slot
				long value = values[n];
				bits[index] |= value << ((64 - lowBitIndex) - bitDepth);
			} else {
				// Split the integer about the long border
				long value = values[n];
				// With width 3 at lowBitIndex 62, the top two bits fill the low end of this word
				// and the lowest bit lands in bit 63 of the next word, which is still empty.
				long firstShift = value >>> (lowBitIndex - SIXTY_FOUR_MINUS_BITDEPTH);
				long secondsShift = value << (ONE_TWENTY_EIGHT_MINUS_BITDEPTH - lowBitIndex);

				bits[index] += firstShift;
				bits[index + 1] = secondsShift;
			}
			bitIndex += bitDepth;
		}

		return bits;
	}

	@Override
	public Object getObject(int position) {
		return m_objects[getIndex(position)];
	}

	public int getIndex(int position) {
		int bitPosition = m_bitDepth * position;
		int bitIndex = bitPosition & MODULUS_64_BITMASK;
		if (bitIndex <= SIXTY_FOUR_MINUS_BITDEPTH) {
			// Shifting left drops the earlier values, and the unsigned right shift keeps only the
			// top bitDepth bits.
			return (int) ((m_words[bitPosition >>> DIVIDE_64_SHIFT] << bitIndex) >>> SIXTY_FOUR_MINUS_BITDEPTH);
		} else {
			long left = (m_words[bitPosition >>> DIVIDE_64_SHIFT] << bitIndex) >>> SIXTY_FOUR_MINUS_BITDEPTH;
			long right = (m_words[(bitPosition >>> DIVIDE_64_SHIFT) + 1] >>> (ONE_TWENTY_EIGHT_MINUS_BITDEPTH - bitIndex));
			return (int) (left | right);
		}
	}
}
