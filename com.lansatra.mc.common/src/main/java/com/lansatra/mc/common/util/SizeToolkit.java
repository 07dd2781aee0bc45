package com.lansatra.mc.common.util;

import com.lansatra.mc.common.unit.QuantityConversionException;

import java.text.ParseException;

/**
 * Facility for managing memory size.
 * <p>
 * This class contains utility methods for converting between byte based
 * quantities and <code>String</code>s. Relation between units used is the power of two, that is,
 * 1 kb is 2^10 byte, not 1000 byte.
 * 
 */
public final class SizeToolkit extends Toolkit {

	/**
	 * uIdx selects the column of each UNIT_ARRAY row used for output. Column 0 is the localized
	 * name and column 1 the fixed symbol, such as "kB".
	 */
	public enum Format {
		/**
		 * Formats size using the default locale, for example <code>6 kB</code>.
		 */
		LOCALIZED(0),
		/**
		 * Formats size using the SI unit strings in all languages,
		 * for example <code>6 kB</code>.
		 */
		SI(1);
		
		private final int uIdx;
		
		private Format(int unitIndex) {
			uIdx = unitIndex;
		}
	}

	private static final long BYTES = 1;
	private static final long KILOBYTES = 1024;
	private static final long MEGABYTES = 1024 * KILOBYTES;
	private static final long GIGABYTES = 1024 * MEGABYTES;
	private static final long TERABYTES = 1024 * GIGABYTES;
	
	/** Prototype string for default optimal unit. */
	private static final String PROTOTYPE_DEFAULT = toPrototype(1);

	/** Array of corresponding values in usable units. */
	private static final long[] VALUE_ARRAY = { BYTES, KILOBYTES, MEGABYTES, GIGABYTES, TERABYTES };

	/** Array of corresponding units. */
	private static final String[][] UNIT_ARRAY;
	
	private static final int DEFAULT_UNIT_INDEX = 0;

	static {
		// One row per unit, in the same order as VALUE_ARRAY, listing every accepted spelling.
		// Columns 0 and 1 must remain the output forms. Every entry, literals included, is looked
		// up as a bundle key and falls back to itself.
		String[][] unitKeys = new String[][] {
			{ Messages.SizeToolkit_BYTES, "B", Messages.SizeToolkit_BYTES_LONG, "bytes" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{ Messages.SizeToolkit_KILOBYTES, "kB", Messages.SizeToolkit_KILOBYTES_SHORT, Messages.SizeToolkit_KILOBYTES_LONG, "k", "kilobytes" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ Messages.SizeToolkit_MEGABYTES, "MB", Messages.SizeToolkit_MEGABYTES_SHORT, Messages.SizeToolkit_MEGABYTES_LONG, "M", "megabytes" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ Messages.SizeToolkit_GIGABYTES, "GB", Messages.SizeToolkit_GIGABYTES_SHORT, Messages.SizeToolkit_GIGABYTES_LONG, "G", "gigabytes" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			{ Messages.SizeToolkit_TERABYTES, "TB", Messages.SizeToolkit_TERABYTES_SHORT, Messages.SizeToolkit_TERABYTES_LONG, "T", "terabytes" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		};
		UNIT_ARRAY = new String[unitKeys.length][];
		for (int i = 0; i < UNIT_ARRAY.length; i++) {
			String[] keys = unitKeys[i];
			String[] units = new String[keys.length];
			for (int j = 0; j < units.length; j++) {
				units[j] = Messages.getString(keys[j],keys[j]);
			}
			UNIT_ARRAY[i] = units;
		}
	}

	private static String toPrototype(Number value) {
		// Example text offered in error messages. The default prototype is "1 kB".
		return value + " kB"; //$NON-NLS-1$
	}

	/**
	 * Uses the largest unit that divides t exactly, for example 3145728 gives "3 MB" and 1536
	 * gives "1536 B". Since BYTES is 1, the loop always returns by index 0.
	 */
	public static String convertBytesToString(long t, Format format) {
		for (int i = VALUE_ARRAY.length - 1; i >= 0; i--) {
			if (t % VALUE_ARRAY[i] == 0) {
				return (t / VALUE_ARRAY[i]) + " " + UNIT_ARRAY[i][format.uIdx]; //$NON-NLS-1$
			}
		}
		return t + " " + UNIT_ARRAY[0][format.uIdx]; //$NON-NLS-1$
	}

	/**
	 * A unit is required, and a bare number is rejected rather than read as bytes. The first row
	 * whose spellings match the unit wins, and the value is scaled by that row's factor, for
	 * example "2 MB" gives 2097152.
	 */
	public static long parseBytes(String size) throws QuantityConversionException {
		Toolkit.Holder holder = null;
		try {
			holder = new Toolkit.Holder(size);
		} catch (NumberFormatException ex) {
			throw QuantityConversionException.unparsable(size, PROTOTYPE_DEFAULT);
		} catch (ParseException e) {
			throw QuantityConversionException.unparsable(size, PROTOTYPE_DEFAULT);
		}
		if (holder.unit == null || "".equals(holder.unit)) { //$NON-NLS-1$
			throw QuantityConversionException.noUnit(size, toPrototype(holder.value));
		}
		for (int i = 0; i < VALUE_ARRAY.length; i++) {
			if (isCompatibleUnit(holder, UNIT_ARRAY[i])) {
				return multiply(holder.value, VALUE_ARRAY[i]);
			}
		}
		throw QuantityConversionException.unknownUnit(holder.unit, toPrototype(holder.value));
	}
}
