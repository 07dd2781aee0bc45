/*
 * Adapts browser connection nodes either to an open handler that opens a console editor or to a
 * console editor input built from the node's descriptor; any other object gets null.
 */
package com.lansatra.mc.console.ui;

import com.lansatra.console.rjmx.ConnectionDescriptor;
import com.lansatra.mc.browser.views.JRockitBrowserConnectionNode;
import com.lansatra.mc.console.ui.actions.StartConsole;
import com.lansatra.mc.ui.idesupport.OpenHandler;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Adapter Factory for adapting browser connection nodes to open handlers and
 * ConsoleEditorInput instances
 * 
 * @see IAdapterFactory
 * 
 */
public class ConsoleEditorInputAdapterFactory implements IAdapterFactory {
	/**
	 * The two adapter types reported to the adapter manager.
	 */
	private static final Class[] TYPES = { OpenHandler.class, ConsoleEditorInput.class, };

	/**
	 * Class objects loaded lazily by name and cached in static fields on first use.
	 */
	static Class openHandlerClass;
	static Class consoleEditorInputClass;

	/**
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object,
	 *      java.lang.Class)
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adaptableObject instanceof JRockitBrowserConnectionNode) {
			Class c = openHandlerClass;
			if (c == null) {
				try {
					c = Class.forName("com.lansatra.mc.ui.idesupport.OpenHandler");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				openHandlerClass = c;
			}
			// The returned handler ignores its object argument and works on the node captured
			// here.
			if (c == adapterType) {
				return new OpenHandler() {

					public void open(IWorkbenchWindow window, Object object) {
						JRockitBrowserConnectionNode node = (JRockitBrowserConnectionNode) adaptableObject;
						Class c = consoleEditorInputClass;
						if (c == null) {
							try {
								c = Class.forName("com.lansatra.mc.console.ui.ConsoleEditorInput");
							} catch (ClassNotFoundException e) {
								throw new NoClassDefFoundError(e.getMessage());
							}
							consoleEditorInputClass = c;
						}
						// Asks the node for its console editor input adapter and opens the editor
						// for it.
						StartConsole.openEditor(window, (ConsoleEditorInput) node.getAdapter(c));
					}

				};
			}
			// Every requested type other than the open handler receives a new console editor
			// input.
			return createConsoleEditorInput((JRockitBrowserConnectionNode) adaptableObject);
		}
		return null;
	}

	private ConsoleEditorInput createConsoleEditorInput(JRockitBrowserConnectionNode node) {
		return new ConsoleEditorInput(node.getConnectionDescriptor());
	}

	/**
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	public Class[] getAdapterList() {
		return TYPES;
	}

}
