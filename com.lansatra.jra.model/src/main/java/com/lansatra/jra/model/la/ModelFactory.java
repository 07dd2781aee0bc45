package com.lansatra.jra.model.la;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.values.ParserResolver;
import com.lansatra.jra.model.la.values.ValueDescriptor;
import com.lansatra.jra.model.la.values.ValueParser;
import com.lansatra.jra.model.la.values.ValueParserConfiguration;
import com.lansatra.jra.model.parser.ParseConstants;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.util.Timer;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** Factory for creating latency models.*/
public class ModelFactory {

    /**
     * Only static methods are used.
     */
    private ModelFactory() {
    }

    /**
     * Creates a Model.
     * @param recording The recording to create model from.
     * @param dis The stream to parse data from.
     * @param parseProperties The properties for the parse.
     * @return A built model.
     * @throws IOException if reading from dis fails.
     */
    public static Model createModel(Recording recording, DataInputStream dis, Map parseProperties) throws IOException {
        recording.getLogger().log(ParseConstants.PARSE_BEGIN_TASK_INFO, "Parsing latency data");
        Model model = recording.getLatencyModel();
        ParserResolver resolver = new ParserResolver(recording.getLogger());
        // Parsers are registered in order: configuration parsers, then user-defined ones. Both are
        // in place before addStandardValueParsers resolves them.
        ValueParserConfiguration.addParsersToResolver(resolver, recording);

        addUserDefinedParsers(resolver, (Map) parseProperties.get("parse.latency.valueparsers"));
        // Only producers already in the latency model get parsers. The GC producer is added later,
        // by addGCEventsToModel.
        addStandardValueParsers(recording, resolver);
        // A null filter accepts every event.
        model.setParseFilter((EventFilter) parseProperties.get("filter.latency.event"));
        try {
            Parser.parse(model, dis, recording);

            GCEventFactory gcFactory = new GCEventFactory(recording);
            gcFactory.addGCEventsToModel(model);
            recording.getLogger().log(ParseConstants.PARSE_BEGIN_TASK_INFO, "Post processing latency data.");
            assert Timer.addTiming("Postprocessing events");
        } finally {
            // Runs even when parsing throws, so the events added so far still get stack traces and
            // counts. The exception still propagates.
            postProcess(recording, model);
        }
        return model;
    }

    private static void addUserDefinedParsers(ParserResolver resolver, Map parserMap) {
        if (parserMap != null) {
            for (Iterator it = parserMap.keySet().iterator(); it.hasNext();) {
                ValueDescriptor descriptor = (ValueDescriptor) it.next();
                resolver.addParser(descriptor, (ValueParser) parserMap.get(descriptor));
            }
        }
    }

    /**
     * Creates a model with only GC events.
     * @param recording The recording to create the model from.
     * @return A build model.
     */
    public static Model createGCOnlyModel(Recording recording) {
        // Has no parse filter, so every GC event is kept.
        Model model = new Model();
        GCEventFactory gcFactory = new GCEventFactory(recording);
        gcFactory.addGCEventsToModel(model);
        postProcess(recording, model);
        return model;
    }

    /**
     * Must run exactly once per model. A second pass would look up trace 0 from the cleared flags
     * and double the event counts.
     */
    private static void postProcess(Recording recording, Model model) {
        /* Update stack traces.
           This has to be done for each event: the stack trace id is
           held in the info flags until now.
          */
        assert Timer.addTiming("Updating stack traces.");

        // Covers only the events held by range holders, so events the filter rejected are not
        // counted.
        Iterator iter = model.getEvents(IRange.INFINITE_RANGE);
        Event e;
        while (iter.hasNext()) {
            e = (Event) iter.next();
            e.setStackTrace(model.getStackTrace(e.getInfoFlags()));
            e.setInfoFlags(0);
            e.getEventType().setEventCount(e.getEventType().getEventCount() + 1);
        }
    }

    /**
     * Adds the standard value parsers to the value resolver.
     * @param recording The recording to get the data from.
     * @param resolver Used to resolve what kind of parsers to use.
     */
    public static void addStandardValueParsers(Recording recording, ParserResolver resolver) {
        // Only event types present at this moment receive a parser.
        Collection producers = recording.getLatencyModel().getProducers();
        for (Iterator pIt = producers.iterator(); pIt.hasNext();) {
            Collection eventTypes = ((Producer) pIt.next()).getEventTypes();
            for (Iterator eIt = eventTypes.iterator(); eIt.hasNext();) {
                EventType eventType = (EventType) eIt.next();
                eventType.setValueParser(resolver.getParser(eventType.getValueDescriptor()));
            }
        }
    }
}
