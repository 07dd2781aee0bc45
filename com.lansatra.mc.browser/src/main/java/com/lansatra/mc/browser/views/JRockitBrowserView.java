/*
 * Builds the JVM Browser view: a tree whose top level shows the folders and connections of the
 * descriptor repository, followed by one marker element under which the auto-discovered JVMs
 * appear. View actions change the repository, save it and refresh the tree; a connection-state
 * listener and a once-a-second discovery poll refresh it from outside. Discovered descriptors get
 * nodes cached in a map, which also tells the actions that such nodes can be neither removed nor
 * used as a target folder. While open, the view installs itself as the node structure change
 * context and puts the previous one back on dispose if it is still current.
 */
package com.lansatra.mc.browser.views;

import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.ConnectionHandleEvent;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandleStateListener;
import com.lansatra.mc.rjmx.JMXDescriptorBuilder;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.core.connections.internal.AbstractConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.ConnectionDescriptorRepository;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionDescriptorNode;
import com.lansatra.mc.rjmx.core.connections.internal.IConnectionHandler;
import com.lansatra.mc.rjmx.core.connections.internal.NodeStructureChangeContext;
import com.lansatra.mc.rjmx.internal.RJMXConnectorModel;
import com.lansatra.mc.ui.idesupport.OpenHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * The JVM Browser: the tree of connection folders and connections kept by the rjmx core plug-in,
 * and the JVMs found by discovery. Connections open in editors through the adapters registered for
 * the connection nodes (double-click and the contributed context menu entries).
 */
public class JRockitBrowserView extends ViewPart implements NodeStructureChangeContext {
	public static final String VIEW_ID = "com.lansatra.mc.browser.views.JRockitBrowserView"; //$NON-NLS-1$

	/**
	 * The root element of the discovered JVMs.
	 */
	static final String DISCOVERED = Messages.JRockitBrowserView_DISCOVERED_FOLDER_NAME;

	/**
	 * Created in createPartControl; null before then, which recomputeActionEnablement checks for.
	 */
	private TreeViewer m_viewer;
	/** Nodes of the discovered JVMs by descriptor, kept so that their handlers survive refreshes. */
	private final Map m_discoveredNodes = new HashMap();
	/**
	 * Created once in createActions and reused by the tool bar and every rebuilt context menu;
	 * only remove, connect and disconnect have their enablement changed, by
	 * recomputeActionEnablement.
	 */
	private Action m_newFolderAction;
	private Action m_newConnectionAction;
	private Action m_removeAction;
	private Action m_connectAction;
	private Action m_disconnectAction;
	/** The context that was set before this view, given back when the view is closed. */
	private NodeStructureChangeContext m_previousContext;
	/**
	 * Shows connections opening and closing. That the JVM of a connection has ended, only the
	 * notifications of its JMX connection tell.
	 */
	private final IConnectionHandleStateListener m_connectionListener = event -> {
		// Only a newly opened connection gets a notification listener, so that later notifications
		// on that JMX connection refresh the tree too; the cast expects the handle to be an
		// RJMXConnectorModel.
		if (event.getState() == ConnectionHandleEvent.State.PostConnect) {
			((RJMXConnectorModel) event.getConnectionHandle()).getConnection().addConnectionNotificationListener(
					(notification, handback) -> refreshTree());
		}
		// Every state change refreshes labels and enablement; both methods move to the UI thread
		// themselves, as events may arrive on other threads.
		refreshTree();
		recomputeActionEnablement();
	};

