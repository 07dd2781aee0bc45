/*
 * Visitor over the UI model's thread groups, threads, level instances, garbage collector and
 * single events, each returning a boolean.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.la.Event;

public interface IVisitor {

	boolean visit(UIThreadGroup uiThreadGroup);

	boolean visit(UIThread uiTHread);

	boolean visit(UILevelInstance uiLevelInstance);

	boolean visit(UIGarbageCollector uiGarbageCollector);

	boolean visit(Event event);
}
