/*
 * Groups ProfiledException objects under one package name, keyed by full class name, and reads and
 * writes them as XML. When the package node counts as global, each exception element creates and
 * adds a new exception. Otherwise each element only updates an exception already present under the
 * same full name; no new ones are added. getPackageName derives a package name from a full class
 * name.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.console.ui.profiler.common.TemplateContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A package containing profiled exceptions.
 */
public class Package implements XmlEnabled {

    protected String m_packageName;
    /**
     * Keyed by full name, so adding a second exception with the same full name replaces the first.
     */
    HashMap m_exception= new HashMap();

    public Package(String packageName) {
        this.m_packageName= packageName;
    }

    public static String getPackageName(String className) {
    	// For "java.io.IOException" the last dot is at 7, giving "java.io"; "Foo" has none (-1),
    	// and ".Foo" has it at 0, and both give "".
    	int i= className.lastIndexOf(".");
    	return (i < 1 ? "" : className.substring(0, i)); //$NON-NLS-1$
    }

    public void add(ProfiledException exception) {
		// The key is read when the exception is added; a later change to its name leaves it under
		// the old key.
		m_exception.put(exception.getFullName(), exception);
	}

	public void removeException(ProfiledException exception) {
 		m_exception.remove(exception.getFullName());
 	}

	/**
     * @see com.lansatra.mc.common.xml.XmlEnabled#initializeFromXml(org.w3c.dom.Element)
     */
    public void initializeFromXml(Element node) {

        setPackageName(XmlToolkit.getSetting(node, "name", "unknown")); //$NON-NLS-1$ //$NON-NLS-2$

        // get all nodes with tag "exception"
        NodeList exceptionList= node.getElementsByTagName("exception"); //$NON-NLS-1$
        // getElementsByTagName searches all descendants, not just direct children.
        if (exceptionList != null) {
            for (int i= 0; i < exceptionList.getLength(); i++) {
            	// The check is on the package node, not on each element, so all elements take the
            	// same branch.
            	if(TemplateContainer.isGlobal(node )) {
            		ProfiledException exception= new ProfiledException(Messages.Package_UNKNOWN_EXCEPTION_NAME, this, false);
                    exception.initializeFromXml((Element) exceptionList.item(i));
                    add(exception);

            	} else {
            		// only update exceptions that have already been initialized globally
            		ProfiledException prototype= new ProfiledException(Messages.Package_UNKNOWN_EXCEPTION_NAME, this, false);
            		prototype.initializeFromXml((Element) exceptionList.item(i));

            		ProfiledException actual = getException(prototype.getFullName());

            		if(actual != null) {
            			// The existing exception re-reads the element, so its name, enabled and
            			// subclass flags take the stored values.
            			actual.initializeFromXml((Element) exceptionList.item(i));
            		}
            	}
            }
        }
    }

    /**
     * @see com.lansatra.mc.common.xml.XmlEnabled#exportToXml(org.w3c.dom.Element)
     */
    public void exportToXml(Element node) {
        XmlToolkit.setSetting(node, "name", getName()); //$NON-NLS-1$

        // Output order follows HashMap iteration, not insertion or name order.
        for (Iterator iter= m_exception.values().iterator(); iter.hasNext();) {
            Element exceptionElement= XmlToolkit.createElement(node, "exception"); //$NON-NLS-1$
            ProfiledException exception= (ProfiledException)iter.next();
            exception.exportToXml(exceptionElement);
        }
    }

    public void setPackageName(String packageName) {
        this.m_packageName= packageName;
    }

    public boolean hasExceptions() {
    	return !m_exception.isEmpty();
    }

    public String getName() {
    	return m_packageName;
    }

    public Collection getExceptions() {
        return m_exception.values();
    }

	/**
	 * @see com.lansatra.mc.common.xml.XmlEnabled#getComponentTag()
	 */
	public String getComponentTag() {
		return null;
	}

	public ProfiledException getException(String fullClassName) {
		return (ProfiledException) m_exception.get(fullClassName);
	}

}
