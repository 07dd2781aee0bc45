package com.lansatra.mc.console.ui.profiler.common;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.console.ui.ConsolePlugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A TemplateContainer contains a set of templates from which you can add, edit
 * and remove in order to use them for actual profiling.
 * 
 */
public class TemplateContainer implements XmlEnabled {

	/**
	 * Keyed by template name. Adding a template whose name already exists replaces the earlier
	 * entry.
	 */
	protected HashMap m_templates = new HashMap();
	protected NotificationSystem m_notificationSystem;
	protected AbstractTemplate m_prototype;

	/**
	 * Instantiates a new template container backed by a NotificationSystem,
	 * to which model change events are sent.
	 * 
	 * @param notifacationSystem
	 *            the NotificationSystem to be used.
	 * @param prototype
	 *            an instance of the concrete type of templates that this
	 *            container should keep, this prototype is used internally for
	 *            cloning and other factory purposes
	 */
	public TemplateContainer(NotificationSystem notifacationSystem,
			AbstractTemplate prototype) {
		m_notificationSystem = notifacationSystem;
		m_prototype = prototype;
	}

	public Collection getTemplates() {
		return m_templates.values();
	}
	
	/**
	 * Set by every add, remove and enable. This class never resets it.
	 */
	boolean m_dirty = false;
	/**
	 * One static flag shared by all containers. isGlobal and setGlobal use it whatever node is
	 * passed, so it must be set before initializeFromXml or exportToXml runs.
	 */
	static boolean global;

	public boolean isDirty() {
		return m_dirty;
	}

	/**
	 * Creates an AbstractTemplate with the given name, this is then meant to be
	 * added the container using {@link #addTemplate(AbstractTemplate)}
	 * 
	 * @param name
	 *            the desired name of the template
	 * @return the abstract template
	 */
	public AbstractTemplate createTemplate(String name) {
		// Each new template is a clone of the prototype, so it has the prototype's concrete type.
		AbstractTemplate shallowCopy = (AbstractTemplate) m_prototype.clone();
		shallowCopy.setName(name);
		return shallowCopy;
	}

	/**
	 * Gets a template by its name, by keeping the name unique it is easy to
	 * avoid duplicates qualified names of the underlying model elements in the
	 * container
	 * 
	 * @param name
	 *            the name to look for
	 * @return the template
	 */
	public AbstractTemplate getTemplate(String name) {
		return (AbstractTemplate) m_templates.get(name);
	}

	/**
	 * Adds a new template to the container. The added template will be treated
	 * as a hot template so the added event will be sent as to the underlying
	 * NotificationSystem. The notification framework relies on that the added
	 * template has a unique name.
	 * 
	 * @param mpt
	 *            the new template to be added
	 */
	public void addTemplate(AbstractTemplate mpt) {
		// Marks the container dirty and sends MODEL_CHANGE_TEMPLATE.
		m_templates.put(mpt.getName(), mpt);
		m_dirty = true;
		m_notificationSystem.sendEvent(ProfilingConstants.MODEL_CHANGE_TEMPLATE);
	}

	/**
	 * Removes a template from the container. The removed template will be
	 * treated as a hot template so the removed event will be sent as to the
	 * underlying NotificationSystem. The template is looked up by its name.
	 * 
	 * @param mpt
	 *            the template to be removed.
	 */
	public void removeTemplate(AbstractTemplate mpt) {
		// Removal is by name, so any entry with that name goes, not necessarily this instance.
		m_templates.remove(mpt.getName());
		m_dirty = true;
		m_notificationSystem.sendEvent(ProfilingConstants.MODEL_CHANGE_TEMPLATE);
	}

