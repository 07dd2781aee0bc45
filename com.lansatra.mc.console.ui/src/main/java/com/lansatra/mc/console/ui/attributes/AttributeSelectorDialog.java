package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.core.ui.fields.FilterMatcher;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

/**
 * Modal dialog to browse and select attributes from an MBean heirarchy.
 */
public class AttributeSelectorDialog extends TitleAreaDialog {

	private TreeViewer attributeTreeViewer;
	/**
	 * Only ILegacyMetaDataAttributeInfo leaves from the current tree selection; folder nodes never end up here.
	 */
	private ArrayList selectedAttributes; // holds the attributes selected by tree operations
	private boolean multiSelectionAllowed;
	/**
	 * Stored in lower case; null until the user first edits the filter field, which means no
	 * filtering.
	 */
	private String filterText; // last filter text we got from the user

	/**
	 * Creates a new AttributeBrowser dialog.
	 * @param parentShell The shell to parent this dialog on.
	 * @param multiSelect Whether multiple selections should be possible.
	 */
	public AttributeSelectorDialog(Shell parentShell, boolean multiSelect) {
		super(parentShell);
		multiSelectionAllowed = multiSelect;
		setTitleImage(ConsolePlugin.getDefault().getImage(
				"attribute-browser-wiz.gif"));
		selectedAttributes = new ArrayList();
	}


	/**
	 * Popup as dialog.
	 * @param connector Connection used to enumerate the contents of the dialog.
	 * @param selected Previously selected attributes, if any.
	 * @param showNumericalsOnly If true, show only attributes that can be plotted in a chart.
	 * @return Array of selected attributes.
	 */
	public AttributeDescriptor[] show(IConnectionHandle connector, AttributeDescriptor[] selected, boolean showNumericalsOnly) {
		ILegacyMetaDataAttributeInfo[] selectedInfos = new ILegacyMetaDataAttributeInfo[selected.length];
		for (int i = 0; i < selected.length; i++) {
			selectedInfos[i] = AttributeServiceToolkit.getInfoManager(connector).getAttributeInfo(selected[i]);
		}
		ILegacyMetaDataAttributeInfo[] result = show(connector, selectedInfos, showNumericalsOnly);
		if (result != null) {
			AttributeDescriptor[] selectedNames = new AttributeDescriptor[result.length];
			for (int i = 0 ; i < result.length; i++) {
				selectedNames[i] = result[i].getAttributeDescriptor();
			}
			return selectedNames;
		} else {
			return null;
		}
	}
	
