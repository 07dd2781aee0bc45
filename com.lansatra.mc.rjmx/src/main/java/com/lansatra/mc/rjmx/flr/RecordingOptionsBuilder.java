package com.lansatra.mc.rjmx.flr;

import com.lansatra.mc.rjmx.flr.internal.ConversionToolkit;
import com.lansatra.mc.rjmx.flr.internal.Converter;
import com.lansatra.mc.rjmx.flr.internal.RecordingOptionsToolkit;
import com.lansatra.mc.rjmx.flr.internal.ValidationToolkit;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class RecordingOptionsBuilder {

	/**
	 * fromProperties uses this prefix to decide which properties belong to it. Keys without it are
	 * skipped silently.
	 */
	public static final String RECORDING_OPTIONS_NS = "recordingOption."; //$NON-NLS-1$
	public static final String KEY_NAME = RECORDING_OPTIONS_NS + "name"; //$NON-NLS-1$
	public static final String KEY_DURATION = RECORDING_OPTIONS_NS + "duration"; //$NON-NLS-1$
	public static final String KEY_DESTINATION_FILE = RECORDING_OPTIONS_NS + "destinationFile"; //$NON-NLS-1$
	public static final String KEY_DESTINATION_COMPRESSED = RECORDING_OPTIONS_NS + "destinationCompressed"; //$NON-NLS-1$
	public static final String KEY_START_TIME = RECORDING_OPTIONS_NS + "startTime"; //$NON-NLS-1$
	public static final String KEY_MAX_SIZE = RECORDING_OPTIONS_NS + "maxSize"; //$NON-NLS-1$
	public static final String KEY_MAX_AGE = RECORDING_OPTIONS_NS + "maxAge"; //$NON-NLS-1$
	public static final String KEY_TO_DISK = RECORDING_OPTIONS_NS + "toDisk"; //$NON-NLS-1$
	
	private static final String DEFAULT_NAME = "Unnamed Recording"; //$NON-NLS-1$

	
	/**
	 * build() returns this map itself, not a copy. Setters called after build() change a map
	 * already handed out.
	 */
	private final Map map = new HashMap();
	private static final Set AVAILABLE_KEYS;
	static {
		Set keys = new HashSet();
		keys.add(KEY_DESTINATION_COMPRESSED);
		keys.add(KEY_DESTINATION_FILE);
		keys.add(KEY_DURATION);
		keys.add(KEY_MAX_AGE);
		keys.add(KEY_MAX_SIZE);
		keys.add(KEY_START_TIME);
		keys.add(KEY_TO_DISK);
		keys.add(KEY_NAME);
		// getAvailableKeys() returns this set, so callers cannot change which keys fromProperties
		// accepts.
		AVAILABLE_KEYS = Collections.unmodifiableSet(keys);
	}

	public RecordingOptionsBuilder() {
		// The name is preset because fillOutDefaults does not cover it. startTime and
		// destinationFile have no default at all.
		name(DEFAULT_NAME);
	}
	
	/**
	 * Will return a Set of the available recording option keys.
	 * @return Unmodifiable set of the keys.
	 */
	public static Set getAvailableKeys() {
		return AVAILABLE_KEYS;
	}
	
	/**
	 * Sets the duration for the recording in milliseconds.
	 * Default value: 30000 ms
	 * @return RecordingOptions
	 * @param duration long value for the duration in milliseconds
	 */
	public RecordingOptionsBuilder duration(long duration) {
		map.put(KEY_DURATION, Long.valueOf(duration));
		return this;
	}
	
	/**
	 * Sets the destination file for the recording.
	 * Default value: unspecified
	 * @return RecordingOptions
	 * @param fileName String specifying the name
	 */
	public RecordingOptionsBuilder destinationFile(String fileName) {
		map.put(KEY_DESTINATION_FILE, fileName);
		return this;
	}
	
	/**
	 * Sets whether the destination file should be compressed.
	 * Default value: TRUE
	 * @return RecordingOptions
	 * @param compress boolean indicating if we should compress destinationFile
	 */
	public RecordingOptionsBuilder destinationCompressed(boolean compress) {
		map.put(KEY_DESTINATION_COMPRESSED, Boolean.valueOf(compress));
		return this;
	}

	/**
	 * Sets the Start Time for the Recording Option.
	 * @return RecordingOptions
	 * @param startTime java.util.Date specifying the value
	 */
	public RecordingOptionsBuilder startTime(Date startTime) {
		map.put(KEY_START_TIME, startTime);
		return this;
	}
	
	/**
	 * Sets the maximum amount of bytes that should be used for the recording
	 * data (rolling)
	 * Default value: 0
	 * @return RecordingOptions
	 * @param maxSize long value representing the max size
	 */
	public RecordingOptionsBuilder maxSize(long maxSize) {
		map.put(KEY_MAX_SIZE, Long.valueOf(maxSize));
		return this;
	}
	
	/**
	 * Sets the maximum amount if time that should be used for the recording
	 * data (rolling)
	 * Default value: 0
	 * @return RecordingOptions
	 * @param maxAge long value representing the max age of the recording data in milliseconds
	 */
	public RecordingOptionsBuilder maxAge(long maxAge) {
		map.put(KEY_MAX_AGE, Long.valueOf(maxAge));
		return this;
	}
	
	/**
	 * Set the name of the recording
	 * Default value: "Unnamed Recording"
	 * @return RecordingOptions
	 * @param name the name of the recording
	 */
	public RecordingOptionsBuilder name(String name) {
		map.put(KEY_NAME, name);
		return this;
	}
	
	/**
	 * Sets if we should do a continuous dump to disk
	 * Default value: false
	 * @return RecordingOptions
	 * @param toDisk boolean indicating if the recording should go to disk or not
	 */
	public RecordingOptionsBuilder toDisk(boolean toDisk) {
		map.put(KEY_TO_DISK, Boolean.valueOf(toDisk));
		return this;
	}
	
	/**
	 * Fills the RecordingOptionsBuilder with values from a properties
	 * object.
	 *     <code>Properties props = new Properties();
	 *     		props.setProperty("recordingOption.duration", "1000");
	 *     		new RecordingOptionsBuilder().fromProperties(props).build();
	 *  </code>
	 * @param props Properties object containing recording options
	 * @return this
	 * @throws IllegalArgumentException if a not known property key is found
	 */
	public RecordingOptionsBuilder fromProperties(Properties props) {
		// Only keys stored directly are iterated, not those of a defaults Properties. A non-String
		// key fails the cast below.
		Iterator iter = props.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			if(key.startsWith(RECORDING_OPTIONS_NS)) {
				// Any key with the prefix must be one of AVAILABLE_KEYS. "recordingOption.foo"
				// throws, while "foo" is ignored.
				if(!AVAILABLE_KEYS.contains(key)) {
					throw new IllegalArgumentException(new StringBuffer("The recording option key ").append(key).append(" is not known!").toString());  //$NON-NLS-1$//$NON-NLS-2$
				}
				
				// The text is converted by the option's own converter. For example, "1000" for the
				// duration key is stored in converted form rather than as text.
				addByKey(key, props.getProperty(key));
			}
			
		}
		
		return this;
	}
	
	/**
	 * Unlike fromProperties, this method does not check the key against AVAILABLE_KEYS.
	 */
	public RecordingOptionsBuilder addByKey(String key, String property) {
		OptionMetadata metadata = RecordingOptionsToolkit.getRecordingOptionMetadata(key); 
		Converter converter = ConversionToolkit.getConverter(metadata);
		
		
		map.put(key, converter.convert(property));
		return this;
	}
	
	/**
	 * Will build and return a Map containing the set options.
	 * @return Map containing the options
	 * @throws IllegalArgumentException if the options do not validate
	 */
	public Map build() {
		// Defaults are filled in before validation so that the checked map is complete. Values
		// already set are kept.
		fillOutDefaults();
		String problems = ValidationToolkit.validate(map);
		if(problems != null) {
			// validate returns null when the map is fine, and otherwise the problem text.
			throw new IllegalArgumentException(problems);
		}
		
		return map;
	}

	private void fillOutDefaults() {
		if(!map.containsKey(KEY_TO_DISK)) {
			map.put(KEY_TO_DISK, Boolean.FALSE);
		}
		if(!map.containsKey(KEY_DESTINATION_COMPRESSED)) {
			map.put(KEY_DESTINATION_COMPRESSED, Boolean.TRUE);
		}
		if(!map.containsKey(KEY_DURATION)) {
			// Duration defaults to 30000 ms, that is 30 seconds.
			map.put(KEY_DURATION, Long.valueOf(30000));
		}
		if(!map.containsKey(KEY_MAX_AGE)) {
			map.put(KEY_MAX_AGE, Long.valueOf(0));
		}
		if(!map.containsKey(KEY_MAX_SIZE)) {
			map.put(KEY_MAX_SIZE, Long.valueOf(0));
		}
	}

}
