/*
 * Starts a DTrace recording for each element of the current structured selection that yields a
 * connection descriptor; elements without one, and any other kind of selection, are ignored.
 */
package com.lansatra.mc.dtrace.ui.misc;

import com.lansatra.mc.dtrace.ui.DTraceRecording;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Starts a DTrace recording on each connection selected in the JVM Browser.
 */
public class StartDTraceHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			for (Object element : ((IStructuredSelection) selection).toList()) {
				// Connection nodes hand over their descriptor directly; any other element goes
				// through Adapters.adapt, which gives null when no adapter applies.
				IConnectionDescriptor descriptor = element instanceof IConnectionDescriptorNode
						? ((IConnectionDescriptorNode) element).getConnectionDescriptor()
						: Adapters.adapt(element, IConnectionDescriptor.class);
				if (descriptor != null) {
					DTraceRecording.start(descriptor);
				}
			}
		}
		// Handlers of the command framework return null as their result.
		return null;
	}
}
