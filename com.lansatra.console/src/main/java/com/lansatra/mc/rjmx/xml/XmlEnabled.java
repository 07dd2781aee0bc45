package com.lansatra.mc.rjmx.xml;

import org.w3c.dom.Element;

/**
 * Any class that implements this interface have the power to 
 * export itself to an XML representation and also reimport itself from one.
 *
 *
 */
public interface XmlEnabled extends com.lansatra.mc.common.xml.XmlEnabled
{
    /**
     * Initialize instance values from an xml element.
     * 
     * @param rootElement the root element that this component should load from
     */
    public abstract void 
    initializeFromXml(Element rootElement) throws Exception;
    
    /**
     * Export instance values to an xml element.
     * 
     * @param rootElement the root element that this component should save to
     */
    public abstract void 
    exportToXml(Element rootElement);
    
    /**
     * Each class needs an identifying String tag, if they need to be exported.
     *
     *                      
     */
    public String
    getComponentTag();
    
}
