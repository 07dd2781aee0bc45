/*
 * Converts RecordingDescriptor objects to and from CompositeData, with the recording options
 * stored as a nested composite produced by RecordingOptionConverter. The options' composite type
 * depends on which option properties are present, so the recording's CompositeType is rebuilt for
 * each recording around that nested type. The state travels as its string identifier and the file
 * as its path string, and toObject restores them with RecordingState.lookup and new File.
 */
package com.lansatra.mc.dtrace.recorder.internal.remote;

import com.lansatra.mc.dtrace.recorder.RecordingDescriptor;
import com.lansatra.mc.dtrace.recorder.RecordingOptions;
import com.lansatra.mc.dtrace.recorder.RecordingState;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

class RecordingConverter extends AbstractConverter<RecordingDescriptor> {

	static AbstractConverter<RecordingDescriptor> INSTANCE = new RecordingConverter();

	/**
	 * Item names, descriptions and the types from createTypes are matched by position, so all
	 * three must keep the same order.
	 */
	private static String[] ITEM_NAME = new String[] {
			MBeanConstants.RECORDING_IDENTIFIER, MBeanConstants.RECORDING_STATE, 
			MBeanConstants.RECORDING_ERROR, MBeanConstants.RECORDING_OPTIONS, 
			MBeanConstants.RECORDING_FILENAME };

	private static String[] ITEM_DESCRIPTIONS = new String[] {
		"A unique identifier for the recording.", "The current state of the recording.", 
		"Errors that occured during the recording", "Options for the recording.", 
		"File name for the recording." };

	@Override
	public CompositeData toCompositeData(RecordingDescriptor recording)
			throws OpenDataException {
		CompositeData optionCompositeData = RecordingOptionConverter.INSTANCE.toCompositeData(recording.getRecordingOptions());
		// The options composite is built first because its type must be known before the enclosing
		// recording type can be declared.
		OpenType<?>[] types = createTypes(optionCompositeData.getCompositeType());

		CompositeType ct = new CompositeType("recording", "DTrace recording",
				ITEM_NAME, ITEM_DESCRIPTIONS, types);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put(MBeanConstants.RECORDING_IDENTIFIER, recording.getIdentifier());
		map.put(MBeanConstants.RECORDING_STATE, recording.getRecordingState().getIdentifier());
		map.put(MBeanConstants.RECORDING_ERROR, recording.getErrorMessage());
		map.put(MBeanConstants.RECORDING_OPTIONS, optionCompositeData);
		map.put(MBeanConstants.RECORDING_FILENAME, recording.getFile().toString());

		return new CompositeDataSupport(ct, map);
	}

	private OpenType<?>[] createTypes(OpenType<?> optionType) throws OpenDataException {
		// Order follows ITEM_NAME: identifier, state, error, options, file name.
		return new OpenType<?>[] {
				SimpleType.INTEGER, SimpleType.STRING,
				SimpleType.STRING, optionType, SimpleType.STRING};
	}

	@Override
	public RecordingDescriptor toObject(CompositeData cd) {
		String recordingState = (String)cd.get(MBeanConstants.RECORDING_STATE);
		CompositeData optionsCompositeData = (CompositeData)cd.get(MBeanConstants.RECORDING_OPTIONS);
		// Options are decoded first because the RecordingDescriptor constructor takes them
		// together with the identifier.
		RecordingOptions options = RecordingOptionConverter.INSTANCE.toObject(optionsCompositeData);

		Integer id = (Integer)cd.get(MBeanConstants.RECORDING_IDENTIFIER);

		RecordingDescriptor r = new RecordingDescriptor(options, id.intValue());
		// lookup turns the identifier string written by toCompositeData back into a
		// RecordingState.
		r.setState(RecordingState.lookup(recordingState));
		r.setErrorMessages((String)cd.get(MBeanConstants.RECORDING_ERROR));
		r.setFile(new File((String)cd.get(MBeanConstants.RECORDING_FILENAME)));
		return r;
	}

	public static AbstractConverter<RecordingDescriptor> getInstance() {
		return INSTANCE;
	}

}
