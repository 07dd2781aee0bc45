/*
 * Maps RecordingOptions to and from CompositeData through the property Setting that
 * PersistenceToolkit derives from an options object. Each property becomes a String item named
 * after its key, so the composite type is built per call from the keys present. A decoder reads
 * those keys back from the type. toObject writes each item into the properties of a new
 * RecordingOptions.
 */
package com.lansatra.mc.dtrace.recorder.internal.remote;

import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.dtrace.recorder.RecordingOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

/*
 * TODO: Check if this is really needed? Would be nicer to use the reflection
 * mechanisms for this instead
 */
public class RecordingOptionConverter extends
		AbstractConverter<RecordingOptions> {

	static AbstractConverter<RecordingOptions> INSTANCE = new RecordingOptionConverter();

	@Override
	public CompositeData toCompositeData(final RecordingOptions options)
			throws OpenDataException {
		Setting setting = PersistenceToolkit.getSetting(options);
		List<String> names = new ArrayList<String>();
		List<String> descriptions = new ArrayList<String>();
		List<OpenType<?>> types = new ArrayList<OpenType<?>>();
		Map<String, String> props = new HashMap<String, String>(setting.getProperties());
		// Names, placeholder descriptions and STRING types are added in the same loop, so the
		// three arrays stay aligned by index.
		for (Map.Entry<String, String> entry : setting.getProperties().entrySet()) {
			names.add(entry.getKey());
			descriptions.add("Description not available");
			types.add(SimpleType.STRING);
		}

		final String[] namesArray = names.toArray(new String[names.size()]);
		final OpenType<?>[] typeArray = types.toArray(new OpenType<?>[types.size()]);
		final String[] desacriptionArray = descriptions.toArray(new String[descriptions.size()]);

		try {
			CompositeType type = new CompositeType("options",
					"Recording Options", namesArray, desacriptionArray, typeArray);
			// props holds a value for every item name because both come from the same property
			// map.
			return new CompositeDataSupport(type, props);
		} catch (OpenDataException e) {
			// The OpenDataException is rethrown unchecked, so callers see a RuntimeException
			// instead of the declared checked exception.
			throw new RuntimeException(e);
		}
	}

	/*
	 * TODO: Very inefficient, creates a lot of objects. Will be a problem if
	 * recording options are sent over the line often.
	 */
	@Override
	public RecordingOptions toObject(CompositeData cd) {
		RecordingOptions options = new RecordingOptions();
		Setting s = PersistenceToolkit.getSetting(options);
		Map<String, String> props = s.getProperties();
		// Keys come from the composite type, so only the items present in cd are written, and
		// other properties are left as the new options' Setting provides them.
		for (Object key : cd.getCompositeType().keySet()) {
			props.put(String.valueOf(key),
					(String)cd.get((String)key));
		}
		return options;
	}

}
