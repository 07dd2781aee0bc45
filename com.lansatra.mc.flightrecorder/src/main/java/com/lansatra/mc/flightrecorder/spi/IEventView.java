/*
 * Iterable set of events narrowed by a time range and a range filter, with a settable event order
 * and range-selection expansion.
 */
package com.lansatra.mc.flightrecorder.spi;

import com.lansatra.mc.flightrecorder.api.EventOrder;
import com.lansatra.mc.flightrecorder.api.RangeSelection;

public interface IEventView extends Iterable<IEvent> {

	public void setRange(IRange range);

	public IRange getRange();

	public void setFilter(IRangeFilter filter);

	public IRangeFilter getFilter();
	
	public EventOrder getOrder();
	
	public void setOrder(EventOrder order);
	
	public void setExpansion(RangeSelection expansion);
}
