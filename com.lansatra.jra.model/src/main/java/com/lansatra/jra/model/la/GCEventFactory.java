/*
 * Turns a recording's garbage-collection samples into latency events in a Model. The constructor
 * builds one producer with four levels and registers event types: one each for old and young
 * collections, then one per pause type and one per part of that pause type, keeping pause and part
 * types in maps keyed by name. addGCEventsToModel walks every GC sample and emits a collection
 * event, then an event per pause and per pause part. Each event goes into the GC holder for its
 * type's level unless the model's parse filter rejects it. All times pass through getLatencyTime,
 * which depends on the start timestamp read at the end of the constructor, while
 * convertCallTraceToStackTrace separately maps a call trace to a shared stack trace id.
 */
package com.lansatra.jra.model.la;

import com.lansatra.jra.model.PauseTypes;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.values.ValueDescriptor;
import com.lansatra.jra.model.parser.ParseConstants;
import com.lansatra.jra.model.range.IRangeHolder;
import com.lansatra.jra.model.sample.CallTrace;
import com.lansatra.jra.model.sample.GcPause;
import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.jra.model.sample.PausePart;
import com.lansatra.util.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This utility class maps the GC data to latency events.
 * <p>
 * The following conversions are done:
 * <ul>
 * <li>GcSamples are converted to Events.</li>
 * <li>GcPauses are converted to Events.</li>
 * <li>PauseParts are converted to Events.</li>
 * </ul>
 */
public class GCEventFactory {
    /**
     * Scale factor both getLatencyTime overloads apply to GC times before the start offset is
     * added.
     */
    private static final long MILLION = 1000000;
    private static final ValueDescriptor GC_REASON_TYPE = new ValueDescriptor("GC Reason",null,"string","string",null);
    private static final ValueDescriptor GC_INDEX = new ValueDescriptor("GC Index",null,"int","garbage_collection",null);
    private static final ValueDescriptor GC_PAUSE = new ValueDescriptor("GC Pause",null,"string","string",null);
    private Recording recording;
    private Producer gcProducer;
    private EventType ocType;
    private EventType ycType;
    /**
     * Pause type name to its EventType; filled in the constructor and read when each GcPause is
     * converted.
     */
    private HashMap pauseTypeNameMap = new HashMap();
    /**
     * Keyed by the combined name from createPausePartName, so a part type is separate per pause
     * type even when two pauses share a part name.
     */
    private HashMap pausePartTypeNameMap = new HashMap();
    /**
     * Next candidate stack trace id; it is advanced past ids already in the model before one is
     * assigned.
     */
    protected int lastTraceId = 0;
    /**
     * Next candidate method id, advanced past ids the model already holds before a new Method is
     * created.
     */
    protected int lastMethodId = 0;
    /**
     * Maps a list of frames to its stack trace id, so frame lists that are equal as lists share
     * one id and one StackTrace.
     */
    protected HashMap frameListMap = new HashMap();

     /**
      * Builds the part type name as the part name followed by the pause name in parentheses, e.g.
      * "Mark" and "Old" give "Mark (Old)"; String.valueOf turns a null part name into "null".
      */
     String createPausePartName(String pauseName, String pausepartname){
        return new StringBuffer(String.valueOf(pausepartname))
            .append(" ("+ pauseName+")")
            .toString();
    }

