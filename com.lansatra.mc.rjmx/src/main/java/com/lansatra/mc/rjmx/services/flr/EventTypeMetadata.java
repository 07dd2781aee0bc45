/*
 * Holds one event type's description: a numeric id, a URI, a path, the options currently set on it
 * and the metadata of the options that may be configured. It keeps identity equality, which
 * RecordingSettingsBuilder relies on when grouping.
 */
package com.lansatra.mc.rjmx.services.flr;

import com.lansatra.mc.rjmx.flr.Option;
import com.lansatra.mc.rjmx.flr.OptionMetadata;

import java.net.URI;

public final class EventTypeMetadata {
	private final Integer id;
	private final URI uri;
	private final String path;
	private final Option[] options;
	private final OptionMetadata[] configurableOptions;
	
	public EventTypeMetadata(Integer id, URI uri, String path, Option[] options, OptionMetadata[] configurableOptions) {
		this.id = id;
		this.uri = uri;
		this.path = path;
		this.options = options;
		this.configurableOptions = configurableOptions;
		
	}
	
	public Integer getId() {
		return id;
	}
	
	public URI getURI() {
		return uri;
	}
	
	public String getPath() {
		return path;
	}
	
	public Option[] getOptions() {
		return options;
	}
	
	public OptionMetadata[] getConfigurableOptionsMetadata() {
		return configurableOptions;
	}
	
	@Override
	public String toString() {
		// id must be non-null because its toString is called; path p with id 7 prints
		// "EventTypeMetadata [path=p id=7]".
		return new StringBuffer("EventTypeMetadata [path=") //$NON-NLS-1$
			.append(path)
			.append(" id=") //$NON-NLS-1$
			.append(id.toString())
			.append("]").toString(); //$NON-NLS-1$
	}
}
