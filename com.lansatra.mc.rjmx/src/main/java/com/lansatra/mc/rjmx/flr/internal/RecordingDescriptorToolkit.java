/*
 * Builds immutable recording descriptors from the composite data the flight recorder MBean returns
 * for a recording. All items are read once, when the descriptor is made, so a descriptor is a
 * snapshot and a fresh one has to be built to see a later state. The recording's settings are also
 * exposed as an option map keyed like RecordingOptionsBuilder, for which RecordingOptionsToolkit
 * holds meta data.
 */
package com.lansatra.mc.rjmx.flr.internal;

import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.flr.RecordingOptionsBuilder;
import com.lansatra.mc.rjmx.services.flr.IRecordingDescriptor;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * Decodes the composite data the flight recorder MBean describes a recording with: items id,
 * name, state, objectName, startTime, dataStartTime, dataEndTime (milliseconds since 1970, 0 if
 * not known), duration, toDisk, maxSize and maxAge. A recording without duration is continuous.
 */
public final class RecordingDescriptorToolkit {
	private RecordingDescriptorToolkit() {
	}

	public static IRecordingDescriptor createRecordingDescriptor(final IConnectionDescriptor connectionDescriptor,
			CompositeData data) {
		final Long id = (Long) data.get("id"); //$NON-NLS-1$
		final String name = (String) data.get("name"); //$NON-NLS-1$
		final IRecordingDescriptor.RecordingState state = toState((String) data.get("state")); //$NON-NLS-1$
		final ObjectName objectName = (ObjectName) data.get("objectName"); //$NON-NLS-1$
		final Date startTime = toDate((Long) data.get("startTime")); //$NON-NLS-1$
		final Date dataStartTime = toDate((Long) data.get("dataStartTime")); //$NON-NLS-1$
		final Date dataEndTime = toDate((Long) data.get("dataEndTime")); //$NON-NLS-1$
		// These four items are unboxed directly, so each must be present in the composite data
		// with a non-null value.
		final long duration = ((Long) data.get("duration")).longValue(); //$NON-NLS-1$
		final boolean toDisk = ((Boolean) data.get("toDisk")).booleanValue(); //$NON-NLS-1$
		final long maxSize = ((Long) data.get("maxSize")).longValue(); //$NON-NLS-1$
		final long maxAge = ((Long) data.get("maxAge")).longValue(); //$NON-NLS-1$
		Map options = new HashMap();
		options.put(RecordingOptionsBuilder.KEY_NAME, name);
		options.put(RecordingOptionsBuilder.KEY_DURATION, Long.valueOf(duration));
		options.put(RecordingOptionsBuilder.KEY_TO_DISK, Boolean.valueOf(toDisk));
		options.put(RecordingOptionsBuilder.KEY_MAX_SIZE, Long.valueOf(maxSize));
		options.put(RecordingOptionsBuilder.KEY_MAX_AGE, Long.valueOf(maxAge));
		// The start time goes into the options only when known; 0 or a missing item leaves the key
		// out.
		if (startTime != null) {
			options.put(RecordingOptionsBuilder.KEY_START_TIME, startTime);
		}
		// The map is unmodifiable, so every caller of getOptions sees the same values and none can
		// change them.
		final Map readOnlyOptions = Collections.unmodifiableMap(options);
		return new IRecordingDescriptor() {
			public Long getId() {
				return id;
			}

			public String getName() {
				return name;
			}

			public RecordingState getState() {
				return state;
			}

			public Map getOptions() {
				return readOnlyOptions;
			}

			public IConnectionDescriptor getConnectionDescriptor() {
				return connectionDescriptor;
			}

			public ObjectName getObjectName() {
				return objectName;
			}

			public Date getDataStartTime() {
				return dataStartTime;
			}

			public Date getDataEndTime() {
				return dataEndTime;
			}

			public Date getStartTime() {
				return startTime;
			}

			public long getDuration() {
				return duration;
			}

			public boolean isContinuous() {
				// Zero or a negative duration means no fixed length, e.g. 0 is continuous and
				// 30000 is not.
				return duration <= 0;
			}

			public boolean getToDisk() {
				return toDisk;
			}

			public long getMaxSize() {
				return maxSize;
			}

			public long getMaxAge() {
				return maxAge;
			}

			public String toString() {
				return name + " (" + id + ", " + state + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		};
	}

	private static IRecordingDescriptor.RecordingState toState(String state) {
		// Known states are matched by their text, so a known state gives back the shared constant.
		IRecordingDescriptor.RecordingState[] states = {IRecordingDescriptor.RecordingState.CREATED,
				IRecordingDescriptor.RecordingState.RUNNING, IRecordingDescriptor.RecordingState.STOPPING,
				IRecordingDescriptor.RecordingState.STOPPED};
		for (int i = 0; i < states.length; i++) {
			if (states[i].toString().equals(state)) {
				return states[i];
			}
		}
		// Text that matches no known state still yields a state carrying that text, instead of
		// null.
		return new IRecordingDescriptor.RecordingState(state);
	}

	private static Date toDate(Long time) {
		// Both null and 0 mean not known and give null; 1500 gives a Date 1.5 s after the start of
		// 1970.
		return time == null || time.longValue() == 0 ? null : new Date(time.longValue());
	}
}
