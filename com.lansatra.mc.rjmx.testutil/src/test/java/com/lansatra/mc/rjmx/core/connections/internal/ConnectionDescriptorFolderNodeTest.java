package com.lansatra.mc.rjmx.core.connections.internal;

import com.lansatra.mc.common.xml.XmlToolkit;

import junit.framework.TestCase;

import org.w3c.dom.Document;

/**
 * The folder tree of the connection browser as it is saved and read again.
 */
public class ConnectionDescriptorFolderNodeTest extends TestCase {

	public void testTopLevelFolderKeepsItsName() throws Exception {
		ConnectionDescriptorFolderNode root = new ConnectionDescriptorFolderNode(null, ""); //$NON-NLS-1$
		root.addFolder("Default folder"); //$NON-NLS-1$
		Document doc = XmlToolkit.createNewDocument();
		root.exportToXml(doc.getDocumentElement());

		ConnectionDescriptorFolderNode loaded = new ConnectionDescriptorFolderNode(null, ""); //$NON-NLS-1$
		loaded.initializeFromXml(doc.getDocumentElement());
		assertEquals(1, loaded.getChildCount());
		assertEquals("Default folder", loaded.getChildAt(0).getName()); //$NON-NLS-1$
	}
}
