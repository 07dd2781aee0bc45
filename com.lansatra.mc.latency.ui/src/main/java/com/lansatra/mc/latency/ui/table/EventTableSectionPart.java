/*
 * Shows the events of a latency log in a filterable, multi-select table inside a form section, and
 * keeps that table in step with the shared UI model. The constructor only sets up models.
 * initialize() restores saved column settings, builds the client (filter row, operative-set
 * button, virtual table and popup menu) and forwards viewer selections to the managed form. The
 * first refresh() while the section is visible runs initializeModel(), which registers this part
 * as a listener on the model's components, operative set and range manager and sets the viewer
 * input. Later change callbacks only mark the part stale, so the next refresh reloads the input.
 * dispose() saves the column settings and unregisters the listeners, but only if that first
 * initialization happened.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.IFieldUI;
import com.lansatra.mc.ui.sections.MCSectionPart;
import com.lansatra.mc.core.ui.TabSectionPart;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.core.ui.fields.FieldTableEditAction;
import com.lansatra.mc.core.ui.fields.RowSelectionAdapter;
import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.common.OperativeSetPart;
import com.lansatra.mc.latency.ui.common.RangeManager;
import com.lansatra.mc.latency.ui.common.WorksetHelper;
import com.lansatra.mc.latency.ui.uimodel.UIComponents;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Responsible for creating, handling, and maintaining the table events related
 * to a latency log. Implements {@link TabSectionPart.ITabPartListener} to act
 * upon tab events.
 * 
 */
