/*
 * Declares the operations a client uses against a flight recorder: listing recordings and the
 * option and event-type metadata the server offers, starting a recording from an options map plus
 * event settings, stopping or closing it, changing its options or settings, and reading its data
 * as a stream. Every operation declares FlightRecorderException. Recordings are identified by
 * IRecordingDescriptor values, which start and getAvailableRecordings return and the other
 * operations take as input.
 */
package com.lansatra.mc.rjmx.flr;

import com.lansatra.mc.rjmx.services.flr.EventTypeMetadata;
import com.lansatra.mc.rjmx.services.flr.FlightRecorderException;
import com.lansatra.mc.rjmx.services.flr.IRecordingDescriptor;

import java.io.InputStream;
import java.util.Date;
import java.util.Map;

public interface IFlightRecorderService {
	IRecordingDescriptor[] getAvailableRecordings() throws FlightRecorderException;
	
	IRecordingDescriptor getUpdatedRecordingDescripton(IRecordingDescriptor descriptor) throws FlightRecorderException;
	
	IRecordingDescriptor start(Map options, EventTypeSetting[] configutableOptionsMetadata) throws FlightRecorderException;
	
	void stop(IRecordingDescriptor descriptor) throws FlightRecorderException;
	
	void close(IRecordingDescriptor descriptor) throws FlightRecorderException;
	
	OptionMetadata[] getAvailableRecordingOptions() throws FlightRecorderException;
	
	Option[] getRecordingOptions(IRecordingDescriptor descriptor) throws FlightRecorderException;
	
	EventTypeMetadata[] getAvailableEventTypes() throws FlightRecorderException;
	
	EventTypeSetting[] getCurrentEventTypeSettings() throws FlightRecorderException;
	
	EventTypeSetting[] getEventSettings(IRecordingDescriptor descriptor) throws FlightRecorderException;
	
	/**
	 * The three openStream variants select the whole recording, a start and end date range, or a
	 * single timestamp; each takes the abortOnFailure flag.
	 */
	InputStream openStream(IRecordingDescriptor descriptor, boolean abortOnFailure) throws FlightRecorderException;
	
	InputStream openStream(IRecordingDescriptor descriptor, Date startTime, Date endTime, boolean abortOnFailure) throws FlightRecorderException;
	
	InputStream openStream(IRecordingDescriptor descriptor, long timeStamp, boolean abortOnFailure) throws FlightRecorderException;
	
	EventTemplate[] getServerTemplates() throws FlightRecorderException;
	
	void updateEventSettings(IRecordingDescriptor descriptor, EventTypeSetting[] settings) throws FlightRecorderException;

	void updateRecordingOptions(IRecordingDescriptor descriptor, Map options) throws FlightRecorderException;
}
