/*
 * Describes a value made of several ordered sub-values and carries only a name, a description and
 * the child descriptors. Content type and unit are always null and the data type is always
 * "composite". The resolver's comparator checks for this class to sort composite entries ahead of
 * plain ones.
 */
package com.lansatra.jra.model.la.values;

public final class CompositeValueDescriptor implements IValueDescriptor
{
    private final String m_name;
    private final String m_description;
    private final IValueDescriptor[] m_valueDescriptors;

    public CompositeValueDescriptor(String name, String description,
            String contentType, IValueDescriptor[] descriptors)
    {
        m_valueDescriptors = descriptors;
        m_name = name;
        m_description = description;
    }

    public IValueDescriptor[] getDescriptors()
    {
        return m_valueDescriptors;
    }

    public String getContentType()
    {
        return null;
    }

    public String getDataType()
    {
        return "composite";
    }

    public String getDescription()
    {
        return m_description;
    }

    public String getName()
    {
        return m_name;
    }

    public String getUnit()
    {
        return null;
    }
}