    public GCEventFactory(Recording recording) {
        this.recording = recording;

        // The id is (short)(-1 << 15), i.e. -32768; being negative it falls outside Model's
        // 16-entry producer cache and is kept only in the producer map.
        gcProducer = new Producer(new Short((short) (-1 << 15)), "Garbage Collector");

        // Level ids 0 to 3 run from old collection to pause part; each event type below is
        // attached to one level, and that level picks the GC holder its events go into.
        Level ocLevel = new Level(gcProducer, "Old Collection",new Short((short)0));
        Level ycLevel = new Level(gcProducer, "Young Collection", new Short((short)1));
        Level pauseLevel = new Level(gcProducer, "Pause", new Short((short)2));
        Level pausePartLevel = new Level(gcProducer, "Pause Part", new Short((short)3));

        gcProducer.addLevel(ocLevel);
        gcProducer.addLevel(ycLevel);
        gcProducer.addLevel(pauseLevel);
        gcProducer.addLevel(pausePartLevel);

        // Create event types.
        int eventTypeIndex = 0;
        // Type indices are handed out in creation order: 0 for old and 1 for young collections,
        // then each pause type directly followed by its parts, e.g. pause "A" with parts "x" and
        // "y" gets 2, "x (A)" 3 and "y (A)" 4.
        ocType= new EventType(new Integer(eventTypeIndex++), "Old Collection", gcProducer, ocLevel);
        ocType.setDescription("Old Collection");
        // Descriptor order matches the order values are added in addSampleEventsToModel: reason
        // first, then index.
        ocType.addValueDescriptor(GC_REASON_TYPE);
        ocType.addValueDescriptor(GC_INDEX);

        ycType = new EventType(new Integer(eventTypeIndex++), "Young Collection", gcProducer, ycLevel);
        ycType.setDescription("Young Collection");
        ycType.addValueDescriptor(GC_REASON_TYPE);
        ycType.addValueDescriptor(GC_INDEX);
        gcProducer.addEventType(ocType);
        gcProducer.addEventType(ycType);

        // Now create event types for all pause types.
        PauseTypes pauseTypes = recording.getPauseTypes();
        Iterator pauseIter = pauseTypes.getGcPauseTypes().iterator();
        while (pauseIter.hasNext()) {
            String pauseTypeName = (String) pauseIter.next();
            EventType pauseEventType = new EventType(new Integer(eventTypeIndex++),
                                           pauseTypeName, gcProducer, pauseLevel);
            pauseEventType.setDescription("A GC Pause");
            // Pause events carry only the GC index value.
            pauseEventType.addValueDescriptor(GC_INDEX);
            gcProducer.addEventType(pauseEventType);
            pauseTypeNameMap.put(pauseTypeName, pauseEventType);

            Iterator partIter = pauseTypes.getPausePartTypes(pauseTypeName).iterator();
            while (partIter.hasNext()) {
                String partTypeName = createPausePartName(pauseTypeName, (String)partIter.next());
                EventType partEventType = new EventType(new Integer(eventTypeIndex++),
                                                        partTypeName, gcProducer, pausePartLevel);
                // Derive a default colour from the hash of the part name.
                if(partTypeName != null){
                    int hash = partTypeName.hashCode();
                    // Takes the second, third and fourth bytes of the hash as red, green and blue,
                    // ignoring the lowest byte; for hash 0x12345678 this gives red 0x56, green
                    // 0x34, blue 0x12.
                    short red = (short) ((hash >> 8) & 0xff);
                    short green = (short) ((hash >> 16) & 0xff);
                    short blue= (short) ((hash >> 24) & 0xff);
                    partEventType.setDefaultColor(red,green,blue);
                }
                partEventType.setDescription("A GC Pause Part");
                partEventType.addValueDescriptor(GC_INDEX);
                // Part events carry the index and then the owning pause type name, the order
                // addGcPauseEventsToModel adds them in.
                partEventType.addValueDescriptor(GC_PAUSE);
                gcProducer.addEventType(partEventType);
                pausePartTypeNameMap.put(partTypeName, partEventType);
            }
        }

        // Every event start and end time is offset by this value, so it has to be read before any
        // events are converted.
        gcEventConversionTerm = recording.getJRockitInfo().getVmStartTimeStampNanos();
    }

    /**
     * Registers the GC producer with the model even when the recording has no memory info or no
     * samples, in which case no events are added.
     */
    public void addGCEventsToModel(Model model) {
        assert Timer.addTiming("Add GC events");
        recording.getLogger().log(ParseConstants.PARSE_BEGIN_TASK_INFO, "Creating GC latency events");
        model.addProducer(gcProducer);
        // Makes the model create its GC container before the producer is set and events are added
        // to its holders.
        model.getGC();
        model.setGCProducer(gcProducer);

        if (recording.getMemoryInfo() != null) {
            List gcSamples = recording.getMemoryInfo().getGcSamples();

            if (gcSamples != null) {
                Iterator iter = gcSamples.iterator();
                while (iter.hasNext()) {
                    GcSample sample = (GcSample) iter.next();
                    addSampleEventsToModel(sample, model);
                }
            }
        }
    }


    private void addSampleEventsToModel(GcSample sample,  Model model) {
        EventType type;

        // Young collections get the young type and everything else the old type, which also
        // decides the holder level.
        if (sample.isYoungCollection()) {
            type = ycType;
        } else {
            type = ocType;
        }
        // No stack trace id.
        Event event = new Event(type, null, getLatencyTime(sample.getStartTime()),
                                getLatencyTime(sample.getEndTime()), -1, model.nextEventIndex());

        // A missing reason becomes "Unknown" so every collection event still has a value for the
        // reason descriptor.
        if (sample.getGcReason() != null) {
            event.addValues(new Object[]{sample.getGcReason().getDescription()});
        } else {
            event.addValues(new Object[]{"Unknown"});
        }

        addIndexInformation(event, sample);

        // The holder is picked by the type's level and a null filter accepts everything; the event
        // index was already taken, so rejected events still use up an index.
        IRangeHolder holder = model.getGC().getHolder(type.getLevel());
         if ((model.getParseFilter() == null) || model.getParseFilter().accept(event)) {
            holder.add(event);
        }

        // Pauses are converted whether or not the collection event itself passed the filter.
        List gcPauses = sample.getGcPauses();
        Iterator iter = gcPauses.iterator();

        while (iter.hasNext()) {
            GcPause pause = (GcPause) iter.next();
            addGcPauseEventsToModel(pause,sample, model);
        }
    }

    private void addIndexInformation(Event event, GcSample sample) {
        // The same sample index goes on collection, pause and part events, tying all events from
        // one sample together.
        event.addValue(new Integer(sample.getIndex()));
    }

