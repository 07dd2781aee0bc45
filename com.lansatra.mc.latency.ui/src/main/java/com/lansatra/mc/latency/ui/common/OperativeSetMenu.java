package com.lansatra.mc.latency.ui.common;

import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * OperativeSetMenu is a class that simplifies the creation and handling of the operative set menu
 */
public abstract class OperativeSetMenu extends CompoundContributionItem {

	/**
	 * The four actions are built once in the constructor and shared by every menu fill, so their
	 * enabled state carries over between fills.
	 */
	protected final Action m_addAction;
	protected final Action m_removeAction;
	protected final Action m_setAction;
	protected final Action m_clearAction;

	/**
	 * Abstract handler. Should be subclassed.
	 */
	protected abstract class OperativeSetHandler extends AbstractHandler {

		/**
		 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
		 */
		public Object execute(ExecutionEvent event) throws ExecutionException {
			return null;
		}

		/**
		 * Subclass should implement this method to modify the object in the selection
		 * 
		 * @param operativeSetHelper the operative set helper that is used to act on the objects
		 * @param sSele the selection to be modified
		 */
		abstract void modifyOperativeSet(WorksetHelper operativeSetHelper, IStructuredSelection sSele);
	}

	/**
	 * Handler for add actions
	 */
	private class AddHandler extends OperativeSetHandler {
		/**
		 * Each handler holds no state, so a new instance per run behaves the same as a shared one.
		 */
		@Override
		void modifyOperativeSet(WorksetHelper operativeSetHelper, IStructuredSelection sSele) {
			add(operativeSetHelper, sSele);
		}
	}

	/**
	 * Handler for remove actions
	 */
	private class RemoveHandler extends OperativeSetHandler {
		@Override
		void modifyOperativeSet(WorksetHelper operativeSetHelper, IStructuredSelection sSele) {
			remove(operativeSetHelper, sSele);
		}
	}

	/**
	 * Handler for set actions
	 */
	private class SetHandler extends OperativeSetHandler {
		@Override
		void modifyOperativeSet(WorksetHelper operativeSetHelper, IStructuredSelection sSele) {
			set(operativeSetHelper, sSele);
		}
	}

	/**
	 * Handler for clear actions
	 */
	private class ClearHandler extends OperativeSetHandler {
		@Override
		void modifyOperativeSet(WorksetHelper operativeSetHelper, IStructuredSelection sSele) {
			clear(operativeSetHelper);
		}
	}

	/**
	 * General Selection action for operative set
	 */
	private class OperativeSetSelectionAction extends SelectionProviderAction {
		
		private final WorksetHelper m_helper;
		private final boolean m_onlyEnableForSelections;

		/**
		 * When onlyEnableForSelections is false, this action never changes its enabled state on
		 * selection changes.
		 */
		protected OperativeSetSelectionAction(ISelectionProvider provider, WorksetHelper helper,
				String text, boolean onlyEnableForSelections) {
			super(provider, text);
			m_helper = helper;
			m_onlyEnableForSelections = onlyEnableForSelections;
		}

		protected WorksetHelper getOperatievSetHelper() {
			return m_helper;
		}

		/**
		 * @see org.eclipse.ui.actions.SelectionProviderAction#selectionChanged(org.eclipse.jface.viewers.IStructuredSelection)
		 */
		public void selectionChanged(IStructuredSelection selection) {
			// SelectionProviderAction sends structured selections here and all others to the
			// ISelection overload, so both overloads apply the same rule.
			if (m_onlyEnableForSelections) {
				setEnabled(!selection.isEmpty());
			}
		}

		/**
		 * @see org.eclipse.ui.actions.SelectionProviderAction#selectionChanged(org.eclipse.jface.viewers.ISelection)
		 */
		public void selectionChanged(ISelection selection) {
			if (m_onlyEnableForSelections) {
				setEnabled(!selection.isEmpty());
			}
		}
	}

