/*
 * A workbench view that shows the UIModel of the last activated IMCInputProvider part as a
 * checkbox tree of producers, level types and event types, with a color column. init and
 * partActivated route parts through hookPart, which detaches the previous provider, listens for
 * input changes and hands the model to setUIModel and then updateInput. updateInput rebuilds the
 * tree and restores check marks and expansion from flags stored on the model elements. Checkbox
 * clicks push visibility down to event types and recompute the tri-state marks, and expand or
 * collapse events write their state back into the model. A context menu and double-clicks edit row
 * colors and the model's operative set.
 */
package com.lansatra.mc.latency.ui.views.graph;

import com.lansatra.jra.model.la.EventType;
import com.lansatra.mc.dtrace.events.code.MCColor;
import com.lansatra.mc.ui.model.fields.DecoratorField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.core.ui.IInputChangedListener;
import com.lansatra.mc.core.ui.IMCInputProvider;
import com.lansatra.mc.ui.fields.FieldTreeViewer;
import com.lansatra.mc.jra.ui.common.ColorProvider;
import com.lansatra.mc.latency.ui.trace.Messages;
import com.lansatra.mc.latency.ui.uimodel.UIEventType;
import com.lansatra.mc.latency.ui.uimodel.UILevelType;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.UIProducer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.PropertySheet;

