/*
 * Shows rows of data in a JFace TableViewer over an SWT table, with one column per visible Field,
 * plus filtering, column-click sorting and its own selection model. Input arrives through the lazy
 * content provider installed by setRowDataProvider. Its inputChanged asks the provider for
 * elements, wraps each in a Row with its column objects (allRows), then filters and sorts them
 * into tableRows and sets the item count. The SWT.SetData listener fills each item from tableRows
 * by index. Selection lives in the inner SelectionManager as a set of Rows, and SetData makes each
 * filled item's widget selection match that set. A provider must be set before input, because
 * inputChanged calls it.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.core.ui.fields.FieldFilter;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.fields.FieldViewerComparator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Level;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class FieldViewerImpl implements IFieldViewer, IFilterContext {
	/**
	 * Built on the first field with the pattern "*", so the fields array must not be empty.
	 * Callers get this same instance from getFieldFilter, and filter() applies whatever state it
	 * has at that time.
	 */
	protected final FieldFilter m_filter;
	protected final Field[] m_fields;
	protected boolean m_noRefresh = false;
	/**
	 * Comparator of the last clicked column; getFilteredRows reapplies it, so new input and
	 * refiltering keep the current sort order.
	 */
	protected ViewerComparator m_lastSorter;
	private TableViewer viewer;
	/**
	 * Filtered, sorted rows now shown; table item i always displays tableRows[i], which SetData
	 * and SelectionManager both rely on.
	 */
	private Row[] tableRows;
	/**
	 * Every row of the latest input before filtering, assigned by the content provider's
	 * inputChanged.
	 */
	private Row[] allRows;
	private SelectionManager selectionManager;
	private IRowDataProvider rowDataProvider;
	private ListenerList selectionListeners = new ListenerList();
	/**
	 * Detached while columns are laid out and reattached asynchronously, so resizes caused by that
	 * layout do not start layoutColumns again.
	 */
	private ControlAdapter resizeListener = new ControlAdapter() {

		@Override
		public void controlResized(ControlEvent e) {
			layoutColumns();
		}

	};

	public FieldViewerImpl(Table table, Field[] fields) {
		viewer = new TableViewer(table);
		viewer.setUseHashlookup(true);
		m_fields = fields;
		tableRows = new Row[0];
		m_filter = new FieldFilter(m_fields[0], "*"); //$NON-NLS-1$

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		viewer.setLabelProvider(new FieldLabelProvider(m_fields));
		// Created after the viewer because the SelectionManager constructor reads the viewer
		// table's display.
		selectionManager = new SelectionManager();
		fireFieldStructureChanged();
		table.addControlListener(resizeListener);
		table.addListener(SWT.SetData, new Listener() {

			public void handleEvent(Event event) {
				// replace binds item event.index to the row at the same index in tableRows, which
				// is the item data SelectionManager later matches on.
				viewer.replace(tableRows[event.index], event.index);
				// The widget and the managed set can disagree for an item just filled, so the
				// widget state is flipped to match the set.
				if (selectionManager.contains(tableRows[event.index]) != viewer.getTable().isSelected(event.index)) {
					if (viewer.getTable().isSelected(event.index)) {
						viewer.getTable().deselect(event.index);
					} else {
						viewer.getTable().select(event.index);
					}
				}
			}

		});
		table.addListener(SWT.Selection, selectionManager);
		table.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				dispose();
			}

		});
	}

	/**
	 * Sorts tableRows in place; the item count does not change, so refreshing relabels items in
	 * the new order.
	 */
	private void setComparator(ViewerComparator sorter) {
		m_lastSorter = sorter;
		m_lastSorter.sort(viewer, tableRows);
		viewer.refresh(true);
	}

	/**
	 * Rebuilds the shown rows from allRows; retainAll drops selected rows that were filtered out
	 * and resets the shift anchor, because row indices have changed.
	 */
	public void filter() {
		tableRows = getFilteredRows(getAllRows(), getFieldFilter());
		selectionManager.retainAll(tableRows);
		viewer.getTable().setItemCount(tableRows.length);
		viewer.refresh(true);
	}

	public Field[] getFields() {
		return m_fields;
	}

	public FieldFilter getFieldFilter() {
		return m_filter;
	}

	private int getVisibleFieldCount() {
		int count = 0;
		for (int n = 0; n < m_fields.length; n++) {
			if (m_fields[n].isVisible()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Rebuilds columns right away, then lays out and refreshes on a later event-loop turn. The
	 * resize listener is reattached one turn after that, so resize events from this layout are
	 * ignored. Each deferred step returns early if the table has been disposed in the meantime.
	 */
	public void fireFieldStructureChanged() {
		viewer.getTable().removeControlListener(resizeListener);
		rebuildTableInternal();
		viewer.getTable().getDisplay().asyncExec(new Runnable() {

			public void run() {
				if (viewer.getTable().isDisposed()) {
					return;
				}
				viewer.getTable().layout(true, true);
				viewer.refresh(true);
				viewer.getTable().getDisplay().asyncExec(new Runnable() {

					public void run() {
						if (viewer.getTable().isDisposed()) {
							return;
						}
						viewer.getTable().addControlListener(resizeListener);
					}

				});
			}

		});

	}

	/**
	 * Redraw stays off while columns are replaced. The finally block turns it back on even after a
	 * failure, which is logged and not rethrown.
	 */
	private void rebuildTableInternal() {
		try {
			viewer.getTable().setRedraw(false);
			detroyColumns();
			addColumns();
			layoutColumns();

		} catch (Exception t) {
			CorePlugin.getDefault().getLogger().log(Level.SEVERE, "Could not refresh table column layout", t); //$NON-NLS-1$
		} finally {
			viewer.getTable().setRedraw(true);
		}
	}

	private void detroyColumns() {
		// Disposing from the highest index down keeps getColumn(i) valid while columns are
		// removed.
		for (int i = viewer.getTable().getColumnCount() - 1; i >= 0; i--) {
			viewer.getTable().getColumn(i).dispose();
		}
	}

	private void layoutColumns() {
		viewer.getTable().removeControlListener(resizeListener);
		TableLayout layout = new TableLayout();
		// Adds one weight entry per visible field in the same order as addColumns, so each weight
		// and minimum width belongs to its column.
		for (int n = 0; n < m_fields.length; n++) {
			if (m_fields[n].isVisible()) {
				layout.addColumnData(new ColumnWeightData(m_fields[n].getWidthWeight(), m_fields[n].getMinWidth(), true));
			}
		}
		viewer.getTable().setLayout(layout);
		viewer.getTable().layout();
		viewer.getTable().getDisplay().asyncExec(new Runnable() {

			public void run() {
				if (viewer.getTable().isDisposed()) {
					return;
				}
				viewer.getTable().addControlListener(resizeListener);
			}

		});
	}

	private void addColumns() {
		for (int n = 0; n < m_fields.length; n++) {
			if (m_fields[n].isVisible()) {
				Field field = m_fields[n];
				// Numeric fields are right-aligned.
				int style = field instanceof NumberField ? SWT.RIGHT : SWT.NONE;
				TableColumn tableColumn = new TableColumn(viewer.getTable(), style);
				tableColumn.setText(field.getName());
				tableColumn.setMoveable(true);
				tableColumn.addListener(SWT.Selection, new FieldViewerComparator(viewer, field) {

					public void handleEvent(Event event) {
						// Each column has its own comparator; every click on its header reverses
						// that column's direction before sorting.
						m_sortOrderAscending = !m_sortOrderAscending;
						FieldViewerImpl.this.setComparator(this);
					}
				});

				setToolTipText(tableColumn, field.getDescription());
			}
		}
	}

	private Row[] getAllRows() {
		return allRows;
	}

	public void selectAll() {
		selectionManager.selectAll();
		refresh();
	}

	private void setToolTipText(TableColumn column, String text) {
		// Does nothing when there is no text or the reflective lookup failed; an error from the
		// call is ignored.
		if (text == null || column == null || SET_TOOLTIP_METHOD == null) {
			return;
		}
		try {
			SET_TOOLTIP_METHOD.invoke(column, text);
		} catch (Exception e) {
			// can't do much here, just carry on
		}
	}

	public void clearSelection() {
		selectionManager.clearSelection();
		viewer.refresh();
	}

	public void refresh() {
		// Column count differs from visible field count only when a field's visibility changed.
		// For example, 5 visible fields against 4 columns triggers a full rebuild instead of a
		// plain relabel.
		boolean rebuildNecessary = getVisibleFieldCount() != viewer.getTable().getColumnCount();
		if (rebuildNecessary) {
			fireFieldStructureChanged();
		} else {
			viewer.refresh(true);
		}
	}

	public void setRowDataProvider(IRowDataProvider provider) {
		rowDataProvider = provider;
		viewer.setContentProvider(new ILazyContentProvider() {

			// Left empty because items are filled by the SWT.SetData listener instead.
			public void updateElement(int index) {
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				// Null input empties both row arrays and the item count.
				if (newInput == null) {
					allRows = new Row[0];
					tableRows = new Row[0];
					((TableViewer) viewer).getTable().setItemCount(0);
					return;
				}

				Object[] elements = rowDataProvider.getRowElements(newInput);
				allRows = getRows(elements);
				tableRows = getFilteredRows(allRows, getFieldFilter());
				((TableViewer) viewer).getTable().setItemCount(tableRows.length);
			}

		});
	}

	/**
	 * Always returns a new array, so sorting never reorders the caller's array. Without a usable
	 * filter the rows are copied unchanged; otherwise the filter's select is passed only the row,
	 * with null viewer and parent.
	 */
	private Row[] getFilteredRows(Row[] rowsToFilter, FieldFilter filter) {
		Row[] filtered;
		if (filter == null || !filter.hasValidFilter()) {
			filtered = new Row[rowsToFilter.length];
			System.arraycopy(rowsToFilter, 0, filtered, 0, rowsToFilter.length);
		} else {
			ArrayList filteredRows = new ArrayList(rowsToFilter.length);
			for (int i = 0; i < rowsToFilter.length; i++) {
				if (filter.select(null, null, rowsToFilter[i])) {
					filteredRows.add(rowsToFilter[i]);
				}
			}
			filtered = (Row[]) filteredRows.toArray(new Row[filteredRows.size()]);
		}

		if (m_lastSorter != null) {
			m_lastSorter.sort(viewer, filtered);
		}
		return filtered;
	}

	/**
	 * Pairs each element, in provider order, with the column objects the provider returns for it.
	 */
	private Row[] getRows(Object[] elements) {
		Row[] rows = new Row[elements.length];
		for (int i = 0; i < elements.length; i++) {
			rows[i] = new Row(elements[i], rowDataProvider.getColumnObject(elements[i]));
		}
		return rows;
	}

	public void setInput(Object input) {
		// The selection and the shift anchor are cleared before the viewer receives the new input.
		selectionManager.clearSelection();
		selectionManager.lastToggledIndex = -1;
		viewer.setInput(input);
		viewer.refresh(true);
	}

	public void setLabelProvider(IBaseLabelProvider provider) {
		viewer.setLabelProvider(provider);
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	/**
	 * Builds one selection up front and sends a new event with this viewer as source to each
	 * listener. Only clicks handled by SelectionManager call this, so selectAll, clearSelection
	 * and setSelection notify no one.
	 */
	private void fireSelectionChanged() {
		if (!selectionListeners.isEmpty()) {
			Object[] listeners = selectionListeners.getListeners();
			ISelection sel = getSelection();
			for (int n = 0; n < listeners.length; n++) {
				ISelectionChangedListener listener = (ISelectionChangedListener) listeners[n];
				listener.selectionChanged(new SelectionChangedEvent(this, sel));
			}
		}
	}

	public ISelection getSelection() {
		return selectionManager.getStructuredSelection();
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		if (selectionListeners != null) {
			selectionListeners.remove(listener);
		}
	}

	/**
	 * The selection holds underlying elements and is matched against Row.getElement, although
	 * getSelection returns Row objects.
	 */
	public void setSelection(ISelection selection) {
		selectionManager.setSelection(selection);
		viewer.refresh(true);
	}

	public int getElementCount() {
		return tableRows.length;
	}

	/**
	 * Indexes the filtered rows and returns the wrapped element rather than the Row.
	 */
	public Object getElementAt(int i) {
		return tableRows[i].getElement();
	}

	class SelectionManager implements Listener {

		private HashSet selectedRows = new HashSet();
		boolean shiftPressed;
		boolean ctrlPressed;
		private int lastToggledIndex = -1;
		/**
		 * Registered as a display filter, so it sees key events from every widget. KeyDown sets a
		 * flag and KeyUp clears it.
		 */
		private Listener keyListener = new Listener() {

			public void handleEvent(Event event) {
				if ((event.keyCode & SWT.SHIFT) > 0) {
					shiftPressed = event.type == SWT.KeyDown;
				}
				if ((event.keyCode & SWT.CONTROL) > 0) {
					ctrlPressed = event.type == SWT.KeyDown;
				}
			}

		};
		private Display listenerHolder;

		public SelectionManager() {
			listenerHolder = viewer.getTable().getDisplay();
			// Display-level filters outlive this table, so dispose must remove them.
			listenerHolder.addFilter(SWT.KeyDown, keyListener);
			listenerHolder.addFilter(SWT.KeyUp, keyListener);
		}

		public void dispose() {
			// Nulling keyListener makes a second dispose call do nothing.
			if (keyListener != null && !listenerHolder.isDisposed()) {
				listenerHolder.removeFilter(SWT.KeyDown, keyListener);
				listenerHolder.removeFilter(SWT.KeyUp, keyListener);
				keyListener = null;
			}
		}

		public void selectAll() {
			selectedRows.addAll(Arrays.asList(tableRows));
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
		 */
		public void handleEvent(Event event) {
			if (event.item == null) {
				// An event without an item selects every shown row, and listeners are not
				// notified.
				selectedRows.addAll(Arrays.asList(tableRows));
			} else {
				// Items are found by identity against tableRows; if none matches, index stays 0
				// and the first row is used.
				int index = 0;
				for (int i = 0; i < tableRows.length; i++) {
					if (tableRows[i] == ((TableItem) event.item).getData()) {
						index = i;
						break;
					}
				}

				// Shift-click replaces the selection with the range from the anchor to the clicked
				// row and leaves the anchor where it is. Ctrl toggles the clicked row and moves
				// the anchor. A plain click leaves only the clicked row selected.
				if (shiftPressed && lastToggledIndex >= 0) {
					clearSelection();
					selectRange(lastToggledIndex, index);
				} else if (ctrlPressed) {
					toggleSelection(index);
				} else {
					clearSelection();
					toggleSelection(index);
				}
				fireSelectionChanged();
			}

		}

		public void setSelection(ISelection newSelection) {
			selectedRows.clear();
			// The argument must be an IStructuredSelection; elements not among the shown rows are
			// ignored.
			HashSet elementsToSelect = new HashSet(((IStructuredSelection) newSelection).toList());
			for (int i = 0; i < tableRows.length; i++) {
				if (elementsToSelect.contains(tableRows[i].getElement())) {
					selectedRows.add(tableRows[i]);
				}
			}
		}

		public void retainAll(Row[] rows) {
			selectedRows.retainAll(new HashSet(Arrays.asList(rows)));
			lastToggledIndex = -1;
		}

		public IStructuredSelection getStructuredSelection() {
			return new StructuredSelection(selectedRows.toArray());
		}

		public boolean contains(Row r) {
			return selectedRows.contains(r);
		}

		private void clearSelection() {
			selectedRows.clear();
		}

		private void toggleSelection(int index) {
			lastToggledIndex = index;
			if (selectedRows.contains(tableRows[index])) {
				selectedRows.remove(tableRows[index]);
			} else {
				selectedRows.add(tableRows[index]);
			}
		}

		private void selectRange(int from, int to) {
			int direction = from <= to ? 1 : -1;
			// Both ends are included in either direction. For example, from 5 to 2 gives direction
			// -1 and adds rows 5, 4, 3 and 2, stopping when i reaches 1.
			for (int i = from; i != to + direction; i += direction) {
				selectedRows.add(tableRows[i]);
			}
		}

	}

	public void dispose() {
		selectionManager.dispose();
		selectionListeners.clear();
	}

	/*
	 * Reflection methods
	 */
	protected static Method SET_TOOLTIP_METHOD;
	protected static Method SET_SORT_DIRECTION_METHOD;
	protected static Method SET_SORT_COLUMN_METHOD;
	static {
		// All three lookups share one try block, so the first one that throws leaves itself and
		// the ones after it null.
		try {
			SET_TOOLTIP_METHOD = TableColumn.class.getMethod("setToolTipText", new Class[] {String.class}); //$NON-NLS-1$
			SET_SORT_DIRECTION_METHOD = Table.class.getMethod("setSortDirection", new Class[] {int.class}); //$NON-NLS-1$
			SET_SORT_COLUMN_METHOD = Table.class.getMethod("setSortColumn", new Class[] {TableColumn.class}); //$NON-NLS-1$
		} catch (Exception e) {
		}
	}

}
