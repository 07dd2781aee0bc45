/*
 * Registers the standard parsers in a ParserResolver, pairing each descriptor shape with the
 * parser that decodes it; thread parsers use the recording's ThreadInfo for id lookups.
 * Registration order matters only among keys the resolver's comparator ties, since its stable sort
 * keeps them in insertion order and the first match wins.
 */
package com.lansatra.jra.model.la.values;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.ThreadInfo;

public class ValueParserConfiguration
{
    public final static String CT_METHOD = "method";
    public final static String CT_GARBAGE_COLLECTION = "garbage_collection";
    public final static String CT_CLASS_NAME = "class_name";
    public final static String CT_TIME_SPAN = "time_span";
    public final static String CT_LOCK_NAME = "lock_name";
    public final static String CT_TIME_STAMP = "time_stamp";
    public final static String CT_JAVA_THREAD_ID = "java_thread_id";
    public final static String CT_VM_THREAD_INDEX = "vm_thread_index";
    public final static String CT_PLATFORM_THREAD_ID = "platform_thread_id";
    public final static String CT_DATA = "data";

    public static void addParsersToResolver(ParserResolver resolver, Recording recording)
    {
        // The basic long and int keys equal the unitless time-span keys registered later, so the
        // resolver picks the basic parsers and plain int fields stay Integer.
        addBasicDataTypeParsers(resolver);
        addClassParsers(resolver);
        addMethodParsers(resolver);
        addTimeSpanParsers(resolver);
        addTimeStampParsers(resolver);
        addMemoryParsers(resolver);
        addThreadParsers(recording.getThreadInfo(), resolver);
        addBackwardCompatibilityParsers(recording.getThreadInfo(), resolver);
    }

    private static void addMethodParsers(ParserResolver resolver)
    {
        // Strings tagged as methods become method objects; plain strings fall through to the basic
        // string parser.
        resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_STRING, CT_METHOD), new MethodParserDecorator());
    }

    private static void addClassParsers(ParserResolver resolver)
    {
        resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_STRING, CT_CLASS_NAME), new ClassParser());
    }

    private static void addBackwardCompatibilityParsers(ThreadInfo threadInfo, ParserResolver resolver)
    {
        // These keys put the content-type name in the data-type slot with no content type, so they
        // match any request whose data type is, for example, "java_thread_id". They sort after the
        // thread entries below, which set a content type.
        resolver.addParser(new ValueDescriptor(CT_JAVA_THREAD_ID), new JavaThreadParser(threadInfo));
        resolver.addParser(new ValueDescriptor(CT_VM_THREAD_INDEX), new VMThreadParser(threadInfo));
        resolver.addParser(new ValueDescriptor(CT_PLATFORM_THREAD_ID), new PlatformThreadParser(threadInfo));
    }

    private static void addThreadParsers(ThreadInfo threadInfo, ParserResolver resolver)
    {
        // Separate instances here and above give each registration its own last-id cache.
        resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_LONG, CT_JAVA_THREAD_ID), new JavaThreadParser(threadInfo));
        resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_INTEGER, CT_VM_THREAD_INDEX), new VMThreadParser(threadInfo));
        resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_INTEGER, CT_PLATFORM_THREAD_ID), new PlatformThreadParser(threadInfo));
    }

    private static void addTimeStampParsers(ParserResolver resolver)
    {
        // SAME TYPE, JUST ANOTHER UNIT
        resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_LONG, CT_TIME_STAMP), new LongValueParser());
        // Unitless and "ns" stamps are read as they are, while "ms" stamps are multiplied by
        // 1000000 to reach the nanosecond scale of the "ns" entry.
        resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_LONG, CT_TIME_STAMP, "ns"), new LongValueParser());
        resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_LONG, CT_TIME_STAMP, "ms"),
                new UnitParserDecorator(new LongValueParser(), 1000000));
    }

    private static void addTimeSpanParsers(ParserResolver resolver)
    {
        // Lines up index by index with the factors below; with no content type, these entries
        // match any int or long field carrying one of these units.
        final String[] units = {
                null,
                "ns",
                "\u00b5s",
                "ms",
                "s",
                "m",
                "h",
                "d"
        };
        // Each factor converts to nanoseconds, e.g. "h" is 1000000000 * 3600 = 3600000000000; the
        // l suffix makes the products long, since 1000000000 * 60 would overflow int.
        final long factors[] = {
                1,                    // no unit
                1,                    // nano
                1000,                    // micro
                1000000,                // milli
                1000000000,          // sec
                1000000000l * 60,    // minute
                1000000000l * 3600,  // hour
                1000000000l * 86400, // day
        };
        addNumericUnitParsers(resolver, null, units, factors); // no type, just more units
    }

    private static void addMemoryParsers(ParserResolver resolver)
    {
        // Content type "data" with no unit or with "bytes" reads values unscaled.
        final String[] units = {
                null,
                "bytes"
        };
        final long factors[] = {
                1,            // No unit
                1             // bytes
        };
        addNumericUnitParsers(resolver, CT_DATA, units, factors);
    }

    /**
     * Registers an int and a long entry per unit, both wrapped so results come back as Long;
     * factors must be at least as long as units.
     */
    private static void addNumericUnitParsers(ParserResolver resolver, String contentType, String units[], long factors[])
    {
        for (int n = 0; n < units.length; n++)
        {
            resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_INTEGER, contentType, units[n]),
                    new UnitParserDecorator(new IntegerValueParser(), factors[n]));
            resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_LONG, contentType, units[n]),
                    new UnitParserDecorator(new LongValueParser(), factors[n]));
        }
    }

    private static void addBasicDataTypeParsers(ParserResolver resolver)
    {
        // BASICS
        resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_LONG), new LongValueParser());
        resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_INTEGER), new IntegerValueParser());
        resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_STRING), new UTF8StringParser());
        resolver.addParser(new ValueDescriptor(IValueDescriptor.DATA_TYPE_BOOLEAN), new BooleanParser());
    }
}
