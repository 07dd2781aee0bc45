/*
 * Reads one event type record into an EventTypeDescriptor. The layout is a 4-byte id, then three
 * UTF strings (name, description, path), four one-byte flags, a 4-byte child type index and four
 * unused bytes. Each field advances the index by the bytes it consumed, so the reads must stay in
 * this order. getSize returns the total consumed by the most recent read.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;

//FIXME: Turn this into a parser that returns the Object that is the event
final class EventTypeParser implements IParser {
	
	/**
	 * Each string field's length comes from its parser's getSize right after that parser's read.
	 */
	private final UTFStringParser NAME;
	private final UTFStringParser DESCRIPTION;
	private final UTFStringParser PATH;
	private int m_size;
	
	
	public EventTypeParser() {
		NAME = new UTFStringParser();
		DESCRIPTION = new UTFStringParser();
		PATH = new UTFStringParser();
	}
	
	public int getSize() {
		return m_size;
	}
	
	public Object read(byte[] data, int offset) {
		int index = offset;
		//TYPE_INDEX
		int id = IntegerParser.readInt(data, index);
		index += 4;
		//NAME
		String name = NAME.read(data, index);
		index += NAME.getSize();
		//DESCRIPTION
		String description = DESCRIPTION.read(data, index);
		index += DESCRIPTION.getSize();
		//PATH
		String path = PATH.read(data, index);
		index += PATH.getSize();
		//STARTTIME
		boolean hasStartTime =  BooleanParser.readBoolean(data, index);
		index++;
		//THREAD
		boolean hasThread =  BooleanParser.readBoolean(data, index);
		index++;
		//CANHAVESTACKTRACE
		boolean canHaveStacktrace =  BooleanParser.readBoolean(data, index);
		index++;
		//ISREQUESTABLE
		boolean isRequestable =  BooleanParser.readBoolean(data, index);
		index++;
		//Child type index
		int structIndex =  IntegerParser.readInt(data, index);
		index += 4;
		
		//Skip the following four bytes, they are not used
		index += 4;
		
		// The fixed fields take 16 bytes (4 id, 4 flags, 4 child index, 4 skipped), so the size is
		// 16 plus the three string sizes.
		m_size = index - offset;
		
		EventTypeDescriptor etd = new EventTypeDescriptor(id);
		etd.setHasStartTime(hasStartTime);
		etd.setHasThread(hasThread);
		etd.setCanhavestacktrace(canHaveStacktrace);
		etd.setIsRequestable(isRequestable);
		etd.setName(name);
		etd.setPath(path);
		etd.setDescription(description);
		etd.setChildTypeIndex( structIndex);
		return etd;
	}

}
