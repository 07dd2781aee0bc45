package com.lansatra.mc.rjmx.flr.internal;

import com.lansatra.mc.rjmx.flr.EventTypeSetting;
import com.lansatra.mc.rjmx.flr.Option;
import com.lansatra.mc.rjmx.flr.OptionMetadata;
import com.lansatra.mc.rjmx.internal.ConnectionHandleToolkit;
import com.lansatra.mc.rjmx.services.flr.EventTypeMetadata;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/**
 * Tool kit containing helping methods for (en/de)coding the composite data for
 * recording options.
 */
public final class RecordingSettingsToolkit {

	/**
	 * Key in underlying composite data for Id.
	 */
	public static final String KEY_ID = "id"; //$NON-NLS-1$

	/**
	 * Key in underlying composite data for option threshold.
	 */
	public static final String KEY_THRESHOLD = "threshold"; //$NON-NLS-1$

	/**
	 * Key in underlying composite data for option stacktrace.
	 */
	public static final String KEY_STACKTRACE = "stacktrace"; //$NON-NLS-1$

	/**
	 * Key in underlying composite data for option request period.
	 */
	public static final String KEY_REQUEST_PERIOD = "requestPeriod"; //$NON-NLS-1$

	/**
	 * Key in underlying composite data for option enabled.
	 */
	public static final String KEY_ENABLED = "enabled"; //$NON-NLS-1$

	/**
	 * Built before MAP_CONFIGURABLE_OPTIONS exists. This works only because longClass and
	 * booleanClass have no initializers, so their values cached during this call are not reset to
	 * null later.
	 */
	private static final OptionMetadata[] CONFIGURABLE_OPTIONS = generateOptions();

	/**
	 * Must be assigned before the static block below fills it from CONFIGURABLE_OPTIONS.
	 */
	private static final Map MAP_CONFIGURABLE_OPTIONS = new HashMap();

	/**
	 * Parallel to OPEN_TYPES, and must match the value order built in generateValues: id,
	 * threshold, stacktrace, requestPeriod, enabled.
	 */
	private static final String[] NAMES = new String[] { KEY_ID, KEY_THRESHOLD,
			KEY_STACKTRACE, KEY_REQUEST_PERIOD, KEY_ENABLED };

	/**
	 * Item names double as their descriptions.
	 */
	private static final String[] DESCRIPTIONS = NAMES;

	private static final OpenType[] OPEN_TYPES = new OpenType[] { SimpleType.INTEGER,
			SimpleType.LONG, SimpleType.BOOLEAN, SimpleType.LONG, SimpleType.BOOLEAN };

	static {
		populateOptionsMap();
	};

	/**
	 * Composite type describing the options for recording events.
	 */
	public static final CompositeType OPTIONS_TYPE = generateOptionsType();

	static Class longClass;
	static Class booleanClass;
	
	/**
	 * Called from the OPTIONS_TYPE initializer, so NAMES, DESCRIPTIONS and OPEN_TYPES must be
	 * declared above it or they would still be null here. Returns null if the type cannot be
	 * built.
	 */
	private static CompositeType generateOptionsType() {
		CompositeType type = null;

		try {
			type = new CompositeType("RecordingOptions", "Recording Options", NAMES, DESCRIPTIONS, OPEN_TYPES); //$NON-NLS-1$
		} catch (Exception e) {
			e.printStackTrace();
		}

		return type;
	}

	private static OptionMetadata[] generateOptions() {
		// No entry for id, so id is never a configurable option. Entry order sets the order
		// returned by getConfigurableOptions.
		OptionMetadata[] options = new OptionMetadata[4];

		options[0] = new OptionMetadata(KEY_THRESHOLD, "duration", //$NON-NLS-1$
				getLongClass(), "The threshold.", new Long(0), //$NON-NLS-1$
				new Long(100000), new Long(20));

		options[1] = new OptionMetadata(KEY_STACKTRACE, "boolean", //$NON-NLS-1$
				getBooleanClass(),
				"Whether or not to include stacktraces in the events.", //$NON-NLS-1$
				Boolean.FALSE, Boolean.TRUE, Boolean.TRUE);

		options[2] = new OptionMetadata(KEY_REQUEST_PERIOD, "duration", //$NON-NLS-1$
				getLongClass(), "The request period.", new Long(0), //$NON-NLS-1$
				new Long(100000), new Long(20));

		options[3] = new OptionMetadata(KEY_ENABLED, "boolean", //$NON-NLS-1$
				getBooleanClass(),
				"Whether or not events of this type will be included.", //$NON-NLS-1$
				Boolean.FALSE, Boolean.TRUE, Boolean.TRUE);

		return options;
	}

	/**
	 * Also stops instantiation through reflection.
	 */
	private RecordingSettingsToolkit() {
		throw new AssertionError("Not to be instantiated!"); //$NON-NLS-1$
	}

