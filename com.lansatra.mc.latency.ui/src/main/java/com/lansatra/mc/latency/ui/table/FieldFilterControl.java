package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.core.ui.fields.FieldFilter;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * This control has a filter input field and used as filtering control above a
 * table control (UIViewer).
 * 
 */
public class FieldFilterControl extends Composite {
	/**
	 * {@link Text} control responsible for receiving the 'filter value' used in
	 * the viewer filter associated with this field section.
	 */
	protected Text m_filterText;
	/**
	 * The combo field for the filter is not represented, it only exists so that
	 * one may filter on different filter fields.
	 */
	protected Combo filterCombo;
	/**
	 * There is one job per control. It is cancelled before each reschedule, so rapid edits
	 * collapse into one filter run.
	 */
	protected ViewerFilterRefreshJob m_refreshJob;
	// All Fields associated to the component this filter is
	private Field[] fields;
	// The filter itself
	protected FieldFilter m_filter = new FieldFilter();
	/**
	 * This stays null until initialize, and updateFilter returns early while it is null.
	 */
	private IFilterContext filterContext;

	/**
	 * Public contructor
	 * 
	 * @param parent
	 *            {@link Composite}
	 * @param toolkit
	 */
	public FieldFilterControl(Composite parent, FormToolkit toolkit) {
		super(parent, SWT.NONE);
		m_refreshJob = new ViewerFilterRefreshJob();
		createFilterGUI(toolkit, this);
	}

	/**
	 * Initialization
	 * 
	 * @param fields
	 * @param filterContext
	 */
	public void initialize(Field[] fields, IFilterContext filterContext) {
		this.filterContext = filterContext;
		this.fields = fields;

		// Add all filterable attributes that exists in the current fields
		// structure
		String[] list = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			list[i] = field.getName();
		}
		this.filterCombo.setItems(list);

		// Try to select the first element in the filter combo
		if (fields.length > 0) {
			// With no fields the combo stays unselected, and updateFilter then does nothing.
			setFilteredField(fields[0]);
		}
	}

	/**
	 * Set the filtered field n the m_filter {@link FieldFilter}
	 * 
	 * @param filterField
	 */
	public void setFilteredField(Field filterField) {
		// This updates this control's own m_filter. updateFilter writes to the filter of
		// filterContext instead.
		m_filter.setFilterField(filterField);
		m_filter.setFilterExpression("*"); //$NON-NLS-1$

		// Check for the selected element in combo
		if ((filterCombo != null) && !filterCombo.isDisposed()) {
			String[] items = filterCombo.getItems();
			for (int i = 0; i < items.length; i++) {
				// There is no break, so if names repeat, the last match stays selected.
				if (items[i].equals(filterField.getName())) {
					this.filterCombo.select(i);
				}
			}
		}
	}

	private Field[] getFields() {
		return fields;
	}

	/**
	 * Creates the GUI components for the filter.
	 * 
	 * @param toolkit
	 * @param parent
	 */
	protected void createFilterGUI(FormToolkit toolkit, Composite parent) {
		// The three columns are the label, the combo and the text field.
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);

		GridData gridData = new GridData(SWT.FILL, SWT.TOP, false, false);
		Label label = toolkit.createLabel(parent,
				com.lansatra.mc.core.ui.fields.Messages.TableSectionPart_FILTER_COLUMN_TEXT);
		label.setLayoutData(gridData);

		gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		filterCombo = createFilterCombo(parent);
		toolkit.adapt(filterCombo);
		filterCombo.setLayoutData(gridData);

		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		m_filterText = toolkit.createText(parent, "", SWT.NONE); //$NON-NLS-1$
		m_filterText.setLayoutData(gridData);

		m_filterText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if ((e.character == SWT.CR) && (e.keyCode == SWT.CR)) {
					// Enter filters at once, without waiting for the delayed job.
					updateFilter(0);
				}
			}
		});
		m_filterText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Each edit cancels the pending job. Filtering runs 600 ms after the last
				// keystroke.
				updateFilter(600);
			}
		});
	}

	/**
	 * Creates the {@link Combo} choice-box for the filter
	 * 
	 * @param parent
	 * @return the created combo
	 */
	private Combo createFilterCombo(Composite parent) {
		Combo filterCombo = new Combo(parent, SWT.READ_ONLY);

		filterCombo.setVisibleItemCount(10);
		filterCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (e.widget instanceof Combo && !e.widget.isDisposed()) {
					// The text is cleared so the newly chosen field starts unfiltered. A real
					// change here also reaches the modify listener and schedules the delayed job.
					m_filterText.setText(""); //$NON-NLS-1$
					// Update filter
					filterContext.filter();
				}
			}
		});
		return filterCombo;
	}

	/**
	 * Updates the filter and refreshes the viewer
	 * 
	 * @param delay
	 */
	public void updateFilter(long delay) {
		if (filterCombo == null || filterCombo.isDisposed()) {
			return;
		}
		// Cant filter if there is no filterable component attached
		if (filterContext == null) {
			return;
		}
		// Filter
		if ((m_filterText != null) && !m_filterText.isDisposed()) {
			int selectionIndex = filterCombo.getSelectionIndex();
			Field[] fields = getFields();
			// A selection index of -1 means no combo item is selected.
			if ((selectionIndex >= 0) && (fields != null)) {
				m_refreshJob.cancel();
				filterContext.getFieldFilter().setFilterField(fields[selectionIndex]);
				filterContext.getFieldFilter().setFilterExpression(
						m_filterText.getText());
				// Update soon or later...
				if (delay > 0) {
					m_refreshJob.schedule(delay);
				} else {
					filterContext.filter();
				}
			}
		}
	}

	class ViewerFilterRefreshJob extends WorkbenchJob {
		/**
		 * Constructor
		 */
		public ViewerFilterRefreshJob() {
			super("ViewerFilter Refresh Job"); //$NON-NLS-1$
			// As a system job it is not shown in the progress UI.
			setSystem(true);
		}

		/**
		 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		public IStatus runInUIThread(IProgressMonitor monitor) {
			// A WorkbenchJob runs this on the UI thread, so the viewer can be touched directly.
			filterContext.filter();
			return Status.OK_STATUS;
		}

	}

}
