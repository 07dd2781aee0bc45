package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

// TODO: Unify this with ValueAccessor. Hard since IParser returns pairs (size+data)
public interface IParser {
	
	public Object read(byte[] data, int offset);
	public int getSize();
	
}
