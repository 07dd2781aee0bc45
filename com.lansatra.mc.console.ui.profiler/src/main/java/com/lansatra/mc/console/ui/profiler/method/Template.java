package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.common.porting.JDK14Util;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.console.ui.profiler.common.AbstractTemplate;
import com.lansatra.mc.console.ui.profiler.common.TemplateContainer;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A model representation of a template for profiled classes in use by {@link TemplateContainer}.
 * 
 */
public class Template extends AbstractTemplate implements XmlEnabled, Cloneable {
	/**
	 * Keyed by class name, so there is at most one Clazz per name.
	 */
	Map m_classes = Collections.synchronizedMap(new HashMap());

	/**
	 * Construct a new template.
	 * 
	 * @param name of the template
	 */
	public Template(String name) {
		super(name);
	}

	/**
	 * Constructor giving the template the name Messages.Template_DEFAULT_TEMPLATE
	 */
	public Template() {
		super(Messages.Template_DEFAULT_TEMPLATE);
	}

	/**
	 * Add a new class
	 * 
	 * @param clazz Add a {@link Clazz}
	 */
	public void add(Clazz clazz) {
		// A class with the same name replaces the stored one.
		m_classes.put(clazz.getClassName(), clazz);
	}

	/**
	 * Creates a new class representation and adds it to the template or returns an existing one with same name..
	 * 
	 * @return a new Class
	 */
	public Clazz createClass(String className) {
		Clazz clazz = (Clazz) m_classes.get(className);
		if (clazz == null) {
			clazz = new Clazz(className);
			m_classes.put(className, clazz);
		}
		return clazz;
	}

	/**
	 * Returns a live view, not a copy; to iterate while other threads modify it, hold the map's
	 * lock.
	 */
	public Collection getAllClasses() {
		return m_classes.values();
	}

	/**
	 * Removes a named class representation from the template
	 * 
	 * @param clazz to remove
	 */
	public void removeClass(Clazz clazz) {
		// Removes by name, so whatever Clazz is stored under that name goes, even a different
		// instance.
		m_classes.remove(clazz.getClassName());
	}

	/**
	 * {@inheritDoc}
	 */
	public void initializeFromXml(Element node) {
		// Without an "enabled" attribute, the current enabled state is kept.
		String value = XmlToolkit.getSetting(node, "enabled", null); //$NON-NLS-1$
		if (value != null) {
			setEnabled(JDK14Util.parseBoolean(value));
		}
		setName(XmlToolkit.getSetting(node, "name", "unknown")); //$NON-NLS-1$ //$NON-NLS-2$

		// Matches "class" elements at any depth below the node, not only direct children.
		NodeList classList = node.getElementsByTagName("class"); //$NON-NLS-1$
		if (classList != null) {
			for (int i = 0; i < classList.getLength(); i++) {
				// Global templates build their classes from the XML; others only update classes
				// they already hold, and entries with unknown names are skipped.
				if (TemplateContainer.isGlobal(node)) {
					// Name is read from the XML element
					Clazz clazz = new Clazz("");
					clazz.initializeFromXml((Element) classList.item(i));
					add(clazz);
				} else {
					// Only used to read the class name from the XML element
					Clazz prototype = new Clazz("");
					prototype.initializeFromXml((Element) classList.item(i));
					Clazz actual = getClazz(prototype.getClassName());
					
					if (actual != null) {
						actual.initializeFromXml((Element) classList.item(i));
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void exportToXml(Element node) {
		XmlToolkit.setSetting(node, "enabled", Boolean.toString(getEnabled())); //$NON-NLS-1$
		XmlToolkit.setSetting(node, "name", getName()); //$NON-NLS-1$
		synchronized (m_classes) {
			for (Iterator iter = m_classes.values().iterator(); iter.hasNext();) {
				Element clazzElement = XmlToolkit.createElement(node, "class"); //$NON-NLS-1$
				((Clazz) iter.next()).exportToXml(clazzElement);
			}
		}
	}

	/**
	 * Returns a new template with the default name and no classes; nothing is copied from this
	 * one.
	 */
	public Object clone() {
		return new Template();
	}

	public String getComponentTag() {
		return null;
	}
	
	/**
	 * Returns null when no class has this name.
	 */
	public Clazz getClazz(String className) {
		return (Clazz) m_classes.get(className);
	}

}
