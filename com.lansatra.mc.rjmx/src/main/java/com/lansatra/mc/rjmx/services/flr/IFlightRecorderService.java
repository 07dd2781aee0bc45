/*
 * Declares the flight recording operations a client performs on one JVM. It covers listing,
 * starting, stopping and closing recordings, reading and changing their options and event
 * settings, and streaming their data. Recordings are referred to by the IRecordingDescriptor
 * values that start and getAvailableRecordings return. Every method except isEnabled and enable
 * can throw FlightRecorderException.
 */
package com.lansatra.mc.rjmx.services.flr;

import java.io.InputStream;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Operations on the flight recordings of a JVM.
 */
public interface IFlightRecorderService {
	List<IRecordingDescriptor> getAvailableRecordings() throws FlightRecorderException;

	IRecordingDescriptor getUpdatedRecordingDescription(IRecordingDescriptor descriptor) throws FlightRecorderException;

	IRecordingDescriptor start(Map<String, ?> options, IEventSettingsHolder settings) throws FlightRecorderException;

	void stop(IRecordingDescriptor recording) throws FlightRecorderException;

	void close(IRecordingDescriptor recording) throws FlightRecorderException;

	Map<String, IOptionDescriptor> getAvailableRecordingOptions() throws FlightRecorderException;

	Map<String, IConvertibleValue<?>> getRecordingOptions(IRecordingDescriptor recording) throws FlightRecorderException;

	Collection<EventTypeMetadata> getAvailableEventTypes() throws FlightRecorderException;

	Map<EventTypeID, IEventTypeInfo> getEventTypeInfoMapByID() throws FlightRecorderException;

	IEventSettingsHolder getCurrentEventTypeSettings() throws FlightRecorderException;

	IEventSettingsHolder getEventSettings(IRecordingDescriptor recording) throws FlightRecorderException;

	/**
	 * The three openStream overloads differ only in their selection arguments: none, a start and
	 * end Date, or one long time value, each with a removeOnClose flag.
	 */
	InputStream openStream(IRecordingDescriptor recording, boolean removeOnClose) throws FlightRecorderException;

	InputStream openStream(IRecordingDescriptor recording, Date start, Date end, boolean removeOnClose)
			throws FlightRecorderException;

	InputStream openStream(IRecordingDescriptor recording, long time, boolean removeOnClose)
			throws FlightRecorderException;

	List<String> getServerTemplates() throws FlightRecorderException;

	void updateEventSettings(IRecordingDescriptor descriptor, IEventSettingsHolder eventSettingsHolder)
			throws FlightRecorderException;

	void updateRecordingOptions(IRecordingDescriptor descriptor, Map<String, ?> options) throws FlightRecorderException;

	boolean isEnabled();

	void enable();
}