public class GraphSettingsView extends ViewPart implements IDoubleClickListener, IPartListener,
		SelectionListener, IInputChangedListener, ITreeViewerListener {
	public final static String ID = "com.lansatra.mc.latency.ui.views.graph.GraphSettingsView"; //$NON-NLS-1$
	/**
	 * Shared static array with one column. Every constructor call sets the same minimum width
	 * (140) and width weight (70) on this one prototype.
	 */
	public final static Field[] FIELD_PROTOTYPES = { EventTypeProvider.FIELD_COLOR };
	private FieldTreeViewer m_fieldTreeviewer;
	private ColorProvider m_colorProvider;
	/**
	 * Flat list of every TreeItem whose data is a Row. updateInput rebuilds it and
	 * refreshExpansionState reads it. It starts empty so that cleanUpLastProvider can clear it
	 * before the first update.
	 */
	private ArrayList m_treeItems = new ArrayList(0);
	private volatile UIModel m_model;
	/**
	 * The part whose input changes this view listens to, or null when no provider is hooked.
	 */
	private IMCInputProvider m_lastProvider;

	public GraphSettingsView() {
		FIELD_PROTOTYPES[0].setMinWidth(140);
		FIELD_PROTOTYPES[0].setWidthWeight(70);
	}

	@Override
	public void init(IViewSite site) throws PartInitException {
		// This runs before createPartControl, so the viewer does not exist yet. setUIModel only
		// stores the model here, and initViewer's later updateInput fills the tree.
		super.init(site);
		hookPart(getBootstrapPart());
		site.getPage().addPartListener(this);
	}

	public void hookPart(IWorkbenchPart part) {
		// Activating this view or a property sheet keeps the current model. Re-activating the same
		// provider returns early so its listener is not registered twice.
		if (part == this || part instanceof PropertySheet || m_lastProvider == part) {
			return;
		}
		// Cleanup runs before the provider check, so activating any other part that is not a
		// provider empties the view.
		cleanUpLastProvider();
		if (part instanceof IMCInputProvider) {
			m_lastProvider = ((IMCInputProvider) part);
			m_lastProvider.addInputChangedListener(this);
			// The model is read through IInputProvider, so a provider part that does not also
			// implement it yields a null model.
			setUIModel(getInput(part));
		}
	}

	public void partActivated(IWorkbenchPart part) {
		hookPart(part);
	}

	/**
	 * Any input that is not a UIModel, including null, empties the view.
	 */
	public void inputChanged(Object input) {
		if (input instanceof UIModel) {
			setUIModel((UIModel) input);
		} else {
			setUIModel(null);
		}
	}

	/**
	 * Returns the active part of the site's page, used as the initial input provider.
	 * 
	 * @return the active part, or null if there is no page
	 */
	private IWorkbenchPart getBootstrapPart() {
		IWorkbenchPage page = getSite().getPage();
		if (page != null) {
			return page.getActivePart();
		}
		return null;
	}

	public void partDeactivated(IWorkbenchPart part) {
	}

	public void partOpened(IWorkbenchPart part) {
	}

	/**
	 * Identity comparison, so passing the same model instance again does not rebuild the tree.
	 * cleanUpLastProvider nulls m_model directly, so re-hooking the same model afterwards does
	 * rebuild it.
	 */
	protected void setUIModel(UIModel model) {
		if (m_model != model) {
			m_model = model;
			updateInput();
		}
	}

	private boolean hasValidViewer() {
		return !(m_fieldTreeviewer == null || m_fieldTreeviewer.getControl() == null || m_fieldTreeviewer
				.getControl().isDisposed());
	}

	protected void updateInput() {
		if (hasValidViewer()) {
			// Expanding all levels during setInput makes the viewer create a TreeItem for every
			// node, so fillWithAllTreeItems can collect them all. The level is reset to 0 so later
			// refreshes do not auto-expand. refreshExpansionState then collapses the tree and
			// re-expands only the stored elements.
			m_fieldTreeviewer.setAutoExpandLevel(FieldTreeViewer.ALL_LEVELS);
			m_fieldTreeviewer.setInput(getUIModel());
			m_fieldTreeviewer.setAutoExpandLevel(0);
			m_treeItems = new ArrayList();
			fillWithAllTreeItems(m_treeItems, m_fieldTreeviewer.getTree().getItems());
			refreshCheckState(m_fieldTreeviewer.getTree().getItems());
			refreshExpansionState();
		}
	}

	public UIModel getInput(IWorkbenchPart part) {
		if (part instanceof IInputProvider) {
			Object input = ((IInputProvider) part).getInput();
			if (input instanceof UIModel) {
				return (UIModel) input;
			}
		}
		return null;
	}

	@Override
	public void createPartControl(Composite parent) {
		// SWT.CHECK supplies the checkboxes whose toggles arrive in widgetSelected with detail
		// SWT.CHECK.
		final Tree tree = new Tree(parent, SWT.CHECK | SWT.FULL_SELECTION);
		tree.setLinesVisible(true);
		m_fieldTreeviewer = new FieldTreeViewer(tree, FIELD_PROTOTYPES);
		initViewer(m_fieldTreeviewer);
		createContextMenu(tree);
		getSite().setSelectionProvider(getViewer());
	}

	private void createContextMenu(Control parent) {
		Menu popupMenu = new Menu(parent);
		parent.setMenu(popupMenu);

		final MenuItem operativeSetItem = new MenuItem(popupMenu, SWT.CASCADE);
		operativeSetItem.setText(Messages.TraceSection_MENU_OPERATIVE_SET_TEXT);
		Menu operativeSetMenu = new Menu(popupMenu);
		operativeSetItem.setMenu(operativeSetMenu);

		// Add > selection
		MenuItem addOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		addOperativeItem.setText(Messages.TraceSection_MENU_ITEM_OPERATIVE_SET_ADD_SELECTION_TEXT);
		addOperativeItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The menu handlers dereference getUIModel() without a null check. menuShown
				// disables this cascade whenever the model is null.
				final EventType[] eventTypes = getSelectedEventTypes();
				getUIModel().getOperativeSet().addToWorkset(
						eventTypes,
						getUIModel().getRangeMananger().getEventsInSelectedRange());
			}
		});

		// Remove > selection
		MenuItem removeOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		removeOperativeItem
				.setText(Messages.TraceSection_MENU_ITEM_OPERATIVE_SET_REMOVE_SELECTION_TEXT);
		removeOperativeItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final EventType[] eventTypes = getSelectedEventTypes();
				getUIModel().getOperativeSet().removeFromWorkset(
						eventTypes,
						getUIModel().getRangeMananger().getEventsInSelectedRange());
			}
		});

		// Set > selection
		MenuItem setOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		setOperativeItem.setText(Messages.TraceSection_OPERATIVE_SET_SET_SELECTION_TEXT);
		setOperativeItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Set works as a replace. It first removes all events in the total range from the
				// workset, then adds the selected types for the selected range, so only the
				// selection remains.
				getUIModel().getOperativeSet()
						.removeFromWorkset(getUIModel().getRangeMananger().getEventsInTotalRange());
				final EventType[] eventTypes = getSelectedEventTypes();
				getUIModel().getOperativeSet().addToWorkset(
						eventTypes,
						getUIModel().getRangeMananger().getEventsInSelectedRange());
			}
		});

		// Clear
		MenuItem clearOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		clearOperativeItem.setText(Messages.TraceSection_OPERATIVE_SET_CLEAR_TEXT);
		clearOperativeItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getUIModel().getOperativeSet().removeFromWorkset(
						getUIModel().getRangeMananger().getEventsInTotalRange());
			}
		});
		final MenuItem changeColorItem = new MenuItem(popupMenu, SWT.NONE);
		changeColorItem.setText(Messages.GraphSettingsView_MENU_ITEM_SET_COLOR_TEXT);
		changeColorItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only the first selected row is used. menuShown enables this item only when
				// exactly one level-type or event-type row is selected.
				changeColorInDialog((Row) ((IStructuredSelection) getViewer().getSelection())
						.getFirstElement());
			}
		});
		popupMenu.addMenuListener(new MenuListener() {

			public void menuShown(MenuEvent e) {
				boolean enableMenuItem = false;
				IStructuredSelection selection = ((IStructuredSelection) getViewer().getSelection());
				// Producers are excluded here, matching the early return for producers in
				// changeColorInDialog.
				if (selection.size() == 1) {
					Object element = ((Row) selection.getFirstElement()).getElement();
					enableMenuItem = element instanceof UILevelType
							|| element instanceof UIEventType;
				}
				changeColorItem.setEnabled(enableMenuItem);
				operativeSetItem.setEnabled(getUIModel() != null);
			}

			public void menuHidden(MenuEvent e) {
			}
		});
	}

	protected void initViewer(FieldTreeViewer viewer) {
		Tree tree = viewer.getTree();
		tree.setHeaderVisible(false);
		// Color swatches are sized two pixels shorter than a tree row.
		m_colorProvider = new ColorProvider(tree.getDisplay(), tree.getItemHeight() - 2);
		viewer.setContentProvider(new EventTypeProvider());
		viewer.setLabelProvider(new EventTypeLabelPovider(viewer.getFields(),
				m_colorProvider));
		// Fills the tree with whatever model init already captured. Listeners are attached
		// afterwards.
		updateInput();
		addListeners();
		// Tooltip
		class EventTypeTooltipListener extends MouseTrackAdapter {

			@Override
			public void mouseHover(MouseEvent e) {
				// Only event-type rows set the tooltip text. Hovering any other row leaves the
				// previous text in place.
				if (e.widget instanceof Tree && !e.widget.isDisposed()) {
					Tree tree = (Tree) e.widget;
					TreeItem item = tree.getItem(new Point(e.x, e.y));
					if (item != null && item.getData() instanceof Row) {
						Object element = ((Row) item.getData()).getElement();
						if (element instanceof UIEventType) {
							tree.setToolTipText(((UIEventType) element).getDescription());
						}
					}
				}
			}

		}
		viewer.getTree().addMouseTrackListener(new EventTypeTooltipListener());
	}

	private void addListeners() {
		if (hasValidViewer()) {
			getViewer().addDoubleClickListener(this);
			getViewer().addTreeListener(this);
			getViewer().getTree().addSelectionListener(this);
		}
	}

	private void removeViewerListeners() {
		if (hasValidViewer()) {
			getViewer().removeDoubleClickListener(this);
			getViewer().removeTreeListener(this);
			getViewer().getTree().removeSelectionListener(this);
		}
	}

	public FieldTreeViewer getViewer() {
		return m_fieldTreeviewer;
	}

	public ColorProvider getColorProvider() {
		return m_colorProvider;
	}

	public void doubleClick(DoubleClickEvent event) {
		Row row = getFirstRow(event.getSelection());
		if (row != null) {
			changeColorInDialog(row);
		}
	}

	/**
	 * Only a non-empty StructuredSelection whose first element is a Row yields a result. Otherwise
	 * it returns null and doubleClick does nothing.
	 */
	private Row getFirstRow(ISelection sel) {
		if (sel instanceof StructuredSelection) {
			StructuredSelection s = (StructuredSelection) sel;
			if (!sel.isEmpty()) {
				Object o = s.getFirstElement();
				if (o instanceof Row) {
					return (Row) o;
				}
			}
		}
		return null;
	}
	/**
	 * Tri-state result: TRUE if all children are visible, FALSE if none are, and null if the
	 * children are mixed or any child is itself mixed. For example, a level with 3 event types, 2
	 * of them visible, gives visibleCount 2, which equals neither 3 nor 0, so the result is null.
	 * An empty collection gives 0 == 0, so TRUE.
	 */
	private Boolean getChildState(Collection collection) {
		Iterator it = collection.iterator();
		int visibleCount = 0;
		while (it.hasNext()) {
			Boolean childState = getCheckState(it.next());
			if (childState == null) {
				return null;
			}
			if (childState.booleanValue()) {
				visibleCount++;
			}
		}
		if (visibleCount == collection.size()) {
			return Boolean.TRUE;
		} else if (visibleCount == 0) {
			return Boolean.FALSE;
		} else {
			return null;
		}
	}
	private Boolean getCheckState(Object element) {
		if (element instanceof UIEventType) {
			return ((UIEventType) element).getVisible();
		} else if (element instanceof UILevelType) {
			return getChildState(((UILevelType) element).getEventTypes());
		} else if (element instanceof UIProducer) {
			return getChildState(((UIProducer) element).getLevelTypes());
		}
		// Unknown element types report null, which refreshCheckState shows as grayed.
		return null;
	}
	private boolean getExpansionState(Object element) {
		if (element instanceof UILevelType) {
			return ((UILevelType) element).isExpanded();
		} else if (element instanceof UIProducer) {
			return ((UIProducer) element).isExpanded();
		}
		return false;
	}
	/**
	 * Works as a worklist. The list grows while it is walked by index: rows unwrap to their
	 * elements, producers to level types, and levels to event types, and only event types reach
	 * the result. A producer with two levels of 3 event types each yields 6 entries. Selecting a
	 * level together with one of its event types yields that type twice.
	 */
	private EventType[] getSelectedEventTypes() {
		final ArrayList selectedObjects = new ArrayList(((IStructuredSelection) getViewer()
				.getSelection()).toList());
		final ArrayList eventTypes = new ArrayList();
		for (int i = 0; i < selectedObjects.size(); i++) {
			Object selectedObject = selectedObjects.get(i);
			if (selectedObject instanceof Row) {
				selectedObjects.add(((Row) selectedObject).getElement());
			} else if (selectedObject instanceof UILevelType) {
				selectedObjects.addAll(((UILevelType) selectedObject).getEventTypes());
			} else if (selectedObject instanceof UIProducer) {
				selectedObjects.addAll(((UIProducer) selectedObject).getLevelTypes());
			} else if (selectedObject instanceof UIEventType) {
				eventTypes.add(((UIEventType) selectedObject).getEventType());
			}
		}
		return (EventType[]) eventTypes.toArray(new EventType[eventTypes.size()]);
	}
	private void changeColorInDialog(Row row) {
		Object element = row.getElement();
		// Producers have no editable color, and a null element has nothing to color.
		if (element == null || element instanceof UIProducer) {
			return;
		}
		ColorDialog dialog = new ColorDialog(getSite().getShell());
		Object data = row.getColumn(EventTypeProvider.FIELD_COLOR.INDEX);
		// Pre-selects the row's current color in the dialog when the row has one. A null return
		// from open means the dialog was cancelled.
		if (data instanceof DecoratorField.DecoratorData) {
			Object object = EventTypeProvider.FIELD_COLOR.getColor(data);
			if (object instanceof MCColor) {
				MCColor color = (MCColor) object;
				dialog.setRGB(new RGB(color.getRed(), color.getGreen(), color.getBlue()));
			}
		}
		RGB rgb = dialog.open();
		if (rgb != null) {
			changeRowColor(row, rgb);
		}
	}

	/**
	 * The MCColor is changed in place. The cached swatch is unregistered so that the refresh
	 * repaints it with the new value. Components are marked dirty with false here, whereas a
	 * visibility change passes true.
	 */
	private void changeRowColor(Row row, RGB rgb) {
		Object data = row.getColumn(EventTypeProvider.FIELD_COLOR.INDEX);
		if (data instanceof DecoratorField.DecoratorData) {
			Object object = EventTypeProvider.FIELD_COLOR.getColor(data);
			if (object instanceof MCColor) {
				((MCColor) object).setRGB(rgb);
				getColorProvider().unRegisterColor(row);
				// Forces a repaint of the color rect in the appropriate row
				getViewer().refresh(row, true);
				if (getUIModel() != null) {
					getUIModel().getUIComponents().markComponentsDirty(false);
				}

			}
		}
	}
	/**
	 * Accepts a TreeItem[] or a single TreeItem and adds items depth-first, parents before
	 * children. Items without Row data are skipped, but their children are still visited.
	 */
	private void fillWithAllTreeItems(Collection collectionToFill, Object treeItem) {
		if (treeItem instanceof TreeItem[]) {
			TreeItem[] items = (TreeItem[]) treeItem;
			for (int n = 0; n < items.length; n++) {
				fillWithAllTreeItems(collectionToFill, items[n]);
			}
		}
		if (treeItem instanceof TreeItem) {
			TreeItem aTreeItem = (TreeItem) treeItem;
			final Row row = (Row) aTreeItem.getData();
			if (row != null) {
				collectionToFill.add(treeItem);
			}
			fillWithAllTreeItems(collectionToFill, aTreeItem.getItems());
		}
	}
	@SuppressWarnings("boxing")
	private boolean setChildEventState(Collection children, boolean checked) {
		boolean retValue = false;
		Iterator it = children.iterator();
		while (it.hasNext()) {
			if (setEventState(it.next(), checked)) {
				retValue = true;
			}
		}
		return retValue;
	}
	@SuppressWarnings("boxing")
	private boolean setEventState(Object element, boolean checked) {
		if (element instanceof UIProducer) {
			return setChildEventState(((UIProducer) element).getLevelTypes(), checked);
		}
		if (element instanceof UILevelType) {
			return setChildEventState(((UILevelType) element).getEventTypes(), checked);
		}
		if (element instanceof UIEventType) {
			boolean retValue = false;
			UIEventType uiEventType = (UIEventType) element;
			// Only a real change reports true, so callers can skip refreshing and dirty-marking
			// when nothing changed.
			if (uiEventType.getVisible() != checked) {
				uiEventType.setVisible(checked);
				retValue = true;
			}
			return retValue;
		}
		return false;
	}
	/**
	 * A checkbox toggle pushes the item's new checked state down to every event type below it. All
	 * check marks are then recomputed because parent and grayed states may change. For example,
	 * unchecking one of three event types under a level turns that level grayed.
	 */
	public void widgetSelected(SelectionEvent e) {
		// If checkbox selected, do the propagation
		if (e.item != null && e.item.getData() != null) {
			if (e.detail == SWT.CHECK) {
				final Object data = e.item.getData();
				if (data instanceof Row && e.item instanceof TreeItem) {
					final Object element = ((Row) data).getElement();
					final TreeItem treeItem = (TreeItem) e.item;
					final boolean checked = treeItem.getChecked();

					if (setEventState(element, checked)) {
						refreshCheckState(m_fieldTreeviewer.getTree().getItems());
						getUIModel().getUIComponents().markComponentsDirty(true);
					}
				}
			}
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Detaches from the page, the provider and the viewer so no callbacks reach a disposed
		// view.
		getSite().getPage().removePartListener(this);
		cleanUpLastProvider();
		removeViewerListeners();
	}
	private UIModel getUIModel() {
		return m_model;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void cleanUpLastProvider() {
		// Clearing the viewer input first empties the tree before its items list and the color
		// cache are cleared. m_model is nulled directly, without going through setUIModel, so no
		// rebuild is triggered.
		if (hasValidViewer()) {
			m_fieldTreeviewer.setInput(null);
		}
		if (m_lastProvider != null) {
			m_lastProvider.removeInputChangedListener(this);
		}
		m_treeItems.clear();
		if (m_colorProvider != null) {
			getColorProvider().clear();
		}
		m_lastProvider = null;
		m_model = null;

	}

	public void partClosed(IWorkbenchPart part) {
		// Closing an unrelated part is ignored while a provider is hooked.
		if (m_lastProvider != null && part != m_lastProvider) {
			return;
		}
		// Since we have closed the graph component (the part), select a new bootstrap part
		cleanUpLastProvider();
		// Falls back to the page's active part as the new provider.
		hookPart(getBootstrapPart());
	}

	@Override
	public void setFocus() {
	}

	private void refreshCheckState(TreeItem[] items) {
		if (items == null) {
			return;
		}
		for (int n = 0; n < items.length; n++) {
			TreeItem t = items[n];
			if (!t.isDisposed()) {
				Row row = (Row) t.getData();
				if (row != null) {
					Object element = row.getElement();
					Boolean state = getCheckState(element);
					// A mixed (null) state is shown as checked and grayed. TRUE is shown checked,
					// and FALSE unchecked.
					t.setGrayed(state == null);
					t.setChecked(state == null || state.booleanValue() == true);
					// Recursion only descends below items that carry Row data.
					refreshCheckState(t.getItems());
				}
			}
		}
	}

	private void refreshExpansionState() {
		ArrayList expandedElements = new ArrayList(m_treeItems.size());
		Iterator it = m_treeItems.iterator();
		while (it.hasNext()) {
			TreeItem t = (TreeItem) it.next();
			if (!t.isDisposed()) {
				// The cast to Row is safe because m_treeItems only holds items with Row data.
				Object element = ((Row) t.getData()).getElement();
				if (getExpansionState(element)) {
					expandedElements.add(t.getData());
				}
			}
		}
		// Collapsing first ensures that only the elements whose stored flag is set end up
		// expanded.
		m_fieldTreeviewer.collapseAll();
		getViewer().setExpandedElements(expandedElements.toArray());
	}

	/**
	 * The flag is persisted on the model element, so expansion survives the rebuild in
	 * updateInput. Rows for event types are ignored.
	 */
	public void storeExpansionState(Object element, boolean expanded) {
		if (element instanceof Row) {
			Object rowELemet = ((Row) element).getElement();
			if (rowELemet instanceof UIProducer) {
				((UIProducer) rowELemet).setExpanded(expanded);
			}
			if (rowELemet instanceof UILevelType) {
				((UILevelType) rowELemet).setExpanded(expanded);
			}
		}
	}

	public void treeCollapsed(TreeExpansionEvent event) {
		storeExpansionState(event.getElement(), false);
	}

	public void treeExpanded(TreeExpansionEvent event) {
		// Recomputes the check and grayed marks on every item, including those under the element
		// just expanded.
		refreshCheckState(m_fieldTreeviewer.getTree().getItems());
		storeExpansionState(event.getElement(), true);
	}
}
