/*
 * Shows one template's packages and exceptions in a checkbox tree with add, edit and delete
 * buttons, and keeps the check marks in step with each exception's enabled flag. The template
 * arrives through selectionChanged from another form part and becomes the viewer input. The input
 * is null when the selection is not a single element. Edits made here are written straight into
 * the model and announced through the shared notification system. onEvent reacts to those events
 * and to profiling start and stop, which turn editing off and on. initialize registers the
 * listener, and disposal of the section removes it.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.ui.sections.ViewerSectionPart;

import java.util.Iterator;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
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
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * This form part is responsible for presenting the exception profiling model
 * to the user. It lets the user choose which exceptions of the target VM
 * are members of the model.
 */

public class ExceptionPart extends ViewerSectionPart implements
		IPartSelectionListener, NotificationSystem.ModelListener, DisposeListener {
	/**
	 * Shared with other parts; this part both sends events on it and listens to it.
	 */
	private final NotificationSystem m_notificationSystem;

	private Button addButton;
	private Button deletebutton;
	private Button editButton;

	/**
	 * Constructor. The template to show is set later through the selection.
	 * 
	 * @param notificationSystem
	 *            the notification system used to send and receive model events
	 */
	public ExceptionPart(Composite parent, FormToolkit toolkit,
			NotificationSystem notificationSystem) {
		super(parent, toolkit, Section.DESCRIPTION | Section.TITLE_BAR,
				"exception.template");
		m_notificationSystem = notificationSystem;
	}

	private NotificationSystem getNotificationSystem() {
		return m_notificationSystem;
	}

	public void initialize(IManagedForm form) {
		super.initialize(form);
		// The dispose listener removes this part from the notification system again, so events
		// stop reaching it once its widgets are gone.
		getSection().addDisposeListener(this);
		m_notificationSystem.addListener(this);
	}

	protected Viewer createViewer(Composite parent) {
		// SWT.CHECK gives each item a checkbox. SWT.MULTI allows several nodes to be selected,
		// which lets onDelete remove them in one go.
		int style = SWT.CHECK | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.FLAT;

		Tree tree = getFormToolkit().createTree(parent, style);
		return new CheckboxTreeViewer(tree);
	}

	protected void initializePart() {
		super.initializePart();
		getCheckboxTreeViewer().setContentProvider(new ExceptionModelProvider());
		getCheckboxTreeViewer().setLabelProvider(new ExceptionLabelProvider());
		// Hash lookup speeds up the element-to-item lookups done by setChecked and setGrayed. It
		// requires model objects whose equals and hashCode stay stable.
		getCheckboxTreeViewer().setUseHashlookup(true);
		getCheckboxTreeViewer().addCheckStateListener(
				new ICheckStateListener() {
					public void checkStateChanged(CheckStateChangedEvent event) {
						Object object = event.getElement();
						boolean enabled = event.getChecked();
						// Checking a package applies that state to each of its exceptions. The
						// package's own checked or grayed state is then recomputed from the
						// result.
						if (object instanceof Package) {
							Package pakkage = (Package) object;
							setPackageEnabled(pakkage, enabled);
							refreshPackageCheck(pakkage);
							getNotificationSystem().sendEvent(
									"Exception model has changed"); //$NON-NLS-1$
						}
						if (object instanceof ProfiledException) {
							ProfiledException profiledException = (ProfiledException) object;
							setExceptionEnabled(profiledException, enabled);
							// After one exception changes, its parent package is recomputed, so
							// the parent's check and gray marks reflect the mix of its children.
							refreshPackageCheck(profiledException.getParent());
							getNotificationSystem().sendEvent(
									"Exception model has changed"); //$NON-NLS-1$
						}
					}
				});

		getCheckboxTreeViewer().addSelectionChangedListener(
				new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						updateButtons();

					}
				});
		// The default sorter orders nodes by their label text.
		getCheckboxTreeViewer().setSorter(new ViewerSorter());
	}

	protected void initializeSection(Section section) {
		getSection().setText(
				Messages.ExceptionPart_SECTION_AVAILABLE_EXCEPTIONS_TEXT);
		getSection()
				.setDescription(
						Messages.ExceptionPart_SECTION_AVAILABLE_EXCEPTIONS_DESCRIPTION);
		getSection().setExpanded(true);
	}

	protected Composite createViewerClient(IManagedForm form,
			FormToolkit toolkit, Composite parent) {
		// Two columns: the tree on the left takes all spare space, and the button column on the
		// right stays aligned to the top.
		Composite client = toolkit.createComposite(getSection(), SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		client.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_BOTH
				| GridData.VERTICAL_ALIGN_BEGINNING);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		// Small size hints stop the tree's preferred size from forcing the form to grow. Grabbing
		// excess space still lets the tree fill the available area.
		gd.widthHint = 100;
		gd.heightHint = 100;
		// Stored in the inherited viewer field, so getViewer and getCheckboxTreeViewer return this
		// tree.
		m_viewer = createViewer(client);
		m_viewer.getControl().setLayoutData(gd);
		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		Composite buttonContainer = createButtons(toolkit, client);
		buttonContainer.setLayoutData(gd);
		getFormToolkit().paintBordersFor(client);
		return client;
	}

	protected void setExceptionEnabled(ProfiledException profiledException,
			boolean enabled) {
		// The setter is called only when the state actually changes.
		if (enabled != profiledException.getEnabled()) {
			profiledException.setEnabled(enabled);
		}
	}

	void setPackageEnabled(Package pakkage, boolean enabled) {
		Iterator it = pakkage.getExceptions().iterator();
		while (it.hasNext()) {
			setExceptionEnabled((ProfiledException) it.next(), enabled);
		}
	}

	public void refreshTemplateChecked(Template template) {
		if (template == null) {
			return;
		}
		Iterator packageIterator = template.getAllPackages().iterator();
		while (packageIterator.hasNext()) {
			Package pakkage = (Package) packageIterator.next();
			refreshPackageCheck(pakkage);
		}
	}

	/**
	 * Sets the package checkbox from its children: checked when at least one exception is enabled,
	 * grayed when some but not all are. With 3 exceptions and 1 enabled, 1 < 3 and 1 != 0, so the
	 * package is grayed and checked. With 0 enabled it is neither, and with 3 enabled it is
	 * checked only. Each child's checkbox is updated along the way.
	 */
	void refreshPackageCheck(Package pakkage) {
		int totalExceptionCount = pakkage.getExceptions().size();
		// An empty package keeps whatever check state it already had.
		if (totalExceptionCount == 0) {
			return; // No exceptions, nothing to check
		}
		int enabledCount = 0;
		Iterator it = pakkage.getExceptions().iterator();
		while (it.hasNext()) {
			ProfiledException profiledException = (ProfiledException) it.next();
			refreshExceptionCheck(profiledException);
			if (profiledException.getEnabled()) {
				enabledCount++;
			}
		}
		getCheckboxTreeViewer().setGrayed(pakkage,
				enabledCount < totalExceptionCount && enabledCount != 0);
		getCheckboxTreeViewer().setChecked(pakkage, enabledCount > 0);
	}

	void refreshExceptionCheck(ProfiledException profiledException) {
		getCheckboxTreeViewer().setChecked(profiledException,
				profiledException.getEnabled());

	}

	private Composite createButtons(FormToolkit toolkit, Composite client) {
		Composite buttonContainer = toolkit.createComposite(client, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = true;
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
		addButton = toolkit.createButton(buttonContainer,
				Messages.ExceptionPart_BUTTON_ADD_TEXT, SWT.PUSH);
		addButton.setLayoutData(gd);
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onAdd();
			}
		});
	}

	private void createEditButton(FormToolkit toolkit, Composite buttonContainer) {
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		editButton = toolkit.createButton(buttonContainer,
				Messages.ExceptionPart_BUTTON_EDIT_TEXT, SWT.PUSH);
		editButton.setLayoutData(gd);
		editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onEdit();
			}
		});
	}

	private void createDeleteButton(FormToolkit toolkit,
			Composite buttonContainer) {
		deletebutton = toolkit.createButton(buttonContainer,
				Messages.ExceptionPart_BUTTON_DELETE_TEXT, SWT.PUSH);
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gd.grabExcessHorizontalSpace = true;
		deletebutton.setLayoutData(gd);
		deletebutton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onDelete();
			}
		});
	}

	protected void onAdd() {
		// Adding needs a template as the viewer input; without one the button does nothing.
		Object o = getCheckboxTreeViewer().getInput();
		if (o instanceof Template) {
			Template template = (Template) o;
			// The dialog opens preset to java.lang.Exception without subclasses. Cancelling, or
			// confirming a blank name, adds nothing.
			ProfiledExceptionEditDialog peed = new ProfiledExceptionEditDialog(
					Display.getCurrent().getActiveShell(), false,
					"java.lang.Exception", false); //$NON-NLS-1$
			if (peed.open() != Window.OK) {
				return;
			}
			if (peed.getExceptioName().trim().length() == 0) {
				return;
			}
			template
					.addException(peed.getExceptioName(),
							peed.getIncludeSubClasses());
			// The template-level event is sent before the local refresh. The reflow lets the form
			// grow when new packages appear.
			getNotificationSystem().sendEvent("Template model has changed"); //$NON-NLS-1$
			getCheckboxTreeViewer().refresh();
			getForm().reflow(true);
		}

	}

	/**
	 * Only a selected exception can be edited. Of the dialog's result, only the include-subclasses
	 * flag is applied, and an event is sent only when that flag actually changed.
	 */
	private void onEdit() {
		Object o = getSelected();
		if (o instanceof ProfiledException) {
			ProfiledException profiledException = (ProfiledException) o;
			ProfiledExceptionEditDialog peed = new ProfiledExceptionEditDialog(
					Display.getCurrent().getActiveShell(), true,
					profiledException.getFullName(), profiledException
							.getIncludeSubClasses());
			if (peed.open() != Window.OK) {
				return;
			}
			if (peed.getExceptioName().trim().length() == 0) {
				return;
			}
			boolean inc = peed.getIncludeSubClasses();
			if (profiledException.getIncludeSubClasses() != inc) {
				profiledException.setIncludeSubClasses(inc);
				getNotificationSystem().sendEvent("Template model has changed"); //$NON-NLS-1$
				getCheckboxTreeViewer().refresh();
			}
		}
	}

	protected void onDelete() {
		// Every selected node is removed. A package goes along with all its exceptions, and an
		// exception is taken out of its parent package.
		Object o = getCheckboxTreeViewer().getInput();
		if (o instanceof Template) {
			boolean dirty = false;
			Template template = (Template) o;
			IStructuredSelection s = (IStructuredSelection) getCheckboxTreeViewer()
					.getSelection();
			for (Iterator i = s.iterator(); i.hasNext();) {
				Object object = i.next();
				if (object instanceof Package) {
					template.removePackage((Package) object);
					dirty = true;
				}
				if (object instanceof ProfiledException) {
					ProfiledException exception = (ProfiledException) object;
					exception.getParent().removeException(exception);
					dirty = true;
				}
			}
			// The tree is not refreshed here. The event is sent only if something was removed, and
			// this part, registered in initialize, handles that event in onEvent by refreshing.
			if (dirty) {
				getNotificationSystem().sendEvent("Exception model has changed"); //$NON-NLS-1$
			}
		}
	}

	public void selectionChanged(IFormPart part, ISelection selection) {
		// The selection must be an IStructuredSelection; any other kind fails this cast.
		IStructuredSelection ssel = (IStructuredSelection) selection;
		if (ssel.size() == 1) {
			Object o = ssel.getFirstElement();
			// Reselecting the current input skips the refresh.
			if (o == getCheckboxTreeViewer().getInput()) {
				return;
			}
			getCheckboxTreeViewer().setInput(o);

			refresh();
		} else {
			getCheckboxTreeViewer().setInput(null);
			refresh();
		}
	}

	private CheckboxTreeViewer getCheckboxTreeViewer() {
		return (CheckboxTreeViewer) getViewer();
	}

	private void updateButtons() {
		// Add needs a template, delete needs any selected node, and edit needs a selected
		// exception. When several nodes are selected, only the first one is tested.
		addButton.setEnabled(getCheckboxTreeViewer().getInput() != null);
		deletebutton.setEnabled(getSelected() != null);
		editButton.setEnabled(getSelected() instanceof ProfiledException);

	}

	private Object getSelected() {
		IStructuredSelection s = (IStructuredSelection) getCheckboxTreeViewer()
				.getSelection();
		return s.getFirstElement();
	}

	public void refreshPart() {
		getCheckboxTreeViewer().refresh();
		updateButtons();
		// Assumes that the input set in selectionChanged is a Template or null.
		Template template = (Template) getCheckboxTreeViewer().getInput();
		if (template == null) {
			getSection()
					.setText(
							Messages.ExceptionPart_SECTION_NO_TEMPLATE_SELECTED_TEXT);
			getSection()
					.setDescription(
							Messages.ExceptionPart_SECTION_NO_TEMPLATE_SELECTED_DESCRIPTION);
			getSection().layout();
			getSection().redraw();
		} else {
			getSection().setText(template.getName());
			getSection()
					.setDescription(
							Messages.ExceptionPart_SECTION_TEMPLATE_ADD_EXCEPTIONS);
			getSection().layout();
			getSection().redraw();
			// Neither the content provider nor the label provider supplies check marks, so they
			// are set here from each exception's enabled flag after the tree refresh.
			refreshTemplateChecked(template);
		}
		getForm().reflow(true);
	}

	/**
	 * Called on profiling start and stop. The edit button is not touched here.
	 */
	public void setEnable(boolean enabled) {
		deletebutton.setEnabled(enabled);
		addButton.setEnabled(enabled);
		getSection().setEnabled(enabled);
	}

	public void onEvent(String event, Object eventData) {
		if ("Template model has changed".equals(event)) {
			refreshSection();
		}
		if ("Profiling has now stopped".equals(event)) {
			setEnable(true);
		}
		if ("Profiling has now started".equals(event)) {
			setEnable(false);
		}
		if ("Exception model has changed".equals(event)) {
			// A Package payload narrows the update to that package's check marks. Any other
			// payload refreshes the whole part.
			if (eventData instanceof Package) {
				refreshPackageCheck((Package) eventData);
			} else {
				refresh();
			}
		}
	}

	/**
	 * Same section text and check marks as refreshPart, but without refreshing the tree, updating
	 * the edit button or reflowing the form.
	 */
	private void refreshSection() {
		Template template = (Template) getCheckboxTreeViewer().getInput();
		addButton.setEnabled(template != null);
		deletebutton.setEnabled(getSelected() != null);
		if (template == null) {
			getSection()
					.setText(
							Messages.ExceptionPart_SECTION_NO_TEMPLATE_SELECTED_TEXT);
			getSection()
					.setDescription(
							Messages.ExceptionPart_SECTION_NO_TEMPLATE_SELECTED_DESCRIPTION);
			getSection().layout();
			getSection().redraw();
		} else {
			getSection().setText(template.getName());
			getSection()
					.setDescription(
							Messages.ExceptionPart_SECTION_TEMPLATE_ADD_EXCEPTIONS);
			getSection().layout();
			getSection().redraw();
			refreshTemplateChecked(template);
		}
	}

	public void widgetDisposed(DisposeEvent e) {
		// Undoes the addListener call made in initialize.
		m_notificationSystem.removeListener(this);
	}
}
