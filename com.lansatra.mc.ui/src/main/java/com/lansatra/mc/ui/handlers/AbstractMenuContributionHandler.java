package com.lansatra.mc.ui.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * A command handler of a (context) menu entry that works on the active part and its selection.
 */
public abstract class AbstractMenuContributionHandler extends AbstractHandler {
	public abstract void execute(IWorkbenchPart part, ISelection selection);

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		if (part != null) {
			execute(part, HandlerUtil.getCurrentSelection(event));
		}
		return null;
	}
}
