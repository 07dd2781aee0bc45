package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;

// TODO: replace the DATA_TYPES array with an enum (or is it used for parsing reasons?)
final class DataTypeParser implements IParser {
	
	
	private final static DataType[] DATA_TYPES = DataType.values();
	
	public int getSize() {
		return 1;
	}
	
	public DataType read(byte[] data, int offset) {
		try {
			// TODO: multiply with the size of the datatype (once all supported types
			//       have all been added.
			
			final int type =  data[offset];
			return DATA_TYPES[type];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new RuntimeException("Illegal data type : " + data[offset]);
		}
	}

}
