/*
 * Supplies IStorageBuilder instances through its single factory method.
 */
package com.lansatra.mc.flightrecorder.internal.api.storage;

public interface StorageBuilderFactory {
	IStorageBuilder createBuilder();
}