	/**
	 * Constructor
	 * 
	 * @param text forwarded to supper
	 * @param selectionProvider to which selection provides
	 * @param helper the operative set helper
	 */
	public OperativeSetMenu(String text, ISelectionProvider selectionProvider,
			WorksetHelper helper) {
		super(text);
		// Add and remove are enabled only for a non-empty selection. Set and clear stay enabled
		// even when nothing is selected.
		m_addAction = new OperativeSetSelectionAction(selectionProvider, helper,
				Messages.OperativeSetMenu_ADD_SELECTION_MENU_TEXT, true) {
			public final void runWithEvent(Event event) {
				// The provider must supply an IStructuredSelection, or this cast throws
				// ClassCastException.
				new AddHandler().modifyOperativeSet(getOperatievSetHelper(),
						((IStructuredSelection) getSelection()));
			}
		};
		m_removeAction = new OperativeSetSelectionAction(selectionProvider, helper,
				Messages.OperativeSetMenu_REMOVE_SELECTION_MENU_TEXT, true) {
			public final void runWithEvent(Event event) {
				new RemoveHandler().modifyOperativeSet(getOperatievSetHelper(),
						((IStructuredSelection) getSelection()));
			}
		};
		m_setAction = new OperativeSetSelectionAction(selectionProvider, helper,
				Messages.OperativeSetMenu_SET_SELECTION_MENU_TEXT, false) {
			public final void runWithEvent(Event event) {
				new SetHandler().modifyOperativeSet(getOperatievSetHelper(),
						((IStructuredSelection) getSelection()));
			}
		};
		// Clear ignores the selection, but the same cast still runs, so a non-structured selection
		// fails here too.
		m_clearAction = new OperativeSetSelectionAction(selectionProvider, helper,
				Messages.OperativeSetMenu_CLEAR_MENU_TEXT, false) {
			public final void runWithEvent(Event event) {
				new ClearHandler().modifyOperativeSet(getOperatievSetHelper(),
						((IStructuredSelection) getSelection()));
			}
		};
	}

	/**
	 * Full add for selection
	 * 
	 * @param operativeSetHelper the operative set helper
	 * @param sSele the selection
	 */
	protected void add(WorksetHelper operativeSetHelper, IStructuredSelection sSele) {
		// Items are handed to addItem one at a time in selection order. An empty selection does
		// nothing.
		for (Iterator<?> iter = sSele.iterator(); iter.hasNext();) {
			addItem(operativeSetHelper, iter.next());
		}
	}

	/**
	 * Full remove for selection
	 * 
	 * @param operativeSetHelper the operative set helper
	 * @param sSele the selection
	 */
	protected void remove(WorksetHelper operativeSetHelper, IStructuredSelection sSele) {
		for (Iterator<?> iter = sSele.iterator(); iter.hasNext();) {
			removeItem(operativeSetHelper, iter.next());
		}
	}

	/**
	 * Inefficient set implementation, may vary in subclasses.
	 * 
	 * @param operativeSetHelper the operative set helder
	 * @param sSele the selection
	 */
	protected void set(WorksetHelper operativeSetHelper, IStructuredSelection sSele) {
		// The set is cleared before the selected items are added.
		clear(operativeSetHelper);
		add(operativeSetHelper, sSele);
	}

	/**
	 * Clear operative set
	 * 
	 * @param operativeSetHelper the operative set helper
	 */
	protected abstract void clear(WorksetHelper operativeSetHelper);

	/**
	 * Add an item to a selection. Called from {@link #add(WorksetHelper, IStructuredSelection)}.
	 * 
	 * @param operativeSetHelper the operative set helper
	 * @param object an object to add to the set
	 */
	protected abstract void addItem(WorksetHelper operativeSetHelper, Object object);

	/**
	 * Removed an item to a selection.
	 * 
	 * @param operativeSetHelper the operative set helper
	 * @param object an object to remove from the set
	 */
	protected abstract void removeItem(WorksetHelper operativeSetHelper, Object object);

	/**
	 * Get all action as contribution items
	 * 
	 * @see org.eclipse.ui.actions.CompoundContributionItem#getContributionItems()
	 */
	protected IContributionItem[] getContributionItems() {
		// New contribution items wrap the same actions on every call. The menu order is add,
		// remove, set, clear.
		return  new IContributionItem[]{
				new ActionContributionItem(m_addAction),
				new ActionContributionItem(m_removeAction),
				new ActionContributionItem(m_setAction),
				new ActionContributionItem(m_clearAction)};
	}

	/**
	 * Generate the operative set menu
	 * 
	 * @return the menu manager
	 */
	public static MenuManager createOperativeSetMenu() {
		// This returns an empty submenu with only a label. The caller must add this item to it.
		return new MenuManager(Messages.OperativeSetMenu_OPERATIVE_SET_SUBMENU_TEXT);
	}
}
