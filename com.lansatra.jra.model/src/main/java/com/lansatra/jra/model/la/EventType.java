/*
 * Describes one kind of event: its id, name, producer and level, a description, the ordered value
 * descriptors that give meaning to each slot of an Event's values, and the names of the values
 * holding thread transitions. Descriptors are appended while parsing, and setUpTranstionIndex must
 * run after the descriptors and transition names are in place so the from and to indices leave
 * their initial -1. A temporary user data slot lets filters mark a type with a private object and
 * later test that mark by identity.
 */
package com.lansatra.jra.model.la;

import com.lansatra.jra.model.la.values.IValueDescriptor;
import com.lansatra.jra.model.la.values.ValueParser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Represents a type of event, this is the generel information for a particular type of event.
 */
public class EventType {

    public static String UNDEFINED_EVENT_DESCRIPTION = "Undefined event type";
    private static int reservedInfoFlags;


    private Integer id;
    private String name;
    /**
     * Starts as the exact shared constant object; EventTypeFilter compares descriptions with ==,
     * so only types whose description was never replaced by another string object count as
     * unknown.
     */
    private String description = UNDEFINED_EVENT_DESCRIPTION;
    private Producer producer;
    private Level level;
    private String transitionToName;
    private String transitionFromName;
    private int event_count;
    /**
     * Place to save user specific data.
     */
    private Object userData;
    private int m_InfoFlags;
    /**
     * Place to store temporary data.
     */
    private Object m_tempUserData;

    /**
     * Color sequence for default color.
     * May be null
     */
    private short[] m_rgbTriplet;

    /**
     * Holds -1 until setUpTranstionIndex finds a descriptor with the matching name; Event's
     * transition getters return null while it stays -1.
     */
    private int m_transitionFromIndex = -1;
    private int m_transitionToIndex = -1;
    private ValueParser m_parser;
    /**
     * Starts empty rather than null so appending and pairing with values need no null check.
     */
    private IValueDescriptor[] m_valueDescriptors = new IValueDescriptor[0];

    EventType(Integer id, String name, Producer producer, Level level) {
        this.id = id;
        this.name = name;
        this.producer = producer;
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public Level getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public Producer getProducer() {
        return producer;
    }

    public IValueDescriptor[] getValueDescriptor() {
        return m_valueDescriptors;
    }

    public String toString() {
        return new StringBuffer()
                        .append("Name:")
                        .append(name)
                        .append(", level:")
                        .append(level)
                        .append(",description:")
                        .append(description).toString();
    }

    public int getEventCount() {
        return event_count;
    }

    public void setEventCount(int event_count) {
        this.event_count = event_count;
    }

    void addValueDescriptor(IValueDescriptor descriptor) {
        // This will be slow if it must pe performed over and over.
        // but that will be done only once during the parsing.
        ArrayList list = new ArrayList(m_valueDescriptors.length + 1);
        list.addAll(Arrays.asList(m_valueDescriptors));
        list.add(descriptor);
        // Old descriptors are copied and the new one appended; toArray gets the too-short old
        // array, so it allocates a new IValueDescriptor[] one longer, e.g. 2 descriptors become 3.
        m_valueDescriptors = (IValueDescriptor[]) list.toArray(m_valueDescriptors);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTransitionFromName() {
        return transitionFromName;
    }

    public void setTransitionFromName(String transitionFromName) {
        this.transitionFromName = transitionFromName;
    }

    public String getTransitionToName() {
        return transitionToName;
    }

    public void setTransitionToName(String transitionToName) {
        this.transitionToName = transitionToName;
    }

    public void setUserData(Object o) {
        this.userData = o;
    }

    public Object getUserData() {
        return userData;
    }

    /**
     * @return the reserved info flags.
     */
    public static int getReservedInfoFlags() {
        return reservedInfoFlags;
    }

    /**
     * Sets the reserved flags. Note that if flags are set here, some stack traces might not work!
     */
    public static void setReservedInfoFlags(int reservedInfoFlags) {
        EventType.reservedInfoFlags = reservedInfoFlags;
    }

    public int getInfoFlags() {
        return m_InfoFlags;
    }

    /**
     * Each EventTypeFilter overwrites this with its own marker, so creating a second filter over
     * the same type removes the first filter's mark.
     */
    public void setTempUserdata(Object tempData) {
        m_tempUserData = tempData;
    }

    public Object getTempUserdata() {
        return m_tempUserData;
    }

    public void setDefaultColor(short red, short green, short blue) {
        m_rgbTriplet = new short[]{red, green, blue};

    }

    public short[] getRGBTriplet() {
        return m_rgbTriplet;
    }

    public int getTransitionFromIndex() {
        return m_transitionFromIndex;
    }

    public int getTransitionToIndex() {
        return m_transitionToIndex;
    }

    public void setUpTranstionIndex() {
        final IValueDescriptor[] descs = getValueDescriptor();
        for (int i = 0; i < descs.length; i++) {
            // A later descriptor with the same name overwrites an earlier match, so the last one
            // wins; the indices are never reset, so a name that no longer matches keeps its old
            // index.
            if (descs[i].getName().equals(transitionFromName)) {
                m_transitionFromIndex = i;
            }
            if (descs[i].getName().equals(transitionToName)) {
                m_transitionToIndex = i;
            }
        }
    }

    public ValueParser getValueParser() {
        return m_parser;
    }

    public void setValueParser(ValueParser parser) {
        m_parser = parser;
    }

    public void setValueDescriptors(IValueDescriptor[] descriptors) {
        m_valueDescriptors = descriptors;
    }

}