	@Override
	public void createPartControl(Composite parent) {
		// SWT.MULTI lets remove, connect and disconnect work on several selected elements at once.
		m_viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		m_viewer.setContentProvider(new ContentProvider());
		m_viewer.setLabelProvider(new NodeLabelProvider());
		m_viewer.setComparator(new ViewerComparator() {
			@Override
			public int category(Object element) {
				// Category 1 puts the discovered marker after every folder and connection whatever
				// their labels; within a category the comparator orders by label text.
				return element == DISCOVERED ? 1 : 0;
			}
		});
		// The repository itself is the input; the content provider turns it into its root's
		// children plus the marker.
		m_viewer.setInput(getRepository());
		m_viewer.expandToLevel(2);
		// Starts the discovery poll; it needs the control created above, whose display it
		// reschedules itself on.
		followDiscovery();
		RJMXPlugin.getDefault().getConnectionManager().addConnectionHandleStateListener(m_connectionListener, null);
		// The old context is saved before being replaced, so dispose can restore it.
		m_previousContext = AbstractConnectionDescriptorNode.getNodeStructureChangeContext();
		AbstractConnectionDescriptorNode.setNodeStructureChangeContext(this);
		getSite().setSelectionProvider(m_viewer);
		// Must come before the selection listener and the final recompute, which set the actions'
		// enablement.
		createActions();
		m_viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				openSelected();
			}
		});
		m_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				recomputeActionEnablement();
			}
		});
		MenuManager menuManager = new MenuManager();
		// Emptied before each showing, so fillContextMenu rebuilds it and entries contributed
		// through the registration below are added afresh.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(manager -> fillContextMenu(manager));
		m_viewer.getControl().setMenu(menuManager.createContextMenu(m_viewer.getControl()));
		getSite().registerContextMenu(menuManager, m_viewer);
		IToolBarManager toolBar = getViewSite().getActionBars().getToolBarManager();
		toolBar.add(m_newConnectionAction);
		toolBar.add(m_newFolderAction);
		toolBar.add(m_removeAction);
		// Group for contributed tool bar actions, after the view's own three.
		toolBar.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		// Sets the initial enablement for the empty selection, which leaves remove, connect and
		// disconnect disabled.
		recomputeActionEnablement();
	}

	private void createActions() {
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		m_newFolderAction = new Action(Messages.JRockitBrowserView_ACTION_NEW_FOLDER) {
			@Override
			public void run() {
				InputDialog dialog = new InputDialog(getShell(), Messages.JRockitBrowserView_ACTION_NEW_FOLDER,
						Messages.JRockitBrowserView_DIALOG_FOLDER_NAME, Messages.JRockitBrowserView_DEFAULT_FOLDER_NAME,
						null);
				// Whitespace-only names are ignored; the trimmed name is added under the target
				// folder, then saved and shown.
				if (dialog.open() == Window.OK && dialog.getValue().trim().length() > 0) {
					getTargetFolder().addFolder(dialog.getValue().trim());
					structureChanged();
				}
			}
		};
		m_newFolderAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER));
		m_newConnectionAction = new Action(Messages.JRockitBrowserView_ACTION_NEW_CONNECTION) {
			@Override
			public void run() {
				ConnectionDialog dialog = new ConnectionDialog(getShell());
				// Only OK adds a connection; the dialog has already validated host and port, and
				// addConnection handles an empty name.
				if (dialog.open() == Window.OK) {
					addConnection(getTargetFolder(), dialog.getHost(), dialog.getPort(), dialog.getName());
				}
			}
		};
		m_newConnectionAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_OBJ_ADD));
		m_removeAction = new Action(Messages.JRockitBrowserView_ACTION_REMOVE) {
			@Override
			public void run() {
				// Non-removable elements of a mixed selection are skipped, and the repository is
				// saved once after all removals.
				for (Iterator iter = getSelection().iterator(); iter.hasNext();) {
					Object element = iter.next();
					if (isRemovable(element)) {
						((IConnectionDescriptorNode) element).removeFromParent();
					}
				}
				structureChanged();
			}
		};
		m_removeAction.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		m_connectAction = new Action(Messages.JRockitBrowserView_ACTION_CONNECT) {
			@Override
			public void run() {
				openSelected();
			}
		};
		m_disconnectAction = new Action(Messages.JRockitBrowserView_ACTION_DISCONNECT) {
			@Override
			public void run() {
				// Only connection nodes are disconnected; the refresh afterwards updates their
				// connected labels.
				for (Iterator iter = getSelection().iterator(); iter.hasNext();) {
					Object element = iter.next();
					if (element instanceof ConnectionDescriptorNode) {
						disconnect((ConnectionDescriptorNode) element);
					}
				}
				refreshTree();
			}
		};
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(m_connectAction);
		manager.add(m_disconnectAction);
		manager.add(new Separator());
		manager.add(m_newConnectionAction);
		manager.add(m_newFolderAction);
		manager.add(m_removeAction);
		// Added last so that entries contributed through registerContextMenu go after the view's
		// own.
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	/**
	 * Adds a connection to host and port under the folder; an empty name gives the host:port name.
	 * 
	 * @return the node of the new connection
	 */
	public IConnectionDescriptorNode addConnection(IConnectionDescriptorNode folder, String host, int port,
			String name) {
		// The name is set only when it is non-blank after trimming, e.g. "  prod  " becomes
		// "prod".
		JMXDescriptorBuilder builder = new JMXDescriptorBuilder().hostName(host).port(port);
		if (name != null && name.trim().length() > 0) {
			builder.name(name.trim());
		}
		IConnectionDescriptorNode node = folder.addConnectionDescriptor(builder.build());
		// Saves and refreshes first so the new node is in the tree before it is selected and
		// revealed.
		structureChanged();
		m_viewer.setSelection(new org.eclipse.jface.viewers.StructuredSelection(node), true);
		return node;
	}

	/**
	 * Ends every editor and job working on the connection.
	 */
	public static void disconnect(ConnectionDescriptorNode node) {
		// Only shuts the handlers down; callers refresh the tree themselves.
		List handlers = node.getConnectionHandlers();
		for (Iterator iter = handlers.iterator(); iter.hasNext();) {
			((IConnectionHandler) iter.next()).shutDown(true);
		}
	}

	/**
	 * Opens each selected connection with the open handler its node adapts to.
	 */
	private void openSelected() {
		for (Iterator iter = getSelection().iterator(); iter.hasNext();) {
			Object element = iter.next();
			// Only connection nodes are opened; folders and the discovered marker toggle their
			// expansion instead.
			if (element instanceof ConnectionDescriptorNode) {
				// Loading the adapter starts the plug-in that contributes it, if it is not started yet.
				OpenHandler handler = (OpenHandler) Platform.getAdapterManager().loadAdapter(element,
						OpenHandler.class.getName());
				// Without a registered handler the element is left as it is.
				if (handler != null) {
					handler.open(getSite().getWorkbenchWindow(), element);
				}
			} else if (element != null) {
				m_viewer.setExpandedState(element, !m_viewer.getExpandedState(element));
			}
		}
	}

	private IStructuredSelection getSelection() {
		// A TreeViewer always gives a structured selection, so the cast holds.
		return (IStructuredSelection) m_viewer.getSelection();
	}

	/**
	 * @return the selected folder, the folder of the selected connection, or the root folder
	 */
	IConnectionDescriptorNode getTargetFolder() {
		// Only the first selected element counts: a connection yields its parent, a folder itself,
		// and a discovered node or an empty selection the root folder.
		Object element = getSelection().getFirstElement();
		if (element instanceof IConnectionDescriptorNode && !isDiscovered(element)) {
			IConnectionDescriptorNode node = (IConnectionDescriptorNode) element;
			return node.isConnectionNode() ? node.getParent() : node;
		}
		return getRepository().getRootNode();
	}

	private boolean isRemovable(Object element) {
		// Discovered nodes and any node whose parent is null are never removed.
		return element instanceof IConnectionDescriptorNode && !isDiscovered(element)
				&& ((IConnectionDescriptorNode) element).getParent() != null;
	}

	private boolean isDiscovered(Object element) {
		// containsValue scans the cached nodes with equals, since the map is keyed by descriptor
		// and not by node.
		return m_discoveredNodes.containsValue(element);
	}

	/**
	 * Every change the view makes to folders or connections goes through here: save first, then
	 * refresh.
	 */
	private void structureChanged() {
		getRepository().saveSettings();
		refreshTree();
	}

	private Shell getShell() {
		return getSite().getShell();
	}

	private static ConnectionDescriptorRepository getRepository() {
		// Looked up from the plug-in on each call rather than kept in a field.
		return (ConnectionDescriptorRepository) RJMXPlugin.getDefault().getService(ConnectionDescriptorRepository.class);
	}

	@Override
	public void setFocus() {
		m_viewer.getControl().setFocus();
	}

	public TreeViewer getViewer() {
		return m_viewer;
	}

	/**
	 * Shows the JVMs that discovery has added to or removed from the descriptor repository, which
	 * tells no one of its changes; looks again every second while the view is open.
	 */
	private void followDiscovery() {
		if (!m_viewer.getControl().isDisposed()) {
			// Reschedules itself before doing the work, so a failing check does not stop later
			// ones; once the control is disposed no timer is set and polling ends.
			m_viewer.getControl().getDisplay().timerExec(1000, this::followDiscovery);
			// Compares the descriptors before and after getDiscoveredNodes updates the cache, e.g.
			// {A, B} becoming {A, C} refreshes the marker's subtree, while an unchanged {A, B}
			// does nothing.
			Set shown = new HashSet(m_discoveredNodes.keySet());
			getDiscoveredNodes();
			if (!shown.equals(m_discoveredNodes.keySet())) {
				m_viewer.refresh(DISCOVERED);
			}
		}
	}

	@Override
	public void dispose() {
		// Unregistered so that state changes no longer reach this disposed view.
		RJMXPlugin.getDefault().getConnectionManager().removeConnectionHandleStateListener(m_connectionListener);
		// Restores the previous context only if this view is still the current one, so a context
		// set later by something else is not replaced.
		if (AbstractConnectionDescriptorNode.getNodeStructureChangeContext() == this) {
			AbstractConnectionDescriptorNode.setNodeStructureChangeContext(m_previousContext);
		}
		super.dispose();
	}

	public void refreshTree() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		Runnable refresh = new Runnable() {
			public void run() {
				// The queued run checks for disposal because the view may close before it runs;
				// refresh(true) also updates labels such as the connected marker.
				if (!m_viewer.getControl().isDisposed()) {
					m_viewer.refresh(true);
				}
			}
		};
		// Refreshes at once on the UI thread, otherwise queues the refresh on the workbench
		// display.
		if (Display.getCurrent() == display) {
			refresh.run();
		} else {
			display.asyncExec(refresh);
		}
	}

	public void recomputeActionEnablement() {
		// Before createPartControl or after disposal there is nothing to update.
		if (m_viewer == null || m_viewer.getControl().isDisposed()) {
			return;
		}
		// Off the UI thread, re-posts itself on the workbench display, where the selection can be
		// read.
		if (Display.getCurrent() == null) {
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> recomputeActionEnablement());
			return;
		}
		// Remove needs every selected element removable and connect every one a connection node,
		// both false on an empty selection; disconnect needs any connected one. E.g. a folder plus
		// a connected connection: connect off, disconnect on, remove on only if both are
		// removable.
		boolean removable = !getSelection().isEmpty();
		boolean connections = !getSelection().isEmpty();
		boolean connected = false;
		for (Iterator iter = getSelection().iterator(); iter.hasNext();) {
			Object element = iter.next();
			removable &= isRemovable(element);
			connections &= element instanceof ConnectionDescriptorNode;
			connected |= element instanceof ConnectionDescriptorNode && ((ConnectionDescriptorNode) element).isConnected();
		}
		m_removeAction.setEnabled(removable);
		m_connectAction.setEnabled(connections);
		m_disconnectAction.setEnabled(connected);
	}

	/**
	 * The user's folders, then the discovered JVMs.
	 */
	private class ContentProvider implements ITreeContentProvider {
		public Object[] getElements(Object inputElement) {
			ConnectionDescriptorRepository repository = (ConnectionDescriptorRepository) inputElement;
			// Top level is the root's children followed by the marker, which the comparator keeps
			// last.
			List elements = new ArrayList(getChildren(repository.getRootNode()));
			elements.add(DISCOVERED);
			return elements.toArray();
		}

		public Object[] getChildren(Object parentElement) {
			if (parentElement == DISCOVERED) {
				return getDiscoveredNodes().toArray();
			}
			// Any element other than the marker is taken to be a node.
			return getChildren((IConnectionDescriptorNode) parentElement).toArray();
		}

		private List getChildren(IConnectionDescriptorNode node) {
			List children = new ArrayList();
			for (int i = 0; i < node.getChildCount(); i++) {
				children.add(node.getChildAt(i));
			}
			return children;
		}

		public Object getParent(Object element) {
			if (isDiscovered(element)) {
				// Discovered nodes report the marker as parent so the viewer can reveal them under
				// it.
				return DISCOVERED;
			}
			if (element instanceof IConnectionDescriptorNode) {
				IConnectionDescriptorNode parent = ((IConnectionDescriptorNode) element).getParent();
				// Children of the root are top-level elements in the viewer, so they report no
				// parent.
				return parent == getRepository().getRootNode() ? null : parent;
			}
			return null;
		}

		public boolean hasChildren(Object element) {
			if (element == DISCOVERED) {
				// Reads the repository each time, which also updates the discovered cache.
				return !getDiscoveredNodes().isEmpty();
			}
			return ((IConnectionDescriptorNode) element).getChildCount() > 0;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * @return nodes for the descriptors that discovery has put in the descriptor repository
	 */
	List getDiscoveredNodes() {
		List nodes = new ArrayList();
		// The cache is read, filled and pruned as a whole under its own lock.
		synchronized (m_discoveredNodes) {
			List current = new ArrayList();
			for (Iterator iter = RJMXPlugin.getDefault().getDescriptorRepository().getConnectionDescriptors()
					.iterator(); iter.hasNext();) {
				IConnectionDescriptor descriptor = (IConnectionDescriptor) iter.next();
				if (ConnectionDescriptorToolkit.isAutoDiscovered(descriptor)) {
					current.add(descriptor);
					// The same node object is reused for a descriptor across calls; a new node is
					// made only for a descriptor not seen before.
					ConnectionDescriptorNode node = (ConnectionDescriptorNode) m_discoveredNodes.get(descriptor);
					if (node == null) {
						node = new ConnectionDescriptorNode(null, descriptor);
						m_discoveredNodes.put(descriptor, node);
					}
					nodes.add(node);
				}
			}
			// Drops descriptors discovery no longer lists, e.g. cache {A, B, C} with current [A,
			// C] leaves {A, C}; removing a key also drops its node.
			m_discoveredNodes.keySet().retainAll(current);
		}
		// Nodes come in the repository's descriptor order.
		return nodes;
	}

	private static class NodeLabelProvider extends LabelProvider {
		@Override
		public String getText(Object element) {
			if (element instanceof ConnectionDescriptorNode) {
				ConnectionDescriptorNode node = (ConnectionDescriptorNode) element;
				if (node.isConnected()) {
					// Connected nodes show their name through the bundle's connected format.
					return NLS.bind(Messages.JRockitBrowserView_CONNECTED_LABEL, node.getName());
				}
				return node.getName();
			}
			if (element instanceof IConnectionDescriptorNode) {
				return ((IConnectionDescriptorNode) element).getName();
			}
			// The marker string is not a node and shows itself.
			return String.valueOf(element);
		}

		@Override
		public Image getImage(Object element) {
			ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
			if (element instanceof ConnectionDescriptorNode) {
				// Connection nodes get the element icon; everything else, the marker included,
				// gets the folder icon.
				return images.getImage(ISharedImages.IMG_OBJ_ELEMENT);
			}
			return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
		}
	}

	/**
	 * Asks for the host, port and an optional name of a new connection.
	 */
	static class ConnectionDialog extends Dialog {
		private Text m_hostText;
		private Text m_portText;
		private Text m_nameText;
		private String m_host;
		private int m_port;
		private String m_name;

		ConnectionDialog(Shell shell) {
			super(shell);
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Messages.JRockitBrowserView_ACTION_NEW_CONNECTION);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			area.setLayout(new GridLayout(2, false));
			// Starts with the local host and the default port, which pass validation, so OK is
			// usable before any edit.
			m_hostText = createField(area, Messages.JRockitBrowserView_LABEL_HOST, ConnectionDescriptorToolkit.VALUE_LOCALHOST);
			m_portText = createField(area, Messages.JRockitBrowserView_LABEL_PORT,
					Integer.toString(ConnectionDescriptorToolkit.getDefaultPort()));
			m_nameText = createField(area, Messages.JRockitBrowserView_LABEL_NAME, ""); //$NON-NLS-1$
			// Validation runs on each edit of host or port; the name is optional and never
			// checked.
			m_portText.addModifyListener(e -> validate());
			m_hostText.addModifyListener(e -> validate());
			return area;
		}

		private Text createField(Composite parent, String label, String value) {
			new Label(parent, SWT.NONE).setText(label);
			Text text = new Text(parent, SWT.BORDER);
			text.setText(value);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			data.widthHint = 200;
			text.setLayoutData(data);
			return text;
		}

		private void validate() {
			// OK is enabled only for a non-blank host and a port that parsePort accepts.
			getButton(IDialogConstants.OK_ID).setEnabled(parsePort(m_portText.getText()) >= 0
					&& m_hostText.getText().trim().length() > 0);
		}

		@Override
		protected void okPressed() {
			// Values are copied out before super.okPressed closes the dialog and disposes the text
			// widgets; the getters serve these copies. The name stays untrimmed until
			// addConnection trims it.
			m_host = m_hostText.getText().trim();
			m_port = parsePort(m_portText.getText());
			m_name = m_nameText.getText();
			super.okPressed();
		}

		static int parsePort(String text) {
			try {
				// Any text that is not a whole number from 0 to 65535 gives -1, e.g. " 8080 "
				// gives 8080, while "70000" and "abc" give -1.
				int port = Integer.parseInt(text.trim());
				return port >= 0 && port <= 65535 ? port : -1;
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		String getHost() {
			return m_host;
		}

		int getPort() {
			return m_port;
		}

		String getName() {
			return m_name;
		}
	}
}
