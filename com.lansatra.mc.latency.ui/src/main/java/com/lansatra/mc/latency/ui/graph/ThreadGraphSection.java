/*
 * Shows a form section with a per-thread event graph: a thread-name filter, three check buttons, a
 * time ruler, a canvas that hosts an EventGraphTree drawn by an AWTRenderer, a vertical slider for
 * scrolling and a scale for row height. The UIModel comes from the managed form's container input
 * and the Recording from the form input. Setup is lazy: the first refresh runs initializeModel,
 * which loads the tree, registers this section as a listener and builds the ruler. Later refreshes
 * reload the tree when stale and call updateAll to resync slider, ruler and canvas. Marquee drags
 * either zoom into a time range and row height or mark events as graph-selected through a bit in
 * each Event's info flags; that bit is the shared selection state, and the selected events feed
 * the workbench selection and the operative-set menu.
 */
package com.lansatra.mc.latency.ui.graph;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.JRAThreadGroup;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeHolder;
import com.lansatra.jra.model.range.Range;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.sections.MCSectionPart;
import com.lansatra.mc.core.ui.fields.BasicFieldMenuHandler;
import com.lansatra.mc.core.ui.fields.FieldFilter;
import com.lansatra.mc.core.ui.fields.FilterMatcher;
import com.lansatra.mc.jra.ui.common.RegionZoomAction;
import com.lansatra.mc.jra.ui.common.ToolTipManager;
import com.lansatra.mc.latency.ui.EasterEgg;
import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.common.RangeManager;
import com.lansatra.mc.latency.ui.common.WorksetHelper;
import com.lansatra.mc.latency.ui.config.ChartConfig;
import com.lansatra.mc.latency.ui.renderer.AWTRenderer;
import com.lansatra.mc.latency.ui.renderer.ObjectLocator;
import com.lansatra.mc.latency.ui.renderer.RenderingComponent;
import com.lansatra.mc.latency.ui.table.EventRowDataProvider;
import com.lansatra.mc.latency.ui.uimodel.SelectionVisitor;
import com.lansatra.mc.latency.ui.uimodel.TooltipVisitor;
import com.lansatra.mc.latency.ui.uimodel.UIComponents;
import com.lansatra.mc.latency.ui.uimodel.UIGarbageCollector;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.UIThread;
import com.lansatra.mc.latency.ui.uimodel.UIThreadGroup;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;
import com.lansatra.mc.latency.ui.uimodel.Visitable;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.bindings.keys.SWTKeySupport;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Slider;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ThreadGraphSection extends MCSectionPart implements ToolTipManager.ToolTipProvider,
		Marquee.ISelectedRegionListener, UIComponents.UIComponentChange, WorksetHelper.WorksetListener,
		RangeManager.SelectedRangeChange {
	/**
	 * Tool identifiers compared in onRegionSelect to decide whether a dragged marquee zooms or
	 * selects.
	 */
	private static int GRAPH_TOOL_REGION_ZOOM = 1;
	private static int GRAPH_TOOL_REGION_SELECT = 2;
	/**
	 * Starts as zoom, matching the zoom action that initializeZoomTools checks.
	 */
	private int m_graphTool = GRAPH_TOOL_REGION_ZOOM;
	private EventGraphTree tree;
	/**
	 * One visibility filter is shared with the renderer, the transition drawer, the tree data and
	 * the selection, tooltip and iteration code below. Toggling the workset option here therefore
	 * changes what all of them see; its cache is cleared by markStructuralStale.
	 */
	private VisibilityVisitor m_filter = new VisibilityVisitor();
	private Menu m_pupupMenu;

	/**
	 * Set once events may carry the graph-selection bit, so clearGraphSelection and
	 * getGraphSelection can skip walking every event in the total range when nothing was selected.
	 * It stays true after ALT removals even if no bit remains set.
	 */
	private boolean m_mightHaveGraphSelection;
	/**
	 * Becomes true only at the end of initializeModel; refresh and dispose use it to tell whether
	 * the model and listeners are in place.
	 */
	private boolean m_initialized;
	/**
	 * Maps a vertical pixel in the tree's coordinates to the Visitable drawn on that row; the
	 * renderer receives it, and selection and tooltips query it.
	 */
	private ObjectLocator m_objectLocator;
	/**
	 * Null until initializeModel runs, which is why updateAll checks it.
	 */
	private ThreadGraphRulerModel m_threadGraphRuler;
	/**
	 * Cleared while zoomIn adjusts the scale and slider, so their selection listeners do not
	 * redraw intermediate states.
	 */
	private boolean m_redraw = true;
	private EasterEgg m_egg;
	protected TransitionDrawer m_transitionDrawer;

	private void setGraphTool(int tool) {
		m_graphTool = tool;
	}

	public ThreadGraphSection(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		// The style argument is not passed on; the section is always created with a title bar.
		super(parent, toolkit, Section.TITLE_BAR, sectionIdentifier);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.AbstractFormPart#initialize(org.eclipse.ui.forms.IManagedForm)
	 */
	public void initialize(IManagedForm form) {
		// Toolbar actions are installed before the title is set and the client is built.
		super.initialize(form);
		initializeZoomTools();
		initializeSection(getSection());
		getSection().setExpanded(true);
		// layout parent(this)
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		getSection().setLayout(gridLayout);
		// The 50-pixel hints give the client a small preferred size instead of one taken from the
		// graph's full contents.
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gd.widthHint = 50;
		gd.heightHint = 50;
		Composite client = createClient(form, getFormToolkit(), getSection());
		client.setLayoutData(gd);
		getSection().setClient(client);
		getFormToolkit().paintBordersFor(client);
	}

	/**
	 * Adds the region-zoom and region-select actions to the section toolbar. Each listener
	 * switches m_graphTool when its action becomes checked.
	 */
	private void initializeZoomTools() {
		RegionZoomAction rza = new RegionZoomAction();
		rza.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Only the transition to checked is handled; an action being unchecked leaves the
				// tool as the other action set it.
				if (event.getProperty() == "checked" && event.getNewValue() == Boolean.TRUE) { //$NON-NLS-1$
					setGraphTool(GRAPH_TOOL_REGION_ZOOM);
				}
			}
		});
		rza.setChecked(true);

		RegionSelectAction rsa = new RegionSelectAction();
		rsa.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getProperty() == "checked" && event.getNewValue() == Boolean.TRUE) { //$NON-NLS-1$
					setGraphTool(GRAPH_TOOL_REGION_SELECT);
				}
			}
		});
		rsa.setChecked(false);

		// Set explicitly so zoom is the starting tool whether or not setChecked fired the listener
		// above.
		setGraphTool(GRAPH_TOOL_REGION_ZOOM);
		getMCToolBarManager().add(rza);
		getMCToolBarManager().add(rsa);
		getMCToolBarManager().update(true);
	}

	/**
	 * Returns null when the container is not an IInputProvider or its input is not a UIModel.
	 * Callers in this class dereference the result directly, so they require a container that
	 * supplies a UIModel.
	 */
	protected UIModel getUIModel() {
		Object container = getManagedForm().getContainer();
		if (container instanceof IInputProvider) {
			IInputProvider inputProvider = (IInputProvider) container;
			Object input = inputProvider.getInput();
			if (input instanceof UIModel) {
				return (UIModel) input;
			}

		}
		return null;
	}

	/**
	 * Sets up the section header
	 */
	protected void initializeSection(Section section) {
		section.setText(Messages.ThreadGraphSection_TITLE_THREADS_SECTION_TEXT);
	}

	/**
	 * Creates the client area: the filter field and the check buttons on top, the event graph below.
	 */
	private Composite createClient(IManagedForm form, FormToolkit toolkit, Section section) {
		// Four columns: the filter composite grabs spare width, the three check buttons follow,
		// and the event graph spans all four columns on the next row and takes the remaining
		// space.
		Composite clientComposite = getFormToolkit().createComposite(section, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		layout.marginWidth = 2;
		layout.marginHeight = 2;

		GridData gd1 = new GridData(SWT.FILL, SWT.TOP, true, false);
		Composite filterComposite = createFilterComposite(clientComposite);
		filterComposite.setLayoutData(gd1);
		toolkit.paintBordersFor(filterComposite);

		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, false, false);
		Button showTransitioButton = createTransitionButton(clientComposite);
		showTransitioButton.setLayoutData(gd2);

		GridData gd3 = new GridData(SWT.FILL, SWT.CENTER, false, false);
		Button gcBackdropButton = createGCBackDropButton(clientComposite);
		gcBackdropButton.setLayoutData(gd3);

		GridData gd4 = new GridData(SWT.FILL, SWT.CENTER, false, false);
		Button workSetSlectionButton = createWorksetButton(clientComposite);
		workSetSlectionButton.setLayoutData(gd4);

		GridData gd5 = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd5.horizontalSpan = layout.numColumns;
		// Kept in a field as well as returned, since the same composite is later used for layout
		// and redraw in updateAll.
		eventComposite = createEventGraph(clientComposite);
		eventComposite.setLayoutData(gd5);
		toolkit.paintBordersFor(eventComposite);

		clientComposite.setLayout(layout);
		// Tells the forms toolkit's paintBordersFor call to draw a text-style border around the
		// graph composite.
		eventComposite.setData("FormWidgetFactory.drawBorder", "textBorder"); //$NON-NLS-1$ //$NON-NLS-2$
		getFormToolkit().paintBordersFor(clientComposite);
		return clientComposite;
	}

	/**
	 * The check box mirrors ChartConfig's transition flag. Toggling it writes the flag and
	 * requests a non-structural repaint, because only drawing changes, not which rows exist.
	 */
	private Button createTransitionButton(Composite clientComposite) {
		Button transitionButton = getFormToolkit().createButton(clientComposite,
			Messages.ThreadGraphSection_SHOW_TRANISTION_BUTTON_TEXT, SWT.CHECK);
		transitionButton.setSelection(getChartConfig().getShowTransition());

		final class ShowTransitionButtonListener extends SelectionAdapter {

			public void widgetSelected(SelectionEvent e) {
				// Guards against selection events that arrive after the button is disposed.
				if (transitionButton.isDisposed() == false) {
					getChartConfig().setShowTransitions(transitionButton.getSelection());
					getUIModel().getUIComponents().markComponentsDirty(false);
				}
			}

		}
		transitionButton.addSelectionListener(new ShowTransitionButtonListener());
		return transitionButton;
	}

	/**
	 * Toggles the GC backdrop in ChartConfig. It also marks the GC sampler's sample info
	 * structurally dirty before requesting a non-structural repaint of the components.
	 */
	private Button createGCBackDropButton(Composite clientComposite) {
		final Button gcBackdropButton = getFormToolkit().createButton(clientComposite,
			Messages.ThreadGraphSection_BUTTON_SHOW_GC_BACKDROP_TEXT, SWT.CHECK);
		gcBackdropButton.setSelection(getChartConfig().isGCBackdropVisible());

		final class GCBackdropButtonListener extends SelectionAdapter {
			public void widgetSelected(SelectionEvent e) {
				if (gcBackdropButton.isDisposed() == false) {
					UIGarbageCollector gc = getUIModel().getUIComponents().getGarbageCollector();
					getChartConfig().setGCBackdropVisible(gcBackdropButton.getSelection());
					gc.getSampler().getSampleInfo().setStructuralDirty(true);
					getUIModel().getUIComponents().markComponentsDirty(false);
				}
			}
		}
		gcBackdropButton.addSelectionListener(new GCBackdropButtonListener());
		return gcBackdropButton;
	}

	private ChartConfig m_chartConfig;

	/**
	 * Created on first use from the recording and filled from the plugin's dialog settings;
	 * dispose writes it back. The first call happens while the client is built, so the form input
	 * must already be a Recording.
	 */
	private ChartConfig getChartConfig() {
		if (m_chartConfig == null) {
			m_chartConfig = new ChartConfig(getRecording());
			m_chartConfig.loadDialogSettings(LatencyPlugin.getDefault().getMCDialogSettings());
		}

		return m_chartConfig;
	}

	private int getGraphTool() {

		return m_graphTool;
	}

	/**
	 * Toggles m_filter's workset-only mode. This is a structural change because it alters which
	 * threads and events pass the shared filter.
	 */
	private Button createWorksetButton(Composite clientComposite) {
		Button workSetSelectionButton = getFormToolkit().createButton(clientComposite,
			Messages.ThreadGraphSection_BUTTON_SHOW_OPERATIVE_SET_TEXT, SWT.CHECK);

		workSetSelectionButton.setSelection(m_filter.getShowOnlyWorkSet());

		final class WorkSetButtonListener extends SelectionAdapter {
			public void widgetSelected(SelectionEvent e) {
				if (workSetSelectionButton.isDisposed() == false) {
					m_filter.setShowOnlyWorkSet(workSetSelectionButton.getSelection());
					/* Structural change */
					getUIModel().getUIComponents().markComponentsDirty(true);
				}
			}
		}
		workSetSelectionButton.addSelectionListener(new WorkSetButtonListener());
		return workSetSelectionButton;
	}

	/** Updates the event graph on change. */
	public void change(boolean structuralChange, boolean nonStructuralChange) {
		updateAll();
	}

	/**
	 * True for adding, false otherwise
	 */
	private void modifyWorkSetWithSelection(boolean add) {

		if (getTree().getSelectedData().length > 0) {
			// GC events are handled separately
			if (isGCSelected()) {
				if (add) {
					getUIModel().getOperativeSet().addToWorkset(getGCEvents());
				} else {
					getUIModel().getOperativeSet().removeFromWorkset(getGCEvents());
				}
			}

			if (add) {
				getUIModel().getOperativeSet().addToWorkset(getSelectedThreads(),
					getUIModel().getRangeMananger().getEventsInTotalRange());
			} else {
				getUIModel().getOperativeSet().removeFromWorkset(getSelectedThreads(),
					getUIModel().getRangeMananger().getEventsInTotalRange());
			}
		} else {
			if (add) {
				getUIModel().getOperativeSet().addToWorkset(getGraphSelection());
			} else {
				getUIModel().getOperativeSet().removeFromWorkset(getGraphSelection());
			}

		}
	}

	/**
	 * Builds the canvas popup with an operative-set submenu (add, remove, set, clear) and a
	 * tooltip-settings submenu (verbosity radio items and the time-format field). addAction and
	 * initializeModel append further items to the same menu.
	 */
	private Menu createContextMenu(Composite parent) {
		// create menu
		Menu popupMenu = new Menu(parent);
		parent.setMenu(popupMenu);

		// operative set menu
		MenuItem operativeSetItem = new MenuItem(popupMenu, SWT.CASCADE);
		operativeSetItem.setText(com.lansatra.mc.latency.ui.common.Messages.RangeSelectorSection_MENU_OPERATIVE_SET_TEXT);
		Menu operativeSetMenu = new Menu(popupMenu);
		operativeSetItem.setMenu(operativeSetMenu);

		MenuItem addOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		addOperativeItem.setText(Messages.ThreadGraphSection_MENU_ITEM_ADD_SELECTION_OPERATIVE_SET_TEXT);
		addOperativeItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				modifyWorkSetWithSelection(true);
			}
		});

		MenuItem removeOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		removeOperativeItem.setText(Messages.ThreadGraphSection_MENU_ITEM_REMOVE_SELECTION_OPERATIVE_SET_TEXT);
		removeOperativeItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				modifyWorkSetWithSelection(false);
			}
		});

		MenuItem setOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		setOperativeItem.setText(Messages.ThreadGraphSection_OPERATIVE_SET_SET_SELECTION_TEXT);
		setOperativeItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Set replaces the workset: everything in the total range is removed first, then
				// the current selection is added.
				getUIModel().getOperativeSet().removeFromWorkset(
					getUIModel().getRangeMananger().getEventsInTotalRange());
				modifyWorkSetWithSelection(true);
			}
		});

		MenuItem clearOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		clearOperativeItem.setText(Messages.ThreadGraphSection_OPERATIVE_SET_CLEAR_SELECTION);
		clearOperativeItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getUIModel().getOperativeSet().removeFromWorkset(
					getUIModel().getRangeMananger().getEventsInTotalRange());
			}
		});

		MenuItem tooltip = new MenuItem(popupMenu, SWT.CASCADE);
		Menu tooltipMenu = new Menu(popupMenu);
		tooltip.setMenu(tooltipMenu);
		tooltip.setText(Messages.ThreadGraphSection_TOOLTIP_SETTINGS_TEXT);

		MenuItem verbosityItem = new MenuItem(tooltipMenu, SWT.CASCADE);
		Menu verbosityMenu = new Menu(tooltipMenu);
		verbosityItem.setMenu(verbosityMenu);
		verbosityItem.setText(Messages.ThreadGraphSection_TOOLTIP_VERBOSITY_TEXT);

		addTooltipVerbosity(verbosityMenu, Messages.ThreadGraphSection_MINIMUM_VERBOSITY_TEXT, ChartConfig.MINIMUM);
		addTooltipVerbosity(verbosityMenu, Messages.ThreadGraphSection_STANDARD_VERBOSITY_TEXT, ChartConfig.NORMAL);
		addTooltipVerbosity(verbosityMenu, Messages.ThreadGraphSection_FULL_VERBOSITY_TEXT, ChartConfig.FULL);
		// The handler adds the time-format field's items to the tooltip menu, and clicks on them
		// are routed back into the handler.
		final BasicFieldMenuHandler handler = new BasicFieldMenuHandler(tooltipMenu);
		BasicFieldMenuHandler.BasicFieldMenuListener basicFieldMenuListener = new BasicFieldMenuHandler.BasicFieldMenuListener() {
			public void onMenuClick(MenuItem menuItem) {
				handler.onMultiFieldClick(menuItem);
			}
		};
		handler.addMultiField(new Field[] {getChartConfig().getTimeFormatField()});
		handler.setFieldMenuListener(basicFieldMenuListener);
		return popupMenu;
	}

	/**
	 * Visits only the GC component with a selection visitor over the total range and an accept-all
	 * filter, so GC events are collected regardless of m_filter, then copies them into a new list.
	 */
	private Collection getGCEvents() {
		SelectionVisitor v = new SelectionVisitor(getUIModel().getRangeMananger().getTotalRange(),
				IRangeHolder.ALWAYS_TRUE_FILTER);
		v.visit(getUIModel().getUIComponents().getGarbageCollector());
		ArrayList list = new ArrayList(v.getSelection().size());
		for (Iterator it = v.getSelection().iterator(); it.hasNext();) {
			list.add((Event) it.next());
		}
		return list;
	}

	/**
	 * True if any datum selected in the tree is the GC row.
	 */
	private boolean isGCSelected() {
		Object[] data = tree.getSelectedData();
		for (int n = 0; n < data.length; n++) {
			if (data[n] instanceof UIGarbageCollector) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds one radio item, preselected when its level equals the configured tooltip verbosity;
	 * choosing it stores that level.
	 */
	private void addTooltipVerbosity(Menu menu, String name, final int verbosity) {
		MenuItem menuItem = new MenuItem(menu, SWT.RADIO);
		int verbosityLevel = getChartConfig().getTooltipVerbosity();
		menuItem.setSelection(verbosity == verbosityLevel);
		menuItem.setText(name);
		menuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getChartConfig().setTooltipVerbosity(verbosity);
			}
		});
	}

	/**
	 * Scans every event in the total range for the graph-selection bit. It returns an empty list
	 * without scanning when m_mightHaveGraphSelection is false.
	 */
	private ArrayList getGraphSelection() {
		ArrayList list = new ArrayList();
		if (m_mightHaveGraphSelection) {
			Iterator it = getUIModel().getRangeMananger().getEventsInTotalRange();
			while (it.hasNext()) {
				Event event = (Event) it.next();
				if ((event.getInfoFlags() & GraphHelper.IS_PART_OF_GRAPH_SELECTION_SET) > 0) {
					list.add(event);
				}
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * A selected thread row gives its thread. A selected group contributes all its threads only
	 * while collapsed; an expanded group adds nothing, since its children appear as separate rows.
	 */
	protected JRAThread[] getSelectedThreads() {
		Object[] threadsAndGroups = tree.getSelectedData();
		// the object selected is a Thread Object if it is a leaf, ow a wrapper
		// object
		ArrayList threads = new ArrayList();

		for (int i = 0; i < threadsAndGroups.length; i++) {
			if (threadsAndGroups[i] instanceof UIThread) {
				threads.add(((UIThread) threadsAndGroups[i]).getThread());
			} else if (threadsAndGroups[i] instanceof UIThreadGroup) {
				// don't allow selection of group, if it's children are expanded
				if (!tree.isExpanded(threadsAndGroups[i])) {
					JRAThreadGroup group = ((UIThreadGroup) threadsAndGroups[i]).getThreadGroup();
					threads.addAll(group.getThreads());
				}
			}
		}
		return (JRAThread[]) threads.toArray(new JRAThread[threads.size()]);
	}

	public void clearTreeSelection() {
		tree.clearSelection();
	}

	private Text filterText;
	private XRangeRuler xRangeRuler;

	/**
	 * Builds a label and text field. Every edit and every Enter press reapplies the thread-name
	 * filter.
	 */
	private Composite createFilterComposite(Composite parent) {
		Composite filterComposite = getFormToolkit().createComposite(parent);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		filterComposite.setLayout(layout);

		GridData gd0 = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		Label label = getFormToolkit().createLabel(filterComposite,
			Messages.ThreadGraphSection_LABEL_FILTER_THREAD_NAMES_TEXT);
		label.setLayoutData(gd0);

		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		filterText = getFormToolkit().createText(filterComposite, "", SWT.NONE); //$NON-NLS-1$

		filterText.setLayoutData(gd2);
		filterText.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.character == '\r' && e.keyCode == SWT.CR) {
					updateFilter();
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		filterText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateFilter();
			}
		});
		return filterComposite;
	}

	/**
	 * Installs a new name filter on the tree, drops the graph selection because filtered rows may
	 * vanish, and marks both components and the section stale. The next refresh then reloads the
	 * tree data.
	 */
	private void updateFilter() {
		tree.setFilter(new FieldTreeFilter(filterText.getText()));
		clearGraphSelection();
		getUIModel().getUIComponents().markComponentsDirty(false);
		markStructuralStale();
	}

	/**
	 * Matches tree node names through FilterMatcher against the typed text with a trailing '*'
	 * appended; an empty field yields the pattern '*'.
	 */
	static class FieldTreeFilter extends FieldFilter implements TreeLeafFilter {
		private String filterTextString;

		public FieldTreeFilter(String fieldText) {
			filterTextString = fieldText + "*";
		}

		public boolean accept(TreeNodeWrapper wrapper) {
			return FilterMatcher.getInstance().match(wrapper.getName(), filterTextString);
		}

	}

	private Composite eventGraphComposite;
	private SwingComponentWrapperCanvas canvas;

	private Slider slider;

	private Composite eventComposite;
	private Scale yScale;

	/**
	 * Two-column grid: the time ruler spans both columns on top, with the canvas on the left and
	 * the vertical slider on the right below it. The canvas wraps the tree, which is drawn by the
	 * AWT renderer. Any resize of the composite triggers updateAll.
	 */
	private Composite createEventGraph(Composite parent) {
		eventGraphComposite = getFormToolkit().createComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;

		eventGraphComposite.setLayout(layout);
		eventGraphComposite.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				updateAll();
			}
		});
		// The ruler is anchored at the recording's start timestamp.
		xRangeRuler = new XRangeRuler(eventGraphComposite, SWT.NONE, getRecording().getJRockitInfo()
				.getRecordingStartTimeStampNanos());
		GridData xRangeLayoutData = new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1);
		xRangeLayoutData.heightHint = xRangeRuler.getHeight();
		xRangeRuler.setLayoutData(xRangeLayoutData);
		// Created empty and shared with the renderer, which fills it as rows are drawn.
		m_objectLocator = new ObjectLocator(0);
		AWTRenderer renderer = new AWTRenderer(m_objectLocator, getChartConfig(), m_filter);

		RenderingComponent renderingComponent = new RenderingComponent(renderer);
		// The egg may be null; every use of m_egg in this class is guarded.
		m_egg = EasterEggFactory.createEgg();
		tree = new EventGraphTree(renderingComponent, m_egg);
		// SwingComponentWrapperCanvas directly on the treeviewer.
		canvas = new SwingComponentWrapperCanvas(eventGraphComposite, tree);
		if (m_egg != null) {
			m_egg.initializeComposite(canvas);
		}
		getFormToolkit().adapt(canvas);

		GridLayout canvasLayout = new GridLayout(1, false);
		canvasLayout.marginHeight = 0;
		canvasLayout.marginWidth = 0;
		canvasLayout.horizontalSpacing = 0;
		canvasLayout.verticalSpacing = 0;
		canvas.setLayout(canvasLayout);
		canvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Left clicks in the name column clear the graph selection, and clicks in the graph area
		// clear the tree selection, so only one kind of selection is active at a time. The tree
		// then handles the click with the SHIFT and CTRL state.
		canvas.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				if (e.button == 1) {
					if (e.x < tree.leftColumnWidth) {
						clearGraphSelection();
					} else {
						clearTreeSelection();
					}

					tree.performClick(e.x, e.y, (e.stateMask & SWT.SHIFT) > 0, (e.stateMask & SWT.CONTROL) > 0);
					updateAll();
				}
			}
		});
		// Clears the tooltip as soon as the pointer is over no element; hover sets it again.
		canvas.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				Object data = tree.getElementBelowMousePoint(e.x, e.y);
				if (data == null) {
					canvas.setToolTipText(null);
				}
			}
		});
		canvas.addMouseTrackListener(new MouseTrackAdapter() {
			// The hover text is the element's string form, plus the allocated byte count for
			// threads whose allocation is non-negative.
			public void mouseHover(MouseEvent e) {
				Object data = tree.getElementBelowMousePoint(e.x, e.y);
				if (data != null) {
					String str = data.toString();
					if (data instanceof UIThread) {
						long allocation = ((UIThread) data).getThread().getAllocation();
						if (allocation >= 0) {
							str += Messages.ThreadGraphSection_TOOLTIP_ALLOCATED_TEXT + allocation
									+ Messages.ThreadGraphSection_TOOLTIP_BYTES_TEXT;
						}
					}
					canvas.setToolTipText(str);
				}
			}
		});
		m_pupupMenu = createContextMenu(canvas);
		Marquee marquee = new Marquee(canvas);
		marquee.addSelectedRegionListener(this);

		// Passes the graph-selection bit to Event.setReservedInfoFlags before any selection is
		// made.
		Event.setReservedInfoFlags(GraphHelper.IS_PART_OF_GRAPH_SELECTION_SET);
		// Slider units are pixels of the tree's preferred height. updateAll sets its maximum and
		// thumb; its selection is the clip offset of the canvas.
		slider = new Slider(eventGraphComposite, SWT.V_SCROLL);
		getFormToolkit().adapt(slider, false, false);
		slider.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true));
		slider.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Skipped while zoomIn sets the slider programmatically.
				if (m_redraw) {
					canvas.setClipStart(slider.getSelection());
					canvas.redraw(0, 0, canvas.getSize().x, canvas.getSize().y, true);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		slider.setMinimum(0);

		// The scale runs inverted: its selection is max + min - rowHeight, so moving it toward its
		// maximum makes rows smaller. Example: with min 4 and max 40, a row height of 10 gives
		// selection 34.
		yScale = new Scale(canvas, SWT.V_SCROLL);
		getFormToolkit().adapt(yScale, false, false);
		Color c = new Color(canvas.getDisplay(), 255, 255, 255);
		yScale.setBackground(c);
		c.dispose();
		GridData gd = new GridData(SWT.RIGHT, SWT.BOTTOM, true, true);
		gd.heightHint = 100;
		yScale.setLayoutData(gd);

		/* Handle mouse wheel on the scale */
		yScale.addListener(SWT.MouseWheel, new Listener() {
			public void handleEvent(org.eclipse.swt.widgets.Event event) {
				scaleMoved();
			}
		});
		/* Handle mouse clicks in the track */
		yScale.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (m_redraw) {
					scaleMoved();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		yScale.setMinimum(GraphHelper.MINIMUM_THREAD_SIZE);
		yScale.setMaximum(GraphHelper.MAXIMUM_THREAD_SIZE);
		// Initialises the inverted scale from the tree's current row height.
		yScale.setSelection(yScale.getMaximum() + yScale.getMinimum() - tree.getRowHeight());
		// Registers this section as the tooltip provider, so the canvas's tooltips come from
		// initializeToolTip.
		new ToolTipManager(canvas, this);
		return eventGraphComposite;
	}

	/**
	 * Changes the row height and keeps the centre of the view anchored by scaling the thumb's
	 * midpoint by the ratio of new to old preferred height. Example: selection 100 and thumb 200
	 * give midpoint 200; if the height grows from 1000 to 2000 the midpoint becomes 400 and the
	 * selection 300.
	 */
	private void scaleMoved() {
		int oldHeight = tree.getPreferredSize().height;
		tree.setRowHeight(yScale.getMaximum() + yScale.getMinimum() - yScale.getSelection());
		int newHeight = tree.getPreferredSize().height;
		double change = (double) newHeight / (double) oldHeight;
		int newMid = (int) ((slider.getSelection() + slider.getThumb() / 2) * change);
		slider.setSelection(newMid - slider.getThumb() / 2);
		updateAll();
	}

	private Recording getRecording() {
		return (Recording) getManagedForm().getInput();
	}

	/**
	 * Appends an action to the popup, showing its formatted accelerator after a tab. The same
	 * runner listens on yScale's keys and runs the action when the unmodified accelerator of a key
	 * event matches.
	 */
	public void addAction(final IAction action, final String imageName) {

		final MenuItem item = new MenuItem(m_pupupMenu, SWT.NONE);
		String keyFormat = format(action.getAccelerator());
		if (keyFormat != null) {
			item.setText(action.getText() + '\t' + keyFormat);
		} else {
			item.setText(action.getText());
		}
		item.setImage(CorePlugin.getDefault().getImage(imageName));
		item.setAccelerator(action.getAccelerator());

		class ActionSelector extends SelectionAdapter implements KeyListener {
			public void widgetSelected(SelectionEvent e) {
				action.run();
			}

			public void keyPressed(KeyEvent e) {
				/* Match against the unmodified accelerator */
				int keyAcc = SWTKeySupport.convertEventToUnmodifiedAccelerator(e);
				// Zero means the key event gave no accelerator, so it is never compared.
				if (keyAcc != 0) {
					if (keyAcc == action.getAccelerator()) {
						action.run();
					}
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		}
		ActionSelector s = new ActionSelector();
		item.addSelectionListener(s);
		yScale.addKeyListener(s);
	}

	/**
	 * When ALT is part of the accelerator, the modifier and the remaining key are formatted
	 * separately and joined with '+'. Otherwise, or if the ALT text is null, the whole accelerator
	 * is formatted at once.
	 */
	private String format(int accelerator) {
		if ((accelerator & SWT.ALT) > 0) {
			String alt = SWTKeySupport.getKeyFormatterForPlatform().format(SWT.ALT);
			int keyAccelerator = accelerator & ~SWT.ALT;
			String key = SWTKeySupport.getKeyFormatterForPlatform().format(keyAccelerator);
			if (alt != null) {
				return alt + "+" + key; //$NON-NLS-1$
			}
		}
		return SWTKeySupport.getKeyFormatterForPlatform().format(accelerator);
	}

	/**
	 * Relayouts the graph and fits the slider to the tree. Example: canvas 300 high and tree 1000
	 * high give maximum 1000, thumb 300, and a selection clamped to at most 700. A tree shorter
	 * than the canvas gives a maximum equal to the canvas height and clamps the selection to 0.
	 * The ruler is then aligned with the selected time range and the plot area.
	 */
	private void updateAll() {
		eventGraphComposite.layout(true);
		int thumbSize = canvas.getSize().y;
		int maxSize = Math.max(tree.getPreferredSize().height, thumbSize);
		int maxSelection = maxSize - thumbSize;
		if (slider.getSelection() > maxSelection) {
			slider.setSelection(maxSelection);
		}
		slider.setMaximum(maxSize);
		slider.setThumb(thumbSize);

		canvas.setClipStart(slider.getSelection());
		xRangeRuler.setRange(getUIModel().getRangeMananger().getSelectedRange().getStartTimestamp(), getUIModel()
				.getRangeMananger().getSelectedRange().getEndTimestamp());

		// The end margin is the width of the composite minus the canvas, which is the slider's
		// column, so the time axis ends where the plot ends.
		xRangeRuler.setEndMargin(eventGraphComposite.getSize().x - canvas.getSize().x);
		xRangeRuler.setStartPixel(tree.getLeftColumnWidth());

		eventGraphComposite.redraw(0, 0, eventGraphComposite.getSize().x, eventGraphComposite.getSize().y, true);
		if (m_threadGraphRuler != null) {
			if (m_threadGraphRuler.isOnScreen()) {
				// Paints synchronously while the ruler is on screen, so it is drawn over an
				// up-to-date graph before its device information changes.
				eventGraphComposite.update();
			}
			m_threadGraphRuler.updateDeviceInformation(canvas.getSize().x, tree.getLeftColumnWidth());
		}
	}

	/**
	 * Clears the shared filter's cache before marking stale, so the next refresh recomputes
	 * visibility as well as redrawing.
	 */
	public void markStructuralStale() {
		m_filter.clearCache();
		markStale();

	}

	/**
	 * Settings are always saved. Listeners and the ruler are released only when initialized,
	 * because initializeModel is what registered and created them.
	 */
	public void dispose() {
		super.dispose();
		getChartConfig().saveDialogSettings(LatencyPlugin.getDefault().getMCDialogSettings());
		if (isInitialized()) {
			getUIModel().getUIComponents().removeListener(this);
			getUIModel().getRangeMananger().removeSelecteRangeChangeListener(this);
			getUIModel().getOperativeSet().removeWorksetListener(this);
			m_threadGraphRuler.dispose();
			if (m_egg != null) {
				m_egg.dispose();
			}
		}
	}

	public void worksetChanged() {
		markStructuralStale();
	}

	public void onSelectedRangeChange(IRange newRange) {
		markStale();
	}

	/**
	 * The first call only starts initializeModel and returns without super.refresh; the stale mark
	 * set there makes a later refresh load the tree and update the layout.
	 */
	public void refresh() {
		if (!isInitialized()) {
			initializeModel();

			return;
		}
		if (isStale()) {
			tree.setData(getUIModel(), m_filter);
			updateAll();
		}
		super.refresh();
	}

	/**
	 * Initializes the graph data model and listeners
	 */
	private void initializeModel() {
		// Loads the tree, expands it, registers for component, range and workset changes, reloads
		// settings, and builds the ruler and transition drawer, all inside a progress task of
		// unknown length.
		LatencyPlugin.getDefault().runProgressTask(true, false, false, new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				monitor.beginTask(Messages.ThreadGraphSection_INIT_LAT_GRAPH_TAB_TEXT, IProgressMonitor.UNKNOWN);
				tree.setData(getUIModel(), m_filter);
				tree.expandAll();
				getUIModel().getUIComponents().addListener(ThreadGraphSection.this);
				getUIModel().getRangeMananger().addSelecteRangeChangeListener(ThreadGraphSection.this);
				getUIModel().getOperativeSet().addWorksetListener(ThreadGraphSection.this);

				getChartConfig().loadDialogSettings(LatencyPlugin.getDefault().getMCDialogSettings());

				// Appended to the canvas popup built in createEventGraph, after the items added so
				// far.
				MenuItem showRuler = new MenuItem(canvas.getMenu(), SWT.NONE);
				showRuler.setText(Messages.ThreadGraphSection_SHOW_RULER_AT_CENTER_MENU_TEXT);
				showRuler.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						m_threadGraphRuler.show();
					}
				});
				m_transitionDrawer = new TransitionDrawer(getUIModel().getRangeMananger(), getChartConfig(), m_filter);
				tree.setTransitionDrawer(m_transitionDrawer);
				// Ruler
				RulerModel rulerModel = new RulerModel(false, 0, getTree().getLeftColumnWidth(), 1024);
				m_threadGraphRuler = new ThreadGraphRulerModel(getUIModel().getRangeMananger(), rulerModel);
				new RulerLine(canvas, rulerModel);
				new RulerMarker(xRangeRuler, rulerModel);
				if (m_egg != null) {
					HashMap map = new HashMap();
					map.put("latency.model", getUIModel());
					map.put("object.locator", m_objectLocator);
					m_egg.initializeEnvironment(map);
				}
				// Marked initialized only after every listener and helper exists, then stale so
				// the next refresh draws the data.
				setInitialized(true);
				markStale();
			}
		});

	}

	/**
	 * A structural change also clears the filter cache; any other change only marks the section
	 * stale.
	 */
	public void onUIComponentChange(boolean structural) {
		if (structural) {
			markStructuralStale();
		} else {
			markStale();
		}
	}

	private void setInitialized(boolean initialized) {
		m_initialized = initialized;
	}

	private boolean isInitialized() {
		return m_initialized;
	}

	/** Returns an range by converting the coordinates to world coordinates. */
	private IRange getRangeFromDeviceCoordinates(int startX, int endX) {
		// The plot width is the tree width minus the name column, and both x values are shifted by
		// that column. Example: width 1100 and column 100 give size 1000; with a selected range of
		// 0 to 2,000,000, x = 350 maps to pixel 250, which is 0.25 of the width, or 500,000.
		int size = tree.getWidth() - tree.getLeftColumnWidth();
		long start = fromDeviceToWorld(startX - tree.getLeftColumnWidth(), getUIModel().getRangeMananger()
				.getSelectedRange(), size);
		long end = fromDeviceToWorld(endX - tree.getLeftColumnWidth(), getUIModel().getRangeMananger()
				.getSelectedRange(), size);
		return new Range(start, end);
	}

	/** Convert to time from screen pixels.. */
	private long fromDeviceToWorld(int pixel, IRange worldRange, int deviceSize) {
		double normalized = (double) pixel / (double) deviceSize;
		long world_size = worldRange.getEndTimestamp() - worldRange.getStartTimestamp();
		return (long) (worldRange.getStartTimestamp() + normalized * (double) world_size);
	}

	/**
	 * Zoom in to rectangle
	 * 
	 * @return true if the zoom was performed
	 */
	private boolean zoomIn(int stateMask, Rectangle rectangle) {
		// A zoom needs a marquee wider than 3 pixels that starts right of the name column;
		// otherwise it returns false and onRegionSelect redraws the canvas. The time range changes
		// only if the new duration exceeds 10 timestamp units, but the vertical zoom is always
		// applied. The finally block restores redrawing and resyncs the layout even if scaling
		// throws.
		if (rectangle.width > 3 && rectangle.x > tree.getLeftColumnWidth()) {
			IRange range = getRangeFromDeviceCoordinates(rectangle.x, rectangle.x + rectangle.width);
			// ignore too small ranges
			if (range.getDuration() > 10) {
				getUIModel().getRangeMananger().setSelectedRange(this, range);
			}
			try {
				setRedraw(false);
				scaleBetweenYValues(rectangle.y, rectangle.y + rectangle.height);
			} finally {
				setRedraw(true);
				updateAll();
			}
			return true;
		}
		return false;
	}

	private void setRedraw(boolean redraw) {
		m_redraw = redraw;
	}

	/** Both values are in the eventGraphComposite coordinate system. */
	private void scaleBetweenYValues(int yStartOnScreenControl, int yEndOnScreenControl) {
		int totalScreenHeight = canvas.getSize().y;
		int newScreenHeight = yEndOnScreenControl - yStartOnScreenControl;
		float magFactor = (float) totalScreenHeight / (float) newScreenHeight;
		int newRowHeight = (int) (tree.getRowHeight() * magFactor);
		if (newRowHeight > yScale.getMaximum()) {
			newRowHeight = yScale.getMaximum();
			magFactor = (float) newRowHeight / (float) tree.getRowHeight();
		}
		tree.setRowHeight(newRowHeight);
		yScale.setSelection(yScale.getMaximum() + yScale.getMinimum() - tree.getRowHeight());
		int thumbSize = canvas.getSize().y;
		int maxSize = Math.max(tree.getPreferredSize().height, thumbSize);
		int selection = (int) ((slider.getSelection() + yStartOnScreenControl) * magFactor);
		int maxSelection = maxSize - thumbSize;
		slider.setMaximum(maxSize);
		slider.setThumb(thumbSize);

		slider.setSelection((selection > maxSelection) ? maxSelection : selection);
	}

	EventGraphTree getTree() {
		return tree;
	}

	/*
	 * @see ISelectedRegionListener#getSelectedObjects(int, int, int, int)
	 */
	public List getSelectedObjects(int leftSWT, int rightSWT, int topSWT, int bottomSWT) {

		Point topleft = tree.translateSWTCoordToSwingCoord(leftSWT, topSWT);
		Point bottomRight = tree.translateSWTCoordToSwingCoord(rightSWT, bottomSWT);

		if (topleft.x < tree.leftColumnWidth || topleft.y <= 0) {
			return new ArrayList();
		}

		SelectionVisitor selectionVisitor = new SelectionVisitor(getRangeFromDeviceCoordinates(topleft.x,
			bottomRight.x), m_filter);
		Visitable lastVisitable = null;
		int size = m_objectLocator.getSize();
		for (int n = topleft.y; n < bottomRight.y && n < size; n++) {
			Visitable v = m_objectLocator.getObjectAt(n);
			if (v != null) {
				// Don't select the same object twice.
				if (v != lastVisitable) {
					v.accept(selectionVisitor);
				}
			}
			lastVisitable = v;
		}
		return selectionVisitor.getSelection();
	}

	/**
	 * Smaller than 2 by 2 counts as a click and selects under either tool. A drag selects with the
	 * select tool and zooms with the zoom tool; a rejected zoom just redraws the canvas.
	 */
	public void onRegionSelect(int stateMask, Rectangle region) {
		// A click selects
		if (region.width < 2 && region.height < 2) {
			select(stateMask, region);
			return;
		}
		if (getGraphTool() == GRAPH_TOOL_REGION_SELECT) {
			select(stateMask, region);
			return;
		}
		if (getGraphTool() == GRAPH_TOOL_REGION_ZOOM && zoomIn(stateMask, region)) {
			return;
		}

		if ((canvas != null) && (canvas.isDisposed() == false)) {
			canvas.redraw();
		}
	}

	/**
	 * CTRL adds the hit events to the graph selection, ALT removes them, and no modifier replaces
	 * the selection.
	 */
	private void select(int stateMask, Rectangle region) {
		if ((stateMask & SWT.CTRL) > 0) {
			setGraphSelection(region, true);
		} else if ((stateMask & SWT.ALT) > 0) {
			setGraphSelection(region, false);
		} else {
			clearGraphSelection();
			setGraphSelection(region, true);
		}
		/* This will cause a redraw. We need to redraw to get the selection displayed. */
		getUIModel().getUIComponents().markComponentsDirty(false);
	}

	/**
	 * Returns the graph selected events within the selected range.
	 */
	public Collection getSelectionAsCollection() {
		ArrayList list = new ArrayList(10000);
		for (Iterator rangeHolders = getUIModel().getLatencyModel().getRangeHolders().iterator(); rangeHolders.hasNext();) {
			IRangeHolder holder = (IRangeHolder) rangeHolders.next();
			for (Iterator it = holder.iterator(m_filter, getUIModel().getRangeMananger().getSelectedRange()); it
					.hasNext();) {
				Event event = (Event) it.next();
				if (GraphHelper.isGraphSelected(event)) {
					list.add(event);
				}
			}
		}
		return list;
	}

	/**
	 * Sets or clears only the graph-selection bit, leaving the event's other info flags intact.
	 */
	private static void setEventSelection(Event event, boolean add) {
		if (add) {
			event.setInfoFlags(event.getInfoFlags() | GraphHelper.IS_PART_OF_GRAPH_SELECTION_SET);
		} else {
			event.setInfoFlags(event.getInfoFlags() & ~GraphHelper.IS_PART_OF_GRAPH_SELECTION_SET);
		}
	}

	/**
	 * The region is widened by one pixel on the right and bottom, so a click still covers one row
	 * and column. When exactly one event is hit and it has no user data, asking the row provider
	 * for its column object fills that data in. The workbench selection receives only the events
	 * hit by this region, whether adding or removing, not the whole flagged set. The container
	 * must be an IWorkbenchPart.
	 */
	private void setGraphSelection(Rectangle region, boolean add) {
		IWorkbenchPart part = (IWorkbenchPart) getManagedForm().getContainer();
		List c = getSelectedObjects(region.x, region.x + region.width + 1, region.y, region.y + region.height + 1);

		if (add && c.size() != 0) {
			m_mightHaveGraphSelection = true;
		}
		if (c.size() == 1) {
			EventRowDataProvider provider = new EventRowDataProvider(IRangeHolder.ALWAYS_TRUE_FILTER, getUIModel()
					.getRecording().getJRockitInfo().getVmStartTimeStampNanos());
			Event event = (Event) c.get(0);
			if (event.getUserData() == null) { // Activating lazy instantiation.
				provider.getColumnObject(event);
			}

		}
		for (Iterator i = c.iterator(); i.hasNext();) {
			Event event = (Event) i.next();
			setEventSelection(event, add);
		}
		part.getSite().getSelectionProvider().setSelection(new StructuredSelection(c));
	}

	/**
	 * Clears the bit on every event in the total range, but only when a selection might exist; the
	 * flag is reset in either case.
	 */
	private void clearGraphSelection() {
		if (m_mightHaveGraphSelection) {
			for (Iterator it = getUIModel().getRangeMananger().getEventsInTotalRange(); it.hasNext();) {
				Event event = (Event) it.next();
				event.setInfoFlags(event.getInfoFlags() & ~GraphHelper.IS_PART_OF_GRAPH_SELECTION_SET);
			}
		}
		m_mightHaveGraphSelection = false;
	}

	/**
	 * When transitions are shown, a transition under the pointer takes priority. Otherwise the
	 * point, shifted past the name column, must lie inside the plot and within the locator's rows.
	 * The row's object then fills the text through a tooltip visitor whose one-pixel time range
	 * comes from x and x + 1. It returns false when nothing is shown.
	 */
	public boolean initializeToolTip(FormText text, int x, int y) {
		ChartConfig config = getChartConfig();
		long recordingStartNanos = getUIModel().getRecording().getJRockitInfo().getVmStartTimeStampNanos();

		Point p = getTree().translateSWTCoordToSwingCoord(x, y);

		p.x -= tree.leftColumnWidth;
		if (getChartConfig().getShowTransition()) {
			String transitionTooltipText = m_transitionDrawer.getTooltipTextAt(p.x, p.y);
			if (transitionTooltipText != null) {
				text.setText(transitionTooltipText, true, false);
				return true;
			}
		}

		if (p.x <= 0 || p.y <= 0 || p.y >= m_objectLocator.getSize()) {
			// Outside of the graph area
			return false;
		}
		TooltipVisitor toolTipsVisitor = new TooltipVisitor(getRangeFromDeviceCoordinates(x, x + 1), m_filter, p.x,
				text, config, recordingStartNanos);
		Visitable v = m_objectLocator.getObjectAt(p.y);

		return v != null && v.accept(toolTipsVisitor);

	}

}
