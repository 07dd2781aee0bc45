/*
 * Multi-page form editor for one connection descriptor, with one page for each console tab
 * contributed through the extension registry. The workbench calls init first: it checks the input,
 * clears any earlier connection, connects, listens for that handle's disconnect and registers the
 * editor as a handler on the descriptor's node. addPages then loads, filters, sorts and adds the
 * tabs, and falls back to a placeholder tab when none load. dispose undoes the init work through
 * cleanUpCurrentConnection, which uses the same handle, listener and section manager fields.
 */
package com.lansatra.mc.console.ui;

import com.lansatra.mc.components.ui.services.ServiceLocator;
import com.lansatra.mc.console.ui.attributes.GraphSettingRegistry;
import com.lansatra.mc.console.ui.sections.SectionPartManager;
import com.lansatra.mc.rjmx.ConnectionException;
import com.lansatra.mc.rjmx.ConnectionHandleEvent;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.IConnectionHandleFilter;
import com.lansatra.mc.rjmx.IConnectionHandleStateListener;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionHandler;
import com.lansatra.mc.ui.formpage.IFormPageSupportTester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class ConsoleEditor extends FormEditor implements IConnectionHandler {
	/**
	 * Set from outside through setChartRegistry and cleared in dispose, so callers can get null
	 * before it is set and after disposal.
	 */
	private ChartRegistry chartRegistry;

	public ChartRegistry getChartRegistry() {
		return chartRegistry;
	}

	public void setChartRegistry(ChartRegistry reg) {
		chartRegistry = reg;
	}

	/**
	 * Orders console tabs by position value, then by name.
	 */
	public class ConsoleTabComparator implements Comparator {

		/**
		 * Positions 10 and 20 give -10, so the tab at 10 comes first; equal positions fall back to
		 * comparing toString values, and if either name is null the result is 0.
		 */
		public int compare(Object a, Object b) {
			int positionA = ((IConsoleTab) a).getPositionValue();
			int positionB = ((IConsoleTab) b).getPositionValue();
			if (positionA == positionB) {
				String nameA = a.toString();
				String nameB = b.toString();
				if (nameA != null && nameB != null) {
					return nameA.compareTo(nameB);
				}
			}
			return positionA - positionB;
		}

	}

	/**
	 * This special tab class is used to display an error mesage in case no
	 * plugins are available.
	 */
	public class NoPluginsTab extends com.lansatra.mc.console.ui.ConsoleTab {

		protected void createFormContent(IManagedForm managedForm) {
			super.createFormContent(managedForm);
			ScrolledForm t_form = managedForm.getForm();
			t_form.setText(Messages.ConsoleEditor_FORM_TEXT_NO_PLUGINS_AVAILABLE);
			this.setPartName("No Console plugins available");
		}

	}

	/**
	 * Raw list whose elements are IConsoleTab. addConsoleTab fills it, addPages sorts it and adds
	 * its pages, and doSave walks it.
	 */
	private List/* <IConsoleTab> */m_consoleTabs = new ArrayList();
	private IConnectionHandle m_connectorModel;
	private IConnectionHandleStateListener m_stateChangeListener;
	/**
	 * Only cleared on cleanup; the parts are disposed with their pages.
	 */
	private final List<SectionPartManager> m_sectionManagers = new ArrayList<SectionPartManager>();

	/**
	 * Keeps the section part managers of the tabs that show attribute visualizers.
	 */
	public void addSectionManager(SectionPartManager manager) {
		m_sectionManagers.add(manager);
	}

	/**
	 * Any exception from the support tester or from creating the tab is logged and the tab is
	 * skipped, so one broken contribution does not stop the others from loading.
	 */
	private void addConsoleTab(IConfigurationElement configElement) {

		try {
			// A tab with a support tester is shown only where the tester accepts the connection.
			if (configElement.getAttribute("supportTester") != null) { //$NON-NLS-1$
				// The locator offers the connection handle to the tester, so this relies on init
				// having connected before the pages are created.
				ServiceLocator locator = new ServiceLocator(null);
				locator.registerService(getModel());
				if (!((IFormPageSupportTester) configElement.createExecutableExtension("supportTester")) //$NON-NLS-1$
						.isSupported(locator)) {
					return;
				}
			}
			// A created object that is not an IConsoleTab is dropped without a log entry.
			Object o = configElement.createExecutableExtension("class");
			if (o instanceof IConsoleTab) {
				IConsoleTab t = (IConsoleTab) o;
				t.initialize(this);
				m_consoleTabs.add(t);
			}
		} catch (Exception e) {
			ConsolePlugin.getDefault().getLogger().log(Level.WARNING, "Problem when adding Console tab.", e);

		}

	}

	/**
	 * Finds all console tab extensions and adds them, initialized, to this
	 * editor.
	 */
	public void addConsoleTabs() {

		String name = ConsoleTab.getExtensionPointName();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint exPoint = registry.getExtensionPoint(name);
		// With no extension point no tabs are collected, and addPages then shows the placeholder
		// tab.
		if (exPoint == null) {
			return;
		}
		try {
			IExtension ext[] = exPoint.getExtensions();

			for (int i = 0; i < ext.length; i++) {
				IConfigurationElement element[] = ext[i].getConfigurationElements();

				for (int j = 0; j < element.length; j++) {
					// Only configuration elements named consoleTab, in any letter case, become
					// tabs.
					if (element[j].getName().equalsIgnoreCase("consoleTab")) {
						addConsoleTab(element[j]);
					}
				}
			}
		} catch (InvalidRegistryObjectException iroe) {
			// Tabs added before the registry became invalid stay in the list.
			ConsolePlugin.getDefault().getLogger().log(Level.WARNING, "Extension point not valid.", iroe);
		}

	}

	protected void addPages() {
		addConsoleTabs();
		// Sort according to positionValue in the consoleTab object
		Collections.sort(m_consoleTabs, new ConsoleTabComparator());
		if (m_consoleTabs.size() == 0) {
			// There are no plugins at all add sorryTab
			IConsoleTab t = new NoPluginsTab();
			t.initialize(this);
			m_consoleTabs.add(t);
		}
		Iterator i = m_consoleTabs.iterator();
		while (i.hasNext()) {
			IConsoleTab tab = (IConsoleTab) i.next();

			try {
				// A tab that fails here is logged and skipped, and the loop goes on with the next
				// tab.
				this.addPage(tab, getEditorInput());
				Image im = tab.getImage();
				if (im != null) {
					// setPageImage uses the index the tab received when addPage added it, so this
					// must come after addPage.
					setPageImage(tab.getIndex(), im);
					tab.getManagedForm().getForm().setImage(tab.getImage());
				}
			} catch (Exception e) {
				ConsolePlugin.getDefault().getLogger().log(Level.SEVERE,
						"An error occured when adding a console tab to the editor.", e);
			}
		}
		// Lets listeners refresh the title once all pages exist.
		this.firePropertyChange(IEditorPart.PROP_TITLE);
	}

	protected FormToolkit createToolkit(Display display) {
		return new FormToolkit(ConsolePlugin.getDefault().getFormColors(display));
	}

	/**
	 * Only dirty tabs are saved, in the sorted tab order.
	 */
	public void doSave(IProgressMonitor monitor) {
		Iterator i = m_consoleTabs.iterator();
		while (i.hasNext()) {
			IConsoleTab t = (IConsoleTab) i.next();
			if (t.isDirty()) {
				t.doSave(monitor);
			}
		}

	}

	/*
	 * Save As is not supported.
	 * 
	 * @see org.eclipse.ui.part.EditorPart#doSaveAs()
	 */
	public void doSaveAs() {

	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	public IConnectionHandle getModel() {
		return m_connectorModel;
	}

	public String getHandlerName() {
		// Appends the editor title in parentheses to the console dialog title.
		return Messages.StartConsole_DIALOG_TITLE_CONSOLE + " (" + getTitle() + ")";
	}

	/**
	 * False before init has connected and whenever the handle reports it is not connected.
	 */
	public boolean isConnected() {
		if (m_connectorModel != null && m_connectorModel.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A soft disconnect leaves the editor open; a hard one closes it with close(false), so nothing
	 * is saved first.
	 */
	public void shutDown(boolean hardDisconnect) {
		if (hardDisconnect) {
			close(!hardDisconnect);
		}

	}

	public void dispose() {
		// Pages are disposed by the superclass first, then the connection state is released.
		super.dispose();
		chartRegistry = null;
		cleanUpCurrentConnection();
	}

	private void cleanUpCurrentConnection() {
		// The parts themselves are disposed with the pages of their tabs.
		m_sectionManagers.clear();
		// The listener goes first, so that this disconnect does not call back into the editor.
		if (m_stateChangeListener != null) {
			RJMXPlugin.getDefault().getConnectionManager().removeConnectionHandleStateListener(m_stateChangeListener);
			m_stateChangeListener = null;
		}
		if (m_connectorModel != null) {
			try {
				// A failed disconnect is only logged, so the remaining cleanup still runs.
				RJMXPlugin.getDefault().getConnectionManager().disconnect(m_connectorModel);
			} catch (ConnectionException e) {
				ConsolePlugin.getDefault().getLogger().log(Level.WARNING, "Could not disconnect.", e);
			}
		}
		IEditorInput input = getEditorInput();
		if (input != null) {
			// The node lookup may find nothing, in which case there is no handler to remove.
			ConnectionDescriptorNode node = ConnectionDescriptorNode.getConnectionNodeFor(input);
			if (node != null) {
				node.removeConnectionHandler(this);
			}
		}
		if (m_connectorModel != null) {
			// Drops graph settings kept for this handle.
			GraphSettingRegistry.unRegisterConnectorModel(m_connectorModel);
		}
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// The input type is checked before any connection work, so a wrong input fails init
		// without side effects.
		if (!(input instanceof ConsoleEditorInput)) {
			ConsolePlugin.getDefault().getLogger().log(Level.WARNING, "Got wierd input to editor: " + input);
			throw new PartInitException("Invalid Input: Must be ConsoleEditorInput");
		}
		final ConsoleEditorInput consoleInput = (ConsoleEditorInput) input;
		try {
			// Building the service URL only checks the descriptor, and an IOException turns into a
			// PartInitException before any connection is made.
			consoleInput.getConnectionDescriptor().createJMXServiceURL();
		} catch (IOException e) {
			throw new PartInitException(e.getMessage(), e);
		}

		// On a first init the fields are still null, so this mainly matters when the editor is
		// initialized again.
		cleanUpCurrentConnection();

		super.init(site, input);
		setPartName(input.getName());
		try {
			m_connectorModel = RJMXPlugin.getDefault().getConnectionManager().connect(
					consoleInput.getConnectionDescriptor());
			// When this handle is disconnected elsewhere, the editor removes itself from the
			// descriptor's node.
			m_stateChangeListener = new IConnectionHandleStateListener() {
				public void onConnectionHandleStateChange(ConnectionHandleEvent event) {
					if (event.getState() == ConnectionHandleEvent.State.PostDisconnect) {
						ConnectionDescriptorNode.getConnectionNodeFor(getEditorInput()).removeConnectionHandler(
								ConsoleEditor.this);
					}
				}
			};
			// Captured in a final local so the filter only passes events for this editor's own
			// handle.
			final IConnectionHandle handle = m_connectorModel;
			RJMXPlugin.getDefault().getConnectionManager().addConnectionHandleStateListener(m_stateChangeListener,
					new IConnectionHandleFilter() {
						public boolean accept(IConnectionHandle h) {
							return h == handle;
						}
					});

			ConnectionDescriptorNode.getConnectionNodeFor(input).addConnectionHandler(this);
		} catch (ConnectionException e) {
			throw new PartInitException(e.getMessage(), e);
		} catch (SecurityException e) {
			throw new PartInitException(e.getMessage(), e);
		}

	}

	/**
	 * Lazily loaded IMessageManager class, cached in a static field shared by all editors.
	 */
	static Class messageManagerClass;

	/**
	 * Get an adapter of the specified type; only message manager adapters
	 * are delegated to the active page.
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class clazz) {
		// With no active page every request returns null.
		IEditorPart part = getActiveEditor();
		if (part != null) {
			Class messageManagerType = messageManagerClass;
			if (messageManagerType == null) {
				try {
					messageManagerType = Class.forName("org.eclipse.ui.forms.IMessageManager");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				messageManagerClass = messageManagerType;
			}
			// The message manager interface and its subtypes are forwarded to the active page; any
			// other type gets null.
			if (messageManagerType.isAssignableFrom(clazz)) {
				return part.getAdapter(clazz);
			}
		}
		return null;
	}
}
