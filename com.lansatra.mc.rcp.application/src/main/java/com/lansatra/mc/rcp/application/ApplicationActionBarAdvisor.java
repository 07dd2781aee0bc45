/*
 * Builds the menu bar of each workbench window. The workbench calls makeActions first, which
 * creates the actions and registers the workbench ones so their key bindings work and they are
 * disposed with the window. It then calls fillMenuBar, which places those same fields into the
 * File, Window and Help menus, so fillMenuBar relies on makeActions having run. The MB_ADDITIONS
 * group markers are the points where other plug-ins can add their own menu items.
 */
package com.lansatra.mc.rcp.application;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

import com.lansatra.mc.rcp.application.actions.OpenFileAction;
import com.lansatra.mc.rcp.application.update.ExperimentalUpdatesAction;
import com.lansatra.mc.rcp.application.update.InternalUpdatesAction;
import com.lansatra.mc.rcp.application.update.MCUpdatesAction;

/**
 * The menus of the application: File, Window and Help.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	private OpenFileAction m_openFileAction;
	private IWorkbenchAction m_exitAction;
	private IWorkbenchAction m_preferencesAction;
	private IWorkbenchAction m_introAction;
	private MCUpdatesAction m_updatesAction;
	private ExperimentalUpdatesAction m_experimentalUpdatesAction;
	private InternalUpdatesAction m_internalUpdatesAction;

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		m_openFileAction = new OpenFileAction(window);
		register(m_openFileAction);
		m_exitAction = ActionFactory.QUIT.create(window);
		register(m_exitAction);
		m_preferencesAction = ActionFactory.PREFERENCES.create(window);
		register(m_preferencesAction);
		m_introAction = ActionFactory.INTRO.create(window);
		register(m_introAction);
		// Unlike the actions above, the three update actions are not passed to register.
		m_updatesAction = new MCUpdatesAction();
		m_experimentalUpdatesAction = new ExperimentalUpdatesAction();
		m_internalUpdatesAction = new InternalUpdatesAction();
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		IWorkbenchWindow window = getActionBarConfigurer().getWindowConfigurer().getWindow();

		MenuManager fileMenu = new MenuManager("&File", IWorkbenchActionConstants.M_FILE); //$NON-NLS-1$
		fileMenu.add(m_openFileAction);
		// Items contributed by other plug-ins land between Open File and the separator above Exit.
		fileMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		fileMenu.add(new Separator());
		fileMenu.add(m_exitAction);
		menuBar.add(fileMenu);

		// This top-level marker sits between File and Window, so other plug-ins can add whole
		// menus there.
		menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));

		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW); //$NON-NLS-1$
		MenuManager showViewMenu = new MenuManager("Show &View"); //$NON-NLS-1$
		// VIEWS_SHORTLIST fills the submenu with the current perspective's view shortcuts, which
		// StandardPerspective extends with its browser view.
		showViewMenu.add(ContributionItemFactory.VIEWS_SHORTLIST.create(window));
		windowMenu.add(showViewMenu);
		windowMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		windowMenu.add(new Separator());
		windowMenu.add(m_preferencesAction);
		menuBar.add(windowMenu);

		MenuManager helpMenu = new MenuManager("&Help", IWorkbenchActionConstants.M_HELP); //$NON-NLS-1$
		helpMenu.add(m_introAction);
		helpMenu.add(new Separator());
		helpMenu.add(m_updatesAction);
		helpMenu.add(m_experimentalUpdatesAction);
		helpMenu.add(m_internalUpdatesAction);
		// A trailing marker lets other plug-ins append items after the update actions.
		helpMenu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuBar.add(helpMenu);
	}
}
