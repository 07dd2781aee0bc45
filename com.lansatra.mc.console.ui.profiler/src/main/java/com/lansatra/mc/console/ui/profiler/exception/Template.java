/*
 * Holds an exception profiling template: its enabled flag, its name and the packages it covers,
 * keyed by package name so a name maps to at most one Package. addException builds package and
 * exception entries on demand, while getException only looks them up and returns null when either
 * is absent. The template reads and writes itself as XML, handing each package child to Package. A
 * non-global template read from XML can only add detail to packages already present.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.common.porting.JDK14Util;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.console.ui.profiler.common.AbstractTemplate;
import com.lansatra.mc.console.ui.profiler.common.TemplateContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Template extends AbstractTemplate implements XmlEnabled {

	/**
	 * Maps package name to Package; as a HashMap it has no fixed iteration order, so exported
	 * packages follow no set order.
	 */
	HashMap m_packages;

	public Template(String name) {
		super(name);
		m_packages = new HashMap();
	}

	public Template() {
		super(Messages.Template_DEFAULT_TEMPLATE_NAME);
		m_packages = new HashMap();
	}

	public void setEnabled(boolean enabled) {
		m_enabled = enabled;
	}

	/**
	 * A package with the same name replaces the earlier one.
	 */
	public void add(Package pack) {
		m_packages.put(pack.getName(), pack);
	}

	public void removePackage(Package pack) {
		m_packages.remove(pack.getName());
	}

	public Object clone() {
		return new Template();
	}

	public Collection getAllPackages() {
		return m_packages.values();
	}

	public String getComponentTag() {
		return null;
	}

	/**
	 * If the class is already present its entry is returned unchanged, so includeSubClasses only
	 * takes effect when the exception is created here.
	 */
	public ProfiledException addException(
		String fullClassName,
		boolean includeSubClasses) {
		String packageName = Package.getPackageName(fullClassName);
		Package pakkage = (Package) m_packages.get(packageName);
		if (pakkage == null) {
			pakkage = new Package(packageName);
			m_packages.put(packageName, pakkage);
		}
		ProfiledException exception = pakkage.getException(fullClassName);
		if (exception == null) {
			exception =
				new ProfiledException(
					fullClassName,
					pakkage,
					includeSubClasses);
			pakkage.add(exception);
		}
		return exception;
	}

	public ProfiledException getException(String fullClassName) {
		String packageName = Package.getPackageName(fullClassName);
		Package pakkage = (Package) m_packages.get(packageName);
		if (pakkage == null) {
			return null;
		}
		return pakkage.getException(fullClassName);
	}

	public void initializeFromXml(Element node) {
		setEnabled(JDK14Util.parseBoolean(XmlToolkit.getSetting(node, "enabled", "false")));
		setName(XmlToolkit.getSetting(node, "name", "unknown"));

		// getElementsByTagName matches package elements at any depth below the node, not only
		// direct children.
		NodeList packageList = node.getElementsByTagName("package");
		if (packageList != null) {
			for (int i = 0; i < packageList.getLength(); i++) {
				// For a global template each element becomes a new package, replacing any earlier
				// one with the same name.
				if (TemplateContainer.isGlobal(node)) {
					Package pakkage = new Package("");
					pakkage.initializeFromXml((Element) packageList.item(i));
					add(pakkage);
				} else {
					//if the template is other than global, we only want to enrich the information for an already existing package
					Package prototype = new Package("");
					prototype.initializeFromXml(
						(Element) packageList.item(i));
					Package actual = getPackage(prototype.getName());
					if (null != actual) {
						actual.initializeFromXml(
							(Element) packageList.item(i));
					}
				}
			}
		}
	}

	private Package getPackage(String name) {
		return (Package) m_packages.get(name);
	}

	public void exportToXml(Element node) {
		XmlToolkit.setSetting(
			node,
			"enabled",
			Boolean.toString(getEnabled()));
		XmlToolkit.setSetting(node, "name", getName());
		// One package child element is created for each stored package and filled by
		// Package.exportToXml.
		Iterator iter = m_packages.values().iterator();
		while (iter.hasNext()) {
			Element packageElement =
				XmlToolkit.createElement(node, "package");
			((Package) iter.next()).exportToXml(packageElement);
		}
	}
}
