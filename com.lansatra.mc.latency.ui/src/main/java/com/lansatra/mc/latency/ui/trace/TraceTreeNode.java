/*
 * Declares a trace-tree node that exposes its frame, its UI method, and its event-count and
 * latency values, including normalized percentages.
 */
package com.lansatra.mc.latency.ui.trace;

import com.lansatra.jra.model.la.Frame;
import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.latency.ui.uimodel.UIMethod;

/**
 * Wraps Frames in a tree model.
 */
interface TraceTreeNode extends IMCMethod{
    Frame getFrame();

    UIMethod getLatencyMethod();

    int getNoOfEvents();

    int getNormalizedPercentageOfNoEvents();

    int getNormalizedPercentageOfLatency();

    long getLatency();
}
