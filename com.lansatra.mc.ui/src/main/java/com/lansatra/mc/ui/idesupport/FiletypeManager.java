package com.lansatra.mc.ui.idesupport;

import com.lansatra.mc.ui.UIPlugin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;

/**
 * The registry of file openers by file extension, read from the extension point
 * com.lansatra.mc.ui.filetypes:
 * 
 * <pre>
 * &lt;extension point="com.lansatra.mc.ui.filetypes"&gt;
 *    &lt;filetype extension="dfr" class="an.OpenHandler.Subclass"/&gt;
 * &lt;/extension&gt;
 * </pre>
 * 
 * An opener is created on its first use.
 */
public class FiletypeManager {
	public static final String EXTENSION_POINT = UIPlugin.PLUGIN_ID + ".filetypes"; //$NON-NLS-1$
	private static final String ATTRIBUTE_EXTENSION = "extension"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$

	private final Map<String, IConfigurationElement> m_elements = new HashMap<String, IConfigurationElement>();
	private final Map<String, OpenHandler> m_openers = new HashMap<String, OpenHandler>();

	public FiletypeManager(IExtensionRegistry registry) {
		if (registry == null) {
			return;
		}
		for (IConfigurationElement element : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
			String extension = element.getAttribute(ATTRIBUTE_EXTENSION);
			if (extension != null) {
				m_elements.put(normalize(extension), element);
			}
		}
	}

	private static String normalize(String extension) {
		String e = extension.trim().toLowerCase(Locale.ENGLISH);
		return e.startsWith(".") ? e.substring(1) : e; //$NON-NLS-1$
	}

	/**
	 * @return the extension of the file name of the path (without the dot), null if it has none
	 */
	public static String getExtension(String path) {
		int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		int dot = path.lastIndexOf('.');
		if (dot <= slash + 1) {
			return null;
		}
		return normalize(path.substring(dot + 1));
	}

	/**
	 * @return the opener registered for the extension of the path, null if there is none
	 */
	public synchronized OpenHandler getFileOpener(String path) {
		String extension = getExtension(path);
		if (extension == null) {
			return null;
		}
		OpenHandler opener = m_openers.get(extension);
		if (opener == null) {
			IConfigurationElement element = m_elements.get(extension);
			if (element == null) {
				return null;
			}
			try {
				opener = (OpenHandler) element.createExecutableExtension(ATTRIBUTE_CLASS);
				m_openers.put(extension, opener);
			} catch (CoreException e) {
				getLogger().log(Level.WARNING, "Could not create the opener for ." + extension, e); //$NON-NLS-1$
			} catch (ClassCastException e) {
				getLogger().log(Level.WARNING, "The opener for ." + extension + " is no OpenHandler", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return opener;
	}

	/**
	 * @return the extensions that have an opener
	 */
	public synchronized String[] getExtensions() {
		return m_elements.keySet().toArray(new String[m_elements.size()]);
	}

	private static Logger getLogger() {
		return Logger.getLogger(UIPlugin.PLUGIN_ID);
	}
}
