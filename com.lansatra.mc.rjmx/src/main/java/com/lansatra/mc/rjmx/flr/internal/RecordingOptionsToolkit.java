/*
 * Keeps a fixed table of meta data for the recording options, built once when the class is
 * initialized and keyed by option key. getRecordingOptionMetadata looks up one entry, and
 * getRecordingOptionsMetadata copies them all into a new array.
 */
package com.lansatra.mc.rjmx.flr.internal;

import com.lansatra.mc.rjmx.flr.OptionMetadata;
import com.lansatra.mc.rjmx.flr.RecordingOptionsBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The meta data of the recording options that RecordingOptionsBuilder sets.
 */
public final class RecordingOptionsToolkit {
	/**
	 * Filled only by the static block and only read after it; adding the same key twice keeps the
	 * last entry.
	 */
	private static final Map OPTIONS = new HashMap();
	static {
		add(new OptionMetadata(RecordingOptionsBuilder.KEY_NAME, ContentTypes.TEXT, String.class,
				"The name of the recording.", null, null, null)); //$NON-NLS-1$
		// Default 30000 ms, that is 30 s, with a minimum of 0 and no maximum.
		add(new OptionMetadata(RecordingOptionsBuilder.KEY_DURATION, ContentTypes.DURATION, Long.class,
				"The duration of the recording in milliseconds.", Long.valueOf(0), null, Long.valueOf(30000))); //$NON-NLS-1$
		add(new OptionMetadata(RecordingOptionsBuilder.KEY_DESTINATION_FILE, ContentTypes.FILE_NAME, String.class,
				"The file the recording is written to.", null, null, null)); //$NON-NLS-1$
		add(new OptionMetadata(RecordingOptionsBuilder.KEY_DESTINATION_COMPRESSED, ContentTypes.BOOLEAN,
				Boolean.class, "Whether the destination file is compressed.", null, null, Boolean.TRUE)); //$NON-NLS-1$
		add(new OptionMetadata(RecordingOptionsBuilder.KEY_START_TIME, ContentTypes.DATE, Date.class,
				"The time the recording starts.", null, null, null)); //$NON-NLS-1$
		// 0 is both the minimum and the default.
		add(new OptionMetadata(RecordingOptionsBuilder.KEY_MAX_SIZE, ContentTypes.BYTES, Long.class,
				"The maximum size of the recorded data in bytes, 0 for no limit.", Long.valueOf(0), null, Long //$NON-NLS-1$
						.valueOf(0)));
		add(new OptionMetadata(RecordingOptionsBuilder.KEY_MAX_AGE, ContentTypes.DURATION, Long.class,
				"The maximum age of the recorded data in milliseconds, 0 for no limit.", Long.valueOf(0), null, //$NON-NLS-1$
				Long.valueOf(0)));
		add(new OptionMetadata(RecordingOptionsBuilder.KEY_TO_DISK, ContentTypes.BOOLEAN, Boolean.class,
				"Whether the recorded data is written to disk continuously.", null, null, Boolean.FALSE)); //$NON-NLS-1$
	}

	private RecordingOptionsToolkit() {
	}

	private static void add(OptionMetadata metadata) {
		OPTIONS.put(metadata.getKey(), metadata);
	}

	/**
	 * @return the meta data of the option, or null for an unknown key
	 */
	public static OptionMetadata getRecordingOptionMetadata(String key) {
		return (OptionMetadata) OPTIONS.get(key);
	}

	public static OptionMetadata[] getRecordingOptionsMetadata() {
		// A new array on each call; its order follows the HashMap, not the order the options were
		// added in.
		return (OptionMetadata[]) OPTIONS.values().toArray(new OptionMetadata[OPTIONS.size()]);
	}
}
