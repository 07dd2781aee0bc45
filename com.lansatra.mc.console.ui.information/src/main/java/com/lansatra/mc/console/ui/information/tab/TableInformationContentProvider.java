/*
 * Turns a ServerInformationModel into rows for a two-column field table. getRowElements calls one
 * model getter per row and pairs each localized label with the value's text as a String[].
 * getColumnObject hands that array back as the row's column values. Memory sizes go through a byte
 * field formatter first, and any input other than a model gives no rows.
 */
package com.lansatra.mc.console.ui.information.tab;

import com.lansatra.mc.console.ui.information.messages.internal.Messages;
import com.lansatra.mc.console.ui.information.model.ServerInformationModel;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.StringField;

/**
 * Content provider class for ServerInformationModel content to be shown in a table.
 */
public class TableInformationContentProvider extends AbstractFieldTableContentProvider {
	/**
	 * Numbers the fields in declaration order, so category is 0 and value is 1, the same order as
	 * the two entries of each row array built below.
	 */
	private static int FIELD_COUNTER = 0;
	public static final Field FIELD_INFORMATION_CATEGORY = new StringField(FIELD_COUNTER++);
	public static final Field FIELD_INFORMATION_VALUE = new StringField(FIELD_COUNTER++);
	/** Formatter for byte values. */
	public static final Field FIELD_BYTE_FORMATTER = new ByteField(0);
	/**
	 * Given by TableInformationSectionPart to its superclass as the field prototypes; the byte
	 * formatter is not among them.
	 */
	final static Field[] FIELD_PROTOTYPES = new Field[] {
			FIELD_INFORMATION_CATEGORY, FIELD_INFORMATION_VALUE };
	
	static {
		// Loads the field texts from the fields bundle for this class. The value column is then
		// weighted at 100 against 50 for the category column, twice its share.
		FieldToolkit.initializeFields(
				"com.lansatra.mc.console.ui.information.messages.internal.fields", TableInformationContentProvider.class); //$NON-NLS-1$
		FIELD_INFORMATION_CATEGORY.setWidthWeight(50);
		FIELD_INFORMATION_VALUE.setWidthWeight(100);
	}

	/**
	 * Rows are the String[] pairs made by buildDataRow; any other element yields no columns.
	 */
	public Object[] getColumnObject(Object rowElementObject) {
		if (rowElementObject instanceof String[]) {
			return (String[]) rowElementObject;
		} else {
			return new Object[0];
		}
	}

	private String[] buildDataRow(String title, Object content) {
		// Numbers such as the processor count and PID become text here; a value the JVM does not
		// have (the boot class path of newer JVMs) reads "null".
		return new String[] { title, String.valueOf(content) };
	}

	/**
	 * Every call queries the model afresh, so each getter repeats its MBean reads. The only
	 * exception is server properties, which the model fetches once and then reuses. This yields 17
	 * rows in a fixed order.
	 */
	public Object[] getRowElements(Object inputObject) {
		if (inputObject instanceof ServerInformationModel) {
			ServerInformationModel model = (ServerInformationModel) inputObject;
			return new Object[] {
					buildDataRow(Messages.CONNECTION_INFORMATION_LABEL, model.getConnectionInformation()),
					buildDataRow(Messages.OPERATING_SYSTEM_LABEL, model.getOsVersion()),
					buildDataRow(Messages.OPERATING_SYSTEM_ARCHITECTURE_LABEL, model.getOsArchitecture()),
					buildDataRow(Messages.NUMBER_OF_PROCESSORS_LABEL, model.getNumberOfProcessors()),
					buildDataRow(Messages.TOTAL_PHYSICAL_MEMORY_LABEL,
							formatMemorySize(model.getTotalPhysicalMemory())),
					buildDataRow(Messages.PROCESS_ID_LABEL, model.getPID()),
					buildDataRow(Messages.VM_VERSION_LABEL, model.getVmVersion()),
					buildDataRow(Messages.VM_VENDOR_LABEL, model.getVmVendor()),
					buildDataRow(Messages.START_TIME_LABEL, model.getStartTime()),
					buildDataRow(Messages.CLASS_PATH_LABEL, model.getClassPath()),
					buildDataRow(Messages.VM_ARGUMENTS_LABEL, model.getVmArguments()),
					buildDataRow(Messages.APPLICATION_ARGUMENTS_LABEL, model.getApplicationArguments()),
					buildDataRow(Messages.LIBRARY_PATH_LABEL, model.getLibraryPath()),
					buildDataRow(Messages.BOOT_CLASS_PATH_LABEL, model.getBootClassPath()),
					buildDataRow(Messages.CURRENT_HEAP_SIZE_LABEL,
							formatMemorySize(model.getCurrentHeapSize())),
					buildDataRow(Messages.COMMITTED_HEAP_SIZE_LABEL,
							formatMemorySize(model.getCommitedHeapSize())),
					buildDataRow(Messages.MAXIMUM_HEAP_SIZE_LABEL,
							formatMemorySize(model.getMaximumHeapSize())), };
		} else {
			// A null input, as set when the section part releases its model, shows an empty table.
			return new Object[0];
		}
	}
	/**
	 * Sizes the model could not read arrive as -1 and reach the formatter unchanged.
	 */
	private String formatMemorySize(long value) {
		return FIELD_BYTE_FORMATTER.formatObject(value);
	}
}
