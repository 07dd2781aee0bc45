/*
 * Shows a modal dialog where the user turns trace filtering on or off, chooses between hiding
 * matching frames and showing only matching traces, and edits a checkable list of filters. setup
 * writes to the widgets, so it must run after createDialogArea has built them. Checkbox changes go
 * straight into the passed filter objects, and close puts their enabled flags back unless OK ended
 * the dialog. After OK, isFilteringEnabled, isBlockFramesMode and getFilters return the edited
 * state.
 */
package com.lansatra.mc.latency.ui.trace;

import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.core.ui.fields.FieldFilter;
import com.lansatra.mc.core.ui.fields.FilterMatcher;
import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.uimodel.UIMethod;

import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * The GUI widget responsible for editing the trace filters, selecting
 * between block/only show modes, and toggle the filter enable state.
 */
class TraceFilterDialog extends TitleAreaDialog {
	/**
	 * Matcher reuses FilterMatcher for use as a simple FieldFilter.
	 */
    static class JRAMatcher extends FieldFilter {		
		/**
		 * Delegates to the shared FilterMatcher instance, so this FieldFilter matches text against
		 * a pattern by the same rules as FilterMatcher.
		 */
		public boolean match(String text, String aRegExpText) {
			return FilterMatcher.getInstance().match(text, aRegExpText);		
        }		
    }	
	/**
	 * Viewer over the filter objects themselves; row i of its table corresponds to element i, and
	 * the index loops below depend on that.
	 */
	private TableViewer stepFilterTable;    
	
	private Button enableButton;
	
	private Button filtersBlockFramesButton;
	
	private Button filtersSelectTracesButton;
	
	/**
	 * Filled only in okPressed, so it stays null unless the dialog was confirmed.
	 */
	private AbstractTraceFilter resultFilters[];
	
	/**
	 * The same array given to setup; its elements are the objects the checkboxes edit live.
	 */
	private AbstractTraceFilter originalFilters[];
	
	/**
	 * Enabled flags captured at setup, index-aligned with originalFilters, which close uses to
	 * undo edits when the dialog is not confirmed.
	 */
	private boolean originalEnabled[];
	
	private boolean filtersEnabled;

	private boolean blockFramesMode;
	
	/**
	 * Candidate methods from which the add-package, add-class and add-method pickers build their
	 * choices.
	 */
	private UIMethod allUIMethods[];
	
	/**
	 * Pass information about the current configuration of the filters.
	 * @param isEnabledParam
	 * @param isBlockFramesMode
	 * @param aFilterList
	 */
	public void setup(boolean isEnabledParam, boolean isBlockFramesMode, AbstractTraceFilter aFilterList[]) {
		// Also greys out the table and both mode radios when filtering is off.
		setFiltersEnabled(isEnabledParam);
		blockFramesMode = isBlockFramesMode;
		filtersBlockFramesButton.setSelection(blockFramesMode);
		filtersSelectTracesButton.setSelection(!blockFramesMode);
		// No copy is made: the table shows and edits these same filter objects. A null list leaves
		// originalEnabled unset, and close then skips restoring.
		originalFilters = aFilterList;
		if (aFilterList != null) {
			originalEnabled = new boolean[aFilterList.length];
			for (int i = 0; i < aFilterList.length; i++) {
				originalEnabled[i] = aFilterList[i].isEnabled();
			}
		}
		stepFilterTable.setInput(aFilterList);
		// The viewer does not take check marks from the model, so they are copied from each
		// filter's enabled flag after the input is set.
		updateFilterCheckBoxes();
	}

	/*
	 * This is called because the model already knows it is active(checked), but the table doesn't.
	 */
	private void updateFilterCheckBoxes() {
		// Items and elements are paired by index, e.g. item 2 gets the check state of
		// getElementAt(2).
		TableItem items[] = stepFilterTable.getTable().getItems();
		for (int i = 0; i < items.length; i++) {
			items[i].setChecked(((AbstractTraceFilter) stepFilterTable.getElementAt(i)).isEnabled());
        }
    }
	
	public boolean isFilteringEnabled() {
		return filtersEnabled;
	}

	/**
	 * @return the current frame filtering mode.
	 */
	public boolean isBlockFramesMode() {
		return (blockFramesMode);
	}

	public AbstractTraceFilter[] getFilters() {
		return resultFilters;
	}

	/**
	 * Restrain ourselves to model changes when commit transactions by pressing OK.
	 * {@inheritDoc}
	 */
	protected void okPressed() {
		// Built from the table rather than from originalFilters, so filters added through the
		// pickers are included and removed ones are dropped, in table order.
		resultFilters = new AbstractTraceFilter[stepFilterTable.getTable().getItemCount()];
		for (int i = 0; i < resultFilters.length; i++) {
			resultFilters[i] = (AbstractTraceFilter) stepFilterTable.getElementAt(i);
        }
		filtersEnabled = enableButton.getSelection();
		blockFramesMode = filtersBlockFramesButton.getSelection();
		// Widget values are read before this call because super.okPressed sets the OK return code
		// and closes the dialog, after which the widgets are gone.
		super.okPressed();
	}

