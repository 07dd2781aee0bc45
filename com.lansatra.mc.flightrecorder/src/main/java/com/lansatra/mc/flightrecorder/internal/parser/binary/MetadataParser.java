/*
 * Parses the metadata block: an array of producer descriptors is turned into Producer objects,
 * then the time and locale record is read and stored in the shared Environment before any
 * checkpoint is read. The checkpoint chain is then walked backward from that record's
 * previous-checkpoint position, and each checkpoint is parsed oldest first, with the environment's
 * checkpoint counter advanced after each one.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.model.TimeLocale;
import com.lansatra.mc.flightrecorder.internal.parser.synthetic.ProducerFactory;
import com.lansatra.mc.flightrecorder.provider.Producer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MetadataParser implements IParser {

	private final Environment m_environment;
	private final TimeLocaleParser TIMING_PARSER = new TimeLocaleParser();
	private final ArrayParser PRODUCERS_PARSER;
	/**
	 * Bytes consumed by the last call to read; meaningful only after read has run.
	 */
	private int m_size;

	public int getSize() {
		return m_size;
	}

	public MetadataParser(Environment environment) {
		m_environment = environment;
		PRODUCERS_PARSER = new ArrayParser(new ProducerParser(environment));
	}

	public Object read(byte[] data, int offset) {
		int index = offset;
		
		Object producerDescriptors[] = (Object[]) PRODUCERS_PARSER.read(data, index);
		index += PRODUCERS_PARSER.getSize();
		
		ProducerFactory producerFactory = new ProducerFactory(m_environment, producerDescriptors);
		List<Producer> producers = producerFactory.createProducers();
		
		TimeLocale ti = TIMING_PARSER.read(data, index);
		index += TIMING_PARSER.getSize();

		m_environment.setTimeLocale(ti);
		
		// Checkpoint positions come from the link inside the time record, not from index, so
		// checkpoints are parsed out of place and do not count toward m_size.
		List<Integer> checkPointsPositions = readCheckPoints(data, ti.getPreviousCheckPoint());

		// Skips 8 bytes after the time record; m_size includes them.
		index +=8;

		CheckPointParser cp = new CheckPointParser(m_environment);
		
		// Resets the counter so that each nextCheckPoint call below lines up with one entry of the
		// oldest-first list.
		m_environment.resetCheckPoint();
		for(Integer position : checkPointsPositions) {
			cp.read(data, position);
			m_environment.nextCheckPoint();
		}

		m_size = index - offset;
		
		return producers;
	}

	/**
	 * Each link is the position just past a 16-byte checkpoint header, so the checkpoint start is
	 * recorded 16 bytes before it; the 4+4+8 steps return to the link, where a long gives the
	 * previous link, and zero ends the chain. Example: link 500, long at 500 is 200, long at 200
	 * is 0, giving [484, 184], reversed to [184, 484].
	 */
	private List<Integer> readCheckPoints(byte[] data, int offset) {
		int index = offset;
		List<Integer> constantPoolIndices = new ArrayList<Integer>();
		
		while(index != 0) {
			index -= 16;
			constantPoolIndices.add(index);
			
			index += 4;
			index += 4;
			
			index += 8;
			index = readLongAsInt(data, index);
		}
		Collections.reverse(constantPoolIndices);
		return constantPoolIndices;
	}

	private int readLongAsInt(byte[] data, int index) {
		return (int) LongParser.readLong(data, index);
	}
}
