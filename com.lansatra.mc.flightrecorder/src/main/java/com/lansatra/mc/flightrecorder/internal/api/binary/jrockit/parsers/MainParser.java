package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.api.Event;
import com.lansatra.mc.flightrecorder.api.EventTypeRepository;
import com.lansatra.mc.flightrecorder.api.ProgressMonitor;
import com.lansatra.mc.flightrecorder.api.Range;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input.IBinaryChunkInput;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input.SortedInput;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.BinaryChunk;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ConstantPool;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.JRockitGlobalRepository;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.JRockitTrack;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.OptimizedEventType;
import com.lansatra.mc.flightrecorder.internal.api.factories.FLRThread;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IEventTypeRepository;
import com.lansatra.mc.flightrecorder.spi.ITrackRepository;

import java.io.IOException;

public final class MainParser
{

	private final IBinaryChunkInput m_input;
	private final Environment m_environment;
	private final JRockitGlobalRepository m_trackRepository;
	private final EventTypeRepository m_eventTypeRepository;

	public MainParser(IBinaryChunkInput input)
	{
		m_input = input;
		m_environment = new Environment();
		m_trackRepository = new JRockitGlobalRepository();
		m_eventTypeRepository = new EventTypeRepository();
	}

	public void read(ProgressMonitor monitor) throws IOException
	{
		BinaryChunk ch;
		monitor.beginTask(1, "Starting reading events");
		do
		{
			monitor.log(ProgressMonitor.SEVERITY.INFO, "Reading chunk", null);
			ch = m_input.nextChunk();
			if (ch != null)
			{
				monitor.log(ProgressMonitor.SEVERITY.INFO, "Parsing events", null);
				read(ch);
				chunkCount++;
			}

		}
		while (ch != null);
		monitor.log(ProgressMonitor.SEVERITY.INFO, "Parsing events", null);
		monitor.endTask();
		for (EventTypeDescriptor etd : m_environment.getEventTypeDescriptors())
		{
			IEventType eventType = etd.getEventType();
			// FIXME: instead of doing this, lets make the repository return a new instance
			//        of a class that implements IEventType and basically just forwards
			//        each method call to the data structures held in an EventTypeDescriptor.
			//        The class in question would be a private inner class and would throw
			//        an exception when the Event Type were locked.
			if (eventType != null && !etd.isHidden())
			{
				m_eventTypeRepository.add(etd.getEventType());
			}
		}
	}

	public ITrackRepository getTrackRepository()
	{
		return m_trackRepository;
	}

	public IEventTypeRepository getEventTypeRepository()
	{
		return m_eventTypeRepository;
	}

	int chunkCount = 0;
	private long m_startTime = Long.MAX_VALUE / 2;
	private long m_endTime = Long.MIN_VALUE / 2;
	private TimeStampParser m_lastTimeStampParser = null;

	void read(BinaryChunk bc)
	{
		MetadataParser metadataParser = new MetadataParser(m_environment);
		m_environment.setCheckPoint(0);
		m_environment.clearConstantPools();

		byte[] data = bc.getData();
		int offset = (int)bc.getDescriptor().getMetadataOffset();

		metadataParser.read(data, offset + 4 + 4); // Skip chunk size and magic #

		// Create a time stamp parser is initialized with the previous time stamp. It is using the
		// current start time and the current ticks/millisecond for previous parser and interpolation.
		final TimeStampParser timeStampParser = new TimeStampParser(m_environment.getTimeLocale(), m_lastTimeStampParser);
		m_environment.setCheckPoint(0);

		m_startTime = Math.min(m_environment.getTimeLocale().getStartTimeMillis1970() * 1000 * 1000, m_startTime);
		m_endTime = Math.max(m_environment.getTimeLocale().getEndTimeMillis1970() * 1000 * 1000, m_endTime);

		for (SortedInput.EventPosition p : bc.getDescriptor().getPositions())
		{
			int index = p.index;
			index += 4; // Skip the sizes
			int eventTypeId = IntegerParser.readInt(data, index);
			index += 4;

			EventTypeDescriptor etd = m_environment.getEventTypeDescriptor(eventTypeId);

			if (eventTypeId == 1)
			{ // FIXME: need to use constant instead of hard code "1"
				fixJavaThreadPool();
				// FIXME: need to figure out exactly when to call nextCheckPoint!!!
				m_environment.nextCheckPoint();
			}
			if (etd.accept())
			{
				long endTime = timeStampParser.readTimeStamp(data, index);
				index += 8;

				long startTime;
				if (etd.hasStartTime())
				{
					startTime = timeStampParser.readTimeStamp(data, index);
					index += 8;

				}
				else
				{
					startTime = endTime;
				}
				IParser[] parsers = etd.getParsers();
				Object[] values = new Object[parsers.length];
				for (int n = 0; n < parsers.length; n++)
				{
					values[n] = parsers[n].read(data, index);
					index += parsers[n].getSize();
				}

				OptimizedEventType oet = etd.getEventType();

				Event e = new Event(oet, startTime, endTime, values);

				if (etd.getEventParserHook() == null || etd.getEventParserHook().execute(e, m_environment, m_trackRepository))
				{
					FLRThread t = etd.hasThread() ? (FLRThread)values[0] : null;
					JRockitTrack track = m_trackRepository.lookupTrack(eventTypeId, getTrackIdentifier(t));
					if (track == null)
					{
						track = m_trackRepository.addTrack(oet, t);
						oet.addTrack(track);
					}
					track.addEvent(e);
					etd.increaseCount();
				}
			}
		}
		m_lastTimeStampParser = timeStampParser;
	}

	private void fixJavaThreadPool()
	{
		// FIXME: need to use constant instead of hard codeing "8";
		ConstantPool cp = m_environment.getConstantPool(8);
		if (cp != null)
		{
			cp.getConstantMap().getEntries();
		}
	}

	private Integer getTrackIdentifier(FLRThread t)
	{
		if (t != null)
			return t.getTrackIdentifier();
		return -1;
	}

	public Range getRange()
	{
		return new Range(m_startTime, m_endTime);
	}

}