	/**
	 * Restores the passed filters' enabled states when the dialog closes without OK.
	 * {@inheritDoc}
	 */
	public boolean close() {
		// A return code of OK means okPressed ran. Any other ending rolls the checkbox edits back
		// onto the original filter objects. Filters removed from the table are restored too,
		// because the loop walks originalFilters and not the table.
		if (getReturnCode() != OK && originalFilters != null) {
			for (int i = 0; i < originalFilters.length; i++) {
				originalFilters[i].setEnabled(originalEnabled[i]);
			}
		}
		return super.close();
	}
	
	public TraceFilterDialog(Shell shell, Collection allMethods) {
        super(shell);
        // Each element of the collection must be a UIMethod, otherwise toArray throws
        // ArrayStoreException.
        allUIMethods = (UIMethod[]) allMethods.toArray(new UIMethod[allMethods.size()]);
        setTitleImage(LatencyPlugin.getDefault().getImage("filter_wiz.png")); //$NON-NLS-1$
    }

	private void setFiltersEnabled(boolean enabled) {
		filtersEnabled = enabled;
		enableButton.setSelection(enabled);
		// Disabling instead of clearing keeps the user's filter list and mode intact while
		// filtering is off.
		stepFilterTable.getTable().setEnabled(enabled);
		filtersBlockFramesButton.setEnabled(enabled);
		filtersSelectTracesButton.setEnabled(enabled);
	}

