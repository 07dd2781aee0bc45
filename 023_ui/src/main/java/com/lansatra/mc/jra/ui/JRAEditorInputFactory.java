package com.lansatra.mc.jra.ui;

import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.mc.browser.views.JRockitBrowserConnectionNode;

import org.eclipse.core.runtime.IAdapterFactory;

public class JRAEditorInputFactory implements IAdapterFactory {

	private static final Class[] TYPES = new Class[] { JRAEditorInput.class };


	/**
	 * Assumes the adaptable is a JRockitBrowserConnectionNode; any other type throws
	 * ClassCastException. Each call returns a new input.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		ConnectionDescriptor descriptor = ((JRockitBrowserConnectionNode)adaptableObject).getConnectionDescriptor();
		return new JRAEditorInput(descriptor);
	}


	public Class[] getAdapterList() {
		return TYPES;
	}
}
