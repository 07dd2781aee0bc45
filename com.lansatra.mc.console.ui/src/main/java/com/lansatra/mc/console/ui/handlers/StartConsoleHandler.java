/*
 * Context-menu handler that opens console editors through a single shared ConnectingConsoleOpener,
 * so each open connects first. execute passes the whole selection to openEditors. openEditor opens
 * one given input and is the entry point the connection-node OpenHandler calls.
 */
package com.lansatra.mc.console.ui.handlers;

import com.lansatra.mc.browser.views.IEditorOpener;
import com.lansatra.mc.browser.views.JRockitBrowserToolkit;
import com.lansatra.mc.console.ui.ConsoleEditorInput;
import com.lansatra.mc.ui.handlers.AbstractMenuContributionHandler;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This handler is linked to a context-menu for remote JVM connections
 * and simply launches a new instance of the console-editor.
 */
public class StartConsoleHandler extends AbstractMenuContributionHandler {
	
	/**
	 * Created once when the class loads, using the titles that Messages' static initializer has
	 * already filled in.
	 */
	private static final IEditorOpener OPENER = new ConnectingConsoleOpener(
			ConsoleEditorInput.EDITOR_ID,
			ConsoleEditorInput.class, Messages.StartConsoleHandler_DIALOG_TITLE_CONSOLE,
			Messages.StartConsoleHandler_CONSOLE);

	public static void openEditor(IWorkbenchWindow window,
			ConsoleEditorInput consoleEditorInput) {
		JRockitBrowserToolkit.openEditor(consoleEditorInput, window, OPENER);
	}

	/**
	 * {@inheritDoc}
	 */
	public void execute(IWorkbenchPart part, ISelection selection) {
		JRockitBrowserToolkit.openEditors(
				selection, part.getSite().getWorkbenchWindow(), OPENER);
	}
}
