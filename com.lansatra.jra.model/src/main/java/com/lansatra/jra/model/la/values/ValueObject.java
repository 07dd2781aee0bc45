/*
 * Pairs a parsed value with its descriptor; both are fixed at construction and the getters are
 * final.
 */
package com.lansatra.jra.model.la.values;

public class ValueObject
{
    private final IValueDescriptor m_descriptor;
    private final Object m_valueObject;

    public ValueObject(IValueDescriptor descriptor, Object valueObject)
    {
        m_descriptor = descriptor;
        m_valueObject = valueObject;
    }

    public final IValueDescriptor getDescriptor()
    {
        return m_descriptor;
    }

    public final Object getValue()
    {
        return m_valueObject;
    }
}
