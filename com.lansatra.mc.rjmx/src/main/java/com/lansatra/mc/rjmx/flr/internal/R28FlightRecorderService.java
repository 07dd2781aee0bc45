/*
 * Implements the flight recorder service for one connection by calling operations on, and reading
 * list attributes of, the single MBean named by FlightRecorderCommunicationHelper. Every operation
 * goes through invoke, which fetches the MBeanServerConnection service of the handle and turns any
 * failure into a FlightRecorderException; attribute reads go through the helper. The server knows
 * recordings by their object name, while event types and settings travel as composite data that
 * RecordingSettingsToolkit encodes and decodes. Decoding settings first needs the current event
 * types keyed by id. Recording data comes as a server-side stream that is opened, read in chunks
 * by a Long stream id, and closed.
 */
package com.lansatra.mc.rjmx.flr.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.flr.EventTemplate;
import com.lansatra.mc.rjmx.flr.EventTypeSetting;
import com.lansatra.mc.rjmx.flr.IFlightRecorderService;
import com.lansatra.mc.rjmx.flr.Option;
import com.lansatra.mc.rjmx.flr.OptionMetadata;
import com.lansatra.mc.rjmx.services.flr.EventTypeMetadata;
import com.lansatra.mc.rjmx.services.flr.FlightRecorderException;
import com.lansatra.mc.rjmx.services.flr.IRecordingDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * The flight recorder of a JRockit R28, through its MBean (FlightRecorderCommunicationHelper):
 * attributes Recordings, EventTypes, EventSettings and RecordingTemplates (lists of composite
 * data), and operations on a recording named by its object name.
 */
public final class R28FlightRecorderService implements IFlightRecorderService {
	static final Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx.flr"); //$NON-NLS-1$
	/**
	 * Class names for the operation signatures, e.g. MAP is "java.util.Map"; JMX matches an
	 * operation by these declared parameter types, not by the classes of the argument objects.
	 */
	private static final String MAP = Map.class.getName();
	private static final String LIST = List.class.getName();
	private static final String OBJECT_NAME = ObjectName.class.getName();
	private static final String LONG = Long.class.getName();

	/**
	 * Holds the connection handle; every MBean call and attribute read goes through it.
	 */
	private final FlightRecorderCommunicationHelper m_helper;

	public R28FlightRecorderService(IConnectionHandle handle) {
		m_helper = new FlightRecorderCommunicationHelper(handle);
	}

