/*
 * Shows one property sheet per workbench part inside a single property-sheet page, stacking them
 * with a StackLayout so that only the active part's sheet is visible. Each part gets a
 * PropertySheetProxyPage that builds its real sheet (the part's own adapter or a default
 * PropertySheetPage) on first activation, listens to that part's selection provider, and owns
 * SubActionBars whose items are copied into the shared bars. The outer page forwards selection,
 * focus and action-bar calls only to the active proxy, and setActivePart switches the top control.
 * createControl must run before setActivePart, and dispose releases each proxy's listener, sheet
 * and bars.
 */
package com.lansatra.mc.jra.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.SubActionBars;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheetPage;

/**
 * Class for managing many property sheet pages at once. It is important to call
 * {@link #dispose()} when done with an instance of this class. <i>This class is
 * not intended to be subclassed</i>
 */
public class WorkbenchPartPropertySheets implements IPropertySheetPage {

	/**
	 * Its control is a FillLayout container holding the sheet's control, and it stays null until
	 * createControl runs, which setActive uses to build it only once.
	 */
	class PropertySheetProxyPage implements ISelectionChangedListener, IPropertySheetPage {
		IWorkbenchPart workbenchPart;

		IPropertySheetPage sheet;

		Composite container;

		SubActionBars subActionBars;

		PropertySheetProxyPage(IWorkbenchPart part) {
			workbenchPart = part;
		}

		/**
		 * {@inheritDoc}
		 */
		public void createControl(Composite parent) {
			// Prefers the sheet that the part supplies through its adapter; any other result, null
			// included, falls back to a standard PropertySheetPage.
			Object sheetCandidate = workbenchPart.getAdapter(IPropertySheetPage.class);
			if (sheetCandidate instanceof IPropertySheetPage) {
				sheet = (IPropertySheetPage) sheetCandidate;
			} else {
				sheet = new PropertySheetPage();
			}

			container = new Composite(parent, SWT.NONE);
			container.setLayout(new FillLayout());
			sheet.createControl(container);

			// make sure property view connects to the editors selection
			if (((workbenchPart.getSite() != null) && (workbenchPart.getSite().getSelectionProvider() != null))) {
				// Registers this proxy so that later selection changes reach the sheet, then
				// pushes the current selection at once so the sheet is filled before the user
				// selects anything.
				workbenchPart.getSite().getSelectionProvider().addSelectionChangedListener(this);
				selectionChanged(
						workbenchPart,
						workbenchPart.getSite().getSelectionProvider().getSelection());
			}
		}

