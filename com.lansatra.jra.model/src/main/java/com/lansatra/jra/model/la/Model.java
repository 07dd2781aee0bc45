/*
 * Stores a latency model: producers, stack traces, methods, interned frames, data-loss events and
 * the range holders events are read from. Producers with ids 0 to 15 are also kept in an array,
 * other ids only in a map. Methods are indexed both by id and by method name so findMethodSimple
 * can narrow its search. Event indices come from a counter that nextEventIndex pre-increments, and
 * the GC container is created on first use of getGC.
 */
package com.lansatra.jra.model.la;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.jra.model.range.IRangeHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * A model stores the contents of a flight recording meta information and
 * retrievable events.
 */
public class Model {

    Logger LOG = Logger.getLogger("com.lansatra.jra.model.la");

    // Meta information.
    private HashMap producers = new HashMap();
    // Keys and values are StackTrace, looked up via StackTrace.getLookupObject.
    private HashMap traces = new HashMap();
    private HashMap methods = new HashMap();
    private HashMap frames = new HashMap();
    private List dataLosses = new ArrayList();
    private int version;

    private Set rangeHolders = new HashSet();

    /**
     * Direct-index cache for producer ids 0 to 15; getProducer reads it first and addProducer
     * fills it as well as the map.
     */
    private final Producer[] producerCache = new Producer[16];

    //Not to be accessed except for internals.
    Model() {
    }

    /** Create model and specify new logger target. */
    public Model(Logger log) {
        LOG = log;
    }

    /**
     * Retrieves a producer given a producer id.
     *
     * @param producerId The producer id of the wanted producer.
     * @return The corresponding producer if it exists, null otherwise.
     */
    public Producer getProducer(short producerId) {
        // Negative ids, such as the GC producer's -32768, and ids of 16 or more are looked up in
        // the map.
        if (producerId < producerCache.length && producerId >= 0) {
            return producerCache[producerId];
        }
        return (Producer) producers.get(new Short(producerId));
    }

    public void addProducer(Producer producer) {
        if (producer.getId().intValue() < producerCache.length && producer.getId().intValue() >= 0) {
            producerCache[producer.getId().intValue()] = producer;
        }
        producers.put(producer.getId(), producer);
    }

    /** Add a Range Holder to the Model.*/
    public void addRangeHolder(IRangeHolder holder) {
        rangeHolders.add(holder);
    }

    public Collection getProducers() {
        return producers.values();
    }

    public void addStackTrace(StackTrace trace) {
        // The trace is its own key; getStackTrace finds it through the lookup object StackTrace
        // builds from an id.
        traces.put(trace, trace);
    }

    public String toString() {
        return new StringBuffer(
                   ).append("#producers:").append(producers.size()
                   ).append(", #events:").append(m_eventCount
                   ).append(", #traces:").append(traces.size()
                   ).toString();
    }

    public RangeIterator getEvents(IRange range) {
        // Iterates over every registered range holder with a filter that accepts all events.
        return new RangeIterator(getRangeHolders(), range, IRangeHolder.ALWAYS_TRUE_FILTER);
    }

    public RangeIterator getEvents(IRange range, IRangeFilter filter) {
        return new RangeIterator(getRangeHolders(), range, filter);
    }

    public Collection getRangeHolders() {
        return rangeHolders;
    }

    public StackTrace getStackTrace(long traceId) {
        return (StackTrace) traces.get(StackTrace.getLookupObject(traceId));
    }

    public void addDataLossEvent(Event e) {
        dataLosses.add(e);
    }

    public List getDataLossEvents() {
        // Read-only view; data losses are added only through addDataLossEvent.
        return Collections.unmodifiableList(dataLosses);
    }
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
    public Method getMethod(Long methodId) {
        return (Method) methods.get(methodId);
    }

    private HashMap nameToMethodMap = new HashMap();
    private Producer gcProducer;
    public Method findMethodSimple(String methodName, String className, String descriptor, String fileName) {
        // Narrows candidates by method name, then returns the first whose class name, descriptor
        // and file name all match exactly, or null if none does.
        ArrayList l = (ArrayList) nameToMethodMap.get(methodName);
        if (l != null) {
            Iterator iter = l.iterator();
            while (iter.hasNext()) {
                Method m = (Method) iter.next();
                if (m.getClassName().equals(className) && m.getFormalDescriptor().equals(descriptor) && m.getFileName().equals(fileName)) {
                    return m;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public void addMethod(Method method) {
        methods.put(method.getId(), method);
        // Keeps the per-name lists that findMethodSimple searches, creating a list on the first
        // method with a given name.
        ArrayList l = (ArrayList) nameToMethodMap.get(method.getMethodName());
        if (l == null) {
            l = new ArrayList();
            nameToMethodMap.put(method.getMethodName(), l);
        }
        l.add(method);
    }

    void setGCProducer(Producer gcProducer) {
        this.gcProducer = gcProducer;
    }

    /**
     * Returns the producer that corresponds to the GC data in this model.
     *
     * @return The GC producer.
     */
    public Producer getGCProducer() {
        return gcProducer;
    }

    public Frame uniqueFrame(Frame frame) {
        // Interns frames: the first frame stored is returned for every later frame equal to it.
        Frame uniq = (Frame) frames.get(frame);
        if (uniq == null) {
            uniq = frame;
            frames.put(uniq, uniq);
        }
        return uniq;
    }

    public GC getGC() {
        // Created on the first call and returned by every later call.
        if (gc == null) {
            gc = new GC(this);
        }
        return gc;
    }

    void setEventCount( int count ) {
        // Overwrites the counter, so later nextEventIndex calls continue from count plus one.
        m_eventCount = count;
    }

    public int getEventCount() {
        return m_eventCount;
    }

    int nextEventIndex() {
        // Pre-increments, so the first index handed out is 1; the same counter is reported by
        // getEventCount and toString.
        return ++m_eventCount;
    }

    public void setParseFilter(EventFilter filter) {
        m_filter = filter;
    }
    public EventFilter getParseFilter() {
        return m_filter;
    }
    public void increaseRejectedEventCount() {
        m_rejected++;
    }
    public int getRejectedEventCount() {
        return m_rejected;
    }

    private int m_eventCount = 0;
    private EventFilter m_filter;
    private int m_rejected;
    private GC gc;
}