	/**
	 * The connection service is looked up on each call. Any exception, remote or local, becomes a
	 * FlightRecorderException whose message names the operation, e.g. "Could not stop!" for
	 * "stop".
	 */
	private Object invoke(String operation, Object[] params, String[] signature) throws FlightRecorderException {
		MBeanServerConnection connection = (MBeanServerConnection) m_helper.getConnectionHandle().getService(
				MBeanServerConnection.class);
		try {
			return connection.invoke(FlightRecorderCommunicationHelper.FLR_MBEAN_OBJECT_NAME, operation, params,
					signature);
		} catch (Exception e) {
			throw new FlightRecorderException("Could not " + operation + "!", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Reads an attribute of the flight recorder MBean and casts it to a List; callers then cast
	 * its items to CompositeData.
	 */
	private List getListAttribute(String name) throws FlightRecorderException {
		return (List) m_helper.getAttribute(new AttributeDescriptor(
				FlightRecorderCommunicationHelper.FLR_MBEAN_OBJECT_NAME, name));
	}

	public IRecordingDescriptor[] getAvailableRecordings() throws FlightRecorderException {
		return m_helper.getAvailableRecordings();
	}

	/**
	 * @return the descriptor of the recording as it is now, or null if it is gone
	 */
	public IRecordingDescriptor getUpdatedRecordingDescripton(IRecordingDescriptor descriptor)
			throws FlightRecorderException {
		// Matches by id, not by object name, and fetches the whole recording list on every call.
		IRecordingDescriptor[] recordings = getAvailableRecordings();
		for (int i = 0; i < recordings.length; i++) {
			if (recordings[i].getId().equals(descriptor.getId())) {
				return recordings[i];
			}
		}
		return null;
	}

	public IRecordingDescriptor start(Map options, EventTypeSetting[] settings) throws FlightRecorderException {
		List compositeSettings;
		try {
			// Encoding happens before any call to the server, so a setting that can't be encoded
			// starts nothing.
			compositeSettings = RecordingSettingsToolkit.toCompositeData(settings);
		} catch (Exception e) {
			throw new FlightRecorderException("Could not encode the event settings!", e); //$NON-NLS-1$
		}
		// The server answers with the object name of the new recording; the options and settings
		// are sent as new HashMap and ArrayList copies.
		ObjectName recording = (ObjectName) invoke("start", new Object[] {new HashMap(options), //$NON-NLS-1$
				new ArrayList(compositeSettings)}, new String[] {MAP, LIST});
		// The descriptor has to be looked up because start returns only the name; if the recording
		// is no longer listed by then, this is reported as a failure even though the start call
		// succeeded.
		IRecordingDescriptor[] recordings = getAvailableRecordings();
		for (int i = 0; i < recordings.length; i++) {
			if (recording.equals(recordings[i].getObjectName())) {
				return recordings[i];
			}
		}
		throw new FlightRecorderException("The started recording " + recording + " could not be found!"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void stop(IRecordingDescriptor descriptor) throws FlightRecorderException {
		invoke("stop", new Object[] {descriptor.getObjectName()}, new String[] {OBJECT_NAME}); //$NON-NLS-1$
	}

	public void close(IRecordingDescriptor descriptor) throws FlightRecorderException {
		// Closing goes through the helper instead of invoke.
		m_helper.closeRecording(descriptor);
	}

	public OptionMetadata[] getAvailableRecordingOptions() throws FlightRecorderException {
		return RecordingOptionsToolkit.getRecordingOptionsMetadata();
	}

	public Option[] getRecordingOptions(IRecordingDescriptor descriptor) throws FlightRecorderException {
		// Pairs each option value of the descriptor with its meta data; a key
		// RecordingOptionsToolkit doesn't know gets null meta data. For descriptors made by
		// RecordingDescriptorToolkit every key is known.
		List options = new ArrayList();
		for (Iterator iter = descriptor.getOptions().entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			options.add(new Option(entry.getValue(), RecordingOptionsToolkit.getRecordingOptionMetadata((String) entry
					.getKey())));
		}
		return (Option[]) options.toArray(new Option[options.size()]);
	}

	public EventTypeMetadata[] getAvailableEventTypes() throws FlightRecorderException {
		// Each item is one event type as composite data, decoded in list order, so result[i] comes
		// from item i.
		List eventTypes = getListAttribute("EventTypes"); //$NON-NLS-1$
		EventTypeMetadata[] result = new EventTypeMetadata[eventTypes.size()];
		try {
			for (int i = 0; i < result.length; i++) {
				// One item that fails to decode aborts the whole call; no partial array is
				// returned.
				result[i] = RecordingSettingsToolkit.fromCompositeData((CompositeData) eventTypes.get(i));
			}
		} catch (Exception e) {
			throw new FlightRecorderException("Could not decode the event types!", e); //$NON-NLS-1$
		}
		return result;
	}

	private EventTypeSetting[] toSettings(List compositeSettings) throws FlightRecorderException {
		// Settings refer to event types by id, so the current types are fetched and indexed on
		// every decode; a later type with the same id replaces the earlier one in the map.
		Map eventTypesById = new HashMap();
		EventTypeMetadata[] eventTypes = getAvailableEventTypes();
		for (int i = 0; i < eventTypes.length; i++) {
			eventTypesById.put(eventTypes[i].getId(), eventTypes[i]);
		}
		return RecordingSettingsToolkit.fromCompositeData(eventTypesById, compositeSettings);
	}

	public EventTypeSetting[] getCurrentEventTypeSettings() throws FlightRecorderException {
		// The settings in effect on the server, not those of a single recording.
		return toSettings(getListAttribute("EventSettings")); //$NON-NLS-1$
	}

	public EventTypeSetting[] getEventSettings(IRecordingDescriptor descriptor) throws FlightRecorderException {
		return toSettings((List) invoke("getEventSettings", new Object[] {descriptor.getObjectName()}, //$NON-NLS-1$
				new String[] {OBJECT_NAME}));
	}

	public InputStream openStream(IRecordingDescriptor descriptor, boolean abortOnFailure)
			throws FlightRecorderException {
		// 0 and 0 ask for all the data, with neither a start nor an end limit.
		return openStream(descriptor, 0, 0, abortOnFailure);
	}

	public InputStream openStream(IRecordingDescriptor descriptor, Date startTime, Date endTime,
			boolean abortOnFailure) throws FlightRecorderException {
		// The dates become milliseconds since 1970 via getTime.
		return openStream(descriptor, startTime.getTime(), endTime.getTime(), abortOnFailure);
	}

	public InputStream openStream(IRecordingDescriptor descriptor, long timeStamp, boolean abortOnFailure)
			throws FlightRecorderException {
		// Data from timeStamp on, with no end limit.
		return openStream(descriptor, timeStamp, 0, abortOnFailure);
	}

	/**
	 * Reads the recording data between the times (0 for no limit) in chunks. With abortOnFailure
	 * a failed read closes the stream on the server.
	 */
	private InputStream openStream(IRecordingDescriptor descriptor, long startTime, long endTime,
			final boolean abortOnFailure) throws FlightRecorderException {
		// The server opens the stream and returns its id; every later readStream and closeStream
		// call passes that id.
		final Long streamId = (Long) invoke("openStream", new Object[] {descriptor.getObjectName(), //$NON-NLS-1$
				Long.valueOf(startTime), Long.valueOf(endTime)}, new String[] {OBJECT_NAME, LONG, LONG});
		return new InputStream() {
			// The current chunk and the read position in it; starting with an empty chunk makes
			// the first read fetch one.
			private byte[] m_chunk = new byte[0];
			private int m_position;
			private boolean m_closed;

			public int read() throws IOException {
				byte[] one = new byte[1];
				// The byte is masked to 0..255, e.g. byte -1 gives 255, so it can't be taken for
				// the end-of-stream value -1.
				return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
			}

			public int read(byte[] buffer, int offset, int length) throws IOException {
				// A loop, because a fetched chunk may be empty; a zero-length chunk triggers
				// another fetch instead of returning 0.
				while (m_position >= m_chunk.length) {
					if (m_closed) {
						return -1;
					}
					try {
						m_chunk = (byte[]) invoke("readStream", new Object[] {streamId}, new String[] {LONG}); //$NON-NLS-1$
					} catch (FlightRecorderException e) {
						// Only with abortOnFailure is the server stream closed on a failed read;
						// otherwise it stays open and the next read calls readStream again.
						if (abortOnFailure) {
							close();
						}
						IOException ioe = new IOException(e.getMessage());
						ioe.initCause(e);
						throw ioe;
					}
					m_position = 0;
					// A null chunk marks the end of the data: the stream is closed on the server,
					// and the next pass of the loop sees m_closed and returns -1.
					if (m_chunk == null) {
						m_chunk = new byte[0];
						close();
					}
				}
				// Copies at most what is left in the chunk, so a read may return fewer bytes than
				// asked, e.g. 100 left with length 4096 returns 100.
				int count = Math.min(length, m_chunk.length - m_position);
				System.arraycopy(m_chunk, m_position, buffer, offset, count);
				m_position += count;
				return count;
			}

			public void close() throws IOException {
				if (!m_closed) {
					// Set before the server call, so a failing closeStream is not retried and
					// later reads return -1 once the current chunk is used up.
					m_closed = true;
					try {
						invoke("closeStream", new Object[] {streamId}, new String[] {LONG}); //$NON-NLS-1$
					} catch (FlightRecorderException e) {
						IOException ioe = new IOException(e.getMessage());
						ioe.initCause(e);
						throw ioe;
					}
				}
			}
		};
	}

	public EventTemplate[] getServerTemplates() throws FlightRecorderException {
		// The templates are built against the current event settings, which need their own fetch
		// of the event types.
		return RecordingTemplateToolkit.getServerTemplates(getCurrentEventTypeSettings(),
				getListAttribute("RecordingTemplates")); //$NON-NLS-1$
	}

	public void updateEventSettings(IRecordingDescriptor descriptor, EventTypeSetting[] settings)
			throws FlightRecorderException {
		try {
			// Encoding errors come as OpenDataException and are rewrapped here; failures of the
			// call itself already arrive from invoke as FlightRecorderException.
			invoke("setEventSettings", new Object[] {descriptor.getObjectName(), //$NON-NLS-1$
					new ArrayList(RecordingSettingsToolkit.toCompositeData(settings))}, new String[] {OBJECT_NAME, LIST});
		} catch (javax.management.openmbean.OpenDataException e) {
			throw new FlightRecorderException("Could not encode the event settings!", e); //$NON-NLS-1$
		}
	}

	public void updateRecordingOptions(IRecordingDescriptor descriptor, Map options) throws FlightRecorderException {
		// Sends the options for the recording named by its object name, as a HashMap copy.
		invoke("setRecordingOptions", new Object[] {descriptor.getObjectName(), new HashMap(options)}, new String[] { //$NON-NLS-1$
				OBJECT_NAME, MAP});
	}
}
