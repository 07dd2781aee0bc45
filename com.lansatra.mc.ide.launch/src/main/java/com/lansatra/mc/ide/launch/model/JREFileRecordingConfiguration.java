/*
 * Describes a JFC template by two strings only: the file's display name and the name of the JRE
 * that holds it. getDescription joins them, and equals and hashCode use the file name alone. Event
 * options are always empty, the mutators do nothing, and the clone and working-copy factories
 * throw.
 */
package com.lansatra.mc.ide.launch.model;

import com.lansatra.mc.flightrecorder.configuration.IRecordingConfiguration;
import com.lansatra.mc.flightrecorder.configuration.spi.ITemplateStorageDelegate;
import com.lansatra.mc.rjmx.services.flr.EventOptionID;
import com.lansatra.mc.rjmx.services.flr.EventTypeID;
import com.lansatra.mc.rjmx.services.flr.IConvertibleValue;
import com.lansatra.mc.rjmx.services.flr.IEventSettingsHolder;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * {@link IRecordingConfiguration} implementation for JFC files residing in a local JRE.
 */
public class JREFileRecordingConfiguration implements IRecordingConfiguration {

	/**
	 * Null until setLocationInfo is called; it is returned as the location info and appears in the
	 * description.
	 */
	private String jreName;
	/**
	 * The only field used by equals and hashCode.
	 */
	private String jreFileJFCName;

	@Override
	public Map<EventOptionID, IConvertibleValue<?>> getEventOptions() {
		// No event settings are stored, so the result is empty for any event type.
		return Collections.emptyMap();
	}

	@Override
	public Map<EventOptionID, IConvertibleValue<?>> getEventOptionsFor(EventTypeID eventType) {
		return Collections.emptyMap();
	}

	@Override
	public IConvertibleValue<?> getEventOption(EventOptionID optionID) {
		// Returns null for every option id, because no options are held.
		return null;
	}

	@Override
	public String getName() {
		return jreFileJFCName;
	}

	/**
	 * @param displayName
	 *            is the name of the JFC file
	 */
	public void setName(String displayName) {
		jreFileJFCName = displayName;
	}

	@Override
	public String getDescription() {

		// With name "profile" and JRE "jre17", the result is "Template 'profile' - jre17". A null
		// part prints as "null".
		StringBuilder s = new StringBuilder("Template '"); //$NON-NLS-1$
		s.append(getName()).append("' - "); //$NON-NLS-1$
		s.append(getLocationInfo());

		return s.toString();
	}

	/**
	 * The argument is ignored, because the description is always built from the name and the
	 * location.
	 */
	@Override
	public void setDescription(String description) {
	}

	@Override
	public String getLocationInfo() {
		return jreName;
	}

	/**
	 * @param jreName
	 *            is the name of the JRE holding the JFC file
	 */
	public void setLocationInfo(String jreName) {
		this.jreName = jreName;
	}

	@Override
	public boolean hasControlElements() {
		return true;
	}

	@Override
	public boolean removeControlElements() {
		return false;
	}

	@Override
	public boolean isDeletable() {
		return false;
	}

	@Override
	public boolean delete() {
		return false;
	}

	@Override
	public boolean isSaveable() {
		return false;
	}

	@Override
	public boolean save() {
		return false;
	}

	@Override
	public IRecordingConfiguration createClone() {
		// Callers can check isCloneable, which returns false, before calling this.
		throw new UnsupportedOperationException("Clone not supported for JRE JFC recording configuration");
	}

	@Override
	public IRecordingConfiguration createCloneWithStorage(ITemplateStorageDelegate storage) {
		throw new UnsupportedOperationException("Clone not supported for JRE JFC recording configuration");
	}

	@Override
	public IRecordingConfiguration createWorkingCopy() {
		throw new UnsupportedOperationException("Working copy not supported for JRE JFC recording configuration");
	}

	@Override
	public IRecordingConfiguration getOriginal() {
		// No working copies are ever made, so the instance is its own original.
		return this;
	}

	@Override
	public boolean equalSettings(IEventSettingsHolder reference) {
		// Returns false for any reference, including this instance itself.
		return false;
	}

	@Override
	public void setOption(EventOptionID optionID, String value) {
	}

	@Override
	public void exportToFile(File target) throws IOException {
	}

	@Override
	public boolean isCloneable() {
		return false;
	}

	@Override
	public boolean isExportable() {
		return false;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: it hashes only the file name, and a null name hashes to 0.
		return jreFileJFCName == null ? 0 : jreFileJFCName.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		JREFileRecordingConfiguration other = (JREFileRecordingConfiguration) obj;
		// Two null names compare equal, and jreName is not compared.
		if (jreFileJFCName == null) {
			if (other.jreFileJFCName != null) {
				return false;
			}
		} else if (!jreFileJFCName.equals(other.jreFileJFCName)) {
			return false;
		}
		return true;
	}
}