	/**
	 * Creates the metadata for an event type described by the composite data.
	 * 
	 * @param data
	 *            the composite data that describes the event type
	 * @return an instance of {@link EventTypeMetadata}
	 */
	public static EventTypeMetadata fromCompositeData(CompositeData data)
			throws URISyntaxException {
		// A missing or malformed uri fails at the URI constructor below. Values of another type
		// fail these casts.
		String uri = (String) data.get("uri"); //$NON-NLS-1$
		Integer id = (Integer) data.get("id"); //$NON-NLS-1$
		String path = (String) data.get("path"); //$NON-NLS-1$
		// Every item in the data becomes an option, including uri, id and path. The capability
		// flags are then read from that list.
		Option[] options = extractMetadata(data);
		return new EventTypeMetadata(id, new URI(uri), path, options,
				getConfigurableOptions(options));
	}

	/**
	 * Get filtered list of configurable options. Do not return options that are
	 * not supported by the event type.
	 */
	public static OptionMetadata[] getConfigurableOptions(Option[] options) {
		// Optionally supported options are only added if the event type supports them.
		List list = new ArrayList();
		// enabled is always kept. The other three are kept only when the event type reports the
		// matching flag as Boolean.TRUE. A flag that is absent counts as unsupported.
		for (int i = 0; i < CONFIGURABLE_OPTIONS.length; i++) {
			String key = CONFIGURABLE_OPTIONS[i].getKey();
			if (isOptionallySupported(key)) {
				if (key.equals(RecordingSettingsToolkit.KEY_REQUEST_PERIOD)
						&& metadataSupports(options, "isRequestable")) { //$NON-NLS-1$
					list.add(CONFIGURABLE_OPTIONS[i]);
				} else if (key.equals(RecordingSettingsToolkit.KEY_STACKTRACE)
						&& metadataSupports(options, "isStackTraceAvailable")) { //$NON-NLS-1$
					list.add(CONFIGURABLE_OPTIONS[i]);
				} else if (key.equals(RecordingSettingsToolkit.KEY_THRESHOLD)
						&& metadataSupports(options, "isTimed")) { //$NON-NLS-1$
					list.add(CONFIGURABLE_OPTIONS[i]);
				}
			} else {
				list.add(CONFIGURABLE_OPTIONS[i]);
			}
		}
		return (OptionMetadata[]) list.toArray(new OptionMetadata[list.size()]);
	}

	private static boolean isOptionallySupported(String key) {
		if (key.equals(KEY_REQUEST_PERIOD) || key.equals(KEY_STACKTRACE)
				|| key.equals(KEY_THRESHOLD)) {
			return true;
		}
		return false;
	}

	/**
	 * Creates an array of event type settings based on the list of event type
	 * metadata and the data containing the options.
	 * 
	 * @param map
	 *            containing metadata for each event type ID.
	 * @param compositeList
	 *            a list containing the setting for the event types.
	 * @return an array of <code>EventTypeSetting</code>
	 */
	public static EventTypeSetting[] fromCompositeData(Map map,
			List compositeList) {
		List eventSettings = new ArrayList();
		// Each entry's id must be a key in map, or the setting gets null metadata.
		for (Iterator iter = compositeList.iterator(); iter.hasNext();) {
			CompositeData data = (CompositeData) iter.next();
			Integer id = (Integer) data.get("id"); //$NON-NLS-1$
			EventTypeMetadata metaData = (EventTypeMetadata) map.get(id);
			Option[] options = createConfigurableOptions(metaData, data);
			eventSettings.add(new EventTypeSetting(metaData, options));
		}
		return (EventTypeSetting[]) eventSettings
				.toArray(new EventTypeSetting[eventSettings.size()]);
	}

	/**
	 * Converts the given event type settings to an array of composite data.
	 * 
	 * @param settings
	 *            an array of event type settings
	 * @return a List of composite data
	 */
	public static List toCompositeData(EventTypeSetting[] settings)
			throws OpenDataException {
		List eventSettings = new ArrayList();
		for (int i = 0; i < settings.length; i++) {
			// One composite per setting, in the same order as the input array.
			eventSettings.add(encodeAsComposite(settings[i]));
		}
		return eventSettings;
	}

	private static CompositeData encodeAsComposite(
			EventTypeSetting eventTypeSetting) throws OpenDataException {
		return new CompositeDataSupport(OPTIONS_TYPE,
				NAMES, generateValues(eventTypeSetting.getMetaData().getId(),
						eventTypeSetting.getConfigurableOptions()));
	}

