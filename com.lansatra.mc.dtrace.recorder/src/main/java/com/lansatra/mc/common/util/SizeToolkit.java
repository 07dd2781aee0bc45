package com.lansatra.mc.common.util;

import com.lansatra.mc.common.unit.QuantityConversionException;

import java.text.ParseException;

/**
 * A toolkit for parsing the size specifications.
 */
public final class SizeToolkit extends com.lansatra.mc.common.util.Toolkit {

	/** The default prototype. */
	private static final String PROTOTYPE_DEFAULT = toPrototype(1);

	// Size unit constants
	
	private final static long BYTES = 1;
	/**
	 * Binary multiples, so TERABYTES is 2^40 = 1099511627776 bytes.
	 */
	private final static long KILOBYTES = 1024 * BYTES;
	private final static long MEGABYTES = 1024 * KILOBYTES;
	private final static long GIGABYTES = 1024 * MEGABYTES;
	private final static long TERABYTES = 1024 * GIGABYTES;

	/**
	 * Order must match the rows of UNIT_ARRAY: index i pairs a factor with its unit names,
	 * smallest first.
	 */
	private final static long VALUE_ARRAY[] = { //
	BYTES, //
			KILOBYTES, //
			MEGABYTES, //
			GIGABYTES, //
			TERABYTES,//
	};
	
	/**
	 * Column 0 is a message key and column 1 the literal SI abbreviation, chosen through Format.
	 * The remaining entries are further names offered to unit matching in parseBytes.
	 */
	private static final String UNIT_ARRAY[][] = { //
	{ "SizeToolkit_BYTES", "B", "SizeToolkit_BYTES_LONG", "bytes" }, //
			{ "SizeToolkit_KILOBYTES", "kB", "SizeToolkit_KILOBYTES_SHORT",
					"SizeToolkit_KILOBYTES_LONG", "k", "kilobytes" }, //
			{ "SizeToolkit_MEGABYTES", "MB", "SizeToolkit_MEGABYTES_SHORT",
					"SizeToolkit_MEGABYTES_LONG", "M", "megabytes" }, //
			{ "SizeToolkit_GIGABYTES", "GB", "SizeToolkit_GIGABYTES_SHORT",
					"SizeToolkit_GIGABYTES_LONG", "G", "gigabytes" }, //
			{ "SizeToolkit_TERABYTES", "TB", "SizeToolkit_TERABYTES_SHORT",
					"SizeToolkit_TERABYTES_LONG", "T", "terabytes" }, //
	};

	/**
	 * The list of locale formats.
	 */
	public enum Format {
		/**
		 * The argument is the column read from each UNIT_ARRAY row when formatting.
		 */
		LOCALIZED(0), SI(1);
		private final int uIdx;

		Format(int unitIndex) {
			uIdx = unitIndex;
		}
	}

	private final static int DEFAULT_UNIT_INDEX = 0;

	static {
		// Set and translate units handled.
		for (int i = 0; i < UNIT_ARRAY.length; i++) {
			// Each key is replaced by the result of Messages.getString, with the key itself as
			// second argument. This runs after UNIT_ARRAY is assigned because static initializers
			// run in textual order.
			String[] keys = UNIT_ARRAY[i];
			String units[] = new String[keys.length];
			for (int j = 0; j < units.length; j++) {
				units[j] = Messages.getString(keys[j], keys[j]);
			}
			UNIT_ARRAY[i] = units;
		}
	}

	/** Returns a prototypical string presentation of a value. */
	private static String toPrototype(Number value) {
		return value + " kB"; //$NON-NLS-1$
	}

	public static String convertBytesToSIString(long bytes) {
		return convertBytesToString(bytes, Format.SI);
	}

	/**
	 * Returns a string representation of the current quantity, in the largest
	 * unit that divides it evenly. For example, 1024 * MEGABYTES is formatted
	 * to "1 GB" and 1536 * KILOBYTES formatted to "1536 kB".
	 * 
	 * @param units
	 *            The number of units
	 * @param format
	 *            The unit format to use
	 * @return a string representation of this quantity.
	 */
	public static String convertBytesToString(long units, Format format) {
		// Largest unit first, so the biggest exact divisor wins. 1536 * KILOBYTES is not a whole
		// number of MB and prints "1536 kB". Zero divides evenly by TERABYTES and prints "0 TB".
		for (int i = VALUE_ARRAY.length - 1; i >= 0; i--) {
			if (units % VALUE_ARRAY[i] == 0) {
				return ((units / VALUE_ARRAY[i]) + " " + UNIT_ARRAY[i][format.uIdx]); //$NON-NLS-1$
			}
		}
		return units + " " + UNIT_ARRAY[0][format.uIdx]; //$NON-NLS-1$
	}

	/**
	 * Parses the size specification in an input string.
	 * 
	 * @param size
	 *            The size/quantity to be parsed
	 * @throws QuantityConversionException
	 *             - in case of unparsable value, missing unit or unknown unit.
	 */
	public static long parseBytes(String size)
			throws QuantityConversionException {
		Holder holder = null;

		try {
			holder = new Holder(size);
		} catch (NumberFormatException e) {
			throw QuantityConversionException.unparsable(size,
					PROTOTYPE_DEFAULT);
		} catch (ParseException e) {
			throw QuantityConversionException.unparsable(size,
					PROTOTYPE_DEFAULT);
		}

		// The prototype in this message reuses the parsed number with a kB unit.
		if ((holder.unit == null) || "".equals(holder.unit)) { //$NON-NLS-1$
			throw QuantityConversionException.noUnit(size,
					toPrototype(holder.value));
		}

		// Compare and return both localized and SI translations. 
		for (int i = 0; i < VALUE_ARRAY.length; i++) {
			if (isCompatibleUnit(holder, UNIT_ARRAY[i])) {
				return multiply(holder.value, VALUE_ARRAY[i]);
			}
		}

		throw QuantityConversionException.unknownUnit(holder.unit,
				toPrototype(holder.value));
	}

}
