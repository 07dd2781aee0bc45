/*
 * Shows summary figures about a recording's garbage collections in a field-based info section.
 * Eleven fields get indexes 0 to 10 from FIELDCOUNTER in declaration order, but only the seven in
 * FIELD_GENERAL are handed to the section, in an order of their own. getData fills an array
 * indexed by those field indexes from the recording's memory info and recording time.
 */
package com.lansatra.mc.jra.ui.gcgeneral;

import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.jra.model.Recording;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.jra.ui.sections.InfoSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class GeneralGCSectionPart extends InfoSectionPart {

	/**
	 * Public and mutable; it reaches 11 after the declarations below and sizes the array built in
	 * getData.
	 */
	public static int FIELDCOUNTER = 0;

	// general fields
	public final static Field FIELD_TOTAL_NUMBER_OF_GC = new NumberField(FIELDCOUNTER++);
	public final static Field FIELD_YOUNG_COLLECTIONS_COUNT = new NumberField(FIELDCOUNTER++);
	public final static Field FIELD_OLD_COLLECTIONS_COUNT = new NumberField(FIELDCOUNTER++);
	public final static Field FIELD_TOTAL_PAUSE_TIME = new TimeSpanField(FIELDCOUNTER++);
	public final static Field FIELD_AVG_OC_PAUSE_TIME = new TimeSpanField(FIELDCOUNTER++);
	public final static Field FIELD_AVG_YC_PAUSE_TIME = new TimeSpanField(FIELDCOUNTER++);
	public final static Field FIELD_AVG_TIME_BETWEEN_OC = new TimeSpanField(FIELDCOUNTER++);

	public final static Field FIELD_YC_PAUSE_TIME_TOTAL = new TimeSpanField(FIELDCOUNTER++);
	public final static Field FIELD_OC_PAUSE_TIME_TOTAL = new TimeSpanField(FIELDCOUNTER++);
	public final static Field FIELD_YC_TIME_TOTAL = new TimeSpanField(FIELDCOUNTER++);
	public final static Field FIELD_OC_TIME_TOTAL = new TimeSpanField(FIELDCOUNTER++);

	/**
	 * Display order differs from index order: the old-collection count comes before the young one,
	 * and the time between old collections comes before the pause averages.
	 */
	public static Field[] FIELD_GENERAL = new Field[] {FIELD_TOTAL_NUMBER_OF_GC,
			FIELD_OLD_COLLECTIONS_COUNT, FIELD_YOUNG_COLLECTIONS_COUNT, FIELD_TOTAL_PAUSE_TIME,
			FIELD_AVG_TIME_BETWEEN_OC, FIELD_AVG_OC_PAUSE_TIME, FIELD_AVG_YC_PAUSE_TIME};

	static Class cachedClass;

	static {
		Class clazz = cachedClass;
		if (clazz == null) {
			try {
				clazz = Class.forName("com.lansatra.mc.jra.ui.gcgeneral.GeneralGCSectionPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedClass = clazz;
		}
		// Runs after the declarations, so the fields already have their indexes when
		// FieldToolkit.initializeFields gets the fields package and this class.
		FieldToolkit.initializeFields(
			"com.lansatra.mc.jra.ui.gcgeneral.fields", clazz);
	}

	/**
	 * @param parent
	 * @param toolkit
	 * @param sectionIdentifier the identifier of the section
	 */
	public GeneralGCSectionPart(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		// FIELD_GENERAL decides which fields the section shows; the style flags make it start
		// expanded with a twistie to collapse it.
		super(parent, toolkit, true, Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED | Section.TWISTIE, sectionIdentifier, FIELD_GENERAL);
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.GeneralGCSectionPart_GENERAL_GC_SECTION_TITLE);
		section.setDescription(Messages.GeneralGCSectionPart_GENERAL_GC_DESCRIPTION_TEXT);
	}

	@Override
	public Object[] getData() {
		Recording jraRecording = getJRARecording();
		MemoryInfo memoryInfo = jraRecording.getMemoryInfo();
		// Sized for all 11 fields, but only the seven general slots are filled; the four total
		// slots stay null.
		Object[] result = new Object[FIELDCOUNTER];

		// The total is the number of GC samples, not the sum of the young and old counts.
		result[FIELD_TOTAL_NUMBER_OF_GC.INDEX] = new Integer(
				memoryInfo.getGcSamples().size());
		result[FIELD_YOUNG_COLLECTIONS_COUNT.INDEX] = new Integer(
				memoryInfo.getNumberOfYoungCollections());
		result[FIELD_OLD_COLLECTIONS_COUNT.INDEX] = new Integer(
				memoryInfo.getNumberOfOldCollections());
		// The cast to long drops any fractional part, so a total of 12.7 becomes 12.
		result[FIELD_TOTAL_PAUSE_TIME.INDEX] = new Long(
				(long) memoryInfo.getTotalPauseTime());
		result[FIELD_AVG_OC_PAUSE_TIME.INDEX] = new Double(
				memoryInfo.getAverageOcPauseTime());
		result[FIELD_AVG_YC_PAUSE_TIME.INDEX] = new Double(
				memoryInfo.getAverageYcPauseTime());
		long time = jraRecording.getJRockitInfo().getRecordingTime();
		// The recording time is multiplied by 1000 before it is passed, so a recording time of 60
		// becomes 60000.
		result[FIELD_AVG_TIME_BETWEEN_OC.INDEX] = new Double(
				memoryInfo.getOldCollectionFrequency(time * 1000));
		return result;
	}
}
