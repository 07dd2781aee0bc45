/*
 * Shows a selected latency event in a workbench property sheet through three alternative views: a
 * key/value table of its general columns, a key/value table of its value objects and a stack trace
 * tree. A fourth control is a notice for multiple selections. All four are children of one
 * composite whose StackLayout shows one at a time, and three radio actions in the page's toolbar
 * and menu pick the event view. The constructor creates those actions first, since each create
 * method hands its control to one. Each selection change feeds a single Event or Row to all three
 * viewers; a multiple selection instead hides every bar item and shows the notice.
 */
package com.lansatra.mc.latency.ui.views.common;

import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.la.values.ValueObject;
import com.lansatra.jra.model.range.IRangeHolder;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.ui.fields.FieldTreeViewer;
import com.lansatra.mc.core.ui.fields.MapContentProvider;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.core.ui.fields.RowSelectionAdapter;
import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.common.FieldStackStackTraceLabelProvider;
import com.lansatra.mc.latency.ui.common.ValueField;
import com.lansatra.mc.latency.ui.table.EventRowDataProvider;
import com.lansatra.mc.latency.ui.table.EventTableSectionPart;
import com.lansatra.mc.latency.ui.table.StackTraceContentProvider;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * A property sheet page displaying the general information, the properties
 * and the stack trace of the selected latency event.
 */
public class LatencyEventProperytSheet implements IPropertySheetPage {
	/**
	 * Key and value columns shared by the general and properties tables, whose inputs are maps
	 * from a name to a formatted string.
	 */
	static final Field[] FIELD_PROTOTYPES = new Field[] {
			MapContentProvider.FIELD_KEY, MapContentProvider.FIELD_VALUE };
	/**
	 * Single column of the stack trace tree; the same instance is handed to the tree's label
	 * provider in createTrace.
	 */
	static final Field[] METHOD_FIELD = new MethodField[] { new MethodField(1) };
	static {
		METHOD_FIELD[0].setName("Method"); //$NON-NLS-1$
	}
	private FieldTableViewer m_generalTableViever;
	private FieldTreeViewer m_stackTraceTreeViewer;
	private FieldTableViewer m_dataTableViewer;
	/**
	 * setStackControl replaces this on every switch, so code must read the field each time rather
	 * than keep a reference; this first instance is never set on the client.
	 */
	private StackLayout m_stackLayout = new StackLayout();
	private ControlSelectionAction m_stackTraceAction;
	private ControlSelectionAction m_generalAction;
	private ControlSelectionAction m_dataAction;
	private Composite m_client;
	private IActionBars m_actionBars;
	/**
	 * The event view last chosen, restored when a single selection follows a multiple one; it
	 * starts as the stack trace tree.
	 */
	private Composite m_defaultSingle;
	private Composite m_defaultMultiple;
	private IWorkbenchPartSite m_workbenchPartSite;

	/**
	 * Constructor.
	 * 
	 * @param workbenchPartSite
	 *            the site used to register the context menu
	 */
	public LatencyEventProperytSheet(IWorkbenchPartSite workbenchPartSite) {
		m_workbenchPartSite = workbenchPartSite;
		createActions();
	}

	private void createActions() {
		m_generalAction = new ControlSelectionAction(
				Messages.LatencyEventProperytSheet_BUTTON_EVENT_GENERAL_TEXT,
				IAction.AS_RADIO_BUTTON);
		m_generalAction.setImageDescriptor(LatencyPlugin.getDefault()
				.getMCImageDescriptor("event-general-16.png")); //$NON-NLS-1$
		m_generalAction.setChecked(false);
		m_dataAction = new ControlSelectionAction(
				Messages.LatencyEventProperytSheet_BUTTON_EVENT_PROPERTIES_TEXT,
				IAction.AS_RADIO_BUTTON);
		m_dataAction.setImageDescriptor(LatencyPlugin.getDefault()
				.getMCImageDescriptor("event-properties-16.png")); //$NON-NLS-1$

		m_dataAction.setChecked(false);
		m_stackTraceAction = new ControlSelectionAction(
				Messages.LatencyEventProperytSheet_BUTTON_STACK_TRACE_TEXT,
				IAction.AS_RADIO_BUTTON);
		m_stackTraceAction.setImageDescriptor(CorePlugin.getDefault()
				.getMCImageDescriptor("stckframe_obj.gif")); //$NON-NLS-1$
		// Only the stack trace action starts checked, matching createControl, which puts the trace
		// tree on top first.
		m_stackTraceAction.setChecked(true);
	}