    private void addGcPauseEventsToModel(GcPause pause, GcSample sample, Model model) {
        // Finds the event type registered in the constructor under the pause's type name.
        EventType pauseType = (EventType) pauseTypeNameMap.get(pause.getType());
        // No stack trace id.
        Event pauseEvent = new Event(pauseType, null, getLatencyTime(pause.getStartTime()),
                                     getLatencyTime(pause.getEndTime()), -1L,
                                     model.nextEventIndex());
        addIndexInformation(pauseEvent, sample);
        if ((model.getParseFilter() == null) || model.getParseFilter().accept(pauseEvent)) {
            model.getGC().getHolder(pauseType.getLevel()).add(pauseEvent);
        }

        List parts = pause.getPauseParts();

        Iterator iter = parts.iterator();
        while (iter.hasNext()) {
            PausePart part = (PausePart) iter.next();
            // Rebuilds the combined part name to find the type, so it must be formed exactly as in
            // the constructor.
            EventType partType = (EventType) pausePartTypeNameMap.get(createPausePartName(pause.getType(), part.getType()));
            Event partEvent = new Event(partType, null, getLatencyTime(part.getStartTime()),
                                        getLatencyTime(part.getEndTime()),
                                        -1L, model.nextEventIndex());
            addIndexInformation(partEvent, sample);
            // Second value is the pause type name, matching GC_PAUSE, which follows GC_INDEX in
            // the part type's descriptors.
            partEvent.addValue(pause.getType());
            if ((model.getParseFilter() == null) || model.getParseFilter().accept(partEvent)) {
                model.getGC().getHolder(partType.getLevel()).add(partEvent);
            }
        }
    }


    /** The VM start time stamp in ns, added to the converted GC times. */
    private long gcEventConversionTerm;

    private long getLatencyTime(double gcTime) {
        // Scales by one million, truncates toward zero, then adds the start offset; e.g. 2.5 with
        // an offset of 100 gives 2,500,100.
        return ((long) (gcTime * MILLION)) + gcEventConversionTerm;
    }

    private long getLatencyTime(long gcTime) {
        // Same conversion for whole-number times without truncation, e.g. 3 with an offset of 100
        // gives 3,000,100.
        return (gcTime * MILLION) + gcEventConversionTerm;
    }

    /**
     * Returns the id of a stack trace built from the call trace, or null when no non-native frame
     * is kept.
     */
    protected Long convertCallTraceToStackTrace(CallTrace callTrace, Model model) {

        int removeFactor = 0;
        // A first method whose readable name starts with "Garbage Collection" is left out of the
        // trace.
        if((callTrace.getMethodCount() > 0) && callTrace.getMethod(0).getHumanReadableMethodName().startsWith("Garbage Collection")){
            removeFactor = 1;
        }

        ArrayList frameList = new ArrayList();
        for (int i = removeFactor ; i < callTrace.getMethodCount(); i++) {
            MethodSample m = callTrace.getMethod(i);

            String className = m.getClassName().replace('/','.');
            // A method name "x#run(I)V" gives descriptor "run(I)V" and method name "run"; with no
            // "#" indexOf returns -1, so the whole string becomes the descriptor.
            String descriptor =  m.getMethodName().substring(m.getMethodName().indexOf("#")+1);
            String methodName = descriptor.substring(0, descriptor.indexOf("("));
            Method meth = model.findMethodSimple( methodName, className, descriptor, "");

            //Create method.
            if (meth == null) {
                // Moves to the lowest free id at or above lastMethodId so an existing method in
                // the model is not replaced.
                while (model.getMethod(new Long(lastMethodId))!=null) {
                    lastMethodId++;
                }

                meth = new Method(new Long(lastMethodId++), className, methodName, descriptor, "", 0, m.isNative());
                model.addMethod(meth);
            }
            // Native methods are still registered above; leading native frames are skipped, and
            // the first native after a kept frame ends the trace.
            if (m.isNative()) {
                if(frameList.size() > 0) {
                    break;
                } else {
                   continue;
                }
            }
            // No bytecode index is available, so -1 is passed.
            short bci= -1;
            //Have no bytecode index available.
            Frame frame = Frame.createFrame(model, meth.getId().longValue(), bci, false, m.isOptimized().booleanValue());
            frameList.add(frame);
        }

        //This is a stack of natives only, it's not interesting.
        if (frameList.size() == 0) {
            return null;
        }

        // An equal frame list reuses its id, so each distinct trace is added to the model once.
        Long id = (Long) frameListMap.get(frameList);
        if (id == null) {
            id = new Long(lastTraceId);
            // Same free-id search as for methods, starting from lastTraceId.
            while (model.getStackTrace(id)!=null) {
                lastTraceId++;
                id = new Long(lastTraceId);
            }
            lastTraceId++;
            frameListMap.put(frameList, id);
            StackTrace trace = new StackTrace(id, (Frame[]) frameList.toArray(new Frame[frameList.size()]));
            model.addStackTrace(trace);
            return id;
       } else {
            return id;
        }
    }
}
