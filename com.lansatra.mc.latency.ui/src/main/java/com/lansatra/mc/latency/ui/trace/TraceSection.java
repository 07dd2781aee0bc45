/*
 * Shows a sortable tree of traced methods with columns for the method, its event count and its
 * latency, and paints a bar behind each count or latency cell sized by the node's normalized
 * percentage. The tree model is built lazily: the first refresh() sets the UIModel as input and
 * registers this section as a listener for component, operative-set and selected-range changes,
 * and dispose() removes those listeners. Those callbacks, the filter dialog, the operative-set
 * checkbox and the context menu only call markStale(); the viewer itself is refreshed on the next
 * refresh(). The filter model is read from and written to a dialog-settings section. Which columns
 * exist is driven by the shared treeColumns array and can be edited through a toolbar action.
 */
package com.lansatra.mc.latency.ui.trace;

import com.lansatra.jra.model.la.Frame;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.mc.ui.model.fields.IFieldUI;
import com.lansatra.mc.core.ui.TreeLayout;
import com.lansatra.mc.core.ui.TreeSectionPart;
import com.lansatra.mc.core.ui.fields.FieldTableEditAction;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.common.RangeManager;
import com.lansatra.mc.latency.ui.common.WorksetHelper;
import com.lansatra.mc.latency.ui.uimodel.UIComponents;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;

import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Each listener callback only marks the section stale, so several changes in a row cost one viewer
 * refresh in refresh().
 */
