package com.lansatra.mc.ide.launch.model;

import com.lansatra.mc.rjmx.services.flr.EventTypeID;
import com.lansatra.mc.rjmx.services.flr.EventTypeMetadata;
import com.lansatra.mc.rjmx.services.flr.FlightRecorderException;
import com.lansatra.mc.rjmx.services.flr.IConvertibleValue;
import com.lansatra.mc.rjmx.services.flr.IEventSettingsHolder;
import com.lansatra.mc.rjmx.services.flr.IEventTypeInfo;
import com.lansatra.mc.rjmx.services.flr.IFlightRecorderService;
import com.lansatra.mc.rjmx.services.flr.IOptionDescriptor;
import com.lansatra.mc.rjmx.services.flr.IRecordingDescriptor;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Flight recorder service that performs no action. Queries return empty collections, and methods
 * that return a descriptor, settings or a stream return null, so callers must check for null. The
 * declared FlightRecorderException is never thrown.
 */
public class NullFlightRecorderService implements IFlightRecorderService {

	@Override
	public List<IRecordingDescriptor> getAvailableRecordings() throws FlightRecorderException {
		// We can't list recordings, return an empty list
		return Collections.emptyList();
	}

	/**
	 * Returns null rather than the given descriptor, so a caller that assigns the result to
	 * refresh its descriptor ends up with null.
	 */
	@Override
	public IRecordingDescriptor getUpdatedRecordingDescription(IRecordingDescriptor descriptor)
			throws FlightRecorderException {
		// We can't update recording descriptors, do nothing
		return null;
	}

	/**
	 * Returns null instead of a descriptor. stop, close and the update methods ignore their
	 * arguments, so passing null to them does not throw.
	 */
	@Override
	public IRecordingDescriptor start(Map<String, ?> options, IEventSettingsHolder settings)
			throws FlightRecorderException {
		// We can't start recordings, do nothing
		return null;
	}

	@Override
	public void stop(IRecordingDescriptor recording) throws FlightRecorderException {
		// We can't stop recordings, do nothing
	}

	@Override
	public void close(IRecordingDescriptor recording) throws FlightRecorderException {
		// We can't close recordings, do nothing
	}

	@Override
	public Map<String, IOptionDescriptor> getAvailableRecordingOptions() throws FlightRecorderException {
		// We can't get recording options, return an empty map
		return Collections.emptyMap();
	}

	@Override
	public Map<String, IConvertibleValue<?>>
			getRecordingOptions(IRecordingDescriptor recording) throws FlightRecorderException {
		// We can't get recording options, return an empty map
		return Collections.emptyMap();
	}

	@Override
	public Collection<EventTypeMetadata> getAvailableEventTypes() throws FlightRecorderException {
		// We can't get available event types, returns an empty list
		return Collections.emptyList();
	}

	@Override
	public Map<EventTypeID, IEventTypeInfo> getEventTypeInfoMapByID() throws FlightRecorderException {
		// We can't get event type information, return an empty map
		return Collections.emptyMap();
	}

	@Override
	public IEventSettingsHolder getCurrentEventTypeSettings() throws FlightRecorderException {
		// We can't get settings, do nothing
		return null;
	}

	@Override
	public IEventSettingsHolder getEventSettings(IRecordingDescriptor recording) throws FlightRecorderException {
		// We can't get settings, do nothing
		return null;
	}

	/**
	 * All three openStream overloads return null, whatever the time range or removeOnClose flag.
	 */
	@Override
	public InputStream openStream(IRecordingDescriptor recording, boolean removeOnClose) throws FlightRecorderException {
		// We can't open a stream, do nothing
		return null;
	}

	@Override
	public InputStream openStream(IRecordingDescriptor recording, Date start, Date end, boolean removeOnClose) throws FlightRecorderException {
		// We can't open a stream, do nothing
		return null;
	}

	@Override
	public InputStream openStream(IRecordingDescriptor recording, long time, boolean removeOnClose) throws FlightRecorderException {
		// We can't open a stream, do nothing
		return null;
	}

	@Override
	public List<String> getServerTemplates() throws FlightRecorderException {
		// We can't get templates, return an empty list
		return Collections.emptyList();
	}

	@Override
	public void updateEventSettings(IRecordingDescriptor descriptor, IEventSettingsHolder eventSettingsHolder)
			throws FlightRecorderException {
		// We can't update settings, do nothing
	}

	@Override
	public void updateRecordingOptions(IRecordingDescriptor descriptor, Map<String, ?> options)
			throws FlightRecorderException {
		// We can't update options, do nothing
	}

	/**
	 * Reports enabled even though enable() does nothing, so callers that check this first go on to
	 * calls that return empty or null results.
	 */
	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public void enable() {
		// We can't enable, do nothing
	}

}
