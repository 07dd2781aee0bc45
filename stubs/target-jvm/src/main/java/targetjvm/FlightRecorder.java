package targetjvm;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.text.ParseException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

import jdk.jfr.Configuration;
import jdk.jfr.EventType;
import jdk.jfr.Recording;
import jdk.jfr.RecordingState;
import jdk.jfr.SettingDescriptor;

/**
 * Stand-in for the flight recorder MBean of the vendor JVM, recording with the flight recorder of
 * this JVM.
 */
public class FlightRecorder implements FlightRecorderMBean {
	private static final String[] RECORDING_ITEMS = {"id", "name", "state", "objectName", "startTime", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"dataStartTime", "dataEndTime", "duration", "toDisk", "maxSize", "maxAge"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	private static final String[] EVENT_TYPE_ITEMS = {"id", "uri", "path", "isRequestable", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"isStackTraceAvailable", "isTimed"}; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String[] SETTING_ITEMS = {"id", "threshold", "stacktrace", "requestPeriod", "enabled"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	private static final String[] TEMPLATE_SETTING_ITEMS = {"pattern", "threshold", "stacktrace", "requestPeriod", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			"enabled"}; //$NON-NLS-1$
	private static final CompositeType RECORDING_TYPE;
	private static final CompositeType EVENT_TYPE_TYPE;
	private static final CompositeType SETTING_TYPE;
	private static final CompositeType TEMPLATE_SETTING_TYPE;
	private static final CompositeType TEMPLATE_TYPE;
	static {
		try {
			RECORDING_TYPE = type("Recording", RECORDING_ITEMS, new OpenType<?>[] {SimpleType.LONG, SimpleType.STRING, //$NON-NLS-1$
					SimpleType.STRING, SimpleType.OBJECTNAME, SimpleType.LONG, SimpleType.LONG, SimpleType.LONG,
					SimpleType.LONG, SimpleType.BOOLEAN, SimpleType.LONG, SimpleType.LONG});
			EVENT_TYPE_TYPE = type("EventType", EVENT_TYPE_ITEMS, new OpenType<?>[] {SimpleType.INTEGER, //$NON-NLS-1$
					SimpleType.STRING, SimpleType.STRING, SimpleType.BOOLEAN, SimpleType.BOOLEAN, SimpleType.BOOLEAN});
			SETTING_TYPE = type("EventSetting", SETTING_ITEMS, new OpenType<?>[] {SimpleType.INTEGER, SimpleType.LONG, //$NON-NLS-1$
					SimpleType.BOOLEAN, SimpleType.LONG, SimpleType.BOOLEAN});
			TEMPLATE_SETTING_TYPE = type("TemplateSetting", TEMPLATE_SETTING_ITEMS, new OpenType<?>[] { //$NON-NLS-1$
					SimpleType.STRING, SimpleType.LONG, SimpleType.BOOLEAN, SimpleType.LONG, SimpleType.BOOLEAN});
			TEMPLATE_TYPE = type("Template", new String[] {"name", "description", "settings"}, new OpenType<?>[] { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					SimpleType.STRING, SimpleType.STRING, new javax.management.openmbean.ArrayType<CompositeData>(1,
							TEMPLATE_SETTING_TYPE)});
		} catch (OpenDataException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private final Map<ObjectName, Recording> m_recordings = new ConcurrentHashMap<ObjectName, Recording>();
	private final Map<Long, InputStream> m_streams = new ConcurrentHashMap<Long, InputStream>();
	private final AtomicLong m_nextStreamId = new AtomicLong(1);

	private static CompositeType type(String name, String[] items, OpenType<?>[] types) throws OpenDataException {
		return new CompositeType(name, name, items, items, types);
	}

	private static List<EventType> eventTypes() {
		return jdk.jfr.FlightRecorder.getFlightRecorder().getEventTypes();
	}

	private Recording recording(ObjectName name) {
		Recording recording = m_recordings.get(name);
		if (recording == null) {
			throw new IllegalArgumentException("No recording " + name); //$NON-NLS-1$
		}
		return recording;
	}

	private static ObjectName nameOf(Recording recording) {
		try {
			return new ObjectName("com.oracle.jrockit:type=Recording,id=" + recording.getId()); //$NON-NLS-1$
		} catch (MalformedObjectNameException e) {
			throw new IllegalStateException(e);
		}
	}

	private static long millis(Instant time) {
		return time == null ? 0 : time.toEpochMilli();
	}

	public List<CompositeData> getRecordings() {
		List<CompositeData> recordings = new ArrayList<CompositeData>();
		for (Recording recording : m_recordings.values()) {
			RecordingState state = recording.getState();
			String stateName = state == RecordingState.RUNNING ? "RUNNING" : state == RecordingState.STOPPED //$NON-NLS-1$
					|| state == RecordingState.CLOSED ? "STOPPED" : "CREATED"; //$NON-NLS-1$ //$NON-NLS-2$
			Duration duration = recording.getDuration();
			Duration maxAge = recording.getMaxAge();
			recordings.add(composite(RECORDING_TYPE, RECORDING_ITEMS, new Object[] {recording.getId(),
					recording.getName(), stateName, nameOf(recording), millis(recording.getStartTime()),
					millis(recording.getStartTime()), millis(recording.getStopTime()),
					duration == null ? 0L : duration.toMillis(), recording.isToDisk(), recording.getMaxSize(),
					maxAge == null ? 0L : maxAge.toMillis()}));
		}
		return recordings;
	}

	public List<CompositeData> getEventTypes() {
		List<CompositeData> types = new ArrayList<CompositeData>();
		for (EventType type : eventTypes()) {
			types.add(composite(EVENT_TYPE_TYPE, EVENT_TYPE_ITEMS, new Object[] {(int) type.getId(), type.getName(),
					type.getName(), hasSetting(type, "period"), hasSetting(type, "stackTrace"), //$NON-NLS-1$ //$NON-NLS-2$
					hasSetting(type, "threshold")})); //$NON-NLS-1$
		}
		return types;
	}

	private static boolean hasSetting(EventType type, String setting) {
		for (SettingDescriptor descriptor : type.getSettingDescriptors()) {
			if (descriptor.getName().equals(setting)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The settings in effect are those of the default configuration of the flight recorder.
	 */
	public List<CompositeData> getEventSettings() {
		try {
			return toComposites(Configuration.getConfiguration("default").getSettings()); //$NON-NLS-1$
		} catch (IOException | ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	public List<CompositeData> getRecordingTemplates() {
		List<CompositeData> templates = new ArrayList<CompositeData>();
		for (Configuration configuration : Configuration.getConfigurations()) {
			List<CompositeData> settings = new ArrayList<CompositeData>();
			for (EventType type : eventTypes()) {
				Map<String, String> values = configuration.getSettings();
				settings.add(composite(TEMPLATE_SETTING_TYPE, TEMPLATE_SETTING_ITEMS, new Object[] {type.getName(),
						toMillis(values.get(type.getName() + "#threshold")), //$NON-NLS-1$
						Boolean.valueOf(values.get(type.getName() + "#stackTrace")), //$NON-NLS-1$
						toMillis(values.get(type.getName() + "#period")), //$NON-NLS-1$
						Boolean.valueOf(values.get(type.getName() + "#enabled"))})); //$NON-NLS-1$
			}
			templates.add(composite(TEMPLATE_TYPE, new String[] {"name", "description", "settings"}, new Object[] { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					configuration.getName(), configuration.getDescription(),
					settings.toArray(new CompositeData[settings.size()])}));
		}
		return templates;
	}

	/**
	 * @param value
	 *            a flight recorder time span such as "20 ms"
	 * @return the milliseconds, or -1 if the value is none or no time span
	 */
	private static long toMillis(String value) {
		if (value == null) {
			return -1;
		}
		String[] parts = value.trim().split(" "); //$NON-NLS-1$
		if (parts.length != 2) {
			return -1;
		}
		try {
			long amount = Long.parseLong(parts[0]);
			switch (parts[1]) {
			case "ns": //$NON-NLS-1$
				return amount / 1000000;
			case "us": //$NON-NLS-1$
				return amount / 1000;
			case "ms": //$NON-NLS-1$
				return amount;
			case "s": //$NON-NLS-1$
				return amount * 1000;
			case "m": //$NON-NLS-1$
				return amount * 60000;
			default:
				return -1;
			}
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static List<CompositeData> toComposites(Map<String, String> settings) {
		List<CompositeData> composites = new ArrayList<CompositeData>();
		for (EventType type : eventTypes()) {
			String name = type.getName();
			composites.add(composite(SETTING_TYPE, SETTING_ITEMS, new Object[] {(int) type.getId(),
					toMillis(settings.get(name + "#threshold")), Boolean.valueOf(settings.get(name + "#stackTrace")), //$NON-NLS-1$ //$NON-NLS-2$
					toMillis(settings.get(name + "#period")), Boolean.valueOf(settings.get(name + "#enabled"))})); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return composites;
	}

	private static Map<String, String> toSettings(List<CompositeData> composites) {
		Map<Integer, String> names = new HashMap<Integer, String>();
		for (EventType type : eventTypes()) {
			names.put((int) type.getId(), type.getName());
		}
		Map<String, String> settings = new HashMap<String, String>();
		for (CompositeData composite : composites) {
			String name = names.get(composite.get("id")); //$NON-NLS-1$
			if (name == null) {
				continue;
			}
			settings.put(name + "#enabled", String.valueOf(composite.get("enabled"))); //$NON-NLS-1$ //$NON-NLS-2$
			settings.put(name + "#stackTrace", String.valueOf(composite.get("stacktrace"))); //$NON-NLS-1$ //$NON-NLS-2$
			long threshold = (Long) composite.get("threshold"); //$NON-NLS-1$
			if (threshold >= 0) {
				settings.put(name + "#threshold", threshold + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			long period = (Long) composite.get("requestPeriod"); //$NON-NLS-1$
			if (period >= 0) {
				settings.put(name + "#period", period + " ms"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return settings;
	}

	private static CompositeData composite(CompositeType type, String[] items, Object[] values) {
		try {
			return new CompositeDataSupport(type, items, values);
		} catch (OpenDataException e) {
			throw new IllegalStateException(e);
		}
	}

	public ObjectName start(Map<String, ?> options, List<CompositeData> settings) {
		Recording recording = new Recording(toSettings(settings));
		setOptions(recording, options);
		recording.start();
		ObjectName name = nameOf(recording);
		m_recordings.put(name, recording);
		return name;
	}

	/**
	 * Applies the recording options of the client (keys "recordingOption.name", ".duration" ...).
	 */
	private static void setOptions(Recording recording, Map<String, ?> options) {
		for (Map.Entry<String, ?> option : options.entrySet()) {
			Object value = option.getValue();
			switch (option.getKey()) {
			case "recordingOption.name": //$NON-NLS-1$
				recording.setName((String) value);
				break;
			case "recordingOption.duration": //$NON-NLS-1$
				recording.setDuration(((Long) value) > 0 ? Duration.ofMillis((Long) value) : null);
				break;
			case "recordingOption.maxSize": //$NON-NLS-1$
				recording.setMaxSize((Long) value);
				break;
			case "recordingOption.maxAge": //$NON-NLS-1$
				recording.setMaxAge(((Long) value) > 0 ? Duration.ofMillis((Long) value) : null);
				break;
			case "recordingOption.toDisk": //$NON-NLS-1$
				recording.setToDisk((Boolean) value);
				break;
			case "recordingOption.destinationFile": //$NON-NLS-1$
				try {
					recording.setDestination(Paths.get((String) value));
				} catch (IOException e) {
					throw new IllegalArgumentException(e);
				}
				break;
			default:
				break;
			}
		}
	}

	public void stop(ObjectName name) {
		recording(name).stop();
	}

	public void close(ObjectName name) {
		m_recordings.remove(name).close();
	}

	public List<CompositeData> getEventSettings(ObjectName name) {
		return toComposites(recording(name).getSettings());
	}

	public void setEventSettings(ObjectName name, List<CompositeData> settings) {
		recording(name).setSettings(toSettings(settings));
	}

	public void setRecordingOptions(ObjectName name, Map<String, ?> options) {
		setOptions(recording(name), options);
	}

	public Long openStream(ObjectName name, Long startTime, Long endTime) throws IOException {
		InputStream stream = recording(name).getStream(startTime == 0 ? null : Instant.ofEpochMilli(startTime),
				endTime == 0 ? null : Instant.ofEpochMilli(endTime));
		if (stream == null) {
			throw new IOException("No data in the recording " + name); //$NON-NLS-1$
		}
		Long id = m_nextStreamId.getAndIncrement();
		m_streams.put(id, stream);
		return id;
	}

	public byte[] readStream(Long streamId) throws IOException {
		byte[] buffer = new byte[65536];
		int count = m_streams.get(streamId).read(buffer);
		return count < 0 ? null : java.util.Arrays.copyOf(buffer, count);
	}

	public void closeStream(Long streamId) throws IOException {
		InputStream stream = m_streams.remove(streamId);
		if (stream != null) {
			stream.close();
		}
	}
}
