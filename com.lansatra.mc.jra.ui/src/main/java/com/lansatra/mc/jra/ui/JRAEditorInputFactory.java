package com.lansatra.mc.jra.ui;

import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;

import java.io.IOException;
import java.util.logging.Level;

import org.eclipse.core.runtime.IAdapterFactory;

public class JRAEditorInputFactory implements IAdapterFactory {

	private static final Class[] TYPES = new Class[] { JRAEditorInput.class };


	/**
	 * Assumes the adaptable is a ConnectionDescriptorNode; any other type throws
	 * ClassCastException. Each call returns a new input. The recording classes connect with the
	 * console library's ConnectionDescriptor, which is made from the node's descriptor; null if
	 * its service URL cannot be made.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		IConnectionDescriptor nodeDescriptor = ((ConnectionDescriptorNode)adaptableObject).getConnectionDescriptor();
		ConnectionDescriptor descriptor;
		if (nodeDescriptor instanceof ConnectionDescriptor) {
			descriptor = (ConnectionDescriptor) nodeDescriptor;
		} else {
			try {
				descriptor = new ConnectionDescriptor(nodeDescriptor.createJMXServiceURL(),
						nodeDescriptor.getEnvironment(), false, nodeDescriptor.getName(), null);
			} catch (IOException e) {
				JRAPlugin.getDefault().getLogger().log(Level.WARNING, "No service URL for " + nodeDescriptor.getName(), e); //$NON-NLS-1$
				return null;
			}
		}
		return new JRAEditorInput(descriptor);
	}


	public Class[] getAdapterList() {
		return TYPES;
	}
}
