/*
 * Adds a derived numeric "fragmentationPercentage" field to the heap block statistics event type.
 * It is computed as the dark-matter size divided by the total heap size.
 */
package com.lansatra.mc.flightrecorder.internal.fields;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Field;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;

public final class HeapFragmentationField extends Field {

    private final IField m_fragmented;
    private final IField m_used;

    public HeapFragmentationField(IEventType type, IField fragmented, IField used) {
        super(type, "fragmentationPercentage");
        setName("Heap Fragmentation");
        setFieldType(FieldType.NUMERIC);
        setContentType(UnitLookup.PERCENTAGE.getIdentifier());
        setDescription("Percentage of the heap that is fragmented and not available for allocation.");
        m_fragmented = fragmented;
        m_used = used;
    }

    /**
     * Acts only on the vm/gc/heap_statistics/blocks type and only when both size fields exist.
     */
    public static void extend(EventType type) {
        if (type.getPath().equals("vm/gc/heap_statistics/blocks")) {
            IField fragmented = type.getField("darkMatter:size");
            IField used = type.getField("totalHeap:size");
            if (fragmented != null && used != null) {
                type.addField(new HeapFragmentationField(type, fragmented, used));
            }
        }
    }

    @Override
    public Object getValue(IEvent event) {
        // A fragmented size of 256 over a total of 1024 gives 0.25, a fraction rather than a value
        // scaled by 100. A missing value gives null, and a zero total gives an infinite or NaN
        // double.
        return FieldToolkit.divide(m_fragmented.getValue(event), m_used.getValue(event));
    }
}
