package com.lansatra.mc.ui;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

/**
 * Recreates a {@link MCPathEditorInput} from the workbench state (registered in plugin.xml as
 * element factory).
 */
public class MCPathEditorInputFactory implements IElementFactory {
	public static final String ID = "com.lansatra.mc.ui.MCPathEditorInputFactory"; //$NON-NLS-1$

	@Override
	public IAdaptable createElement(IMemento memento) {
		String path = memento.getString(MCPathEditorInput.KEY_PATH);
		if (path == null) {
			return null;
		}
		return new MCPathEditorInput(Path.fromPortableString(path), memento.getChild(MCPathEditorInput.KEY_EXTRA_DATA));
	}
}
