/*
 * Adds a derived text field "fullReason" to the GC request event type. It combines the structured
 * GCReason with the separate artificialReason string into one readable description.
 */
package com.lansatra.mc.flightrecorder.internal.fields;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.model.GCReason;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Field;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IField;

public class GCRequestField extends Field {

    private final IField m_reason;
    private final IField m_artificialReason;

    public GCRequestField(IEventType type, IField reason, IField artificialReason) {
        super(type, "fullReason");
        setName("Full GC Reason");
        setFieldType(FieldType.STRING);
        setContentType(UnitLookup.PLAIN_TEXT.getIdentifier());
        setDescription("The full description of the gc reason");
        m_reason = reason;
        m_artificialReason = artificialReason;
    }

    /**
     * Acts only on the vm/gc/request type and only when both source fields exist.
     */
    public static void extend(EventType type) {
        if (type.getPath().equals("vm/gc/request")) {
            IField reason = type.getField("reason");
            IField artificialReason = type.getField("artificialReason");
            if (reason != null && artificialReason != null) {
                type.addField(new GCRequestField(type, reason, artificialReason));
            }
        }
    }

    @Override
    public Object getValue(IEvent event) {
        // Both values are cast without checks, so the source fields must yield GCReason and String
        // values, or null.
        GCReason gc = (GCReason) m_reason.getValue(event);
        String artficialReason = (String) m_artificialReason.getValue(event);
        if (gc != null) {
            // An artificial system GC gives the prefix plus the GCReason description. Other
            // artificial requests give the prefix plus the artificialReason text. A null or false
            // artificial flag gives just the description, and a null reason gives null.
            if (Boolean.TRUE.equals(gc.getArtificial())) {
                return "Artifical: "
                        + (Boolean.TRUE.equals(gc.getSystemGc()) ? gc.getDescription()
                                : artficialReason);
            } else {
                return gc.getDescription();
            }
        } else {
            return null;
        }
    }
}
