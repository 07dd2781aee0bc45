package com.lansatra.mc.rjmx.services.flr;

import java.util.Map;

/**
 * Holds the option values of event types, such as a recording template.
 */
public interface IEventSettingsHolder {
	Map<EventOptionID, IConvertibleValue<?>> getEventOptions();

	Map<EventOptionID, IConvertibleValue<?>> getEventOptionsFor(EventTypeID eventType);

	IConvertibleValue<?> getEventOption(EventOptionID optionID);
}