public class TraceSection extends TreeSectionPart
implements UIComponents.UIComponentChange, WorksetHelper.WorksetListener, RangeManager.SelectedRangeChange {

	/**
	 * Key of the dialog-settings section that initialize and the filter button read from and that
	 * persistFilterModel writes to.
	 */
	private static final String TRACE_FILTER_MODEL_SECTION = "TraceFilterModelSection"; //$NON-NLS-1$
	/**
	 * Shared with the LatencyTraceTreeModel built in createClient, so updateModel changes what the
	 * tree shows once the viewer is refreshed.
	 */
	private TraceFilterModel filterModel;
	/**
	 * Content provider created in createClient; it is null before that, and the filter button
	 * reads its method list to fill the dialog.
	 */
	private LatencyTraceTreeModel traceTreeModel;
	/**
	 * Assigned in initViewer; the comparator also uses it to sort the trace column by its
	 * displayed text.
	 */
	private ITableLabelProvider traceLabelProvider;

	private TraceTreeComparator traceTreeComparator = new TraceTreeComparator();
	/**
	 * Shared with the tree model; its show-only-workset flag decides whether operative-set changes
	 * need a refresh.
	 */
	private VisibilityVisitor visibilityVisitor = new VisibilityVisitor();
	/**
	 * Column editor whose fields are the same TraceColumnData objects held in treeColumns.
	 */
	private FieldTableEditAction m_tableEditAction;

	/**
	 * Positions in treeColumns; the comparator uses them as sort column ids, and the label
	 * provider uses them to pick a column's name.
	 */
	private static final int COLUMN_TRACE = 0;
	private static final int COLUMN_EVENT_NO = 1;
	private static final int COLUMN_DURATION = 2;

	/**
	 * Bar colours are read at every EraseItem paint, so replacing them from the context menu takes
	 * effect on the next redraw.
	 */
	private RGB eventNoBarRGB = new RGB(205, 210, 235);
	private RGB latencyBarRGB = new RGB(205, 210, 235);
	/**
	 * Queried on every getUIModel call; the UIModel is not cached in a field.
	 */
	private final IInputProvider inputProvider;

	/**
	 * Only stores the filter model and the input provider; the widgets are built in createClient
	 * and the model is built on the first refresh.
	 */
	public TraceSection(Composite parent, FormToolkit formToolkit, int style,
			String sectionIdentifier, IInputProvider ip, TraceFilterModel filterModel) {
		super(parent, formToolkit, Section.TITLE_BAR, sectionIdentifier);
		this.filterModel = filterModel;
		inputProvider = ip;

	}

	/**
	 * setFields receives treeColumns, whose entries are filled in initViewer, so createClient must
	 * already have run. Editing the columns rebuilds the tree columns, relabels every row and lays
	 * the section out again.
	 */
	public void initialize(final IManagedForm form) {
		super.initialize(form);
		filterModel.readFromDialogSettings(LatencyPlugin.getDefault().getMCDialogSettings()
				.getSection(TRACE_FILTER_MODEL_SECTION));
		m_tableEditAction = new FieldTableEditAction(JRAPlugin.getDefault().getMCDialogSettings());
		m_tableEditAction.addPropertyChangeListener(new IPropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent event) {
				// The TreeColumn set changes when columns are shown or hidden, so the columns are
				// rebuilt first; refresh(true) then updates labels, which are matched to columns
				// by header text.
				buildTreeColumnsFromData(m_tableEditAction.getFields());
				getTreeViewer().refresh(true);
				getSection().layout(true, true);
			}
		});

		m_tableEditAction.setFields(treeColumns);
		// The edit action is added to the toolbar only when the section's expansion style lacks
		// the NO_TITLE bit.
		if ((getSection().getExpansionStyle() & ExpandableComposite.NO_TITLE) == 0) {
			getMCToolBarManager().add(m_tableEditAction);
		}

	}

	protected void initializeSection(Section section) {
		section.setText(Messages.TraceSection_TITLE_TRACE_SECTION_TEXT);
	}

	/**
	 * One entry per COLUMN_* constant; the visible flags decide which TreeColumns
	 * buildTreeColumnsFromData creates.
	 */
	private TraceColumnData[] treeColumns = new TraceColumnData[3];
	/**
	 * Set only at the end of initializeModel's task; it guards model setup in refresh and listener
	 * removal in dispose.
	 */
	private boolean m_initialized;

	/**
	 * Lays out a two-column grid: the filter button on the left and the workset checkbox on the
	 * right, with the tree spanning both cells below them, as set in initViewer.
	 */
	protected Composite createClient(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
		parent.setLayout(new FillLayout());
		Composite traceTreeComposite = getFormToolkit().createComposite(parent);
		traceTreeComposite.setLayout(new GridLayout(2, false));

		Button traceFilterButton = getFormToolkit().createButton(traceTreeComposite,
				Messages.TraceSection_BUTTNO_TRACE_FILTERS_TEXT, SWT.NONE);
		traceFilterButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		traceFilterButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Settings are re-read on each click so the dialog opens with the last persisted
				// state.
				filterModel.readFromDialogSettings(LatencyPlugin.getDefault()
						.getMCDialogSettings().getSection(TRACE_FILTER_MODEL_SECTION));
				TraceFilterDialog dialog = new TraceFilterDialog(Display.getCurrent()
						.getActiveShell(), traceTreeModel.getAllUIMethods());
				dialog.create();
				// Filter mode 0 blocks the listed frames, mode 1 shows only them
				dialog.setup(filterModel.isFilteringEnabled(), filterModel.getFilterMode() == TraceFilterModel.MODE_FILTERS_BLOCK_FRAMES,
						filterModel.getTraceFilters());
				if (dialog.open() == Window.OK) {
					// Turns the dialog's block-frames flag back into one of the two mode
					// constants.
					int mode = dialog.isBlockFramesMode() ? TraceFilterModel.MODE_FILTERS_BLOCK_FRAMES : TraceFilterModel.MODE_FILTERS_SELECT_TRACES;
					filterModel.updateModel(dialog.isFilteringEnabled(), mode, dialog.getFilters());
					// The settings are saved before the tree is marked stale; the tree changes on
					// the next refresh().
					persistFilterModel();
					markStale();
				}
			}
		});

		final Button worksetSelectionButton = getFormToolkit().createButton(
				traceTreeComposite, Messages.TraceSection_BUTTON_SHOW_ONLY_OPERATIVE_SET_TEXT, SWT.CHECK);
		worksetSelectionButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		worksetSelectionButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				visibilityVisitor.setShowOnlyWorkSet(worksetSelectionButton.getSelection());
				markStale();
			}
		});

		// Must exist before initViewer, which installs it as the content provider.
		traceTreeModel = new LatencyTraceTreeModel(filterModel, visibilityVisitor);
		m_treeViewer = new TreeViewer(traceTreeComposite, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);

		initViewer((TreeViewer)m_treeViewer);
		createMenu((TreeViewer) m_treeViewer);
		getFormToolkit().paintBordersFor(traceTreeComposite);
		return traceTreeComposite;
	}

	/**
	 * Column data is (text, weight, minWidth, modifiable, sortAscending). The trace column gets
	 * weight 100 with a 20 px minimum; the count and latency columns have weight 0, so
	 * buildTreeColumnsFromData gives each a fixed 60 px width, and they sort descending first.
	 */
	protected void initViewer(final TreeViewer viewer) {
		viewer.setComparator(traceTreeComparator);
		viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		getFormToolkit().adapt(viewer.getTree());
		treeColumns[COLUMN_TRACE] = new TraceColumnData(
				Messages.TraceSection_COLUMN_HEADER_METHOD_TRACE_TEXT, 100, 20, false, true);
		treeColumns[COLUMN_EVENT_NO] = new TraceColumnData(
				Messages.TraceSection_COLUMN_HEADER_NUMBER_OF_EVENTS_TEXT, 0, 60, true, false);
		treeColumns[COLUMN_DURATION] = new TraceColumnData(
				Messages.TraceSection_COLUMN_HEADER_LATENCY_TEXT, 0, 60, true, false);
		buildTreeColumnsFromData(treeColumns);
		viewer.getTree().setHeaderVisible(true);
		// The painter reads treeColumns visibility at paint time, so it stays correct after the
		// column set is rebuilt.
		addTreeColumnBackgroundPainter(viewer.getTree());
		
		viewer.setContentProvider(traceTreeModel);
		traceLabelProvider = new TraceTreeLabelProvider(viewer.getTree(), treeColumns);
		viewer.setLabelProvider(traceLabelProvider);
		
		viewer.getTree().addMouseTrackListener(new MouseTrackListener() {

			public void mouseEnter(MouseEvent e) {
			}

			public void mouseExit(MouseEvent e) {
				viewer.getTree().setToolTipText(null);
			}

			// Shows the fully expanded method description of the node under the pointer; rows
			// without a TraceTreeNode leave the tooltip unchanged.
			public void mouseHover(MouseEvent e) {
				TreeItem item = viewer.getTree().getItem(new Point(e.x, e.y));
				if (item != null && item.getData() instanceof TraceTreeNode) {
					TraceTreeNode node = (TraceTreeNode) item.getData();
					viewer.getTree().setToolTipText(
							node.getLatencyMethod().getHumanReadable(true, true, true, true, true, true));
				}
			}
		});
	}

	/**
	 * The extra items are created inside menuShown, after the items the superclass manager
	 * supplies, so they are built each time the menu is shown; a separator is added only if the
	 * menu already has items.
	 */
	protected MenuManager createMenu(final TreeViewer viewer) {
		final MenuManager manager = super.createMenu(viewer);
		final Menu popupMenu = manager.getMenu();

		popupMenu.addMenuListener(new MenuListener() {

			public void menuHidden(MenuEvent e) {
			}

			public void menuShown(MenuEvent e) {
				if (popupMenu.getItemCount() > 0) {
					new MenuItem(popupMenu, SWT.SEPARATOR);
				}
				MenuItem operativeSetItem = new MenuItem(popupMenu, SWT.CASCADE);
				operativeSetItem.setText(Messages.TraceSection_MENU_OPERATIVE_SET_TEXT);
				Menu operativeSetMenu = new Menu(popupMenu);
				operativeSetItem.setMenu(operativeSetMenu);

				MenuItem addOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
				addOperativeItem.setText(Messages.TraceSection_MENU_ITEM_OPERATIVE_SET_ADD_SELECTION_TEXT);
				addOperativeItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// Adds the selected frames, limited to events in the selected range.
						getUIModel().getOperativeSet().addToWorkset(getSelectedFrames(),
								getUIModel().getRangeMananger().getEventsInSelectedRange());
						// The tree content depends on the operative set only when the checkbox
						// filters by it, so otherwise no refresh is needed.
						updateIfShowOnlyWorkset();
					}
				});
				MenuItem removeOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
				removeOperativeItem.setText(Messages.TraceSection_MENU_ITEM_OPERATIVE_SET_REMOVE_SELECTION_TEXT);
				removeOperativeItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						getUIModel().getOperativeSet().removeFromWorkset(getSelectedFrames(),
								getUIModel().getRangeMananger().getEventsInSelectedRange());
						updateIfShowOnlyWorkset();
					}
				});
				MenuItem setOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
				setOperativeItem.setText(Messages.TraceSection_OPERATIVE_SET_SET_SELECTION_TEXT);
				setOperativeItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// Replaces the set: the selection is read first, then every event in the
						// total range is removed, then the selection is added for the selected
						// range.
						Frame[] frames = getSelectedFrames();
						getUIModel().getOperativeSet().removeFromWorkset(
								getUIModel().getRangeMananger().getEventsInTotalRange());
						getUIModel().getOperativeSet().addToWorkset(frames,
								getUIModel().getRangeMananger().getEventsInSelectedRange());
						updateIfShowOnlyWorkset();
					}
				});

				MenuItem clearOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
				clearOperativeItem.setText(Messages.TraceSection_OPERATIVE_SET_CLEAR_TEXT);
				clearOperativeItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// Clears the set by removing all events in the total range.
						getUIModel().getOperativeSet().removeFromWorkset(
								getUIModel().getRangeMananger().getEventsInTotalRange());
						updateIfShowOnlyWorkset();
					}
				});

				MenuItem colorBarItem = new MenuItem(popupMenu, SWT.CASCADE);
				colorBarItem.setText(Messages.TraceSection_MENU_COLOR_BARS_TEXT);
				Menu colorBarMenu = new Menu(popupMenu);
				colorBarItem.setMenu(colorBarMenu);

				MenuItem eventNoColorItem = new MenuItem(colorBarMenu, SWT.NONE);
				eventNoColorItem.setText(Messages.TraceSection_COLUMN_HEADER_NUMBER_OF_EVENTS_TEXT
						+ Messages.TraceSection_MENU_ITEM_COLOR_SUFFIX_TEXT);
				eventNoColorItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						// The dialog opens on the current colour; a null result means it was
						// cancelled, so the old colour stays.
						ColorDialog dialog = new ColorDialog(viewer.getControl().getShell());
						dialog.setRGB(eventNoBarRGB);
						RGB newColor = dialog.open();
						if (newColor != null) {
							eventNoBarRGB = newColor;
							viewer.getControl().redraw();
						}
					}
				});

				MenuItem latencyColorItem = new MenuItem(colorBarMenu, SWT.NONE);
				latencyColorItem.setText(Messages.TraceSection_COLUMN_HEADER_LATENCY_TEXT
						+ Messages.TraceSection_MENU_ITEM_COLOR_SUFFIX_TEXT);
				latencyColorItem.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						ColorDialog dialog = new ColorDialog(viewer.getControl().getShell());
						dialog.setRGB(latencyBarRGB);
						RGB newColor = dialog.open();
						if (newColor != null) {
							latencyBarRGB = newColor;
							viewer.getControl().redraw();
						}
					}
				});
			}

		});
		return manager;
	}

	/**
	 * Every selected element must be a TraceTreeNode, or the cast fails; an empty selection gives
	 * an empty array.
	 */
	private Frame[] getSelectedFrames() {
		IStructuredSelection selection = (IStructuredSelection) getTreeViewer().getSelection();
		Iterator iter = selection.iterator();
		Frame[] frames = new Frame[selection.size()];
		for (int i = 0; i < frames.length; i++) {
			TraceTreeNode node = (TraceTreeNode) iter.next();
			frames[i] = node.getFrame();
		}
		return frames;
	}

	/**
	 * Creates the settings section on the first save; before that, the getSection reads in
	 * initialize and in the filter button find no section.
	 */
	private void persistFilterModel() {
		IDialogSettings settings = LatencyPlugin.getDefault().getMCDialogSettings();
		IDialogSettings filterSettings = settings.getSection(TRACE_FILTER_MODEL_SECTION);
		if (filterSettings == null) {
			filterSettings = settings.addNewSection(TRACE_FILTER_MODEL_SECTION);
		}
		filterModel.writeToDialogSettings(filterSettings);

	}

	/**
	 * EraseItem fires per cell with the visible column index. The loop shifts that index past
	 * hidden columns: with the count column hidden, visible index 1 becomes 2 (latency). The
	 * filler column maps past the last constant and gets no bar.
	 */
	private void addTreeColumnBackgroundPainter(final Tree tree) {
		tree.addListener(SWT.EraseItem, new Listener() {
			public void handleEvent(Event event) {
				int correspondingColumn = event.index;
				int margin = 2;
				// Map the visible column index back to the column data index
				for (int i = 0; i <= correspondingColumn && i < treeColumns.length; i++) {
					if (!treeColumns[i].isVisible()) {
						correspondingColumn++;
					}
				}
				if (correspondingColumn == COLUMN_EVENT_NO) {
					Color barColor = new Color(event.display, eventNoBarRGB);
					// The bar spans the column width minus both margins, scaled by the percentage:
					// a 104 px column at 37.5% gives (int)(100*37.5/100) = 37 px, starting 2 px
					// in.
					int width = tree.getColumn(event.index).getWidth() - 2 * margin;
					event.gc.setBackground(barColor);

					TraceTreeNode node = (TraceTreeNode) event.item.getData();
					event.gc
							.fillRectangle(event.x + margin, event.y, (int) (width
									* node.getNormalizedPercentageOfNoEvents() / 100f),
									event.getBounds().height);
					// The Color is created per paint from the current RGB and disposed straight
					// after, since SWT colours hold native resources.
					barColor.dispose();
				}
				else if (correspondingColumn == COLUMN_DURATION) {
					Color barColor = new Color(event.display, latencyBarRGB);
					int width = tree.getColumn(event.index).getWidth() - 2 * margin;
					event.gc.setBackground(barColor);

					TraceTreeNode node = (TraceTreeNode) event.item.getData();
					event.gc.fillRectangle(event.x + margin, event.y, (int) (width
							* node.getNormalizedPercentageOfLatency() / 100f), event.getBounds().height);
					barColor.dispose();
				}

			}
		});
	}

	/**
	 * Only structural component changes make the tree stale.
	 */
	public void onUIComponentChange(boolean structural) {
		if (structural) {
			markStale();
		}
	}

	/**
	 * Workset changes affect the rows only while the tree shows just the operative set.
	 */
	public void worksetChanged() {
		if (visibilityVisitor.isShowOnlyWorkSet()) {
			markStale();
		}
	}

	/**
	 * Any range change marks the tree stale; the new range itself is not read here.
	 */
	public void onSelectedRangeChange(IRange newRange) {
		markStale();
	}

	/**
	 * The first call builds the model and registers the listeners; after that, the viewer is
	 * refreshed only when something marked it stale.
	 */
	public void refresh() {
		if (!isInitialized()) {
			initializeModel();
		}
		if (isStale()){
			getTreeViewer().refresh();
		}
		super.refresh();
	}

	/**
	 * Listeners were registered only if initialization finished, so removal uses the same guard
	 * and a never-shown section leaves the model untouched.
	 */
	public void dispose() {
		if (isInitialized()) {
			getUIModel().getUIComponents().removeListener(this);
			getUIModel().getOperativeSet().removeWorksetListener(this);
			getUIModel().getRangeMananger().removeSelecteRangeChangeListener(this);
		}
		super.dispose();
	}

	/**
	 * The flag is set last inside the task, so if the task fails before that, the next refresh
	 * tries again.
	 */
	private void initializeModel() {
		LatencyPlugin.getDefault().runProgressTask(true, false, false, new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException,
					InterruptedException {
				monitor.beginTask(Messages.TraceSection_INIT_TRACE_TAB_TEXT, IProgressMonitor.UNKNOWN);
				getTreeViewer().setInput(getUIModel());
				getUIModel().getUIComponents().addListener(TraceSection.this);

				getUIModel().getOperativeSet().addWorksetListener(TraceSection.this);
				getUIModel().getRangeMananger().addSelecteRangeChangeListener(TraceSection.this);
				setInitialized(true);
				monitor.done();
			}
		});
	}

	private void setInitialized(boolean initialized) {
		m_initialized = initialized;
	}

	private boolean isInitialized() {
		return m_initialized;
	}

	/**
	 * The provider's input must be a UIModel, or this cast fails.
	 */
	private UIModel getUIModel() {
		return (UIModel) inputProvider.getInput();
	}

	/**
	 * The old layout is removed before the columns are disposed, then rebuilt with one entry per
	 * visible column plus a filler. Weight 0 gives a fixed pixel width equal to minWidth;
	 * otherwise the column is weighted, with minWidth as its floor. Every element of fieldUIs must
	 * be a TraceColumnData, or toArray fails.
	 */
	private void buildTreeColumnsFromData(IFieldUI[] fieldUIs) {
		getTreeViewer().getTree().setLayout(null);

		destroyColumns();

		ArrayList visibleColumns = new ArrayList();
		for (int i = 0; i < fieldUIs.length; i++) {
			if (fieldUIs[i].isVisible()) {
				visibleColumns.add(fieldUIs[i]);
			}
		}
		// Set layout
		TreeLayout layout = new TreeLayout();

		TraceColumnData[] visibleData = (TraceColumnData[])visibleColumns
				.toArray(new TraceColumnData[visibleColumns.size()]);
		TreeColumn[] columns = new TreeColumn[visibleData.length + 1];
		for (int i = 0; i < visibleData.length; i++) {

			columns[i] = new TreeColumn(getTreeViewer().getTree(), SWT.NONE);
			columns[i].setText(visibleData[i].getName());
			if (visibleData[i].getWidthWeight() == 0) {
				layout.addColumnData(new ColumnPixelData(visibleData[i].getMinWidth(), true));
			}
			else {
				layout.addColumnData(new ColumnWeightData(visibleData[i].getWidthWeight(), visibleData[i]
						.getMinWidth(), true));
			}
			// The sort id is the column's position in the full array, not its visible index: with
			// the count column hidden, latency is visible index 1 but sorts as 2, matching
			// COLUMN_DURATION.
			final int col = Arrays.asList(fieldUIs).indexOf(visibleData[i]);
			columns[i].addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(SelectionEvent e) {
					traceTreeComparator.setSortColumn(col);
					// Refreshing re-runs the comparator with the new column and direction.
					getTreeViewer().refresh();
					getSection().layout(true, true);
				}

			});
		}

		// Add an empty filler column at the end
		columns[visibleData.length] = new TreeColumn(getTreeViewer().getTree(), SWT.RIGHT);
		// The filler column keeps a fixed 20 px.
		layout.addColumnData(new ColumnPixelData(20, true));
		getTreeViewer().getTree().setLayout(layout);

	}

	private void destroyColumns() {
		int columnCount = getTreeViewer().getTree().getColumnCount();
		// Disposing from the last column down keeps the remaining indices valid, since each
		// removal shifts the later columns left.
		for (int i = columnCount - 1; i >= 0; i--) {
			getTreeViewer().getTree().getColumn(i).dispose();
		}
	}

	private void updateIfShowOnlyWorkset() {
		if (visibilityVisitor.isShowOnlyWorkSet()) {
			markStale();
		}
	}

	/**
	 * Starts sorted by event count in descending order (direction -1).
	 */
	class TraceTreeComparator extends ViewerComparator {

		private int sortColumn = COLUMN_EVENT_NO;
		private int direction = -1;

		/**
		 * Clicking the current sort column reverses the direction. A new column sorts ascending
		 * for the trace column and otherwise uses that column's default order, which is descending
		 * for both numeric columns.
		 */
		public void setSortColumn(int columnNum) {
			if (this.sortColumn == columnNum) {
				direction = -direction;
			}
			else {
				this.sortColumn = columnNum;
				if (sortColumn == COLUMN_TRACE) {
					direction = 1;
				}
				else {
					direction = treeColumns[sortColumn].getSortOrderAscending() ? 1 : -1;
				}
			}
		}

		public int compare(Viewer viewer, Object e1, Object e2) {
			int result = 0;
			TraceTreeNode n1 = (TraceTreeNode) e1;
			TraceTreeNode n2 = (TraceTreeNode) e2;
			switch (sortColumn) {
			case COLUMN_TRACE:
				result = traceLabelProvider.getColumnText(n1, COLUMN_TRACE).compareTo(
						traceLabelProvider.getColumnText(n2, COLUMN_TRACE));
				break;
			case COLUMN_EVENT_NO:
				// A positive result means n1 has more events.
				result = n1.getNoOfEvents() - n2.getNoOfEvents();
				break;
			case COLUMN_DURATION:
				// The long difference is reduced to -1, 0 or 1 before it becomes an int: a
				// difference of 5e9 gives 1, where a plain cast would not keep the sign.
				long difference = n1.getLatency() - n2.getLatency();
				if (difference == 0) {
					result = 0;
				}
				else {
					result = (int) (difference / Math.abs(difference));
				}
				break;
			}
			// The direction multiplier turns an ascending result into a descending one when it is
			// -1.
			return result * direction;
		}
	}

	/**
	 * Cells are matched to columns by header text rather than by index, because visible indices
	 * shift when columns are hidden. A column whose header matches no name, such as the filler,
	 * gets null.
	 */
	static class TraceTreeLabelProvider implements ITableLabelProvider {

		/**
		 * Latency is handled as nanoseconds per this constant, as the "ns" unit shows.
		 */
		private double billion = 1e9;
		private Tree tree;
		private IFieldUI[] columns;
		private NumberFormat format;

		public TraceTreeLabelProvider(Tree tree, IFieldUI[] columns) {
			this.tree = tree;
			this.columns = columns;
			// Locale-dependent format with exactly two fraction digits.
			format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(2);
			format.setMinimumFractionDigits(2);
		}

		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}

		public Image getColumnImage(Object element, int columnIndex) {
			// Only visible column 0 gets the icon.
			if (columnIndex == 0) {
				return JRAPlugin.getDefault().getImage("callee.gif"); //$NON-NLS-1$
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			TraceTreeNode node = (TraceTreeNode) element;
			if (tree.getColumn(columnIndex).getText().equals(columns[0].getName())) {
				return node.getLatencyMethod().getHumanReadable(false, false, true, true, true, false);
			}
			else if (tree.getColumn(columnIndex).getText().equals(columns[1].getName())) {
				return Integer.toString(node.getNoOfEvents());
			}
			else if (tree.getColumn(columnIndex).getText().equals(columns[2].getName())) {
				double latency = node.getLatency();
				// All comparisons are strict. 75e9 gives "1 m 15 s", with the seconds truncated;
				// 2.5e9 gives "2.50 s"; exactly 1e9 falls to milliseconds as 1000.00 ms in locale
				// format; 450000 stays in ns, because there is no microsecond step.
				if (latency > 60 * billion) {
					int mins = (int) (latency / (60 * billion));
					latency = latency - mins * 60 * billion;
					return new StringBuffer().append(mins).append(" m ")
							.append((int) (latency / billion)).append(" s").toString();
				}
				String unit;
				if (latency > billion) {
					latency = latency / billion;
					unit = "s"; //$NON-NLS-1$
				}
				else if (latency > 1e6) {
					latency = latency / 1e6;
					unit = "ms"; //$NON-NLS-1$
				}
				else {
					unit = "ns"; //$NON-NLS-1$
				}
				return new StringBuffer().append(format.format(latency)).append(" ").append(unit).toString(); //$NON-NLS-1$
			}
			else {
				return null;
			}
		}

	}

	/**
	 * A mutable column descriptor: the edit action toggles visibility and sizes,
	 * buildTreeColumnsFromData reads name, weight and width, and the comparator reads the default
	 * sort order.
	 */
	static class TraceColumnData implements IFieldUI {
		private String columnText;
		private int columnWeight;
		private int minColumnWidth;
		/**
		 * Defaults to true, so all three columns are shown until they are edited.
		 */
		private boolean visible = true;
		private boolean modifiable;
		private boolean sortOrderAscending;

		public TraceColumnData(String text, int weight, int minWidth, boolean modifiable,
				boolean sortAscending) {
			columnText = text;
			columnWeight = weight;
			minColumnWidth = minWidth;
			this.modifiable = modifiable;
			this.sortOrderAscending = sortAscending;
		}

		public String getDescription() {
			return null;
		}

		public int getMinWidth() {
			return minColumnWidth;

		}

		public String getName() {
			return columnText;
		}

		public boolean getSortOrderAscending() {
			return sortOrderAscending;
		}

		public int getWidthWeight() {
			return columnWeight;
		}

		public boolean isModifiable() {
			return modifiable;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setMinWidth(int width) {
			minColumnWidth = width;
		}

		public void setSortOrder(boolean sortAscending) {
			sortOrderAscending = sortAscending;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public void setWidthWeight(int widthWeight) {
			columnWeight = widthWeight;
		}

	}

}
