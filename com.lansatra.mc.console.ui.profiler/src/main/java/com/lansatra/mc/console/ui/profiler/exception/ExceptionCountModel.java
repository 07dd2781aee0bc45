/*
 * Holds the exception profiler together with the notification system it shares, and turns the
 * profiler's template container to and from XML text. save builds a new document, applies the
 * global flag to its root and writes the container under an exceptioncounter element. load parses
 * text back and feeds each exceptioncounter element to the same container. Null or blank text on
 * load seeds a default template of common exception classes instead.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.console.ui.profiler.common.TemplateContainer;
import com.lansatra.mc.rjmx.core.IMBeanService;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Top level class for the Exception model.
 */
public class ExceptionCountModel implements XmlEnabled {
	/**
	 * Created in the constructor. The notification system field initializer runs first, so the
	 * profiler always receives a non-null notification system.
	 */
	private ExceptionProfiler m_profiler = null;
	private NotificationSystem m_notificationSystem = new NotificationSystem();

	public ExceptionCountModel(IMBeanService service) {
		m_profiler = new ExceptionProfiler(service, m_notificationSystem);
	}

	/**
	 * {@inheritDoc}
	 */
	public void initializeFromXml(Element node) {
		Element templateElement;
		// getElementsByTagName matches descendants at any depth, and every match is fed to the
		// same container. If nothing matches, the container is left untouched.
		NodeList templateList = node.getElementsByTagName("exceptioncounter");

		for (int i = 0; i < templateList.getLength(); i++) {
			templateElement = (Element) templateList.item(i);
			getProfiler().getTemplateContainer().initializeFromXml(
				templateElement);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void exportToXml(Element node) {
		Element exceptionCounter = XmlToolkit.createElement(
			node,
			"exceptioncounter");
		getProfiler().getTemplateContainer().exportToXml(exceptionCounter);
	}

	public String save(boolean global) throws IOException, SAXException {
		Document doc = XmlToolkit.createNewDocument();
		Element myRoot = doc.getDocumentElement();
		// The global flag is applied to the root before export, just as load applies it before
		// import.
		TemplateContainer.setGlobal(doc.getDocumentElement(), global);
		exportToXml(myRoot);

		return XmlToolkit.storeDocumentToString(doc);
	}

	public void load(String XML, boolean global)
		throws IOException, SAXException {
		// Null, empty or whitespace-only text such as "  " counts as no saved state.
		if ((XML == null) || (XML.trim().length() == 0)) {
			createDefault(global);

			return;
		}

		Document doc = XmlToolkit.loadDocumentFromString(XML);
		Element myRoot = doc.getDocumentElement();
		TemplateContainer.setGlobal(doc.getDocumentElement(), global);
		initializeFromXml(myRoot);
	}

	private void createDefault(boolean global) {
		Template template;
		// In global mode a new template is created and registered, and all ten default classes are
		// added with the include-subclasses flag set. Otherwise the template of that name is
		// looked up, and only the defaults it already holds are enabled. A missing template leaves
		// everything unchanged.
		if (global) {
			template =
				new Template(Messages.ExceptionCountModel_MY_PROFILED_EXCEPTIONS);
			getProfiler().getTemplateContainer().addTemplate(template);
		} else {
			template =
				(Template)getProfiler().getTemplateContainer().getTemplate(
					Messages.ExceptionCountModel_MY_PROFILED_EXCEPTIONS);
		}
		if (template != null) {
			template.setEnabled(true);
			String[] defaultExceptions =
				{
					"java.lang.IndexOutOfBoundsException",
					"java.lang.NullPointerException",
					"java.lang.RuntimeException",
					"java.lang.Exception",
					"java.io.IOException",
					"java.lang.ClassCastException",
					"java.lang.ClassNotFoundException",
					"java.lang.NumberFormatException",
					"java.lang.Throwable",
					"java.lang.reflect.InvocationTargetException" };

			for (int n = 0; n < defaultExceptions.length; n++) {
				if(global){
					template.addException(defaultExceptions[n],true);
				}else{
					ProfiledException exception = template.getException(defaultExceptions[n]);
					if(exception!=null){
						exception.setEnabled(true);
					}
				}
			}

		}
	}

	/**
	 * {@inheritDoc}
	 */
	public String getComponentTag() {
		return null;
	}

	public ExceptionProfiler getProfiler() {
		return m_profiler;
	}

	public NotificationSystem getNotificationSystem() {
		return m_notificationSystem;
	}
}