		public void selectionChanged(SelectionChangedEvent event) {
			// Events that arrive while the sheet has no live control are dropped.
			if ((sheet.getControl() != null) && !sheet.getControl().isDisposed()) {
				sheet.selectionChanged(workbenchPart, event.getSelection());
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void dispose() {
			// Removes the listener added in createControl, using the same site and provider
			// checks; sheet and subActionBars are null for a proxy that was never shown, hence
			// their checks.
			if (((workbenchPart.getSite() != null) && (workbenchPart.getSite().getSelectionProvider() != null))) {
				workbenchPart.getSite().getSelectionProvider().removeSelectionChangedListener(this);
			}
			if (sheet != null) {
				sheet.dispose();
			}
			if (subActionBars != null) {
				subActionBars.dispose();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public Control getControl() {
			return container;
		}

		/**
		 * {@inheritDoc}
		 */
		public void setActionBars(IActionBars parentActionBars) {
			if (parentActionBars == null) {
				return;
			}
			// The SubActionBars are made once and given to the sheet only then; later calls, e.g.
			// when this proxy becomes active again, just recopy its items into the parent bars.
			if (subActionBars == null) {
				subActionBars = new SubActionBars(parentActionBars);
				sheet.setActionBars(subActionBars);
			}
			// share the global ones
			// Note: We do not share the ViewMenu
			fillContributionManager(
					parentActionBars.getToolBarManager(),
					subActionBars.getToolBarManager());
			fillContributionManager(parentActionBars.getMenuManager(), subActionBars.getMenuManager());
			fillContributionManager(
					parentActionBars.getStatusLineManager(),
					subActionBars.getStatusLineManager());
		}

		/**
		 * Replaces everything in the parent manager with the child's current items, so the shared
		 * bars show only the active sheet's contributions; a null parent manager is skipped.
		 */
		private void fillContributionManager(IContributionManager parent, IContributionManager child) {
			if (parent != null) {
				IContributionItem[] items = child.getItems();
				parent.removeAll();
				for (int n = 0; n < items.length; n++) {
					parent.add(items[n]);
				}
				parent.update(true);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void setFocus() {
			sheet.setFocus();
		}

		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			sheet.selectionChanged(part, selection);
		}
	}

	/**
	 * One proxy per part given to the constructor, in list order; the first entry is shown when no
	 * initial part matched.
	 */
	private ArrayList m_properyInfos = new ArrayList();

	private StackLayout m_stackLayout = new StackLayout();

	/**
	 * Proxy whose sheet is on top and receives forwarded calls; null while initialPart matched
	 * nothing and createControl has not yet picked the first proxy.
	 */
	private PropertySheetProxyPage m_activeInfo;

	/**
	 * Kept so that a proxy activated later gets the same bars; it may be null before setActionBars
	 * is called, which the proxy ignores.
	 */
	private IActionBars m_actionBars;

	private Composite m_client;

	/**
	 * Constructor.
	 * 
	 * @param workbenchParts
	 *            list of {@link org.eclipse.ui.IWorkbenchPart}s to show
	 *            property sheets for
	 * @param initialPart
	 *            the currently selected part
	 */
	public WorkbenchPartPropertySheets(List workbenchParts, IWorkbenchPart initialPart) {
		Iterator it = workbenchParts.iterator();
		while (it.hasNext()) {
			IWorkbenchPart p = (IWorkbenchPart) it.next();
			m_properyInfos.add(new PropertySheetProxyPage(p));
		}
		// Matching uses equals on the parts, so a null or unlisted initialPart leaves this null.
		m_activeInfo = getPropertySheetProxyPage(initialPart);
	}

	/**
	 * {@inheritDoc}
	 */
	public void createControl(Composite parent) {
		m_client = new Composite(parent, SWT.NONE);
		m_client.setLayout(m_stackLayout);
		// An empty part list leaves the client blank and makes every forwarded call a no-op.
		if (m_activeInfo != null) {
			// show active editor
			setActive(m_activeInfo);
		} else if (m_properyInfos.size() > 0) {
			// show first editor tab
			setActive((PropertySheetProxyPage) m_properyInfos.get(0));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
		Iterator it = m_properyInfos.iterator();
		while (it.hasNext()) {
			PropertySheetProxyPage info = (PropertySheetProxyPage) it.next();
			info.dispose();
		}
		m_properyInfos.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	public Control getControl() {
		return m_client;
	}

	private void setActive(PropertySheetProxyPage info) {
		// Controls are built only on first activation, so a part that is never activated never
		// creates a sheet or attaches a listener.
		if (info.getControl() == null) {
			info.createControl((Composite) getControl());
		}
		m_stackLayout.topControl = info.getControl();
		info.setActionBars(m_actionBars);
		// Lays out the grandparent with layout(true, true) so that all descendants recompute and
		// the new top control gets sized.
		info.getControl().getParent().getParent().layout(true, true); // toolbar is also
		// in same compo
		m_activeInfo = info;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setActionBars(IActionBars actionBars) {
		// Stored before forwarding so that proxies activated later also receive these bars.
		m_actionBars = actionBars;
		PropertySheetProxyPage active = getActive();
		if (active != null) {
			active.setActionBars(m_actionBars);
		}
	}

	private PropertySheetProxyPage getActive() {
		return m_activeInfo;
	}

	/**
	 * {@inheritDoc}
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		PropertySheetProxyPage active = getActive();
		if (active != null) {
			active.selectionChanged(part, selection);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFocus() {
		PropertySheetProxyPage active = getActive();
		if (active != null) {
			active.setFocus();
		}
	}

	/**
	 * Linear search by equals on the wrapped part; the first match wins, so a part listed twice
	 * always resolves to its first proxy.
	 */
	private PropertySheetProxyPage getPropertySheetProxyPage(Object page) {
		Iterator it = m_properyInfos.iterator();
		while (it.hasNext()) {
			PropertySheetProxyPage info = (PropertySheetProxyPage) it.next();
			if (info.workbenchPart.equals(page)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Sets specified workbench part as active.
	 * 
	 * @param workbenchPart
	 *            the {@link org.eclipse.ui.IWorkbenchPart} to make active
	 */
	public void setActivePart(IWorkbenchPart workbenchPart) {
		PropertySheetProxyPage info = getPropertySheetProxyPage(workbenchPart);
		// Parts not given to the constructor are ignored, and the current sheet stays on top.
		if (info != null) {
			setActive(info);
		}
	}
}
