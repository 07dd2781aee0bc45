/*
 * Writes a recording file by registering a named producer with the generator's event types. It
 * then enables that event in a new recording aimed at the given path and runs the generator
 * between start and stop. The recorder client and event id are static, so only the first
 * successful instance sets up a producer. Later instances reuse both and ignore their own producer
 * name, while still running their own generator. produceRecordingFile deletes any existing file at
 * the path before recording.
 */
package com.lansatra.mc.flightrecorder.ui;

import com.oracle.jrockit.jfr.EventToken;
import com.oracle.jrockit.jfr.InvalidEventDefinitionException;
import com.oracle.jrockit.jfr.InvalidValueException;
import com.oracle.jrockit.jfr.NoSuchEventException;
import com.oracle.jrockit.jfr.Producer;
import com.oracle.jrockit.jfr.client.FlightRecorderClient;
import com.oracle.jrockit.jfr.client.FlightRecordingClient;
import com.oracle.jrockit.jfr.management.NoSuchRecordingException;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.management.InstanceNotFoundException;

public class RecordingFileWriter {

	private final String recordingFilePath;
	private final IEventGenerator eventGenerator;

	/**
	 * Shared by all instances and set once by setupRecorderClient.
	 */
	private static FlightRecorderClient recorderClient;
	/**
	 * Id of the event type added by the generator, which is enabled in every recording this class
	 * creates.
	 */
	private static int eventId;

	RecordingFileWriter(String recordingFilePath, String producerName,
			IEventGenerator eventGenerator) throws InstanceNotFoundException,
			IOException, URISyntaxException, InvalidEventDefinitionException,
			InvalidValueException {
		this.recordingFilePath = recordingFilePath;
		this.eventGenerator = eventGenerator;
		setupRecorderClient(producerName);
	}

	void produceRecordingFile() throws NoSuchEventException, IOException,
			NoSuchRecordingException {
		FlightRecordingClient recordingClient = setupRecordingClient(recordingFilePath);
		recordEvents(recordingClient);
	}

	private void setupRecorderClient(String producerName)
			throws InstanceNotFoundException, IOException, URISyntaxException,
			InvalidEventDefinitionException, InvalidValueException {
		// Skips all setup once a client exists, so the producer is registered at most once per
		// loaded class.
		if (RecordingFileWriter.recorderClient == null) {
			FlightRecorderClient recorderClient = new FlightRecorderClient();
			Producer producer = new Producer(
					producerName, "Jrmc QA producer",
					"http://qa-producer.example/jfr/qa/");
			EventToken eventToken = eventGenerator.addEventTypesTo(producer);
			producer.register();
			eventId = eventToken.getId();
			// Assigned last so that, if any earlier step throws, the next constructor retries the
			// whole setup.
			RecordingFileWriter.recorderClient = recorderClient;
		}
	}

	private FlightRecordingClient setupRecordingClient(String recordingFilePath)
			throws NoSuchEventException, IOException, NoSuchRecordingException {
		FlightRecordingClient recordingClient = recorderClient
				.createRecordingObject("demo");
		recordingClient.setEventEnabled(eventId, true);
		File recordingFileObj = new File(recordingFilePath);
		// A leftover file from a previous run is removed, and a failed deletion is reported as an
		// IOException.
		if (recordingFileObj.exists()) {
			if (!recordingFileObj.delete()) {
				throw new IOException(
						"Could not delete temporatily created recording file!");
			}
		}
		recordingClient.setDestination(recordingFileObj.getAbsolutePath());
		return recordingClient;
	}

	private void recordEvents(FlightRecordingClient recordingClient)
			throws IOException {
		// Only events committed between start and stop are captured; close follows stop to finish
		// the recording.
		recordingClient.start();
		eventGenerator.generateEvents();
		recordingClient.stop();
		recordingClient.close();
	}

}