public class EventTableSectionPart extends MCSectionPart implements TabSectionPart.ITabPartListener,
		UIComponents.UIComponentChange, WorksetHelper.WorksetListener, RangeManager.SelectedRangeChange {

	/**
	 * Column prototypes in table order; the constructor hands them to FieldModel, whose fields
	 * then back the label provider, the filter combo and the column edit action.
	 */
	public final static Field[] FIELD_PROTOTYPES = {
			EventRowDataProvider.FIELD_EVENT_INDEX,
			EventRowDataProvider.FIELD_EVENT_EVENT_START_TIME,
			EventRowDataProvider.FIELD_EVENT_EVENT_END_TIME,
			EventRowDataProvider.FIELD_EVENT_DURATION,
			EventRowDataProvider.FIELD_EVENT_THREAD,
			EventRowDataProvider.FIELD_PRODUCER_NAME,
			EventRowDataProvider.FIELD_LEVEL_NAME,
			EventRowDataProvider.FIELD_EVENT_TYPE_NAME,
			EventRowDataProvider.FIELD_EVENT_TYPE_DESCRIPTION, };

	private IDialogSettings dialogSettings;
	private IFieldViewer fieldViewer;
	private IFilterContext filterModel;
	/**
	 * Held as a Composite but created as a Table in createClient and cast back to Table for the
	 * viewer.
	 */
	private Composite table;
	private FieldTableEditAction m_tableEditAction;
	/**
	 * Visibility visitor shared with OperativeSetPart and the row data provider; its
	 * show-only-workset flag decides whether the workset menu actions force a refresh.
	 */
	private final VisibilityVisitor m_filter;
	private FieldModel fieldModel;
	private IInputProvider inputProvider;
	private OperativeSetPart m_operativeSetPart;

	/** {@code true} if the client of this part has been created. */
	private boolean m_initialized;

	/**
	 * Instantiate a new event table part.
	 * 
	 * @param parent
	 *            parent composite to attach the part to.
	 * @param toolkit
	 *            form toolkit to use.
	 * @param style
	 *            styles for the section part.
	 * @param sectionIdentifier
	 *            identifier to distinguish this part, able to access properties
	 *            for, from other parts.
	 * @param inputProvider
	 *            provider of input data.
	 */
	public EventTableSectionPart(Composite parent, FormToolkit toolkit, int style,
			String sectionIdentifier, IInputProvider inputProvider, VisibilityVisitor filter) {
		super(parent, toolkit, style, sectionIdentifier);
		this.inputProvider = inputProvider;
		// Plugin-wide dialog settings; this part reads its own subsection, keyed by the section
		// identifier, in initialize and writes it back in dispose.
		this.dialogSettings = LatencyPlugin.getDefault().getMCDialogSettings();
		this.fieldModel = new FieldModel(EventTableSectionPart.FIELD_PROTOTYPES);
		// Built with the same filter as this part; it is added to the form in initialize, and
		// changedTabSelection checks its stale state.
		this.m_operativeSetPart = new OperativeSetPart(this, filter);
		this.m_filter = filter;
	}

	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#initialize(org.eclipse.ui.forms.IManagedForm)
	 */
	@Override
	public void initialize(final IManagedForm form) {
		super.initialize(form);
		// Registering the operative set part with the form lets the form drive its refresh and
		// stale state alongside this part.
		form.addPart(m_operativeSetPart);
		try {
			// The edit action must exist before createClient, because initViewer attaches a
			// listener to it and the popup menu receives it.
			createFieldEditAction(form);
			IDialogSettings tableSettings = this.dialogSettings.getSection(getSectionIdentifier());
			// Saved column settings are applied before the viewer is built, so the table opens
			// with them; on a first run there is no subsection and the prototype defaults stay.
			if (tableSettings != null) {
				fieldModel.initFields(tableSettings);
			}
			this.getSection().setClient(createClient(this.getSection()));
			// Added only after createClient, because fieldViewer does not exist before then; each
			// viewer selection is re-fired on the managed form so other parts can follow it.
			fieldViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					getManagedForm().fireSelectionChanged(EventTableSectionPart.this,
							event.getSelection());
				}
			});
		} catch (RuntimeException e) {
			// The stack trace is printed and the exception rethrown, so a failure still aborts
			// initialization.
			e.printStackTrace();
			throw e;
		}
	}

	private void createFieldEditAction(final IManagedForm form) {
		this.m_tableEditAction = new FieldTableEditAction(this.dialogSettings);
		// The action goes on the toolbar only when the NO_TITLE bit is clear; a titleless section
		// still reaches the action through the table's popup menu.
		if ((getSection().getExpansionStyle() & Section.NO_TITLE) == 0) {
			getMCToolBarManager().add(m_tableEditAction);
		}
	}

	private void updateIfShowOnlyWorkset() {
		// When only workset events are shown, a workset edit changes which rows are visible, so
		// the part is marked stale and the form is told at once.
		if (m_filter.isShowOnlyWorkSet()) {
			markStale();
			getManagedForm().staleStateChanged();
		}
	}

	private Composite createClient(Composite section) {
		// Create client container
		Composite container = getFormToolkit().createComposite(section, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		// The layout is created with one column and then widened to two: the filter control and
		// the operative-set button share the first row, and the table spans both.
		layout.numColumns = 2;
		container.setLayout(layout);

		// Create filter composite
		FieldFilterControl filterControl = new FieldFilterControl(container, getFormToolkit());
		filterControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Create operative set composite
		Button button = m_operativeSetPart.createButton(container);
		button.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		// Create table composite
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Small size hints keep the table's preferred size low, so the FILL/grab layout data
		// rather than the row content decides how large it gets.
		gridData.widthHint = 50;
		gridData.heightHint = 50;
		gridData.horizontalSpan = layout.numColumns;
		// VIRTUAL creates rows lazily for large logs; MULTI allows the multi-row selections that
		// the operative-set menu actions work on.
		this.table = getFormToolkit().createTable(container,
				SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		fieldViewer = new FieldViewerImpl((Table) this.table, fieldModel.getFields());
		// The viewer also serves as the filter context; this cast assumes FieldViewerImpl
		// implements IFilterContext.
		filterModel = (IFilterContext) fieldViewer;
		initViewer(fieldViewer);
		// The filter control lists the same field objects as the viewer and filters through the
		// viewer it was given.
		filterControl.initialize(fieldModel.getFields(), filterModel);

		// Constructed only for its effect on the table; its addMenuItems hook appends the
		// operative-set submenu.
		new AbstractFieldViewerMenu(this.fieldViewer, this.table, this.m_tableEditAction) {
			@Override
			public void addMenuItems(Menu m) {
				addOperativeSetItemsToMenu(m);
			}
		};

		table.setLayoutData(gridData);
		getFormToolkit().paintBordersFor(container);
		getFormToolkit().paintBordersFor(filterControl);
		return container;
	}

	private void initViewer(IFieldViewer viewer) {
		viewer.setLabelProvider(new FieldLabelProvider(fieldModel.getFields()));
		// Rows are supplied through the shared visibility filter, and the form input is passed to
		// the fields statically before any row is shown.
		viewer.setRowDataProvider(new EventRowDataProvider(m_filter));
		EventRowDataProvider.setFieldInputs(getManagedForm().getInput(), fieldModel.getFields());
		// evt. add listener for editing
		if (m_tableEditAction != null) {
			// add listener so that the table refreshes its fields whenever an
			// edit to the field table action in this viewer is made
			m_tableEditAction.addPropertyChangeListener(new IPropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					// Any change made through the column edit action makes the viewer rebuild its
					// column structure.
					fieldViewer.fireFieldStructureChanged();
				}

			});
			// init the table edit action with the fields of this table
			m_tableEditAction.setFields((IFieldUI[]) fieldModel.getFields());
		}

	}

	private UIModel getUIModel() {
		// The provider's input is assumed to be a UIModel; any other type fails here with a
		// ClassCastException.
		return (UIModel) inputProvider.getInput();
	}

	/**
	 * Builds an operative-set submenu with four actions that apply the table's current selection
	 * to the model's workset, each ending with updateIfShowOnlyWorkset.
	 */
	private Menu addOperativeSetItemsToMenu(Menu popupMenu) {
		MenuItem operativeSetItem = new MenuItem(popupMenu, SWT.CASCADE);
		operativeSetItem.setText(Messages.EventTableSectionPart_MENU_OPERATIVE_SET_TEXT);
		Menu operativeSetMenu = new Menu(popupMenu);
		operativeSetItem.setMenu(operativeSetMenu);

		MenuItem addOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		addOperativeItem.setText(Messages.EventTableSectionPart_MENU_ITEM_ADD_SELECTION_TEXT);
		addOperativeItem.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getUIModel().getOperativeSet().addToWorkset(getSelectedEvents());
				updateIfShowOnlyWorkset();
			}
		});
		MenuItem removeOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		removeOperativeItem.setText(Messages.EventTableSectionPart_MENU_ITEM_REMOVE_SELECTION_TEXT);
		removeOperativeItem.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				getUIModel().getOperativeSet().removeFromWorkset(getSelectedEvents());
				updateIfShowOnlyWorkset();
			}
		});
		MenuItem setOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		setOperativeItem.setText(Messages.EventTableSectionPart_OPERATIVE_SET_SET_SELECTION_TEXT);
		setOperativeItem.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The selection is captured first; the action then removes every event in the
				// total range from the workset and adds the selection back, so a workset of {a, b}
				// with {c} selected becomes {c} within that range.
				Collection selected = getSelectedEvents();
				getUIModel().getOperativeSet().removeFromWorkset(
						getUIModel().getRangeMananger().getEventsInTotalRange());
				getUIModel().getOperativeSet().addToWorkset(selected);
				updateIfShowOnlyWorkset();
			}
		});
		MenuItem clearOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		clearOperativeItem.setText(Messages.EventTableSectionPart_OPERATIVE_SET_CLEAR_TEXT);
		clearOperativeItem.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clear removes only the events inside the total range; workset members outside it
				// stay.
				getUIModel().getOperativeSet().removeFromWorkset(
						getUIModel().getRangeMananger().getEventsInTotalRange());
				updateIfShowOnlyWorkset();
			}
		});

		// Separates the operative-set submenu from any items added to the popup menu after it.
		@SuppressWarnings("unused")
		MenuItem separator = new MenuItem(popupMenu, SWT.SEPARATOR);
		return popupMenu;
	}

	/**
	 * Returns the viewer's current selection as a list through a RowSelectionAdapter; the cast
	 * assumes that adapter yields an IStructuredSelection.
	 */
	private Collection getSelectedEvents() {
		RowSelectionAdapter rsa = new RowSelectionAdapter(fieldViewer);
		return ((IStructuredSelection) rsa.getSelection()).toList();
	}

	private boolean isInitialized() {
		return m_initialized;
	}

	private void setInitialized(boolean initialized) {
		this.m_initialized = initialized;
	}

	/**
	 * @see UIComponents.UIComponentChange#onUIComponentChange(boolean)
	 */
	public void onUIComponentChange(boolean structural) {
		// Non-structural component changes leave the table as it is.
		if (structural)
			markStale();
	}

	/**
	 * @see WorksetHelper.WorksetListener#worksetChanged()
	 */
	public void worksetChanged() {
		// Like the other listener callbacks, this only marks the part stale; the reload happens in
		// refresh.
		markStale();

	}

	/**
	 * @see RangeManager.SelectedRangeChange#onSelectedRangeChange(IRange)
	 */
	public void onSelectedRangeChange(IRange newRange) {
		markStale();
	}

	/**
	 * @see org.eclipse.ui.forms.AbstractFormPart#refresh()
	 */
	@Override
	public void refresh() {
		// A hidden or disposed section skips refresh, so its stale state persists until it is
		// refreshed while visible, for example on tab selection.
		if ((getSection() == null) || (getSection().isDisposed())
				|| (!getSection().isVisible())) {
			return;
		}
		// The first visible refresh only initializes and returns without calling super.refresh, so
		// the part is not marked fresh on that pass.
		if (!isInitialized()) {
			initializeModel();
			return;
		}
		if (isStale()) {
			// The input is reset before refreshing so the viewer rereads the model; an empty
			// result fires an empty selection so dependent views clear.
			fieldViewer.setInput(getUIModel());
			fieldViewer.refresh();
			if (fieldViewer.getElementCount() == 0) {
				getManagedForm().fireSelectionChanged(this, new StructuredSelection());
			}
		}
		// AbstractFormPart.refresh clears the stale flag, so this must run after the reload above.
		super.refresh();
	}

	/**
	 * @see TabSectionPart.ITabPartListener#changedTabSelection()
	 */
	public void changedTabSelection() {
		// This part/section is selected
		if (m_operativeSetPart.isStale()) {
			// OperativeSetPart has been changed
			markStale();
		} else {
			// If the operative set part has changed, this part is only marked stale and reloads
			// later; otherwise it refreshes immediately.
			refresh();
		}
		// Called on every tab switch so the workbench site's selection provider points at this
		// table.
		registerSelectionProvider();
	}

	public void registerSelectionProvider() {
		Object container = getManagedForm().getContainer();
		// Containers that are not workbench parts have no site, so no provider is registered for
		// them.
		if (container instanceof IWorkbenchPart) {
			IWorkbenchPart part = (IWorkbenchPart) container;
			part.getSite().setSelectionProvider(getSelectionProvider());
		}
	}

	private void initializeModel() {
		// Listener registration and input setup run inside a progress task; setInitialized comes
		// last, so if the runnable throws before reaching it, the next refresh tries again.
		LatencyPlugin.getDefault().runProgressTask(true, false, false,
				new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException,
							InterruptedException {
						monitor.setTaskName(Messages.EventTableSectionPart_INIT_LAT_LOG_TEXT);
						getUIModel().getUIComponents().addListener(EventTableSectionPart.this);
						getUIModel().getOperativeSet().addWorksetListener(
								EventTableSectionPart.this);
						getUIModel().getRangeMananger().addSelecteRangeChangeListener(
								EventTableSectionPart.this);
						fieldViewer.setInput(getUIModel());
						registerSelectionProvider();
						setInitialized(true);
					}
				});

	}

	/**
	 * Selects the first element of this table section part.
	 */
	public void selectFirstElement() {
		// An empty table selects nothing and fires no event.
		if (fieldViewer.getElementCount() > 0) {
			StructuredSelection firstElementSelection = new StructuredSelection(fieldViewer
					.getElementAt(0));
			fieldViewer.setSelection(firstElementSelection);
			this.getManagedForm().fireSelectionChanged(this, firstElementSelection);
		}
	}

	/**
	 * @return the selection provider for this part
	 */
	public ISelectionProvider getSelectionProvider() {
		// Null until createClient has run during initialize.
		return fieldViewer;
	}

	/**
	 * Dispose of all elements owned by the part (listeners, providers, labels,
	 * controls).
	 */
	@Override
	public void dispose() {
		// Only clean-up if initialized having a valid UIModel.
		if (isInitialized()) {
			// Session settings, save the filter settings in the section.
			IDialogSettings tableSettings = this.dialogSettings
					.getSection(getSectionIdentifier());
			if (tableSettings == null) {
				// The subsection is created the first time settings are saved.
				tableSettings = this.dialogSettings.addNewSection(getSectionIdentifier());
			}
			fieldModel.saveFieldData(tableSettings);

			// These calls remove the three listeners that initializeModel registered.
			getUIModel().getUIComponents().removeListener(this);
			getUIModel().getRangeMananger().removeSelecteRangeChangeListener(this);
			getUIModel().getOperativeSet().removeWorksetListener(this);
		}
		// Always called, whether or not the model was initialized.
		super.dispose();
	}
}
