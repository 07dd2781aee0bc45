package com.lansatra.mc.ui.idesupport;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import junit.framework.TestCase;

import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryContributor;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * A file type registered in a plugin.xml for the extension point that the UI bundle's plugin.xml
 * declares is found by its file extension.
 */
public class FiletypeManagerTest extends TestCase {
	public static class TestOpener extends OpenHandler {
		@Override
		public void open(IWorkbenchWindow window, Object object) {
		}
	}

	private static final String OPENER_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plugin>" //$NON-NLS-1$
			+ "<extension point=\"com.lansatra.mc.ui.filetypes\">" //$NON-NLS-1$
			+ "<filetype extension=\"tst\" class=\"" + TestOpener.class.getName() + "\"/>" //$NON-NLS-1$ //$NON-NLS-2$
			+ "</extension></plugin>"; //$NON-NLS-1$

	private FiletypeManager createManager() throws Exception {
		Object token = new Object();
		IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
		IContributor ui = new RegistryContributor("1", "com.lansatra.mc.ui", null, null); //$NON-NLS-1$ //$NON-NLS-2$
		InputStream pluginXml = FiletypeManagerTest.class.getResourceAsStream("/plugin.xml"); //$NON-NLS-1$
		assertTrue(registry.addContribution(pluginXml, ui, false, "plugin.xml", null, token)); //$NON-NLS-1$
		IContributor opener = new RegistryContributor("2", "test.opener", null, null); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(registry.addContribution(new ByteArrayInputStream(OPENER_XML.getBytes(StandardCharsets.UTF_8)),
				opener, false, "test.xml", null, token)); //$NON-NLS-1$
		return new FiletypeManager(registry);
	}

	public void testRegisteredExtensionFindsOpener() throws Exception {
		FiletypeManager manager = createManager();
		OpenHandler handler = manager.getFileOpener("/tmp/some.dir/recording.TST"); //$NON-NLS-1$
		assertTrue(handler instanceof TestOpener);
		// The opener is made once and handed out again.
		assertSame(handler, manager.getFileOpener("other.tst")); //$NON-NLS-1$
	}

	public void testOtherOrNoExtensionFindsNothing() throws Exception {
		FiletypeManager manager = createManager();
		assertNull(manager.getFileOpener("recording.jfr")); //$NON-NLS-1$
		assertNull(manager.getFileOpener("/tmp/some.tst/recording")); //$NON-NLS-1$
	}
}
