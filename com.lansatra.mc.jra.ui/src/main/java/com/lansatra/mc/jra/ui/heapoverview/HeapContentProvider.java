/*
 * Splits a heap snapshot into five memory parts for a table and pie chart: large object chunks
 * minus pinned memory, small object chunks, dark matter, pinned memory and free memory.
 * getRowElements keeps the snapshot, returns row keys 0 to 4 and sums every part into m_total.
 * getColumnObject then yields the description key, the byte value and its share of m_total for one
 * key, so rows must be requested after getRowElements.
 */
package com.lansatra.mc.jra.ui.heapoverview;

import com.lansatra.jra.model.sample.HeapSnapshot;
import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.FixedItemsField;
import com.lansatra.mc.ui.model.fields.PercentageField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;

/**
 * ContentProvider supplying data to heap memory view.
 */

public class HeapContentProvider extends AbstractFieldTableContentProvider {

	public static final String[] DESCRIPTIONS = { Messages.HeapContentProvider_LARGE_OBJECT_CHUNKS_TEXT, Messages.HeapContentProvider_SMALL_OBJECT_CHUNKS_TEXT, Messages.HeapContentProvider_DARK_MATTER_TEXT, Messages.HeapContentProvider_PINNED_TEXT, Messages.HeapContentProvider_FREE_TEXT };

	private static int FIELDCOUNT = 0;

	public static final Field FIELD_DESCRIPTION =
	
		new FixedItemsField(FIELDCOUNT++, DESCRIPTIONS); 
		
	public static final Field FIELD_COUNT = 

		new ByteField(FIELDCOUNT++);
		
	public static final Field FIELD_PERCENTAGE =
	
		new PercentageField(FIELDCOUNT++);
	
	/**
	 * Sum of all five parts, reset and rebuilt on each call to getRowElements.
	 */
	protected double m_total = 0;

	protected HeapSnapshot m_heapInfo;

	static Class cachedClass;
	static {
		Class loadedClass;
		if (cachedClass != null) {
			loadedClass = cachedClass;
		} else {
			try {
				loadedClass = Class.forName("com.lansatra.mc.jra.ui.heapoverview.HeapContentProvider");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = loadedClass;
		}
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.heapoverview.fields", loadedClass);
	}

	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof HeapSnapshot) {
			m_heapInfo = (HeapSnapshot) inputElement;

			Object[] retval = new Object[HeapContentProvider.DESCRIPTIONS.length];
			m_total = 0;

			for (int n = 0; n < retval.length; n++) {
				retval[n] = new Integer(n);

				// A part that returns Long.MIN_VALUE pushes m_total far below zero, so every row's
				// percentage then comes out null.
				m_total += getMemoryParts(n);
			}

			return retval;
		} else {
			return new Object[0];
		}
	}

	public Object[] getColumnObject(Object inputRowElement) {
		if (inputRowElement instanceof Integer) {
			Integer part = (Integer) inputRowElement;
			Object[] result = new Object[FIELDCOUNT];
			Long value = new Long(getMemoryParts(part.intValue()));

			result[FIELD_DESCRIPTION.INDEX] = part;
			result[FIELD_COUNT.INDEX] = value;
			// For a value of 800 and an m_total of 4000 the share is 0.2; negative values, such as
			// Long.MIN_VALUE, give null.
			result[FIELD_PERCENTAGE.INDEX] = (value == null || value.longValue() < 0 || m_total <= 0) ? null
					: (new Double(value.doubleValue() / m_total));
			
			return result;
		} else {
			return new Object[0];
		}
	}

	/**
	 * Returns Long.MIN_VALUE when an operand of a subtraction is negative, and 0 for keys outside
	 * 0 to 4. For large chunks 1000 and pinned 200, part 0 is 800, because pinned memory is shown
	 * on its own as part 3; part 4 is committed heap minus used heap.
	 */
	private long getMemoryParts(int part) {
		if (part == 0) {
			if (m_heapInfo.getMemoryInLargeChunksSize() < 0 || m_heapInfo.getPinnedMemorySize() < 0) {
				return Long.MIN_VALUE;
			}

			return m_heapInfo.getMemoryInLargeChunksSize() - m_heapInfo.getPinnedMemorySize();
		} else if (part == 1) {
			return m_heapInfo.getMemoryInSmallChunksSize();
		} else if (part == 2) {
			return m_heapInfo.getDarkMatterSize();
		} else if (part == 3) {
			return m_heapInfo.getPinnedMemorySize();
		} else if (part == 4) {
			if (m_heapInfo.getCommittedHeapSize() < 0 || m_heapInfo.calculateUsedHeapSize() < 0) {
				return Long.MIN_VALUE;
			}
			return m_heapInfo.getCommittedHeapSize() - m_heapInfo.calculateUsedHeapSize();
		} else {
			return 0;
		}
	}
}
