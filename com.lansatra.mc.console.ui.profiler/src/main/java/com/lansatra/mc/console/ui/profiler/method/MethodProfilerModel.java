/*
 * Owns a MethodProfiler and stores its template container as XML under a "methodprofiler" element.
 * It also builds a default template when no saved XML exists. save and load wrap export and import
 * in a fresh DOM document and mark its root as global or not through TemplateContainer.setGlobal
 * before the container reads or writes it. In global mode, createDefault and createClass build a
 * new template from class and method data read from the remote JVM through ClassProxy. In local
 * mode they only enable matching entries that already exist in a template.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.console.ui.misc.ClassProxy;
import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.console.ui.profiler.common.TemplateContainer;
import com.lansatra.mc.rjmx.core.IMBeanService;

import java.io.IOException;
import java.rmi.UnmarshalException;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Model for the method profiler.
 * 
 */
public class MethodProfilerModel implements XmlEnabled {
	private NotificationSystem m_notificationSystem;
	private MethodProfiler m_profiler;

	public MethodProfilerModel(IMBeanService mbeanService, NotificationSystem notificationSystem) {
		m_notificationSystem = notificationSystem;
		m_profiler = new MethodProfiler(mbeanService, m_notificationSystem);
	}

	public void initializeFromXml(Element node) {
		// getElementsByTagName searches all descendants, so every "methodprofiler" element found
		// is merged into the same container in document order.
		NodeList templateList = node.getElementsByTagName("methodprofiler"); //$NON-NLS-1$
		for (int i = 0; i < templateList.getLength(); i++) {
			m_profiler.getTemplateContainer().initializeFromXml((Element) templateList.item(i));
		}
	}

	public void exportToXml(Element node) {
		Element methodProfiler = XmlToolkit.createElement(node, "methodprofiler"); //$NON-NLS-1$
		m_profiler.getTemplateContainer().exportToXml(methodProfiler);
	}

	public String save(boolean global) throws IOException, SAXException {
		Document doc = XmlToolkit.createNewDocument();
		Element myRoot = doc.getDocumentElement();
		TemplateContainer.setGlobal(doc.getDocumentElement(), global);
		exportToXml(myRoot);
		return XmlToolkit.storeDocumentToString(doc);
	}

	public void load(String XML, boolean global) throws IOException, SAXException {
		// Null or blank XML loads the default template instead of being parsed, which covers first
		// use with no stored settings.
		if (XML == null || XML.trim().length() == 0) {
			createDefault(global);
			return;
		}
		Document doc = XmlToolkit.loadDocumentFromString(XML);
		Element myRoot = doc.getDocumentElement();
		TemplateContainer.setGlobal(doc.getDocumentElement(), global);
		initializeFromXml(myRoot);
	}

	/**
	 * Global mode creates and adds a new default-named template; local mode looks up an existing
	 * one, and if none exists nothing happens. The template is then enabled and seeded with three
	 * classes, each with one method turned on.
	 */
	public void createDefault(boolean global) throws IOException, UnmarshalException {
		TemplateContainer tc = getProfiler().getTemplateContainer();
		Template myTemplate;
		if (global) {
			myTemplate = (Template) tc.createTemplate(Messages.MethodProfilerModel_DEFAULT_TEMPLATE_NAME);
			tc.addTemplate(myTemplate);
		} else {
			myTemplate = (Template) tc.getTemplate(Messages.MethodProfilerModel_DEFAULT_TEMPLATE_NAME);
		}

		if (myTemplate != null) { // Yeah it shouldn't be but hey let's be safe
			// enable it
			myTemplate.setEnabled(true);
			// add classes
			createClass(global, myTemplate, "java.lang.Object", "toString"); //$NON-NLS-1$ //$NON-NLS-2$
			createClass(global, myTemplate, "java.lang.String", "toString"); //$NON-NLS-1$ //$NON-NLS-2$
			createClass(global, myTemplate, "java.lang.StringBuffer", "append"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * In local mode, a class missing from the template causes an early return, so local settings
	 * never add classes. The remote lookup runs before anything is added, so a class the remote
	 * side cannot find leaves the template unchanged and is only logged. In global mode, every
	 * method identifier the class reports becomes a new Method entry. In local mode, existing
	 * entries are found by identifier string.
	 */
	public void createClass(boolean global, Template template, String className, String method)
			throws IOException, UnmarshalException {
		if (!global) {
			if (template.getClazz(className) == null) {
				return; // don't make a local copy of a dead class
			}
		}
		boolean firsttime = false;
		Clazz templateClass = null;
		try {
			ClassProxy classProxy = ClassProxy.forName(className, m_profiler.getMBeanService());
			if (global) {
				templateClass = new Clazz(className);
				template.add(templateClass);
			} else {
				templateClass = template.getClazz(className);
			}

			if (templateClass != null) {
				// make methods
				Method templateMethod = null;
				MethodIdentifier[] identifiers = classProxy.getMethodIdentifiers();

				for (int index = 0; index < classProxy.getMethodIdentifiers().length; index++) {
					if (global) {
						templateMethod = new Method(templateClass, identifiers[index]);
						templateClass.add(templateMethod);
					} else {
						templateMethod = templateClass.getMethod(identifiers[index].toString());
					}
					// set the first default method
					if (templateMethod != null) {
						// firsttime limits enabling to the first case-insensitive name match, so
						// for an overloaded name such as append only one overload is turned on.
						if (!firsttime
								&& identifiers[index].getMethodName().equalsIgnoreCase(method)) {
							firsttime = true;
							templateMethod.setEnabled(true);
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
			ConsolePlugin.getDefault().getLogger().log(Level.SEVERE,
					"Could not create default template ", e); //$NON-NLS-1$
		}
	}

	public String getComponentTag() {
		return null;
	}

	public MethodProfiler getProfiler() {
		return m_profiler;
	}

	public NotificationSystem getNotificationSystem() {
		return m_notificationSystem;
	}
}
