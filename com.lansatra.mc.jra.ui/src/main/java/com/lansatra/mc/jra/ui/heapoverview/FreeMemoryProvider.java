/*
 * Feeds a table and a pie chart with one row per free block size category of a heap snapshot.
 * getRowElements stores the snapshot in m_snapshot and returns the four category keys in
 * BLOCK_TYPES; getColumnObject then builds the row for one key, so it depends on getRowElements
 * having been called first with a HeapSnapshot. Each row's share is its free bytes divided by
 * getTotal, the sum of the non-negative free byte counts of all four categories.
 */
package com.lansatra.mc.jra.ui.heapoverview;

import com.lansatra.jra.model.sample.HeapSnapshot;
import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.FixedItemsField;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.PercentageField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;

/**
 * ContentProvider supplying data to heap memory view.
 */

public class FreeMemoryProvider extends AbstractFieldTableContentProvider {

	public static final String[] BLOCK_DESCRIPTIONS = { Messages.FreeMemoryProvider_SMALL_BLOCK_TEXT, Messages.FreeMemoryProvider_MEDIUM_BLOCK_TEXT, Messages.FreeMemoryProvider_LARG_BLOCK_TEXT, Messages.FreeMemoryProvider_VERY_LARGE_BLOCK_TEXT };

	public static int FIELDCOUNT = 0;

	public static final Field FIELD_BLOCK_DESCRIPTION =
	
		new FixedItemsField(FIELDCOUNT++, BLOCK_DESCRIPTIONS); 
		
	public static final Field FIELD_ITEMS_IN_BLOCK = 

		new NumberField(FIELDCOUNT++);
		
	public static final Field FIELD_PERCENTAGE =
	
		new PercentageField(FIELDCOUNT++);
	
	public static final Field FIELD_BYTES =
	
		new ByteField(FIELDCOUNT++);

	/**
	 * Row keys 0 to 3, one per entry of BLOCK_DESCRIPTIONS; getColumnObject puts the key itself
	 * into the description column.
	 */
	public static final Integer[] BLOCK_TYPES = { new Integer(0), new Integer(1), new Integer(2), new Integer(3) };

	static Class cachedClass;
	static {
		Class loadedClass;
		if (cachedClass != null) {
			loadedClass = cachedClass;
		} else {
			try {
				loadedClass = Class.forName("com.lansatra.mc.jra.ui.heapoverview.FreeMemoryProvider");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = loadedClass;
		}
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.heapoverview.fields", loadedClass);
	}

	// snapshot cached by getRowElements
	protected HeapSnapshot m_snapshot;

	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof HeapSnapshot) {
			m_snapshot = (HeapSnapshot) inputElement;
			return BLOCK_TYPES;
		} else {
			return new Object[0];
		}
	}

	protected double getTotal() {
		double total = 0.0D;

		for (int n = 0; n < BLOCK_TYPES.length; n++) {
			long mem = m_snapshot.getFreeMemoryInFreeBlocksForCategory(BLOCK_TYPES[n]);
			// Negative byte counts are left out of the total, so for 300, -1, 100 and 600 the
			// total is 1000.
			if (mem > 0) {
				total += mem;
			}
		}

		return total;
	}

	public Object[] getColumnObject(Object inputRowElement) {
		if (inputRowElement instanceof Integer) {
			int category = ((Integer) inputRowElement).intValue();

			int count = m_snapshot.getNumberOfFreeBlocksForCategory(category);
			long bytes = m_snapshot.getFreeMemoryInFreeBlocksForCategory(category);
			// getTotal is recomputed for every row, walking all four categories each time.
			double total = getTotal();

			Object[] result = new Object[FIELDCOUNT];
			
			result[FIELD_BLOCK_DESCRIPTION.INDEX] = new Integer(category);
			result[FIELD_ITEMS_IN_BLOCK.INDEX] = new Integer(count);
			// With bytes 300 and a total of 1000 the share is 0.3; a negative byte count or a zero
			// total gives null instead of a number, and the bytes column is also null for a
			// negative count.
			result[FIELD_PERCENTAGE.INDEX] = (bytes >= 0 && total > 0) ? (new Double(bytes / total)) : null;
			result[FIELD_BYTES.INDEX] = (bytes >= 0) ? (new Long(bytes)) : null;
			
			return result;
		} else {
			return new Object[0];
		}
	}
}
