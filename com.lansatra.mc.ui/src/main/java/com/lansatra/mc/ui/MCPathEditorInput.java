package com.lansatra.mc.ui;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistable;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.PlatformUI;

/**
 * Editor input for a file of the file system. A persistable input is stored with the workbench
 * state (with the extra data the editor writes through its saver hook) and reopened at the next
 * start by {@link MCPathEditorInputFactory}.
 */
public class MCPathEditorInput extends PlatformObject implements IPathEditorInput, IPersistableElement {
	static final String KEY_PATH = "path"; //$NON-NLS-1$
	static final String KEY_EXTRA_DATA = "extraData"; //$NON-NLS-1$

	private final IPath m_path;
	private final boolean m_persistable;
	private IMemento m_extraData;
	private IPersistable m_extraDataSaverHook;

	public MCPathEditorInput(IPath path) {
		this(path, true);
	}

	/**
	 * @param persistable
	 *            true if the input is to be reopened at the next start
	 */
	public MCPathEditorInput(IPath path, boolean persistable) {
		m_path = path;
		m_persistable = persistable;
	}

	MCPathEditorInput(IPath path, IMemento extraData) {
		this(path, true);
		m_extraData = extraData;
	}

	@Override
	public IPath getPath() {
		return m_path;
	}

	@Override
	public boolean exists() {
		return m_path.toFile().exists();
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return PlatformUI.isWorkbenchRunning()
				? PlatformUI.getWorkbench().getEditorRegistry().getImageDescriptor(m_path.lastSegment()) : null;
	}

	@Override
	public String getName() {
		return m_path.lastSegment();
	}

	@Override
	public String getToolTipText() {
		return m_path.toOSString();
	}

	@Override
	public IPersistableElement getPersistable() {
		return m_persistable ? this : null;
	}

	/**
	 * @return the extra data stored with the input at the last shutdown, or null
	 */
	public IMemento getExtraData() {
		return m_extraData;
	}

	/**
	 * Sets who writes the extra data when the input is stored.
	 */
	public void setExtraDataSaverHook(IPersistable hook) {
		m_extraDataSaverHook = hook;
	}

	@Override
	public String getFactoryId() {
		return MCPathEditorInputFactory.ID;
	}

	@Override
	public void saveState(IMemento memento) {
		memento.putString(KEY_PATH, m_path.toPortableString());
		if (m_extraDataSaverHook != null) {
			m_extraDataSaverHook.saveState(memento.createChild(KEY_EXTRA_DATA));
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MCPathEditorInput && toFile().equals(((MCPathEditorInput) obj).toFile());
	}

	@Override
	public int hashCode() {
		return toFile().hashCode();
	}

	private File toFile() {
		return new File(new Path(m_path.toOSString()).toOSString()).getAbsoluteFile();
	}
}
