/*
 * Adapts connection descriptor nodes to two types: an OpenHandler that opens the console editor,
 * and a ConsoleEditorInput that wraps the node's connection descriptor. The handler does not build
 * its input itself; when open is called it asks the node for a ConsoleEditorInput adapter and
 * passes it to StartConsoleHandler.openEditor. Any other object or adapter type gets null.
 */
package com.lansatra.mc.console.ui.editor;

import com.lansatra.mc.console.ui.ConsoleEditorInput;
import com.lansatra.mc.console.ui.handlers.StartConsoleHandler;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.ui.idesupport.OpenHandler;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * An adapter factory for command console related additions.
 * 
 * @see IAdapterFactory
 */
@SuppressWarnings({ "javadoc", "rawtypes" })
public class JRockitBrowserConnectionNodeAdapterFactory implements
		IAdapterFactory {

	// The types this factory advertises; getAdapter answers for exactly these two.
	private final static Class[] TYPES = new Class[] {
			OpenHandler.class, ConsoleEditorInput.class };

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adaptableObject instanceof ConnectionDescriptorNode) {
			final ConnectionDescriptorNode jrockitBrowserConnectionNode = (ConnectionDescriptorNode) adaptableObject;
			if (OpenHandler.class == adapterType) {
				return new OpenHandler() {
					// The object argument is ignored, and the captured node is used instead; its
					// editor input is fetched only when open runs, not when the handler is
					// created.
					@Override
					public void open(IWorkbenchWindow window, Object object) {
						StartConsoleHandler.openEditor(window,
								(ConsoleEditorInput) jrockitBrowserConnectionNode
										.getAdapter(ConsoleEditorInput.class));
					}
				};
			} else if (ConsoleEditorInput.class == adapterType) {
				return new ConsoleEditorInput(
						jrockitBrowserConnectionNode.getConnectionDescriptor());
			}
		}
		// Null tells the adapter framework that this factory has no adapter for this object or
		// type.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class[] getAdapterList() {
		return TYPES;
	}
}