	/**
	 * Rename.
	 * 
	 * @param oldName
	 *            the old name
	 * @param newName
	 *            the new name
	 */
	public void rename(String oldName, String newName) {
		// An unknown oldName does nothing and sends no event. If newName is already taken, that
		// entry is replaced.
		Object object = m_templates.remove(oldName);
		if (object instanceof AbstractTemplate){
			AbstractTemplate t = (AbstractTemplate)object;
			t.setName(newName);
			addTemplate(t);
			m_notificationSystem.sendEvent(ProfilingConstants.MODEL_CHANGE_TEMPLATE);
		}
	}

	public static boolean isGlobal(Element node) {
		return global;
	}

	public static void setGlobal(Element node, boolean globalValue) {
		TemplateContainer.global = globalValue;
	}
	
	public Object[] getProfiledTemplates() {
		ArrayList profiledTemplateList = new ArrayList();
		Iterator iter = m_templates.values().iterator();
		while (iter.hasNext()) {
			AbstractTemplate t = (AbstractTemplate) iter.next();
			// Only enabled templates are returned, in HashMap iteration order rather than
			// insertion order.
			if (t.getEnabled()){
				profiledTemplateList.add(t);
			}
		}
		return profiledTemplateList.toArray();
	}
	
	public void enableTemplate(AbstractTemplate template, boolean value) {
		template.setEnabled(value);
		m_notificationSystem.sendEvent(ProfilingConstants.MODEL_CHANGE_TEMPLATE);
		m_dirty = true;
	}
	
	public void initializeFromXml(Element node) {
		NodeList templateListType;
		// When global, every stored template becomes a new entry. Otherwise only templates already
		// in the container are updated, matched by name; names not present are skipped.
		if (isGlobal(node)) {
			templateListType = node
					.getElementsByTagName(ProfilingConstants.XML_ELEMENT_AVAILABLE_TEMPLATES);
		} else {
			templateListType = node
					.getElementsByTagName(ProfilingConstants.XML_ELEMENT_USED_TEMPLATES);
		}
		for (int j = 0; j < templateListType.getLength(); j++) {
			Element typeNode = (Element) templateListType.item(j);
			NodeList templateList = typeNode
					.getElementsByTagName(ProfilingConstants.XML_ELEMENT_TEMPLATE);
			for (int i = 0; i < templateList.getLength(); i++) {
				try {
					if (isGlobal(node)) {
						AbstractTemplate template = createTemplate(Messages.TemplateContainer_UNKNOWN_TEMPLATE_NAME);
						template.initializeFromXml((Element) templateList
								.item(i));
						addTemplate(template);
					} else {
						// Parsed only to learn the name. The matching existing template is then
						// loaded from the same element.
						AbstractTemplate prototype = createTemplate(Messages.TemplateContainer_UNKNOWN_TEMPLATE_NAME);
						prototype.initializeFromXml((Element)templateList
								.item(i));
						AbstractTemplate actual = getTemplate(prototype.getName());
						if (actual != null){
							actual.initializeFromXml((Element)templateList
									.item(i));
						}
					}
				} catch (Exception e) {
					// A failing entry is logged and skipped, and the remaining templates still
					// load.
					ConsolePlugin
							.getDefault()
							.getLogger()
							.log(
									Level.SEVERE,
									"Could not load profiling templates", e); //$NON-NLS-1$
				}
			}
		}

	}

	public void exportToXml(Element node) {
		Element childNode;
		Iterator iter = m_templates.values().iterator();
		// The wrapper element is written even when there are no templates.
		if (isGlobal(node)) {
			childNode = XmlToolkit
					.createElement(node,
							ProfilingConstants.XML_ELEMENT_AVAILABLE_TEMPLATES);
		} else {
			childNode = XmlToolkit.createElement(node,
					ProfilingConstants.XML_ELEMENT_USED_TEMPLATES);
		}
		while (iter.hasNext()) {

			Element templateElement = XmlToolkit.createElement(childNode,
					ProfilingConstants.XML_ELEMENT_TEMPLATE);
			((AbstractTemplate) iter.next()).exportToXml(templateElement);
		}
	}

	public String getComponentTag() {
		return null;
	}
}
