/*
 * Loads and saves the trigger rules of the NotificationRegistry service as XML in triggers.xml
 * under the plug-in state location. doLoad hands the root element of the parsed file to the
 * registry. doSave has the registry export into a fresh document and writes it as UTF-8 bytes.
 * Both methods look up the registry and the file on every call, and log failures as warnings
 * instead of throwing them.
 */
package com.lansatra.mc.rjmx.core.internal;

import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.notification.internal.NotificationRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

import org.w3c.dom.Document;

/**
 * The trigger rules of the notification registry, kept in triggers.xml in the state location of
 * the plug-in.
 */
public class TriggerModel {
	private final static String FILE_NAME = "triggers.xml"; //$NON-NLS-1$

	private static NotificationRegistry getRegistry() {
		return (NotificationRegistry) RJMXPlugin.getDefault().getService(NotificationRegistry.class);
	}

	private static File getFile() {
		return new File(RJMXPlugin.getDefault().getStateLocation().toFile(), FILE_NAME);
	}

	/**
	 * Registers the saved rules.
	 */
	public void doLoad() {
		File file = getFile();
		// A missing file, or a directory of that name, means no rules are saved yet, so loading is
		// skipped without a warning.
		if (!file.isFile()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				Document doc = XmlToolkit.loadDocumentFromStream(in);
				getRegistry().initializeFromXml(doc.getDocumentElement());
			} finally {
				// Closing in finally releases the file even when parsing or the registry fails,
				// before the warning is logged.
				in.close();
			}
		} catch (Exception e) {
			RJMXPlugin.getDefault().getLogger().log(Level.WARNING, "Could not read the triggers from " + file, e); //$NON-NLS-1$
		}
	}

	/**
	 * Saves the rules of the registry.
	 */
	public void doSave() {
		File file = getFile();
		try {
			Document doc = XmlToolkit.createNewDocument();
			getRegistry().exportToXml(doc.getDocumentElement());
			OutputStream out = new FileOutputStream(file);
			try {
				// Encodes explicitly as UTF-8, so the file does not depend on the default charset
				// of the platform.
				out.write(XmlToolkit.storeDocumentToString(doc).getBytes("UTF-8")); //$NON-NLS-1$
			} finally {
				out.close();
			}
		} catch (IOException e) {
			RJMXPlugin.getDefault().getLogger().log(Level.WARNING, "Could not save the triggers to " + file, e); //$NON-NLS-1$
		}
	}
}