	private static Object[] generateValues(Integer id,
			Option[] configurableOptions) {
		// Defaults for options that are absent or have a null value. For example, if only enabled
		// is TRUE, the result is {id, -1, FALSE, -1, TRUE}.
		Boolean stacktrace = Boolean.FALSE;
		Long requestPeriod = new Long(-1);
		Long threshold = new Long(-1);
		Boolean enabled = Boolean.FALSE;
		for (int i = 0; i < configurableOptions.length; i++) {
			String key = configurableOptions[i].getMetaData().getKey();
			if (RecordingSettingsToolkit.KEY_ENABLED.equals(key)) {
				if (configurableOptions[i].getValue() != null) {
					enabled = (Boolean) configurableOptions[i].getValue();
				}
			} else if (RecordingSettingsToolkit.KEY_REQUEST_PERIOD.equals(key)) {
				if (configurableOptions[i].getValue() != null) {
					requestPeriod = (Long) configurableOptions[i].getValue();
				}
			} else if (RecordingSettingsToolkit.KEY_STACKTRACE.equals(key)) {
				if (configurableOptions[i].getValue() != null) {
					stacktrace = (Boolean) configurableOptions[i].getValue();
				}
			} else if (RecordingSettingsToolkit.KEY_THRESHOLD.equals(key)) {
				if (configurableOptions[i].getValue() != null) {
					threshold = (Long) configurableOptions[i].getValue();
				}
			}
		}

		// Order and types must match NAMES and OPEN_TYPES, or CompositeDataSupport rejects the
		// values.
		return new Object[] { id, threshold, stacktrace, requestPeriod,
				enabled };
	}

	private static Option[] extractMetadata(CompositeData data) {
		List options = new ArrayList(data.getCompositeType().keySet().size());

		for (Iterator iter = data.getCompositeType().keySet().iterator(); iter
				.hasNext();) {
			String key = (String) iter.next();
			options.add(createOption(data.get(key), createOptionsMetadata(key,
					data.getCompositeType())));

		}

		return (Option[]) options.toArray(new Option[options.size()]);
	}

	private static Object createOption(Object value, OptionMetadata metadata) {
		return new Option(value, metadata);
	}

	private static OptionMetadata createOptionsMetadata(String key,
			CompositeType compositeType) {
		Class type = null;

		try {
			// On failure the type stays null and only a warning is logged.
			type = Class.forName(compositeType.getType(key).getClassName());
		} catch (ClassNotFoundException e) {
			ConnectionHandleToolkit.LOGGER.warning(
					new StringBuffer().append("Could not resolve the type ") //$NON-NLS-1$
							.append(compositeType.getType(key).getClassName())
							.toString());
		}

		// Uses the description of the whole composite type, not of the item. The bounds and
		// default are left null.
		return new OptionMetadata(key, "unknown", type, //$NON-NLS-1$
				compositeType.getDescription(), null, null, null);
	}

	/**
	 * Creates the configurable options based on the meta data of the event type
	 * and the data.
	 * 
	 * @param metadata
	 *            the event type metadata
	 * @param data
	 *            composite data describing the options for the event type.
	 * @return an array of configurable options
	 */
	public static Option[] createConfigurableOptions(
			EventTypeMetadata metadata, CompositeData data) {
		List options = new ArrayList();
		for (Iterator iter = data.getCompositeType().keySet().iterator(); iter
				.hasNext();) {
			String key = (String) iter.next();
			// Keeps only the four known option keys, so id is skipped. A key must also be listed
			// in the event type's configurable metadata. Values are paired with the shared
			// metadata instances from CONFIGURABLE_OPTIONS.
			if (MAP_CONFIGURABLE_OPTIONS.containsKey(key)
					&& hasOption(metadata, key)) {
				options.add(createOption(data.get(key),
						(OptionMetadata) MAP_CONFIGURABLE_OPTIONS.get(key)));
			}
		}

		return (Option[]) options.toArray(new Option[options.size()]);
	}

	private static boolean hasOption(EventTypeMetadata metadata, String key) {
		OptionMetadata[] options = metadata.getConfigurableOptionsMetadata();
		for (int i = 0; i < options.length; i++) {
			if (key.equals(options[i].getKey())) {
				return true;
			}
		}
		return false;
	}

	private static void populateOptionsMap() {
		for (int i = 0; i < CONFIGURABLE_OPTIONS.length; i++) {
			MAP_CONFIGURABLE_OPTIONS
					.put(CONFIGURABLE_OPTIONS[i].getKey(),
							CONFIGURABLE_OPTIONS[i]);
		}
	}

	private static boolean metadataSupports(Option[] options,
			String searchedKey) {
		for (int i = 0; i < options.length; i++) {
			String key = options[i].getMetaData().getKey();
			// Only an exact Boolean.TRUE value counts as support.
			if (key.equals(searchedKey)
					&& options[i].getValue().equals(Boolean.TRUE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Cached lazily because it is first reached during static initialization.
	 */
	private static Class getLongClass() {
		if (longClass == null) {
			try {
				longClass = Class.forName("java.lang.Long"); //$NON-NLS-1$
	        } catch (ClassNotFoundException e) {
	        	throw new NoClassDefFoundError(e.getMessage());
	        }
		}
		return longClass;
	}

	private static Class getBooleanClass() {
		if (booleanClass == null) {
			try {
				booleanClass = Class.forName("java.lang.Boolean"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return booleanClass;
	}

}