	/**
	 * {@inheritDoc}
	 */
	protected Control createDialogArea(Composite parent) {
		setTitle(Messages.TraceFilterDialog_BUTTON_TRACE_FILTERS_TEXT);
		setMessage(Messages.TraceFilterDialog_DIALOG_TITLE_FILTER_SETTINGS_TEXT);
		parent.getShell().setImage(LatencyPlugin.getDefault().getImage("filter.gif")); //$NON-NLS-1$
		parent.getShell().setText(Messages.TraceFilterDialog_BUTTON_TRACE_FILTERS_TEXT);
		Composite tracePanel = new Composite(parent, SWT.NONE);
        // Two columns: the check box and both radios span the full width, while the table takes
        // the left column and the button column takes the right.
        GridLayout gridLayout = new GridLayout(2,false);
        gridLayout.marginWidth = 7;
        gridLayout.marginHeight = 7;
        tracePanel.setLayout(gridLayout);

        // Master enable button for all of the filters.
        enableButton = new Button(tracePanel, SWT.CHECK);
        enableButton.setText(Messages.TraceFilterDialog_DIALOG_ENABLE_FILTERS_TEXT);
        enableButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
        enableButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setFiltersEnabled(enableButton.getSelection());
			}
        });
        
        filtersBlockFramesButton = new Button(tracePanel, SWT.RADIO);
        filtersBlockFramesButton.setText(Messages.TraceFilterDialog_DIALOG_HIDE_FILTERED_STACK_FRAMES_TEXT);
        filtersBlockFramesButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
        // SWT sends selection events to both radios of a group when the choice changes. Each
        // listener therefore derives the mode from its own button's state, and both arrive at the
        // same value.
        filtersBlockFramesButton.addSelectionListener(new SelectionAdapter(){			
			public void widgetSelected(SelectionEvent e) {
				blockFramesMode = filtersBlockFramesButton.getSelection();				
			}
        	});
        
        filtersSelectTracesButton = new Button(tracePanel, SWT.RADIO);
        filtersSelectTracesButton.setText(Messages.TraceFilterDialog_DIALOG_SHOW_MATCHING_STACK_FRAMES_TEXT);
        filtersSelectTracesButton.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 2, 1));
        filtersSelectTracesButton.addSelectionListener(new SelectionAdapter(){			
			public void widgetSelected(SelectionEvent e) {				
				blockFramesMode = !filtersSelectTracesButton.getSelection();				
			}
        	});        
		
        stepFilterTable = new TableViewer(tracePanel, SWT.BORDER | SWT.CHECK);
        stepFilterTable.setContentProvider(new ArrayContentProvider());
        stepFilterTable.setLabelProvider(new LabelProvider(){
        	public Image getImage(Object element) {
        		return ((AbstractTraceFilter)element).getFilterIcon();
        	}
        }
        );
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.widthHint = 440;
        gd.heightHint = 230;
        stepFilterTable.getTable().setLayoutData(gd);
        // On every selection change, copies each row's check mark into its filter's enabled flag.
        // These writes go straight to the filter objects, which is why close must restore them
        // when the dialog is not confirmed.
        stepFilterTable.addSelectionChangedListener(new ISelectionChangedListener(){

			public void selectionChanged(SelectionChangedEvent event) {
				TableItem items[] = stepFilterTable.getTable().getItems();
				for (int i = 0; i < items.length; i++) {
		        	((AbstractTraceFilter)stepFilterTable.getElementAt(i)).setEnabled(items[i].getChecked());
		        }                
            }
        	
        });
        // filtersEnabled is false until setup runs, so the table starts disabled.
        stepFilterTable.getTable().setEnabled(filtersEnabled);
        
        Composite buttonComposite = new Composite(tracePanel, SWT.NONE);        
        buttonComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		GridLayout gl = new GridLayout(1, false);
        gl.marginHeight = 0;
        gl.marginWidth = 0;        
        buttonComposite.setLayout(gl);
        
        Button addPackageButton = new Button(buttonComposite, SWT.NONE);
        addPackageButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        addPackageButton.setText(Messages.TraceFilterDialog_DIALOG_BUTTON_ADD_PACKAGE_TEXT);
        addPackageButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Candidates are rebuilt from all methods on each click, so every pick yields new
                // filter objects.
                selectFilters(
                        PackageFilter.createFilters(allUIMethods), 
                        Messages.TraceFilterDialog_ADD_PACKAGE_DIALOG_TITLE,
                        CorePlugin.getDefault().getImage("package_obj.gif")); //$NON-NLS-1$;                    
            }
        });
        
        Button addClassButton = new Button(buttonComposite, SWT.NONE);
        addClassButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        addClassButton.setText(Messages.TraceFilterDialog_DIALOG_BUTTON_ADD_CLASS_TEXT);
        addClassButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                selectFilters(
                		ClassFilter.createFilters(allUIMethods), 
                        Messages.TraceFilterDialog_ADD_CLASS_DIALOG_TITLE,
                        CorePlugin.getDefault().getImage("class_obj.gif")); //$NON-NLS-1$;            
            }
        });
        
        Button addMethodButton = new Button(buttonComposite, SWT.NONE);
        addMethodButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        addMethodButton.setText(Messages.TraceFilterDialog_DIALOG_BUTTON_ADD_METHOD_TEXT);
        addMethodButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                selectFilters(
                		UIMethodFilter.createFilters(allUIMethods), 
                        Messages.TraceFilterDialog_ADD_METHOD_TITLE,
                        CorePlugin.getDefault().getImage("methdef_obj.gif")); //$NON-NLS-1$;            
            }
        });
        
        final Button removeButton = new Button(buttonComposite, SWT.NONE);
        removeButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        removeButton.setText(Messages.TraceFilterDialog_DIALOG_BUTTON_REMOVE_TEXT);
        removeButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Removes rows only from the viewer. The filter objects themselves, and
                // originalFilters, are left unchanged.
                stepFilterTable.remove(
                		((IStructuredSelection)stepFilterTable.getSelection()).toArray());
            }
        });
        // Starts disabled and is enabled by the listener below whenever at least one row is
        // selected.
        removeButton.setEnabled(false);

		applyDialogFont(tracePanel);		

        stepFilterTable.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                removeButton.setEnabled(!event.getSelection().isEmpty());
            }
        });
        return tracePanel;
    }

	/**
	 * New filters are enabled before they are added, so their rows appear checked once
	 * updateFilterCheckBoxes syncs the table.
	 */
	private void addFilters(Object[] addFilters) {
		for (int i = 0; i < addFilters.length; i++) {
	        ((AbstractTraceFilter)addFilters[i]).setEnabled(true);
        }
		stepFilterTable.add(addFilters);
		updateFilterCheckBoxes();
    }

	/**
	 * Lets the user pick among the given filters and adds the chosen ones, enabled.
	 */
	private void selectFilters( 
			AbstractTraceFilter[] filters,
			String title,
			Image image) {
		// Opens a list picker over the candidate filters. The chosen elements are added only if
		// the picker ends with OK, so a cancelled pick changes nothing.
		ElementListSelectionDialog dlg = new ElementListSelectionDialog(Display.getCurrent().getActiveShell(), 
                new LabelProvider() {
                    public Image getImage(Object element) {
                        return ((AbstractTraceFilter) element).getFilterIcon();
                    }
                });
		dlg.setTitle(title);		
		dlg.setElements(filters);		
		dlg.setImage(image);
		dlg.setMessage(Messages.ENTER_NAME_OR_PATTERN);
		if (dlg.open() == IDialogConstants.OK_ID) {
			addFilters(dlg.getResult());
		}
	}

	

}
