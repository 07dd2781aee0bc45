/*
 * Editor input that wraps a connection descriptor and bases equality and hash code on it, so
 * inputs for equal descriptors are treated as the same editor input. It also serves string
 * preferences stored in the plugin preference store under keys built from a subsystem name plus
 * either the descriptor GUID for local values or a shared suffix for global ones. Listeners are
 * kept per full key in a static map shared by all inputs, and setPreference notifies them after
 * storing the value.
 */
package com.lansatra.mc.console.ui;

import com.lansatra.mc.rjmx.IConnectionDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ConsoleEditorInput implements IEditorInput {

	public static String EDITOR_ID = "com.lansatra.mc.console.ui.editor";
	private IConnectionDescriptor m_connectionDescriptor;

	public ConsoleEditorInput(IConnectionDescriptor descriptor) {
		m_connectionDescriptor = descriptor;
	}

	public IConnectionDescriptor getConnectionDescriptor() {
		return m_connectionDescriptor;
	}

	/*
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists() {
		return true;
	}

	/*
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ELEMENT);
	}

	/*
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	public String getName() {
		// Without a descriptor the name is a fixed message instead of a connection name.
		if (m_connectionDescriptor != null) {
			return m_connectionDescriptor.getName();
		} else {
			return Messages.ConsoleEditorInput_EDITOR_INPUT_NO_DESCRIPTOR;
		}
	}

	/*
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	/*
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	public String getToolTipText() {
		// When the service URL cannot be built, the tooltip falls back to the descriptor name.
		try {
			return m_connectionDescriptor.createJMXServiceURL().toString();
		} catch (IOException e) {
			return m_connectionDescriptor.getName();
		}
	}

	/*
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}

	public boolean equals(Object o) {
		if (o instanceof ConsoleEditorInput) {
			// Delegates to the descriptor's equals, so this side needs a non-null descriptor.
			return m_connectionDescriptor.equals(((ConsoleEditorInput) o).m_connectionDescriptor);
		} else {
			return false;
		}
	}

	/**
	 * Equal inputs have equal hash codes, so that inputs can be looked up in hash maps.
	 */
	public int hashCode() {
		return m_connectionDescriptor.hashCode();
	}

	void addListener() {

	}

	public interface PreferenceListener {
		public void onChange(String value);
	}

	/**
	 * Maps a full preference key to its listener list; it is shared across all inputs and every
	 * access synchronizes on the map.
	 */
	private static Map m_preferences = new HashMap();

	public String getGlobalPreference(String subSystem) {
		return ConsolePlugin.getDefault().getPreferenceStore().getString(getGlobalIdentifier(subSystem));
	}

	public void setGlobalPreference(String subSystem, String value) {
		setPreference(getGlobalIdentifier(subSystem), value);
	}

	public void addGloballListener(String subSystem, PreferenceListener listener) {
		addListener(getGlobalIdentifier(subSystem), listener);
	}

	public void removeGlobalListener(String subSystem, PreferenceListener listener) {
		removeListenerByIdentifier(getGlobalIdentifier(subSystem), listener);
	}

	public void setLocalPreference(String subSystem, String value) {
		setPreference(getLocalIdentifier(subSystem), value);
	}

	public void addLocalListener(String subSystem, PreferenceListener listener) {
		addListener(getLocalIdentifier(subSystem), listener);
	}

	public String getLocalPreference(String subSystem) {
		return ConsolePlugin.getDefault().getPreferenceStore().getString(getLocalIdentifier(subSystem));
	}

	public void removeLocalListener(String subSystem, PreferenceListener listener) {
		removeListenerByIdentifier(getLocalIdentifier(subSystem), listener);
	}

	private void addListener(String identfier, PreferenceListener listener) {
		synchronized (m_preferences) {
			List l = (List) m_preferences.get(identfier);
			// The list is created on first registration, and the same listener added twice is
			// notified twice.
			if (l == null) {
				l = new ArrayList();
				m_preferences.put(identfier, l);
			}
			l.add(listener);
		}
	}

	private void removeListenerByIdentifier(String identfier, PreferenceListener listener) {
		synchronized (m_preferences) {
			List l = (List) m_preferences.get(identfier);
			if (l != null) {
				l.remove(listener);
			}
		}
	}

	private void setPreference(String id, String value) {
		synchronized (m_preferences) {
			// The value is stored and then each listener for exactly this key is called with it,
			// on the caller's thread and while the lock is held.
			ConsolePlugin.getDefault().getPreferenceStore().setValue(id, value);
			List l = (List) m_preferences.get(id);
			if (l != null) {
				Iterator i = l.iterator();
				while (i.hasNext()) {
					((PreferenceListener) i.next()).onChange(value);
				}
			}
		}
	}

	private String getPreferenceId() {
		if (m_connectionDescriptor != null) {
			return m_connectionDescriptor.getGUID();
		} else {
			ConsolePlugin.getDefault().getLogger().log(Level.SEVERE,
					"ConnectionDescriptor == null when getting preference ID in ConsoleEditor");
			// Every input without a descriptor shares this identifier, so their local preferences
			// overlap.
			return "Unknown_descriptor";
		}
	}

	private String getLocalIdentifier(String subSystem) {
		// Subsystem "charts" with GUID 42 gives "charts.42". The global form gives "charts.common".
		return subSystem + "." + getPreferenceId();
	}

	private String getGlobalIdentifier(String subSystem) {
		return subSystem + "." + "common";
	}
}
