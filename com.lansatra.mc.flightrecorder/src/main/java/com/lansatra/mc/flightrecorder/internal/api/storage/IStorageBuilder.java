/*
 * Collects objects one by one, reports a size, then builds an IStorage.
 */
package com.lansatra.mc.flightrecorder.internal.api.storage;

public interface IStorageBuilder {

	void add(Object object);
	
	int getSize();

	IStorage createStorage();

}
