package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;

/**
 * The console library's resolving event list for the attribute value events of rjmx: a threadsafe
 * list covering a fixed timespan that keeps at most four events per pixel, the extreme values.
 */
public class ResolvingEventList extends com.lansatra.console.util.ResolvingEventList {

	public ResolvingEventList(long range) {
		super(range);
	}

	protected long getTimestamp(Object event) {
		return ((AttributeValueEvent) event).getTimestamp();
	}

	protected Object getValue(Object event) {
		return ((AttributeValueEvent) event).getValue();
	}
}
