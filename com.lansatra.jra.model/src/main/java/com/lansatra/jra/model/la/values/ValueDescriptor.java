/*
 * Holds data type, content type, unit, name and description, any of which may be null. It serves
 * both as the key a parser is registered under and as the description of a requested field. The
 * shorter constructors leave name and description null, and in ParserResolver a null attribute on
 * a registered key matches any value.
 */
package com.lansatra.jra.model.la.values;

public final class ValueDescriptor implements IValueDescriptor
{
    private final String m_dataType;
    private final String m_contentType;
    private final String m_unit;
    private final String m_name;
    private String m_description;

    public ValueDescriptor(String dataType, String contentType, String unit)
    {
        this(null, null, dataType, contentType, unit);
    }

    public ValueDescriptor(String dataType, String contentType)
    {
        this(null, null, dataType, contentType, null);
    }

    public ValueDescriptor(String name, String description, String dataType, String contentType, String unit)
    {
        m_dataType = dataType;
        m_contentType = contentType;
        m_unit = unit;
        m_description = description;
        m_name = name;
    }

    public ValueDescriptor(String dataType)
    {
        this(null, null, dataType, null, null);
    }

    public String getContentType()
    {
        return m_contentType;
    }

    public String getDataType()
    {
        return m_dataType;
    }

    public String getUnit()
    {
        return m_unit;
    }

    public String getDescription()
    {
        return m_description;
    }

    public String getName()
    {
        return m_name;
    }

    /**
     * Changing this after registration does not re-sort the resolver, because only addParser
     * clears its sorted flag.
     */
    public void setDescription(String description)
    {
        m_description = description;
    }
}
