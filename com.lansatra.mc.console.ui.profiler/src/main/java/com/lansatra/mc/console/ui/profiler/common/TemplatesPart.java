/*
 * Shows a template container as a checkbox table inside a collapsible form section, with add, edit
 * and delete buttons beside it. Checking a row sets that template's enabled flag in the container.
 * The buttons create, rename and remove templates through input dialogs whose names are checked by
 * XMLEntryValidator. The part listens on a notification system: model changes refresh the viewer,
 * and profiling start and stop disable and re-enable the controls. The constructor must build the
 * client before calling refreshPart, because refreshPart reads the button fields, and disposing
 * the section unregisters the listener.
 */
package com.lansatra.mc.console.ui.profiler.common;

import com.lansatra.mc.console.ui.sections.ConsoleSectionPart;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class TemplatesPart extends ConsoleSectionPart implements NotificationSystem.ModelListener, DisposeListener {

	protected final TemplateContainer m_templateContainer;
	
	protected CheckboxTableViewer m_viewer;
	private Button m_addButton;
	private Button m_editButton;
	private Button m_deleteButton;
	private NotificationSystem m_notificationSystem;

	public TemplatesPart(Composite parent, FormToolkit toolkit, NotificationSystem notificationSystem, TemplateContainer container) {
		super(parent, toolkit, ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED | Section.DESCRIPTION | ExpandableComposite.TITLE_BAR);
		m_templateContainer = container;
		// Registering for disposal lets widgetDisposed detach this part from the notification
		// system when the section goes away.
		getSection().addDisposeListener(this);
		m_notificationSystem = notificationSystem;
		m_notificationSystem.addListener(this);
		getSection().setText(Messages.TemplatesPart_SECTION_TEXT);
		getSection().setDescription(Messages.TemplatesPart_SECTION_DESCRIPTION);
		getSection().setExpanded(true);
		// createClient builds the table and the buttons; it has to run before refreshPart below,
		// which dereferences m_deleteButton and m_editButton.
		Composite client = createClient(getSection(), getFormToolkit());
		getSection().setClient(client);
		// Passing false skips m_viewer.refresh, since setInput has just filled the viewer; only
		// the enabled state of the edit and delete buttons is set here.
		refreshPart(false);
		
	}
	
	protected Composite createClient(Section section, FormToolkit toolkit) {
		Composite client = toolkit.createComposite(section, SWT.WRAP);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 6;
		client.setLayout(gridLayout);
		GridData gd;
		gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.minimumWidth = 200;
		Composite attributes = createTable(client, toolkit);
		attributes.setLayoutData(gd);
		return client;
	}
	/**
	 * Selects the first enabled template in displayed, sorted order: for rows B (disabled) and C
	 * (enabled), C is selected. If no template is enabled it falls back to row 0, and for an empty
	 * table setSelection receives null and does nothing.
	 */
	public void selectFirstElement() {
		for (int i = 0; i < m_viewer.getTable().getItemCount(); i++) {
			Object element = m_viewer.getElementAt(i);
			if (element instanceof AbstractTemplate && ((AbstractTemplate) element).getEnabled()) {
				setSelection(element);
				return;
			}
		}
		setSelection(m_viewer.getElementAt(0));
	}
	



	/**
	 * A null element is ignored; the true argument scrolls the table so the selected row is
	 * visible.
	 */
	private void setSelection(Object element) {
		if (element != null) {
			StructuredSelection selection = new StructuredSelection(
					new Object[] { element });
			m_viewer.setSelection(selection, true);
		}
	}


	private Composite createTable(Composite client, FormToolkit toolkit) {
		// The table goes into the client composite itself rather than a new one, and this layout
		// replaces the one createClient set, giving two columns: the table, then the button
		// column.
		Composite tableContainer = client;
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		tableContainer.setLayout(layout);
		GridData gd = null;
		gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		Table table = toolkit.createTable(tableContainer, SWT.NULL
				| SWT.MULTI | SWT.CHECK | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.FLAT);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		table.setLayoutData(gd);
		
		m_viewer = new CheckboxTableViewer(table);
		m_viewer.setContentProvider(new TemplateContentProvider());
		m_viewer.setLabelProvider(new TemplateLabelProvider());
		m_viewer.setSorter(new ViewerSorter());
		// Hash lookup speeds up mapping elements to table items, which relies on the templates'
		// equals and hashCode.
		m_viewer.setUseHashlookup(true);
		m_viewer.setInput(m_templateContainer);
		// Check marks can only be applied after setInput has created the rows; the templates the
		// container reports as profiled start out checked.
		m_viewer.setCheckedElements(m_templateContainer.getProfiledTemplates());

		
		// Edit and delete are enabled only while something is selected, and the selection is
		// passed on to the managed form only when the part has one.
		m_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				m_deleteButton.setEnabled(!m_viewer.getSelection().isEmpty());
				m_editButton.setEnabled(!m_viewer.getSelection().isEmpty());
				IManagedForm form = getManagedForm();
			if (form != null) {
				form.fireSelectionChanged(TemplatesPart.this,
						 event.getSelection());
				}
			}
		});
		

		m_viewer.addCheckStateListener(new ICheckStateListener(){

			public void checkStateChanged(CheckStateChangedEvent event) {
				Object object = event.getElement();
				// Only template elements are passed on; the new check state becomes the template's
				// enabled flag in the container.
				if(object instanceof AbstractTemplate){
						onCheckChange((AbstractTemplate)object, event.getChecked());
				}
			}
		});
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);

		Composite buttonContainer = createButtons(toolkit, tableContainer);
		buttonContainer.setLayoutData(gd);
		// Draws form-style borders around the flat table in this container.
		toolkit.paintBordersFor(tableContainer);
		return client;
	}

	/**
	 * Attaches the help context to the section, shown on a help request (F1) from within it.
	 */
	public void setHelpContextID(String contextId) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getSection(), contextId);
	}

	void onCheckChange(AbstractTemplate template, boolean value) {
		getTemplateContainer().enableTemplate(template, value);
	}

	TemplateContainer getTemplateContainer() {
		return m_templateContainer;
	}
	
	private Composite createButtons(FormToolkit toolkit, Composite client) {
		Composite buttonContainer = toolkit.createComposite(client, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		buttonContainer.setLayout(layout);
		createAddButton(toolkit, buttonContainer);
		createEditButton(toolkit, buttonContainer);
		createDeleteButton(toolkit, buttonContainer);
		return buttonContainer;
	}

	private void createAddButton(FormToolkit toolkit, Composite buttonContainer) {
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		m_addButton = toolkit.createButton(buttonContainer, Messages.TemplatesPart_BUTTON_ADD_TEXT, SWT.PUSH); 
		m_addButton.setLayoutData(gd);
		m_addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String name = null;
				InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(),
						Messages.TemplatesPart_DIALOG_ADD_TEMPLATE_TITLE,
						Messages.TemplatesPart_DIALOG_ADD_TEMPLATE_TEXT,
						Messages.TemplatesPart_DIALOG_ADD_TEMPLATE_DEFAULT_VALUE,
						new XMLEntryValidator()) {
					// Overriding okPressed keeps the dialog open when the name already exists and
					// the user declines to overwrite; super.okPressed closes it with OK.
					public void okPressed() {
						boolean templateExists = getTemplateContainer().getTemplate(getValue()) != null;
						if(templateExists && !MessageDialog.openConfirm(getShell(), Messages.TemplatesPart_DIALOG_TITLE_TEMPLATE_EXISTS_TEXT, Messages.TemplatesPart_DIALOG_MESSAGE_CONFIRM_TEMPLATE_OVERWRITE_TEXT)) {
							return;
						}
						super.okPressed();
					}
				};
				if (dlg.open() == Window.OK) {
					name = dlg.getValue();
				}

				// name stays null on cancel, so nothing is created. After adding, the new template
				// is selected, and the selection listener then enables edit and delete.
				if (name != null) {

				AbstractTemplate template = getTemplateContainer().createTemplate(name);
				getTemplateContainer().addTemplate(template);
				selectTemplate(template);
				}
			}
		});
	}


	private void createEditButton(FormToolkit toolkit, Composite buttonContainer) {
		m_editButton = toolkit.createButton(buttonContainer, Messages.TemplatesPart_BUTTON_EDIT_TEXT, SWT.PUSH);
		GridData gd = new GridData(
				SWT.FILL, 
				SWT.BEGINNING, true, false);
		m_editButton.setLayoutData(gd);
		m_editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Nothing happens without a selected template, and a cancelled dialog returns
				// null, so the name stays unchanged; renaming goes through the container by the
				// old name.
				AbstractTemplate abstractTemplate = getSelectedTemplate();
				if (abstractTemplate != null) {
					String oldName = abstractTemplate.getName();
					String newName = showDialog(abstractTemplate.getName(), Messages.TemplatesPart_EDIT_TEMPLATE_TEXT, Messages.TemplatesPart_EDIT_TEMPLATE_TEXTENTER_NAME_TEXT);

					if (newName != null) {
						getTemplateContainer().rename(oldName, newName);
					}

				}
			}
		});
	}


	private void createDeleteButton(
			FormToolkit toolkit,
			Composite buttonContainer) {
		m_deleteButton = toolkit.createButton(buttonContainer, Messages.TemplatesPart_BUTTON_DELETE_TEXT, SWT.PUSH);
		GridData gd = new GridData(
				SWT.FILL, 
				SWT.BEGINNING, true, false);
		m_deleteButton.setLayoutData(gd);
		m_deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				AbstractTemplate at = getSelectedTemplate();
				if(at != null){
					getTemplateContainer().removeTemplate(at);
				}
				// Runs even when nothing was removed, moving the selection to the first enabled
				// template that remains.
				selectFirstElement();
			}
		});
	}

	
	
	
	
	/**
	 * With a multiple selection only the first element counts; the result is null when the
	 * selection is empty or its first element is not a template.
	 */
	public AbstractTemplate getSelectedTemplate() {
		IStructuredSelection s = ((IStructuredSelection) m_viewer.getSelection());
		Object o = s.getFirstElement();
		if(o instanceof AbstractTemplate){
			return (AbstractTemplate)o;
		}
		return null;
	}


	/**
	 * The part keeps no dirty flag of its own and reports the container's.
	 */
	public boolean isDirty() {
		return getTemplateContainer().isDirty();
	}



	
	
	/**
	 * After the superclass initialization, the first enabled template is selected, so edit and
	 * delete start enabled whenever the table has rows.
	 */
	protected void initializePart() {
		super.initializePart();
		selectFirstElement();
	}
	/**
	 * Public counterpart of setSelection, restricted to templates; null is ignored.
	 */
	public void selectTemplate(AbstractTemplate template) {
		if (template != null) {
			StructuredSelection selection = new StructuredSelection(
					new Object[] { template });
			m_viewer.setSelection(selection, true);
		}
	}


	/**
	 * The flag decides whether the viewer reloads from the container; the buttons are re-evaluated
	 * against the current selection in both cases.
	 */
	public void refreshPart(boolean viewer){
		m_deleteButton.setEnabled(getSelectedTemplate() != null);
		m_editButton.setEnabled(getSelectedTemplate() != null);
		if(viewer){
			m_viewer.refresh();
		}
	}
	
	/**
	 * Returns the entered text, or null when the dialog is cancelled; the validator keeps OK
	 * disabled while the name is invalid.
	 */
	protected String showDialog(String initialValue, String title, String text) {
		String result = null;
		InputDialog dlg = new InputDialog(Display.getCurrent().getActiveShell(), title, text,
				initialValue, new XMLEntryValidator());
		if (dlg.open() == Window.OK) {
			result = dlg.getValue();
		}
		return result;
	}
	/**
	 * Disabling the section as well blocks input to the table, so check states cannot change while
	 * it is disabled.
	 */
	public void setEnabled(boolean enabled) {
		setButtonEnabled(m_deleteButton, enabled);
		setButtonEnabled(m_addButton, enabled);
		setButtonEnabled(m_editButton, enabled);
		Section section = getSection();
		section.setEnabled(enabled);
	}




	public void setButtonEnabled(Button button, boolean enabled) {
		button.setEnabled(enabled);
	}




	/**
	 * Events are matched by their exact message text: a model change refreshes the viewer and
	 * buttons, and profiling start and stop toggle the whole part.
	 */
	public void onEvent(String event, Object eventData) {
		if("Template model has changed".equals(event)){
			refreshPart(true);
		}
		if("Profiling has now stopped".equals(event)){
			setEnabled(true);
		}
		if("Profiling has now started".equals(event)){
			setEnabled(false);
		}
	}




	/**
	 * Unregistering stops later events from reaching refreshPart or setEnabled, which would touch
	 * disposed widgets.
	 */
	public void widgetDisposed(DisposeEvent e) {
		m_notificationSystem.removeListener(this);
		
	}

}
