/*
 * Describes a track by name, identifier, type, property map and time range, and nests other
 * descriptors as direct children and as all children.
 */
package com.lansatra.mc.flightrecorder.spi;

import java.util.Collection;
import java.util.Map;

public interface ITrackDescriptor {

	public String getName();

	public String getIdentifier();

	public Collection<ITrackDescriptor> getChildren();

	public Collection<ITrackDescriptor> getAllChildren();

	public String getType();

	public Map<String, Object> getProperties();
	
	public IRange getRange();
}
