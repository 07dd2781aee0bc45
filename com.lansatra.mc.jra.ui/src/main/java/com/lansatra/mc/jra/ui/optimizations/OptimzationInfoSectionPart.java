/*
 * Shows a recording's code generation statistics as a titled, collapsible form section with before
 * and after columns. Each static Field is built with the next value of the shared counter
 * FIELDCOUNT, so declaration order fixes the numbers the fields receive, and FIELDCOUNT ends at
 * ten. The prototype array hands the fields to MultiColumnInfoSection in display order. getData
 * reads the recording the section holds, and getFieldData turns the samples taken at the start and
 * end of that recording into one array sized by FIELDCOUNT. New fields must be declared above the
 * static block so they are counted and initialized with the rest.
 */
package com.lansatra.mc.jra.ui.optimizations;

import com.lansatra.jra.model.CodeGenInfo;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.sample.CodeGenSample;
import com.lansatra.mc.ui.model.fields.CaptionField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.TimeSpanField;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.jra.ui.sections.MultiColumnInfoSection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class OptimzationInfoSectionPart extends MultiColumnInfoSection {
	/**
	 * Incremented once per field below during class initialization, so the first field gets 0 and
	 * the final value is 10; getFieldData sizes its array from this value after initialization.
	 */
	static int FIELDCOUNT = 0;

	public static final Field FIELD_BEFORE_CAPTION = new CaptionField(
			FIELDCOUNT++);

	public static final Field FIELD_AFTER_CAPTION = new CaptionField(
			FIELDCOUNT++);

	public static final Field FIELD_NUMBER_OF_OPTIMIZATIONS_BEFORE_RECORDING = new NumberField(
			FIELDCOUNT++);

	public static final Field FIELD_TIME_SPENT_OPTIMIZING_BEFORE_RECORDING = new TimeSpanField(
			FIELDCOUNT++);

	public static final Field FIELD_NUMBER_OF_JIT_COMPILATIONS_BEFORE_RECORDING = new NumberField(
			FIELDCOUNT++);

	public static final Field FIELD_TIME_SPENT_JIT_COMPILING_BEFORE_RECORDING = new TimeSpanField(
			FIELDCOUNT++);

	public static final Field FIELD_NUMBER_OF_OPTIMIZATIONS_AFTER_RECORDING = new NumberField(
			FIELDCOUNT++);

	public static final Field FIELD_TIME_SPENT_OPTIMIZING_AFTER_RECORDING = new TimeSpanField(
			FIELDCOUNT++);

	public static final Field FIELD_NUMBER_OF_JIT_COMPILATIONS_AFTER_RECORDING = new NumberField(
			FIELDCOUNT++);

	public static final Field FIELD_TIME_SPENT_JIT_COMPILING_AFTER_RECORDING = new TimeSpanField(
			FIELDCOUNT++);

	// Must run after all fields above are created
	static {
		FieldToolkit.initializeFields(
				"com.lansatra.mc.jra.ui.optimizations.fields",
				OptimzationInfoSectionPart.class);
	}

	/**
	 * Before and after fields are interleaved here, unlike their declaration order, so each before
	 * value is listed next to its after value; the data array still places values by each field's
	 * INDEX.
	 */
	static final Field[] OPTIMIZATIONS_FIELDPROTOTYPES = new Field[] {
			FIELD_BEFORE_CAPTION, FIELD_AFTER_CAPTION,
			FIELD_NUMBER_OF_OPTIMIZATIONS_BEFORE_RECORDING,
			FIELD_NUMBER_OF_OPTIMIZATIONS_AFTER_RECORDING,
			FIELD_TIME_SPENT_OPTIMIZING_BEFORE_RECORDING,
			FIELD_TIME_SPENT_OPTIMIZING_AFTER_RECORDING,
			FIELD_NUMBER_OF_JIT_COMPILATIONS_BEFORE_RECORDING,
			FIELD_NUMBER_OF_JIT_COMPILATIONS_AFTER_RECORDING,
			FIELD_TIME_SPENT_JIT_COMPILING_BEFORE_RECORDING,
			FIELD_TIME_SPENT_JIT_COMPILING_AFTER_RECORDING };

	public OptimzationInfoSectionPart(Composite parent, FormToolkit toolkit,
			String sectionIdentifier) {
		// The title bar, expanded and twistie styles make the section start open, with a toggle to
		// collapse it.
		super(parent, toolkit, Section.TITLE_BAR | Section.EXPANDED | Section.TWISTIE, sectionIdentifier,
				OPTIMIZATIONS_FIELDPROTOTYPES);
	}

	protected void initializeSection(Section section) {
		section
				.setText(Messages.OptimzationInfoSectionPart_OPTIMIZATION_SECTION_TITLE);
	}

	static Object[] getFieldData(Recording jraRcording) {
		CodeGenInfo codeGen = jraRcording.getCodeGenInfo();
		// Nothing is stored for the two caption fields, so their entries stay null; the others
		// hold boxed Integer counts and Long times.
		Object[] data = new Object[FIELDCOUNT];
		CodeGenSample beforeSample = codeGen.getCodeGenSampleAtStart();
		data[FIELD_NUMBER_OF_OPTIMIZATIONS_BEFORE_RECORDING.INDEX] = new Integer(
				beforeSample.getNumberOfOptimizedMethods());
		data[FIELD_TIME_SPENT_OPTIMIZING_BEFORE_RECORDING.INDEX] = new Long(
				beforeSample.getTimeSpentOptimizing());
		data[FIELD_NUMBER_OF_JIT_COMPILATIONS_BEFORE_RECORDING.INDEX] = new Integer(
				beforeSample.getNumberOfJits());
		data[FIELD_TIME_SPENT_JIT_COMPILING_BEFORE_RECORDING.INDEX] = new Long(
				beforeSample.getTimeSpentJitting());
		// The same four values are read again from the sample taken at the end of the recording.
		CodeGenSample afterSample = codeGen.getCodeGenSampleAtEnd();
		data[FIELD_NUMBER_OF_OPTIMIZATIONS_AFTER_RECORDING.INDEX] = new Integer(
				afterSample.getNumberOfOptimizedMethods());
		data[FIELD_TIME_SPENT_OPTIMIZING_AFTER_RECORDING.INDEX] = new Long(
				afterSample.getTimeSpentOptimizing());
		data[FIELD_NUMBER_OF_JIT_COMPILATIONS_AFTER_RECORDING.INDEX] = new Integer(
				afterSample.getNumberOfJits());
		data[FIELD_TIME_SPENT_JIT_COMPILING_AFTER_RECORDING.INDEX] = new Long(
				afterSample.getTimeSpentJitting());
		return data;
	}

	public Object[] getData() {
		return getFieldData(getJRARecording());
	}
}
