package com.lansatra.jra.model.la.values;

/**
 * Describes one value by five attributes. ParserResolver matches descriptors on all five, ignoring
 * case.
 */
public interface IValueDescriptor
{
    /**
     * Values returned by getDataType. ParserResolver compares them ignoring case.
     */
    public final static String DATA_TYPE_STRING = "string";
    public final static String DATA_TYPE_INTEGER = "int";
    public final static String DATA_TYPE_LONG = "long";
    public final static String DATA_TYPE_BOOLEAN = "boolean";

    /**
     * The content type, e.g. "method" or "time_stamp". Might be null.
     */
    public String getContentType();

    /**
     * the DATA_TYPE_xxx constants
     */
    public String getDataType();

    /**
     * Might be null. Example is "bytes", "ms" or "ns".
     */
    public String getUnit();

    /**
     * Returns the description for the value type or name.
     * Might be null.
     */
    public String getDescription();

    /**
     * Returns the name of the value.
     * The value might be null.
     */
    public String getName();
}
