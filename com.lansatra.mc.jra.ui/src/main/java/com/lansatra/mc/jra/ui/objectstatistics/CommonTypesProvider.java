/*
 * Turns a recording's memory info into heap-type table rows for either the start or the end of the
 * recording, chosen by the constructor flag. getRowElements picks the matching heap-type map and
 * heap usage and keeps them and the memory info in fields. getColumnObject then reads those fields
 * to fill each row, so it relies on getRowElements having run first for the same input. Each field
 * takes its column index from the shared counter in declaration order, and that count sets the row
 * length.
 */
package com.lansatra.mc.jra.ui.objectstatistics;

import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.jra.model.sample.HeapTypeInfo;
import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.ClassField;
import com.lansatra.mc.ui.model.fields.DifferenceByteField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.PercentageField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;

public class CommonTypesProvider extends AbstractFieldTableContentProvider {
	public static int FIELDCOUNT = 0;
	public static final Field FIELD_CLASS_NAME = new ClassField(FIELDCOUNT++);
	public static final Field FIELD_PERCENT_OF_HEAP = new PercentageField(FIELDCOUNT++);
	public static final Field FIELD_INSTANCES = new NumberField(FIELDCOUNT++);
	public static final Field FIELD_TOTAL_SIZE = new ByteField(FIELDCOUNT++);
	public static final Field FIELD_DIFFERENCE = new DifferenceByteField(FIELDCOUNT++);
	
	protected boolean m_startOfRecording;
	protected long m_heapUsage;
	protected MemoryInfo m_memoryInformation;
	
	static {
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.objectstatistics.fields", CommonTypesProvider.class); //$NON-NLS-1$
	}

	public CommonTypesProvider(boolean startOfRecording) {
		m_startOfRecording = startOfRecording;
	}
	
	@Override
	public Object[] getRowElements(Object inputElement) {
		if(inputElement instanceof MemoryInfo) {
			m_memoryInformation = (MemoryInfo) inputElement;
			if(m_startOfRecording) {
				m_heapUsage = m_memoryInformation.getHeapUsageAtStart();
				return m_memoryInformation.getHeapTypeInfoAtStartMap().values().toArray();
			} else {
				m_heapUsage = m_memoryInformation.getHeapUsageAtEnd();
				return  m_memoryInformation.getHeapTypeInfoAtEndMap().values().toArray();
			}
		}
		// Any input other than memory info yields no rows and leaves the stored heap usage and
		// memory info as they were.
		return new Object[0];
	}

	@Override
	public Object[] getColumnObject(Object inputRowElement) {
		HeapTypeInfo info = (HeapTypeInfo) inputRowElement;
		Object[] result = new Object[FIELDCOUNT];
		result[FIELD_CLASS_NAME.INDEX] = info.getClassName();
		// The heap share is the type's instance size divided by the heap usage; for example, 250
		// bytes out of 1000 gives 0.25. With zero heap usage the cell stays null rather than
		// holding an infinite or undefined quotient.
		result[FIELD_PERCENT_OF_HEAP.INDEX] = m_heapUsage == 0 ? null : new Double((double) info.getSizeOfInstances() / m_heapUsage);
		result[FIELD_INSTANCES.INDEX] = new Integer(info.getNumberOfInstances());
		result[FIELD_TOTAL_SIZE.INDEX] = new Long(info.getSizeOfInstances());
		result[FIELD_DIFFERENCE.INDEX] = new Long(info.getSizeDifference(m_memoryInformation));
		return result;
	}
}
