/*
 * Models one profiled class and its methods, kept in a synchronized TreeMap keyed by Method.getId,
 * so they iterate in sorted id order and a repeated id replaces the earlier method. It reads and
 * writes itself as XML, handing each method element to Method. It answers the IMCType questions by
 * splitting the stored class name with MethodToolkit.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.common.IMCType;
import com.lansatra.mc.common.internal.MethodToolkit;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.console.ui.profiler.common.TemplateContainer;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Clazz implements XmlEnabled, IMCType {

	protected String m_className;

	/**
	 * Callers iterating getAllMethods must hold this map's lock, as exportToXml does, because the
	 * synchronized wrapper only guards single calls.
	 */
	protected final Map m_methods = Collections.synchronizedMap(new TreeMap());

	public Clazz(String className) {
		m_className = className;
	}

	public void add(Method method) {
		// The id is read at insertion, so a method's identifier must be final before it is added.
		m_methods.put(method.getId(), method);
	}

	public void removeMethod(Method method) {
		m_methods.remove(method.getId());
	}

	public Collection getAllMethods() {
		return m_methods.values();
	}

	public Method getMethod(String methodID) {
		return (Method) m_methods.get(methodID);
	}

	public void initializeFromXml(Element node) {
		setClassName(XmlToolkit.getSetting(node, "classname", ""));
		NodeList methodList = node.getElementsByTagName("method");
		if (methodList != null) {
			for (int i = 0; i < methodList.getLength(); i++) {
				// Global templates take every method element as new; otherwise the element is
				// parsed into a prototype only to find its id, then parsed again into the matching
				// existing method or skipped.
				if (TemplateContainer.isGlobal(node)) {
					Method method = new Method(this);
					method.initializeFromXml((Element) methodList.item(i));
					add(method);
				} else {
					//if the template is other than global, we only want to enrich
					// the information for an already existing method
					Method prototype = new Method(this);
					prototype.initializeFromXml((Element) methodList.item(i));
					Method actual = getMethod(prototype.getId());
					if (actual != null) {
						actual.initializeFromXml((Element) methodList.item(i));
					}
				}

			}
		}
	}

	public void exportToXml(Element node) {
		XmlToolkit.setSetting(node, "classname", getClassName());
		synchronized (m_methods) {
			Iterator iter = m_methods.values().iterator();
			while (iter.hasNext()) {
				Element methodElement = XmlToolkit.createElement(node, "method");
				((Method) iter.next()).exportToXml(methodElement);
			}
		}
	}

	public String getClassName() {
		return m_className;
	}

	public void setClassName(String className) {
		m_className = className;
	}

	public boolean hasMethods() {
		return !m_methods.isEmpty();
	}

	public String getComponentTag() {
		return null;
	}

	public String getPackageName()
	{
		return MethodToolkit.getPackageName(this.m_className);
	}

	public String getTypeName()
	{
		return MethodToolkit.getTypeName(this.m_className);
	}

	/**
	 * A Clazz always stands for a plain class type, never an array or primitive.
	 */
	public Boolean getIsArray()
	{
		return Boolean.FALSE;
	}

	public Boolean getIsPrimitive()
	{
		return Boolean.FALSE;
	}

	public String getDescriptor()
	{
		return null;
	}

}
