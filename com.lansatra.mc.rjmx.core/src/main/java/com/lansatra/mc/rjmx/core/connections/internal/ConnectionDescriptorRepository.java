package com.lansatra.mc.rjmx.core.connections.internal;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.RJMXPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import org.w3c.dom.Document;

/**
 * The folder tree of the connection browser. The tree (folders and the ids of the connections in
 * them) is kept in connections.xml in the state location of the plug-in; the descriptors
 * themselves are kept by the rjmx descriptor repository.
 */
public class ConnectionDescriptorRepository {
	private final static String FILE_NAME = "connections.xml"; //$NON-NLS-1$

	private final ConnectionDescriptorFolderNode m_root = new ConnectionDescriptorFolderNode(null, ""); //$NON-NLS-1$

	public ConnectionDescriptorFolderNode getRootNode() {
		return m_root;
	}

	private static File getFile() {
		return new File(RJMXPlugin.getDefault().getStateLocation().toFile(), FILE_NAME);
	}

	/**
	 * Reads the tree. Without a saved tree, one folder holds the connections of the repository
	 * that were neither discovered nor are local.
	 */
	public void loadSettings() {
		File file = getFile();
		if (file.isFile()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					Document doc = XmlToolkit.loadDocumentFromStream(in);
					m_root.initializeFromXml(doc.getDocumentElement());
					return;
				} finally {
					in.close();
				}
			} catch (Exception e) {
				RJMXPlugin.getDefault().getLogger().log(Level.WARNING, "Could not read " + file, e); //$NON-NLS-1$
			}
		}
		IConnectionDescriptorNode folder = m_root.addFolder(Messages.JRockitBrowserFolderNode_FOLDER_NAME_DEFAULT);
		Object[] descriptors = RJMXPlugin.getDefault().getDescriptorRepository().getConnectionDescriptors().toArray();
		for (int i = 0; i < descriptors.length; i++) {
			IConnectionDescriptor descriptor = (IConnectionDescriptor) descriptors[i];
			if (!ConnectionDescriptorToolkit.isAutoDiscovered(descriptor) && !ConnectionDescriptorToolkit.isLocal(descriptor)) {
				folder.addConnectionDescriptor(descriptor);
			}
		}
	}

	public void saveSettings() {
		File file = getFile();
		try {
			Document doc = XmlToolkit.createNewDocument();
			m_root.exportToXml(doc.getDocumentElement());
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(XmlToolkit.storeDocumentToString(doc).getBytes("UTF-8")); //$NON-NLS-1$
			} finally {
				out.close();
			}
		} catch (IOException e) {
			RJMXPlugin.getDefault().getLogger().log(Level.WARNING, "Could not write " + file, e); //$NON-NLS-1$
		}
	}
}
