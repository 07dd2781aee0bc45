/*
 * Turns a GC sample's cache lists into table rows, one per list, and splits each row into six
 * column values. The static fields take consecutive column indexes from FIELDCOUNT while the class
 * initializes. Their declaration order therefore fixes the column order, and FIELDCOUNT ends at 6,
 * which is the size of each row buffer. The static block then passes the class and a fields bundle
 * name to FieldToolkit.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.jra.model.sample.CacheListSample;
import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;

public class CacheListContentProvider extends AbstractFieldTableContentProvider {

	/**
	 * Must stay above the field declarations, because static initializers run top to bottom:
	 * FIELD_INDEX gets 0 and FIELD_HIGH_LIMIT gets 5.
	 */
	public static int FIELDCOUNT = 0;

	public final static Field FIELD_INDEX = new NumberField(FIELDCOUNT++);
	
	public final static Field FIELD_NUMBER_OF_FREE_BLOCKS = new NumberField(FIELDCOUNT++);
	
	public final static Field FIELD_CACHE_SIZE = new ByteField(FIELDCOUNT++);
	
	public final static Field FIELD_AVG_FREE_BLOCK_SIZE = new ByteField(FIELDCOUNT++);
	
	public final static Field FIELD_LOW_LIMIT = new ByteField(FIELDCOUNT++);
	
	public final static Field FIELD_HIGH_LIMIT = new ByteField(FIELDCOUNT++);

	public Object[] getRowElements(Object inputElement) {
		// The input must be a GcSample; any other type fails with a ClassCastException.
		return  ((GcSample)inputElement).getCacheLists().toArray();
	}

	public Object[] getColumnObject(Object inputRowElement) {
		CacheListSample cacheListSample = ((CacheListSample)inputRowElement);
		final int FC = FIELDCOUNT;
		Object[] buffer = new Object[FC];
		// The index column comes from the base provider's getIndex, not from the sample.
		buffer[FIELD_INDEX.INDEX] = new Integer(getIndex());
		buffer[FIELD_NUMBER_OF_FREE_BLOCKS.INDEX] = new Integer(cacheListSample.getElementCount());
		buffer[FIELD_CACHE_SIZE.INDEX] = new Long(cacheListSample.getCacheSize());
		// The average is stored as a Double, while the other size columns hold Long or Integer
		// values.
		buffer[FIELD_AVG_FREE_BLOCK_SIZE.INDEX] = new Double(cacheListSample.getAverageElementSize());
		buffer[FIELD_LOW_LIMIT.INDEX] = new Integer(cacheListSample.getLowLimit());
		buffer[FIELD_HIGH_LIMIT.INDEX] = new Integer(cacheListSample.getHighLimit());
		return buffer;
	}

	// Hands this class and the fields bundle to FieldToolkit
	static Class providerClass;
	static {
		// providerClass starts out null, so the class is looked up by name and cached; a failed
		// lookup becomes a NoClassDefFoundError.
		Class c = providerClass;
		if (c == null) {
			try {
				c = Class.forName("com.lansatra.mc.jra.ui.gcevent.CacheListContentProvider");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			providerClass = c;
		}
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.gcevent.fields", c);
	}
}
