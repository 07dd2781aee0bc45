/*
 * Builds, on first request, a map from ValueDescriptor to ValueParser for every valueParser
 * element declared under the extension point named pluginId + ".valueParser". getParsers walks
 * every extension through processExtensionPoint. addValueParser then reads the element's
 * attributes, takes a data type from its first dataType child via getDataType, and instantiates
 * the class attribute. Elements with no recognised data type, or whose class cannot be created,
 * are left out, so the map can hold fewer entries than were declared.
 */
package com.lansatra.mc.latency.ui;

import com.lansatra.jra.model.la.values.ValueDescriptor;
import com.lansatra.jra.model.la.values.ValueParser;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

public class ValueParserFactory {

	/**
	 * Built in the constructor; a null pluginId gives "null.valueParser" because String.valueOf is
	 * used.
	 */
	private final String EXTENSION_POINT;
	private final String VALUE_PARSER = "valueParser";
	private final String NAME = "name";
	private final String DESCRIPTION = "description";
	private final String CONTENT_TYPE = "contentType";
	private final String DATA_TYPE = "dataType";
	private final String CLASS = "class";
	
	/**
	 * Stays null until the first getParsers call and is never rebuilt afterwards; keys are
	 * ValueDescriptor objects and values are ValueParser instances.
	 */
	private HashMap m_valueParserMap = null;
	
	public ValueParserFactory(String pluginId) {
		StringBuffer buffer = new StringBuffer(String.valueOf(pluginId))
		.append(".").append(VALUE_PARSER);
		EXTENSION_POINT = buffer.toString();
	}

	/**
	 * Synchronized so concurrent first callers build the map only once. If the extension point
	 * does not exist, or scanning throws part way, the empty or partly filled map is cached and
	 * returned on every later call without a retry.
	 */
	public synchronized Map getParsers(){
		if (m_valueParserMap == null) {
			m_valueParserMap = new HashMap();
			IExtensionRegistry registry = Platform.getExtensionRegistry();
			IExtensionPoint exPoint = registry.getExtensionPoint(EXTENSION_POINT);
			if (exPoint != null) {
				
				try{
				
					processExtensionPoint(exPoint);
				
				} catch (InvalidRegistryObjectException iroe) {
					LatencyPlugin.getDefault().getLogger().log(Level.WARNING, "Extension point name not valid");
				}
			}
		}
		return m_valueParserMap;
	}
	
	
	
	private void processExtensionPoint(IExtensionPoint exPoint) {
		IExtension[] ext = exPoint.getExtensions();
		for (int i = 0; i < ext.length; i++) {
			IConfigurationElement[] element = ext[i].getConfigurationElements();
			for (int j = 0; j < element.length; j++) {
				if (element[j].getName().equals(VALUE_PARSER)) {
					addValueParser(element[j]);
				}
			}
		}
	}
	
	/**
	 * Checks child element names in a fixed order, so the first match wins: an element with both
	 * "long" and "int" children yields "long". It returns null when none is present, which makes
	 * addValueParser skip the parser.
	 */
	private String getDataType(IConfigurationElement element){
		if(element.getChildren("string").length != 0){
			return "string";
		}
		if(element.getChildren("boolean").length != 0){
			return "boolean";	
		}
		if(element.getChildren("long").length != 0){
			return "long";	
		}
		if(element.getChildren("int").length != 0){
			return "int";	
		}
		return null;
	}
	
	/**
	 * Get the value of an attribute from an element.
	 * 
	 * @param e the configuration element
	 * @param attribute the attribute name
	 * 
	 * @return the attribute value, or null if it is missing, empty or "*"
	 */
	String getAttribute(IConfigurationElement e, String attribute) {
		String s = e.getAttribute(attribute);

		// An empty value or "*" is treated the same as an absent attribute, so either one becomes
		// a null descriptor field.
		if (s != null && (s.length() == 0 || s.equals("*"))) {
			return null;
		}

		return s;
	}
	
	/**
	 * Add a value parser to the parser map.
	 * 
	 * @param ce the configuration element of the value parser being processed.
	 */
	private void addValueParser(IConfigurationElement ce) {
		try {
			String name = getAttribute(ce, NAME);
			String description = getAttribute(ce, DESCRIPTION);
			String contentType = getAttribute(ce, CONTENT_TYPE);
			String dataType = null;
			
			// Only the first dataType child is consulted; any further dataType children are
			// ignored.
			if(ce.getChildren(DATA_TYPE).length != 0){
				dataType = getDataType(ce.getChildren(DATA_TYPE)[0]);
			}
			if(dataType != null){
				// The class is created before the descriptor is built. A CoreException here means
				// nothing is added for this element, and the loop in processExtensionPoint carries
				// on with the next element.
				ValueParser parser = (ValueParser) ce.createExecutableExtension(CLASS);
				ValueDescriptor v = new ValueDescriptor(name, description, dataType, contentType, null);
				// HashMap semantics apply: a descriptor equal to one already stored replaces the
				// earlier parser.
				m_valueParserMap.put(v, parser);
			}			
		} catch (CoreException e) {
			LatencyPlugin.getDefault().getLogger().log(Level.WARNING, "Error creating value parser", e); //$NON-NLS-1$
		}
	}
	
}
