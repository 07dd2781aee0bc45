package com.lansatra.mc.browser.views;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Action contributed to the JVM Browser (its tool bar, its connections' context menu or the window)
 * that opens an editor on each selected connection with its opener.
 */
public class OpenEditorAction implements IObjectActionDelegate, IViewActionDelegate, IWorkbenchWindowActionDelegate {
	protected ISelection selection;
	protected IWorkbenchWindow window;
	protected final IEditorOpener opener;

	public OpenEditorAction(IEditorOpener opener) {
		this.opener = opener;
	}

	public void run(IAction action) {
		JRockitBrowserToolkit.openEditors(selection, window, opener);
	}

	public void selectionChanged(IAction action, ISelection newSelection) {
		selection = newSelection;
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		window = targetPart.getSite().getWorkbenchWindow();
	}

	public void init(IViewPart view) {
		window = view.getSite().getWorkbenchWindow();
	}

	public void init(IWorkbenchWindow workbenchWindow) {
		window = workbenchWindow;
	}

	public void dispose() {
	}
}
