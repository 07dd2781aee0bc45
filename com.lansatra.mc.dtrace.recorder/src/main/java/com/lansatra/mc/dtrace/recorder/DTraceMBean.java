/*
 * JMX management interface for the recorder. Recordings and streams are named by int identifiers,
 * options and list items are passed as CompositeData, and stream contents are returned as byte
 * arrays.
 */
package com.lansatra.mc.dtrace.recorder;

import java.io.IOException;
import java.util.List;

import javax.management.openmbean.CompositeData;

public interface DTraceMBean {

	boolean stopRecording(int identifier);

	int startRecording(String script, String metadata, CompositeData options) throws IOException;

	List<CompositeData> getAvailableRecordings();

	Boolean getSetupState() throws Exception;

	List<CompositeData> getProcesses(String regexp);

	List<CompositeData> getProbes();

	int openStream(int recordingIdentifier) throws IOException;

	byte[] readBinaryData(int id) throws IOException;

	void closeStream(int streamIdentifier) throws IllegalArgumentException;

	long getCurrentTime();

	Integer getThisPID();

}