	/**
	 * Internal action class used to show its control as the top page.
	 */
	class ControlSelectionAction extends Action {
		private Composite m_comp;

		ControlSelectionAction(String name, int style) {
			super(name, style);
		}

		public void setControl(Composite comp) {
			m_comp = comp;
		}

		/**
		 * {@inheritDoc}
		 */
		public void run() {
			// m_comp is set only by the create methods, so this does nothing before createControl,
			// and a disposed control is never brought to the top.
			if (m_comp != null && !m_comp.isDisposed()) {
				m_stackLayout.topControl = m_comp;
				m_client.layout(true, true);
				// Remembering the choice lets setMultiple(false) return to this view instead of
				// the trace tree.
				m_defaultSingle = m_comp;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void createControl(Composite parent) {
		m_client = new Composite(parent, SWT.NONE);
		createGeneral(m_client);
		createData(m_client);
		// The notice composite is kept apart so setMultiple can tell whether it is on top.
		m_defaultMultiple = createMultiple(m_client);
		m_defaultSingle = createTrace(m_client);
		// Until this call the client has no layout at all.
		setStackControl(m_defaultSingle);
	}

	private void setStackControl(Composite c) {
		// Asking for the control already on top skips the relayout; otherwise a fresh StackLayout
		// is installed and the client and its children are laid out again.
		if (!(c == m_stackLayout.topControl)) {
			m_stackLayout = new StackLayout();
			m_stackLayout.topControl = c;
			m_client.setLayout(m_stackLayout);
			m_client.layout(true, true);
		}
	}

	private Composite createMultiple(Composite container) {
		Composite area = new Composite(container, SWT.NONE);
		area.setLayout(new FillLayout());
		Label l = new Label(area, SWT.NONE);
		l.setText(Messages.LatencyEventProperytSheet_BUTTON_MULTIPLE_EVENTS_SELECTED_TEXT);
		return area;
	}

	public Composite createGeneral(Composite parent) {
		Table table = new Table(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.VIRTUAL);
		m_generalTableViever = new FieldTableViewer(table, FIELD_PROTOTYPES);
		m_generalTableViever.setContentProvider(new MapContentProvider());
		m_generalAction.setControl(table);
		return table;
	}

	public Composite createData(Composite parent) {
		Table table = new Table(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FULL_SELECTION | SWT.VIRTUAL);
		m_dataTableViewer = new FieldTableViewer(table, FIELD_PROTOTYPES);
		m_dataTableViewer.setContentProvider(new MapContentProvider());
		m_dataAction.setControl(table);
		return table;
	}

	/**
	 * Maps each field's name to its formatted cell, read from the row at the field's INDEX; the
	 * TreeMap sorts entries by name, so fields named Start and Duration list Duration first, and a
	 * repeated name keeps the last field's value.
	 */
	protected Map wrapFieldAndRow(Field[] fields, Row row) {
		Map map = new TreeMap();
		for (int n = 0; n < fields.length; n++) {
			map.put(fields[n].getName(), fields[n].formatObject(row.getColumn(fields[n].INDEX)));
		}
		return map;
	}

	public Composite createTrace(Composite parent) {
		Tree tree = new Tree(parent, SWT.NONE);
		m_stackTraceTreeViewer = new FieldTreeViewer(tree, METHOD_FIELD);
		m_stackTraceTreeViewer.getTree().setHeaderVisible(false);
		m_stackTraceTreeViewer.setLabelProvider(new FieldStackStackTraceLabelProvider(
				METHOD_FIELD[0]));
		m_stackTraceTreeViewer.setContentProvider(new StackTraceContentProvider());
		m_stackTraceTreeViewer.setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		m_stackTraceAction.setControl(tree);

		// Register the default menu
		MenuManager menuManager = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The additions group is where menu contributions registered through the site are placed.
		menuManager.add(new Separator("additions")); //$NON-NLS-1$
		menuManager.createContextMenu(m_stackTraceTreeViewer.getControl());
		m_stackTraceTreeViewer.getControl().setMenu(menuManager.getMenu());
		// RowSelectionAdapter is the selection provider that contributions to this menu see.
		m_workbenchPartSite.registerContextMenu(menuManager, new RowSelectionAdapter(m_stackTraceTreeViewer));
		return tree;
	}

	/**
	 * {@inheritDoc}
	 */
	public Control getControl() {
		return m_client;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setActionBars(IActionBars actionBars) {
		addAction(actionBars, m_generalAction);
		addAction(actionBars, m_dataAction);
		addAction(actionBars, m_stackTraceAction);
		m_actionBars = actionBars;
	}

	void addAction(IActionBars bars, IAction action) {
		bars.getToolBarManager().add(action);
		bars.getMenuManager().add(action);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setFocus() {
	}

	/**
	 * {@inheritDoc}
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Selections that are not a StructuredSelection leave the page unchanged.
		if (selection instanceof StructuredSelection) {
			StructuredSelection structuredSelection = (StructuredSelection) selection;
			// setInput ignores null, so the viewers keep the previous event behind the notice.
			if (structuredSelection.size() > 1) {
				setMultiple(true);
				setInput(null);
			} else {
				setMultiple(false);
				// An empty selection gives a null first element, which setInput also ignores.
				setInput(structuredSelection.getFirstElement());
			}
		}
	}

	public void setMultiple(boolean multiple) {
		if (m_actionBars != null) {
			// Visibility is applied to every item in both bars, including items not added by
			// setActionBars, and each manager is updated so the change shows at once.
			setContributionVisibility(m_actionBars.getToolBarManager().getItems(), !multiple);
			m_actionBars.getToolBarManager().update(true);
			setContributionVisibility(m_actionBars.getMenuManager().getItems(), !multiple);
			m_actionBars.getMenuManager().update(true);
		}
		if (multiple) {
			setStackControl(m_defaultMultiple);
		} else {
			// Only a switch away from the notice restores the remembered view, so consecutive
			// single selections keep whichever event view is on top.
			if (m_stackLayout.topControl == m_defaultMultiple) {
				setStackControl(m_defaultSingle);
				m_client.layout(true, true);
			}
		}
	}

	public void setContributionVisibility(IContributionItem[] items, boolean visibility) {
		if (items != null) {
			for (int n = 0; n < items.length; n++) {
				items[n].setVisible(visibility);
			}
			return;
		}

	}

	private void setInput(Object input) {
		if (input instanceof Event || input instanceof Row) {
			Event event;
			Row row;
			if (input instanceof Event) {
				event = (Event) input;
				// A bare Event is wrapped in a Row whose columns come from a provider built anew
				// on each call with IRangeHolder.ALWAYS_TRUE_FILTER.
				row = new Row(event, getProvider().getColumnObject(event));
			} else {
				row = (Row) input;
				// A Row passed in must wrap an Event; the cast throws otherwise.
				event = (Event) row.getElement();
			}
			// Each viewer is updated only if it exists and its widget is not disposed, so input
			// arriving before createControl or after teardown is dropped per viewer.
			if (m_stackTraceTreeViewer != null && !m_stackTraceTreeViewer.getTree().isDisposed()) {
				m_stackTraceTreeViewer.setInput(event);
			}
			if (m_generalTableViever != null && !m_generalTableViever.getTable().isDisposed()) {
				// The general table lists the event table's fields, named and formatted through
				// wrapFieldAndRow.
				m_generalTableViever.setInput(wrapFieldAndRow(EventTableSectionPart.FIELD_PROTOTYPES, row));
			}
			if (m_dataTableViewer != null && !m_dataTableViewer.getTable().isDisposed()) {
				m_dataTableViewer.setInput(createValueMap(event));
			}
		}
	}

	private Map createValueMap(Event e) {
		// One ValueField formats every value, its descriptor switched before each so each value
		// follows its own descriptor. Keys are descriptor names in a TreeMap, so properties sort
		// by name, a repeated name keeps the last value, and an event without value objects gives
		// an empty table.
		ValueField valueField = new ValueField(0);
		Map map = new TreeMap();
		ValueObject[] objects = e.getValueObjects();
		for (int n = 0; n < objects.length; n++) {
			valueField.setValueDescriptor(objects[n].getDescriptor());
			String formatted = valueField.formatObject(objects[n].getValue());
			String name = objects[n].getDescriptor().getName();
			map.put(name, formatted);
		}
		return map;
	}

	private EventRowDataProvider getProvider() {
		return new EventRowDataProvider(IRangeHolder.ALWAYS_TRUE_FILTER);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
		// Only the site reference is released here; this method does not dispose the controls.
		m_workbenchPartSite = null;
	}
}
