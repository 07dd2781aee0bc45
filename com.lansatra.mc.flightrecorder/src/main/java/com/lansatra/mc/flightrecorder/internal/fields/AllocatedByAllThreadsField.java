/*
 * Adds a derived numeric "totalAllocated" field, in memory units, to the allocation statistics
 * event type. Its value is the sum of the type's inside-TLA and outside-TLA allocation fields.
 */
package com.lansatra.mc.flightrecorder.internal.fields;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Field;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;

public final class AllocatedByAllThreadsField extends Field {

    private final IField m_insideTLA;
    private final IField m_outsideTLA;

    public AllocatedByAllThreadsField(IEventType type, IField insideTLA, IField outsideTLA) {
        super(type, "totalAllocated");
        setName("Total Allocated");
        setFieldType(FieldType.NUMERIC);
        setContentType(UnitLookup.MEMORY.getIdentifier());
        setDescription("Total allocated by all threads");
        m_insideTLA = insideTLA;
        m_outsideTLA = outsideTLA;
    }

    /**
     * Acts only on the java/statistics/alloc_total type and only when both source fields exist, so
     * other types and incomplete ones are left unchanged.
     */
    public static void extend(EventType type) {
        if (type.getPath().equals("java/statistics/alloc_total")) {
            IField insideTLA = type.getField("allocated:insideTla");
            IField outsideTLA = type.getField("allocated:outsideTla");
            if (insideTLA != null && outsideTLA != null) {
                type.addField(new AllocatedByAllThreadsField(type, insideTLA, outsideTLA));
            }
        }
    }

    @Override
    public Object getValue(IEvent event) {
        // Values of 1000 and 24 give 1024.0 as a Double. If either source value is not a Number,
        // including null, the result is null.
        return FieldToolkit.add(m_insideTLA.getValue(event), m_outsideTLA.getValue(event));
    }
}
