package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.api.Producer;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.TimeLocale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MetadataParser implements IParser
{

	private final ArrayParser PRODUCERS_PARSER;
	private final TimeLocaleParser TIMING_PARSER = new TimeLocaleParser();

	private final Environment m_environment;
	private int m_size;

	public int getSize()
	{
		return m_size;
	}

	public MetadataParser(Environment environment)
	{
		m_environment = environment;
		PRODUCERS_PARSER = new ArrayParser(new ProducerParser(environment));
	}

	public Object read(byte[] data, int offset)
	{
		int index = offset;
		Object[] producers = (Object[])PRODUCERS_PARSER.read(data, index);
		index += PRODUCERS_PARSER.getSize();

		for (int n = 0; n < producers.length; n++)
		{
			Producer p = (Producer)producers[n];
			((Runnable)p.getInitializationCallBack()).run();
		}

		// FIXME: should return size vs last position, I think
		// This is the start time of this chunk, in Ticks and in milliseconds
		TimeLocale ti = TIMING_PARSER.read(data, index);
		index += TIMING_PARSER.getSize();
		m_environment.setTimeLocale(ti);

		List<Integer> checkPointsPositions = readCheckPoints(data, (int)ti.getPreviousCheckPoint());
		// FIXME: Need to read the CONSTANT and EVENT offsets even if we decide not to read
		//        them.
		index += 8;
		final CheckPointParser cp = new CheckPointParser(m_environment);
		m_environment.resetCheckPoint();
		int cpCOunter = 0;
		for (int position : checkPointsPositions)
		{
			cpCOunter++;
			cp.read(data, position);
			m_environment.nextCheckPoint();
		}

		//TODO: Add a SIZE field to the environment or some other parser.
		m_size = index - offset;
		return producers;
	}

	private List<Integer> readCheckPoints(byte[] data, int offset)
	{
		int index = offset;
		List<Integer> constantPoolIndices = new ArrayList<Integer>();
		while (index != 0)
		{
			index -= 8 + 8;
			constantPoolIndices.add(index);
			index += 4;
			index += 4;
			index += 8;
			index = readLongAsInt(data, index);
		}
		Collections.reverse(constantPoolIndices);
		return constantPoolIndices;
	}

	private int readLongAsInt(byte[] data, int index)
	{
		return (int)LongParser.readLong(data, index);
	}

}
