package com.oracle.joverflow.ui;

import com.lansatra.mc.ui.idesupport.FiletypeManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import junit.framework.TestCase;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;

/**
 * This bundle's plugin.xml registers the opener for heap dumps with the UI framework's file types.
 */
public class HProfOpenerRegistrationTest extends TestCase {

	public void testHeapDumpsOpenWithHProfOpener() throws Exception {
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		try (InputStream uiPluginXml = pluginXmlOf(FiletypeManager.class).openStream();
				InputStream pluginXml = pluginXmlOf(HProfOpener.class).openStream()) {
			assertTrue(registry.addContribution(uiPluginXml, new RegistryContributor("1", "com.lansatra.mc.ui", null, null), //$NON-NLS-1$ //$NON-NLS-2$
					false, "plugin.xml", null, token)); //$NON-NLS-1$
			assertTrue(registry.addContribution(pluginXml, new RegistryContributor("2", "com.oracle.joverflow.ui", null, null), //$NON-NLS-1$ //$NON-NLS-2$
					false, "plugin.xml", null, token)); //$NON-NLS-1$
		}
		FiletypeManager manager = new FiletypeManager(registry);

		assertTrue(manager.getFileOpener("/tmp/dumps/java_pid42.hprof") instanceof HProfOpener); //$NON-NLS-1$
		assertNull(manager.getFileOpener("/tmp/dumps/java_pid42.txt")); //$NON-NLS-1$
	}

	/**
	 * The plugin.xml of the jar or folder the class was loaded from.
	 */
	private static URL pluginXmlOf(Class<?> c) throws Exception {
		URL location = c.getProtectionDomain().getCodeSource().getLocation();
		File file = new File(location.toURI());
		if (file.isDirectory()) {
			return new File(file, "plugin.xml").toURI().toURL(); //$NON-NLS-1$
		}
		return new URL("jar:" + location + "!/plugin.xml"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
