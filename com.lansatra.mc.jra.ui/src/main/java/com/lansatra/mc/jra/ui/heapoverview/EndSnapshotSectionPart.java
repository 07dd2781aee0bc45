/*
 * Supplies the values of an info section that lists six figures taken from the recording's end
 * heap snapshot. Class initialization gives each field an index by counting up FIELDCOUNT,
 * collects the fields into FIELDPROTOTYPES for the superclass constructor, and then hands the
 * class to FieldToolkit.initializeFields. getData reads the HeapSnapshot through the recording's
 * memory info and fills one array slot per field, at that field's INDEX.
 */
package com.lansatra.mc.jra.ui.heapoverview;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.sample.HeapSnapshot;
import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.jra.ui.sections.InfoSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The Section Part of the JRA Editor that shows information about the end snapshot
 */
public class EndSnapshotSectionPart extends InfoSectionPart {

	/**
	 * Counter that hands out indices 0 to 5 in declaration order; once the class is initialized it
	 * holds 6, the length of the array getData builds. It must be declared above the fields
	 * because static initializers run in textual order, and a later declaration would reset it to
	 * 0.
	 */
	protected static int FIELDCOUNT = 0;

	public static final Field FIELD_COMMITTED_HEAP_SIZE =

	new ByteField(FIELDCOUNT++);

	public static final Field FIELD_MEMORY_LARGE_OBJECTS_CHUNKS =

	new ByteField(FIELDCOUNT++);

	public static final Field FIELD_MEMORY_PINNED_OBJECT_CHUNKS =

	new ByteField(FIELDCOUNT++);

	public static final Field FIELD_NUMBER_OF_PINNED_OBJECT_CHUNKS =

	new NumberField(FIELDCOUNT++);

	public static final Field FIELD_NUMBER_OF_UNUSED_FREE_BLOCKS =

	new NumberField(FIELDCOUNT++);

	public static final Field FIELD_AVERAGE_DARK_MATTER_BLOCK_SIZE =

	new ByteField(FIELDCOUNT++);

	// The prototype array must be AFTER the field definitions...
	static final Field[] FIELDPROTOTYPES = { FIELD_COMMITTED_HEAP_SIZE, FIELD_MEMORY_LARGE_OBJECTS_CHUNKS,
			FIELD_MEMORY_PINNED_OBJECT_CHUNKS, FIELD_NUMBER_OF_PINNED_OBJECT_CHUNKS,
			FIELD_NUMBER_OF_UNUSED_FREE_BLOCKS, FIELD_AVERAGE_DARK_MATTER_BLOCK_SIZE };

	static Class cachedClass;
	static {
		Class loadedClass;
		// Loads this class by name and stores it in cachedClass; a missing class is rethrown as
		// NoClassDefFoundError, an Error, so it fails class initialization instead of needing to
		// be declared.
		if (cachedClass != null) {
			loadedClass = cachedClass;
		} else {
			try {
				loadedClass = Class.forName("com.lansatra.mc.jra.ui.heapoverview.EndSnapshotSectionPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = loadedClass;
		}
		FieldToolkit.initializeFields("com.lansatra.mc.jra.ui.heapoverview.fields", loadedClass);
	}

	public EndSnapshotSectionPart(Composite parent, FormToolkit toolkit, String id) {
		super(parent, toolkit, false, Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED | Section.TWISTIE, id, EndSnapshotSectionPart.FIELDPROTOTYPES);
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.EndSnapshotSectionPart_END_SNAPSHOT_SECTION_TITLE);
		section.setDescription(Messages.EndSnapshotSectionPart_END_SNAPSHOT_SECTION_TEXT);
	}

	public Object[] getData() {
		Recording recording = getJRARecording();
		HeapSnapshot heapInfo = recording.getMemoryInfo().getHeapSnapshot();
		// Each slot is found through the field's INDEX, so FIELD_COMMITTED_HEAP_SIZE.INDEX is 0
		// and FIELD_AVERAGE_DARK_MATTER_BLOCK_SIZE.INDEX is 5; byte-valued fields get a Long and
		// the two counts get an Integer.
		Object[] result = new Object[FIELDCOUNT];

		result[FIELD_COMMITTED_HEAP_SIZE.INDEX] = new Long(heapInfo.getCommittedHeapSize());
		result[FIELD_MEMORY_LARGE_OBJECTS_CHUNKS.INDEX] = new Long(heapInfo.getMemoryInLargeChunksSize());
		result[FIELD_MEMORY_PINNED_OBJECT_CHUNKS.INDEX] = new Long(heapInfo.getPinnedMemorySize());
		result[FIELD_NUMBER_OF_PINNED_OBJECT_CHUNKS.INDEX] = new Integer(heapInfo.getNumberOfPinnedObjectChunks());
		result[FIELD_NUMBER_OF_UNUSED_FREE_BLOCKS.INDEX] = new Integer(heapInfo.getNumberOfDarkMatterSegments());
		result[FIELD_AVERAGE_DARK_MATTER_BLOCK_SIZE.INDEX] = new Long(heapInfo.getAverageDarkMatterBlockSize());

		return result;
	}
}
