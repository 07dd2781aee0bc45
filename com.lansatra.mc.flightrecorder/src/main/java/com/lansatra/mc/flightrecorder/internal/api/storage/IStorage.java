/*
 * Returns the object held at a given position, as Compressed64Storage does.
 */
package com.lansatra.mc.flightrecorder.internal.api.storage;

public interface IStorage {
	Object getObject(int position);
}
