/*
 * Builds a form section with a combo of event value types and a table of per-value statistics for
 * the chosen type. createFilter adds the combo and an operative-set button; the first visible
 * refresh then wires table, combo, context menu and model listeners once. Listeners only mark the
 * part stale, and the next visible refresh reloads the combo, picks a default type and refreshes
 * the table, whose ValueTypeInfoProvider supplies both rows and the painter's column maxima.
 */
package com.lansatra.mc.latency.ui.table.values;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.core.ui.TabSectionPart;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.core.ui.fields.FilterTableSectionPart;
import com.lansatra.mc.core.ui.fields.RowSelectionAdapter;
import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.common.OperativeSetMenu;
import com.lansatra.mc.latency.ui.common.OperativeSetPart;
import com.lansatra.mc.latency.ui.common.RangeManager;
import com.lansatra.mc.latency.ui.common.ValueField;
import com.lansatra.mc.latency.ui.common.WorksetHelper;
import com.lansatra.mc.latency.ui.uimodel.UIComponents;
import com.lansatra.mc.latency.ui.uimodel.UIEventValueType;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class EventValueSectionPart extends FilterTableSectionPart implements TabSectionPart.ITabPartListener {

	public EventValueSectionPart(VisibilityVisitor visFilter, Composite parent, FormToolkit toolkit, String id) {

		super(parent, toolkit, Section.NO_TITLE | Section.EXPANDED, id, FIELD_PROTOTYPES, LatencyPlugin.getDefault().getMCDialogSettings());
		// Created here but added to the managed form only in createFilter.
		m_operativeSetPart = new OperativeSetPart(this, visFilter);
		m_visibilityFilter = visFilter;
	}

	protected void createFilter(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
		super.createFilter(managedForm, toolkit, parent);
		managedForm.addPart(m_operativeSetPart);

		// reach into the layout and tweak it.
		GridLayout gl = (GridLayout) parent.getLayout();
		// Two more columns make room for the combo and the button added below in the same grid
		// row.
		gl.numColumns += 2;

		GridData gridDataEventTypeCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);

		m_comboViewer = createEventValueCombo(toolkit, parent);
		m_comboViewer.getCombo().setLayoutData(gridDataEventTypeCombo);

		GridData gridDataButton = new GridData(SWT.END, SWT.CENTER, false, false);
		Button b = m_operativeSetPart.createButton(parent);
		b.setLayoutData(gridDataButton);

	}

	private ComboViewer createEventValueCombo(FormToolkit toolkit, Composite parent) {
		Combo c = new Combo(parent, 65544);
		final int visibleItemCount = 15;
		// Limits the drop-down list to 15 rows before it scrolls.
		c.setVisibleItemCount(visibleItemCount);
		toolkit.adapt(c);

		return new ComboViewer(c);
	}

	private void initializeModel() {
		// The table comes first so the combo's selection listener has a table to feed;
		// addMenuItems needs the menu manager stored earlier by setupObjectContribution.
		initializeTable();
		initializeCombo();
		addMenuItems();
		addEventChangeListeners();
		// Set last, so initializeModel and its listener registration run only once per part.
		setInitialized(true);
	}

	public void refresh() {
		// Disposed or hidden sections skip all work; staleness is kept for a later visible
		// refresh.
		if (getSection().isDisposed() || !getSection().isVisible()) {
			return;
		}
		if (!isInitialized()) {
			initializeModel();
		}
		if (isStale()) {
			getComboViewer().refresh();
			// Runs after the combo refresh so the default is chosen among reloaded items; setting
			// the selection fires the combo listener, which sets the table input.
			selectDefault();
			getTableViewer().refresh();
		}
		super.refresh();
	}

	public void changedTabSelection() {
		// A stale operative-set part only marks this part stale, leaving the reload to a later
		// refresh.
		if (m_operativeSetPart.isStale()) {
			markStale();
		} else {
			refresh();
		}
		registerSelectionProvider();
	}

	public void registerSelectionProvider() {
		Object o = getManagedForm().getContainer();
		if (o instanceof IWorkbenchPart) {
			IWorkbenchPart mcForm = (IWorkbenchPart) o;
			// Clears the site's selection provider when the form container is a workbench part;
			// other containers are left alone.
			mcForm.getSite().setSelectionProvider(null);		
		}
	}

	/**
	 * Sets a decent default value in the combo viewer
	 */
	@SuppressWarnings("unchecked")
	private void selectDefault() {

		// Same filter as UIEventValueTypeProvider, a visible type with at least one event, so the
		// default is always one of the combo's items.
		Collection c = getUIModel().getUIComponents().getValueTypes();
		ArrayList ll = new ArrayList();
		for (Iterator iterator = c.iterator(); iterator.hasNext();) {
			UIEventValueType evt = (UIEventValueType) iterator.next();
			if (evt.getEventType().isVisible()) {
				if (evt.getEventType().getEventType().getEventCount() > 0) {
					ll.add(evt);
				}
			}
		}

		if (ll.isEmpty()) {
			// No candidates gives an empty selection, which the combo listener turns into a null
			// table input.
			getComboViewer().setSelection(new StructuredSelection(), true);
		} else {
			getComboViewer().setSelection(new StructuredSelection(Collections.max(ll, new DefaultValueObjectComparator())), true);
		}


	}

	// UI STUFF

	private void initializeTable() {

		// Assumes the first column is a ValueField; any other field type fails this cast.
		final ValueField firstField = (ValueField) getFields()[0];
		ValueTypeInfoProvider vtip = new ValueTypeInfoProvider(10000, getVisibilityFilter(), getUIModel(), firstField);
		getTableViewer().getTable().addListener(SWT.EraseItem, new LatencyFieldBackgroundPainter(getFields(), vtip));
		getTableViewer().setLabelProvider(new ValueFieldLabelProvider(getFields()));

		// The same provider serves as content provider and as the painter's source of column
		// maxima, so both read the same data.
		getTableViewer().setContentProvider(vtip);

		// Initial input is the model; the combo listener later replaces it with the selected value
		// type or null.
		getTableViewer().setInput(getUIModel());

		setSortColumn(ValueTypeInfoProvider.FIELD_EVENT_COUNT, false);

	}

	@Override
	public void initViewer(FieldTableViewer viewer) {

	}

	protected void setupObjectContribution(MenuManager toolBarContextMenu) {
		// Stored for addMenuItems, which runs later from initializeModel.
		m_menuManager = toolBarContextMenu;

		Object o = getManagedForm().getContainer();
		if (o instanceof IWorkbenchPart) {
			IWorkbenchPart mcForm = (IWorkbenchPart) o;
			mcForm.getSite().registerContextMenu(toolBarContextMenu, new ValueObjectAdapter(new RowSelectionAdapter(getTableViewer())));
		}
	}

	@Override
	protected void initializeSection(Section section) {
	}

	private void addEventChangeListeners() {

		getUIModel().getUIComponents().addListener(new UIComponents.UIComponentChange() {
			public void onUIComponentChange(boolean structural) {
				// Only structural component changes trigger a reload; other notifications are
				// ignored.
				if (structural) {
					markStale();
				}
			}
		});

		getUIModel().getRangeMananger().addSelecteRangeChangeListener(new RangeManager.SelectedRangeChange() {
			public void onSelectedRangeChange(IRange changedRange) {
				markStale();
			}
		});

		getUIModel().getOperativeSet().addWorksetListener(new WorksetHelper.WorksetListener() {
			public void worksetChanged() {
				markStale();
			}
		});

	}

	private void addMenuItems() {
		// Context menu items

		getMenuManager().addMenuListener(new IMenuListener() {
			// Runs each time the context menu opens, so a fresh operative-set submenu and
			// value-type entry are built against the current table selection.
			public void menuAboutToShow(IMenuManager manager) {

				// operative set menu - selects & extends operative set
				MenuManager wmm = OperativeSetMenu.createOperativeSetMenu();
				manager.add(wmm);

				ISelectionProvider adapter = new RowSelectionAdapter(getTableViewer());
				final RangeManager rangeManager = getUIModel().getRangeMananger();
				final WorksetHelper helper = getUIModel().getOperativeSet();
				wmm.add(new ValueTypeOperativeSetMenu("valuetype.operative.set.menu", rangeManager, adapter, helper));

			}
		});
	}

	private void initializeCombo() {

		getComboViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {

				// Show the values of the selected value type in the table.

				final ISelection selection = event.getSelection();

				// Only a non-empty structured selection sets its first element as table input;
				// anything else clears the table.
				if (!selection.isEmpty() && (selection instanceof IStructuredSelection)) {

					getTableViewer().setInput(((IStructuredSelection) selection).getFirstElement());

				} else {
					getTableViewer().setInput(null);
				}

				getTableViewer().refresh();
			}

		});

		getComboViewer().setContentProvider(new UIEventValueTypeProvider());
		getComboViewer().setInput(getUIModel().getUIComponents());
	}

	public MenuManager getMenuManager() {
		return m_menuManager;
	}

	private ComboViewer getComboViewer() {
		return m_comboViewer;
	}

	private UIModel getUIModel() {
		// Requires the form container to be an IInputProvider whose input is a UIModel; otherwise
		// the casts throw ClassCastException.
		return (UIModel) ((IInputProvider) getManagedForm().getContainer()).getInput();
	}

	private boolean m_initialized;
	/**
	 * Column order of the table; initializeTable treats the first entry as a ValueField.
	 */
	public static final Field[] FIELD_PROTOTYPES = new Field[] {ValueTypeInfoProvider.FIELD_VALUE_NAME, ValueTypeInfoProvider.FIELD_EVENT_COUNT,
			ValueTypeInfoProvider.FIELD_TOTAL_EVENT_LATENCY_TIME, ValueTypeInfoProvider.FIELD_AVERAGE_EVENT_LATENCY_TIME};

	private ComboViewer m_comboViewer;
	private MenuManager m_menuManager;
	private OperativeSetPart m_operativeSetPart;
	private VisibilityVisitor m_visibilityFilter;

	private void setInitialized(boolean initialized) {
		m_initialized = initialized;
	}

	private VisibilityVisitor getVisibilityFilter() {
		return m_visibilityFilter;
	}

	private boolean isInitialized() {
		return m_initialized;
	}

}
