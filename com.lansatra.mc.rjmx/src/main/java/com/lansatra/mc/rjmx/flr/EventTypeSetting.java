/*
 * Pairs one event type's metadata with its chosen options and formats them for display.
 */
package com.lansatra.mc.rjmx.flr;

import com.lansatra.mc.rjmx.services.flr.EventTypeMetadata;

public final class EventTypeSetting {
	private final EventTypeMetadata metaData;
	private final Option[] options;

	public EventTypeSetting(EventTypeMetadata metaData, Option[] options) {
		this.metaData = metaData;
		this.options = options;
	}
	
	public EventTypeMetadata getMetaData() {
		return metaData;
	}
	
	public Option[] getConfigurableOptions() {
		return options;
	}
	
	@Override
	public String toString() {
		// Prints the metadata text, then the options inside brackets.
		return new StringBuffer(metaData.toString())
			.append("[") //$NON-NLS-1$
			.append(printOptions())
			.append("]").toString(); //$NON-NLS-1$
	}
	
	private String printOptions() {
		StringBuffer writer = new StringBuffer();
		// All but the last option get a trailing comma; the last follows alone, so A and B give
		// "A, B" and no options give empty text.
		for (int i = 0; i < options.length - 1; i++) {
			writer.append(options[i].toString());
			writer.append(", "); //$NON-NLS-1$
		}
		if (options.length > 0) {
			writer.append(options[options.length - 1]);
		}
		return writer.toString();
	}
}