	/**
	 * Open the dialog with a given model. Returns when dialog is closed.
	 * @param connector Connector used to enumerate the contents of the dialog.
	 * @param selected Previously selected attributes, if any.
	 * @param showNumericalsOnly If true, show only numerical attributes.
	 * @return Array of the selected items, or null if the dialog was cancelled or
	 * 		the connector is unavailable.
	 */
	public ILegacyMetaDataAttributeInfo[] show(IConnectionHandle connector, ILegacyMetaDataAttributeInfo[] selected, boolean showNumericalsOnly) {
		// The tree only exists after create(), so the OK button and the filter must be set up
		// between create() and open(). OK starts disabled until an attribute is selected.
		if (connector.isConnected()) {
			create();
			getButton(Dialog.OK).setEnabled(false);
			attributeTreeViewer.addFilter(new AttributeTreeFilter(showNumericalsOnly));
			attributeTreeViewer.setInput(connector);
			if (selected != null && selected.length > 0) {
				attributeTreeViewer.setSelection(new StructuredSelection(selected), true);
			}
			if (open() == OK) {
				// Returns only when the dialog closes; null also covers a disconnected connector.
				return (ILegacyMetaDataAttributeInfo[]) selectedAttributes.toArray(new ILegacyMetaDataAttributeInfo[selectedAttributes.size()]);
			}
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		contents.getShell().setSize(620, 500);
		contents.getShell().setImage(
				ConsolePlugin.getDefault().getImage(
						"non-numerical-attribute-16.png"));
		setMessage(Messages.AttributeSelectorDialog_MESSAGE);
		setTitle(Messages.AttributeSelectorDialog_TEXT);

		return contents;
	}
	
	/**
	 * Retrieves the tree view stylebits to use, depending on the single/multi select flag.
	 * @return The style bits for the tree.
	 */
	protected int getTreeStyle() {
		// SWT.SINGLE or SWT.MULTI decides how many attributes the selection listener can collect.
		int style = SWT.BORDER;

		if (multiSelectionAllowed) {
			style |= SWT.MULTI;
		} else {
			style |= SWT.SINGLE;
		}
		return style;
	}

	/**
	 * Creates and returns the TreeViewer. This method may be overridden in order to
	 * allow tree-specific functionality to be inserted into the dialog.
	 * @param parent Parent composite to attach the TreeViewer to.
	 * @return A TreeViewer.
	 */
	protected TreeViewer createTreeViewer(Composite parent) {
		Tree tree = new Tree(parent, getTreeStyle());
		TreeViewer viewer = new TreeViewer(tree);
		viewer.setContentProvider(new AttributeTreeContentProvider(viewer));
		viewer.setLabelProvider(
				new AttributeTreeLabelProvider(viewer));
		return viewer;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 10;
		dialogArea.setLayout(layout);

		Composite filterAreaComposite = new Composite(dialogArea, SWT.NONE);
		filterAreaComposite.setLayout(new GridLayout(2, false));
		filterAreaComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		
		Label filterLabel = new Label(filterAreaComposite, SWT.NONE);
		filterLabel.setText(Messages.AttributeSelectorDialog_LABEL_FILTER_TEXT);
		filterLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		final Text filterText = new Text(filterAreaComposite, SWT.BORDER);
		filterText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		filterText.addModifyListener(new ModifyListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
			 */
			public void modifyText(ModifyEvent e) {
				// Guards against modify events arriving while the dialog is being torn down.
				if (!filterText.isDisposed()) {
					setFilterText(filterText.getText());
				}
			}
		});
		
		attributeTreeViewer = createTreeViewer(dialogArea);
		attributeTreeViewer.setSorter(new AttributeTreeSorter());
		attributeTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
			 */
			public void selectionChanged(SelectionChangedEvent event) {
				selectedAttributes.clear();
				Iterator iter = ((IStructuredSelection)event.getSelection()).iterator();
				while (iter.hasNext()) {
					Object selectedElement = iter.next();
					if (selectedElement instanceof ILegacyMetaDataAttributeInfo) {
						selectedAttributes.add(selectedElement);
					}
				}
				// OK stays disabled when only folder nodes are selected.
				getButton(Dialog.OK).setEnabled(!selectedAttributes.isEmpty());
			}
		});
		
		attributeTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
			 */
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				Object element = selection.getFirstElement();
				// A double click toggles expansion of the clicked node; it does not confirm the
				// dialog.
				attributeTreeViewer.setExpandedState(element, !attributeTreeViewer.getExpandedState(element));
			}
		});
		
		attributeTreeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return dialogArea;
	}

	/**
	 * Updates filter settings when the filter text has been updated.
	 * @param text The new filter text.
	 */
	private void setFilterText(String text) {
		// Both the filter and the tested names are lowercased, so matching ignores case.
		filterText = text.toLowerCase();
		// Redraw is off during refresh and expandAll to avoid repainting every node. It is
		// switched back on asynchronously, after pending events; the disposed check covers a
		// dialog closed in between.
		attributeTreeViewer.getTree().setRedraw(false);
		attributeTreeViewer.refresh(true);
		attributeTreeViewer.expandAll();
		Display.getCurrent().asyncExec(new Runnable() {
			/* (non-Javadoc)
			 * @see java.lang.Runnable#run()
			 */
			public void run() {
				if (!attributeTreeViewer.getTree().isDisposed()) {
					attributeTreeViewer.getTree().setRedraw(true);
					attributeTreeViewer.getTree().redraw();
				}
			}
		});
	}

	/**
	 * If the filter text is set, return true if the string argument matches the filter.
	 * @return True if there is no filter text or the string matches it.
	 */
	private boolean matchesFilterText(String stringToTest) {
		if (filterText != null) {
			// The trailing '*' turns the typed text into a prefix pattern; for example "heap"
			// becomes "heap*".
			return FilterMatcher.getInstance().match(stringToTest.toLowerCase(), filterText + '*');
		} else {
			return true;
		}
	}

	/**
	 * Simple filter for the MBean attribute tree used in this dialog. Performs
	 * filtering based on the filter text of the enclosing dialog and the numerical-only flag.
	 */
	class AttributeTreeFilter extends ViewerFilter	{
		private boolean showOnlyNumericalAttributes;
		
		public AttributeTreeFilter(boolean onlyNumericals) {
			this.showOnlyNumericalAttributes = onlyNumericals;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
		 */
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			// In numerical-only mode, composite attributes are kept along with numerical ones.
			if (element instanceof ILegacyMetaDataAttributeInfo) {
				ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo) element;
				if (matchesFilterText(info.getAttributeDescriptor().getAttributeName())) {
					if (showOnlyNumericalAttributes) {
						if (info.isNumerical()) {
							return true;
						} else if (info.isComposite()) {
							return true;
						}
					} else {
						return true;
					}
				}
				return false;
			}
			// only show the path for leaf element that matches the filter text.
			AttributeTreeContentProvider provider = (AttributeTreeContentProvider) 
				attributeTreeViewer.getContentProvider();
			Object[] children = provider.getChildren(element);
			for (int i = 0; i < children.length; i++) {
				boolean childSelected = select(viewer, element, children[i]);
				if (childSelected) return true;
			}
			return false;
		}
	}
}
