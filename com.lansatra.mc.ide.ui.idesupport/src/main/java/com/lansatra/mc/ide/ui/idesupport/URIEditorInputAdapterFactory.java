/*
 * Adapts URI-based editor inputs to an IPath built from the path part of their URI, without
 * checking the requested adapter type. Any other object yields null.
 */
package com.lansatra.mc.ide.ui.idesupport;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IURIEditorInput;

public class URIEditorInputAdapterFactory implements IAdapterFactory {

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adaptableObject instanceof IURIEditorInput) {
			IURIEditorInput editorInput = (IURIEditorInput) adaptableObject;
			return new Path(editorInput.getURI().getPath());
		} else {
			return null;
		}
	}

	public Class[] getAdapterList() {
		return new Class[] { IPath.class };
	}
}
