/*
 * Shows a form section with a checkbox tree of the classes and methods in the template chosen
 * elsewhere in the form, plus Add and Delete buttons. A selection from another part sets the tree
 * input to a Template. Checking a class or method changes Method enabled flags and broadcasts
 * "Method model has changed" on the shared NotificationSystem. onEvent answers that event and
 * others by refreshing checks, refreshing the header or locking editing while profiling runs. A
 * class's check state is derived from its methods. Adding looks up a class on the connected JVM
 * through ClassProxy and the connection's IMBeanService.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.mc.console.ui.misc.ClassProxy;
import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.core.IMBeanService;
import com.lansatra.mc.ui.misc.DialogToolkit;
import com.lansatra.mc.ui.misc.HelpSupport;
import com.lansatra.mc.ui.sections.ViewerSectionPart;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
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
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class MethodsPart extends ViewerSectionPart implements
		IPartSelectionListener, NotificationSystem.ModelListener, DisposeListener {

	/**
	 * Empty description text used while the tree has no template as input.
	 */
	private static final String SECTION_NO_TEMPLATE_SELECTED_DESCRIPTION = ""; //$NON-NLS-1$

	final private NotificationSystem m_notificationSystem;

	private Button addButton;

	private Button deleteButton;

	/**
	 * Static cache of the IMBeanService Class object, looked up by name once and then shared by
	 * all instances in getMBeanService.
	 */
	static Class mbeanServiceClass;

	public MethodsPart(Composite parent, FormToolkit toolkit,
			NotificationSystem notificationSystem) {
		super(parent, toolkit,
				ExpandableComposite.TITLE_BAR | Section.DESCRIPTION,
				"method.tempate" //$NON-NLS-1$
		);
		m_notificationSystem = notificationSystem;
	}

	protected void initializeSection(Section section) {
		section.setExpanded(true);
		section.setToggleColor(getFormToolkit().getColors().getColor(IFormColors.SEPARATOR));
	}

	protected void initializePart() {
		super.initializePart();
		getCheckboxTreeViewer().setContentProvider(new MethodContentProvider());
		getCheckboxTreeViewer().setLabelProvider(new MethodLabelProvider());
		getCheckboxTreeViewer().setUseHashlookup(true);
		// Checking a class cascades the flag to every method in it. In both branches the event
		// carries the class, so onEvent recomputes just that class's check and gray state instead
		// of refreshing the whole tree.
		getCheckboxTreeViewer()
				.addCheckStateListener(new ICheckStateListener() {
					public void checkStateChanged(CheckStateChangedEvent event) {
						Object object = event.getElement();
						boolean enabled = event.getChecked();
						if (object instanceof Clazz) {
							Clazz clazz = (Clazz) object;
							setClassEnabled(clazz, enabled);
							m_notificationSystem.sendEvent(
									"Method model has changed", clazz);
						}

						if (object instanceof Method) {
							Method method = (Method) object;
							setMethodEnabled(method, enabled);
							m_notificationSystem.sendEvent(
									"Method model has changed",
									method.getParentClass());
						}

					}
				});

		getCheckboxTreeViewer().addSelectionChangedListener(
				new ISelectionChangedListener() {

					public void selectionChanged(SelectionChangedEvent event) {
						// Delete is enabled only when the first selected element is a Clazz.
						deleteButton.setEnabled(getSelectedClazz() != null);
					}
				});

		getCheckboxTreeViewer().addTreeListener(new ITreeViewerListener() {

			public void treeCollapsed(TreeExpansionEvent event) {
				
			}

			public void treeExpanded(TreeExpansionEvent event) {

			}
		});

		// The default ViewerSorter orders tree items by their label text.
		getCheckboxTreeViewer().setSorter(new ViewerSorter());

	}

	public void initialize(IManagedForm form) {
		super.initialize(form);
		m_notificationSystem.addListener(this);
		getSection().addDisposeListener(this);
	}

	/**
	 * Uses a two-column grid. The tree grows in both directions with a minimum of 120x50, and the
	 * button column sits at the top beside it. An optional help tip spans both columns underneath.
	 */
	protected Composite createViewerClient(IManagedForm form,
			FormToolkit toolkit, Composite parent) {

		Composite client = toolkit.createComposite(parent, SWT.WRAP);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		client.setLayout(layout);
		GridData gd = null;
		gd = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.minimumWidth = 120;
		gd.minimumHeight = 50;

		m_viewer = createViewer(client);
		m_viewer.getControl().setLayoutData(gd);

		gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		Composite buttonContainer = createButtons(toolkit, client);
		buttonContainer.setLayoutData(gd);
		
		// The help tip is added only when HelpSupport returns an action for this id.
		final Action jfrHelpAction = HelpSupport.getHelpAction("com.lansatra.mc.flightrecorder.ui.methods.MethodsTab"); //$NON-NLS-1$
		if (jfrHelpAction != null) {
            addJFRAction(toolkit, client, jfrHelpAction);
        }

		return client;
	}

    private void addJFRAction(FormToolkit toolkit, Composite client,
            final Action jfrHelpAction) {
        GridData gd2 = new GridData(
        		SWT.FILL, SWT.FILL, true, false);
        gd2.horizontalSpan = 2;

		// The text is parsed for tags and URLs, so the message can contain links; activating any
		// of them runs the help action.
		FormText t = toolkit.createFormText(client, true);
        t.setText(Messages.MethodsPart_JFR_TIP_TEXT, true, true);

        t.setLayoutData(gd2);

        t.addHyperlinkListener(new HyperlinkAdapter() {
        		public void linkActivated(HyperlinkEvent e) {
                jfrHelpAction.run();
        		}
        });
    }

	CheckboxTreeViewer getCheckboxTreeViewer() {
		return (CheckboxTreeViewer) getViewer();
	}

	public Viewer getViewer() {
		return m_viewer;
	}
	
	/**
	 * SWT.CHECK yields check boxes on the tree, which getCheckboxTreeViewer relies on when casting
	 * the viewer.
	 */
	protected Viewer createViewer(Composite parent) {
		int style = SWT.MULTI | SWT.CHECK | SWT.FLAT;
		Tree tree = getFormToolkit().createTree(parent, style);
		return new CheckboxTreeViewer(tree);
	}

	protected void setMethodEnabled(Method method, boolean enabled) {
		// Writes only when the value actually changes.
		if (enabled != method.getEnabled()) {
			method.setEnabled(enabled);
		}
	}

	/**
	 * Sends no notification itself; the check-state listener broadcasts after calling it.
	 */
	void setClassEnabled(Clazz clazz, boolean enabled) {
		Iterator it = clazz.getAllMethods().iterator();
		while (it.hasNext()) {
			setMethodEnabled((Method) it.next(), enabled);
		}
	}

	public void refreshTemplateChecked(Template template) {
		if(template !=null){
			Iterator classIterator = template.getAllClasses().iterator();
			while(classIterator.hasNext()){
				refreshClassCheck((Clazz) classIterator.next());
			}
		}
	}

	/**
	 * The class is checked if any method is enabled and grayed if only some are. For example, 2 of
	 * 4 enabled gives checked and grayed, 4 of 4 gives checked and not grayed, and 0 of 4 gives
	 * unchecked. A class with no methods returns early and keeps its old state.
	 */
	void refreshClassCheck(Clazz clazz) {
		int totalMethodCount = clazz.getAllMethods().size();
		
		if (totalMethodCount == 0) {
			return;
		}
		int enabledCount = 0;
		Iterator it = clazz.getAllMethods().iterator();
		while (it.hasNext()) {
			Method method = (Method) it.next();
			// The method check boxes are synced in the same pass that counts enabled methods.
			refreshMethodCheck(method);
			if (method.getEnabled()) {
				enabledCount++;
			}
		}
		getCheckboxTreeViewer().setGrayed(clazz,
				enabledCount < totalMethodCount && enabledCount !=0 );
		getCheckboxTreeViewer().setChecked(clazz, enabledCount > 0);
	}

	void refreshMethodCheck(Method method) {
		getCheckboxTreeViewer().setChecked(method, method.getEnabled());
	}

	private Composite createButtons(FormToolkit toolkit, Composite client) {
		Composite buttonContainer = toolkit.createComposite(client, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		buttonContainer.setLayout(layout);
		createAddButton(toolkit, buttonContainer);
		createDeleteButton(toolkit, buttonContainer);
		return buttonContainer;
	}

	private void createAddButton(FormToolkit toolkit, Composite buttonContainer) {
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		addButton = toolkit.createButton(buttonContainer,
				Messages.MethodsPart_BUTTON_ADD_TEXT, SWT.PUSH);
		addButton.setLayoutData(gd);

		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onAdd();
			}
		});
	}

	private void createDeleteButton(FormToolkit toolkit,
			Composite buttonContainer) {
		deleteButton = toolkit.createButton(buttonContainer,
				Messages.MethodsPart_BUTTON_DELETE_TEXT, SWT.PUSH);
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		deleteButton.setLayoutData(gd);
		deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onDelete();
			}
		});
	}

	/**
	 * Acts only when the tree input is a Template. The loop reopens the dialog after a failed
	 * lookup, prefilled with the name just tried. Cancel returns without any event.
	 */
	protected void onAdd() {
		Object o = getCheckboxTreeViewer().getInput();
		if (o instanceof Template) {
			Template template = (Template) o;
			Clazz clazz = null;
			String suggestClassName = null;
			ProfiledClassDialog pmd;
			while (true) {
				pmd = new ProfiledClassDialog(Display.getCurrent()
						.getActiveShell());
				if(suggestClassName != null){
					pmd.setSuggestClassName(suggestClassName);
				}
				if (pmd.open() == Window.OK) {
					try {
						suggestClassName = pmd.getClassName();
						ClassProxy proxy = ClassProxy.forName(suggestClassName,getMBeanService());
						// Each identifier is placed under the class named by the identifier
						// itself. clazz ends as the class of the last identifier; if the class has
						// no methods it stays null and no event is sent.
						MethodIdentifier[] mets = proxy.getMethodIdentifiers();
						for (int n = 0; n < mets.length; n++) {
							clazz = template.createClass(mets[n].getClassName());
							Method m = new Method(clazz, mets[n]);
							clazz.add(m);
							template.add(m.getParentClass());
						}
						break;

					} catch (Exception e) {
						String title = Messages.MethodsPart_DIALOG_CAN_NOT_FIND_CLASS_TITLE;
						String description = NLS.bind(
								Messages.MethodsPart_DIALOG_CAN_NOT_FIND_CLASS_DESCRIPTION,
								pmd.getClassName());
						DialogToolkit.showException(Display.getCurrent()
								.getActiveShell(), title, description, e);
					}

				} else {
					return;
				}
			}
			if (clazz != null) {
				m_notificationSystem.sendEvent("Method model has changed");
			}

		}

	}

	/**
	 * Removes every selected Clazz from the template and every selected Method from its parent
	 * class. A single change event is sent, and only if something was removed.
	 */
	protected void onDelete() {
		Object o = getCheckboxTreeViewer().getInput();
		if (o instanceof Template) {
			boolean dirty = false;
			Template template = (Template) o;
			IStructuredSelection s = (IStructuredSelection) getCheckboxTreeViewer().getSelection();
			Iterator i = s.iterator();
			while (i.hasNext()) {
				Object object = i.next();

				if (object instanceof Clazz) {
					template.removeClass((Clazz) object);
					dirty = true;
				}
				if (object instanceof Method) {
					Method method = (Method) object;
					method.getParentClass().removeMethod(method);
					dirty = true;
				}
			}
			if (dirty) {
				m_notificationSystem.sendEvent("Method model has changed");
			}
		}
	}

	public void selectClazz(Clazz clazz) {
		if (clazz != null) {
			StructuredSelection selection = new StructuredSelection(
					new Object[] { clazz });
			getCheckboxTreeViewer().setSelection(selection, true);
		}

	}

	/**
	 * The first selected element becomes the tree input only when it differs from the current
	 * input. An empty selection clears the input, and both paths refresh the part.
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {
		IStructuredSelection ssel = (IStructuredSelection) selection;
		if (ssel.size() >= 1) {
			Object o = ssel.getFirstElement();

			if (o != getCheckboxTreeViewer().getInput()) {
				getCheckboxTreeViewer().setInput(o);
			}
			refresh();
		} else {
			getCheckboxTreeViewer().setInput(null);
			refresh();
		}
	}

	public Clazz getSelectedClazz() {
		IStructuredSelection s = (IStructuredSelection) getCheckboxTreeViewer().getSelection();
		Object o = s.getFirstElement();
		return (o instanceof Clazz) ? (Clazz) o : null;
	}

	public void refreshPart() {
		getCheckboxTreeViewer().refresh();
		refreshSection();
		getForm().reflow(true);
	}

	/**
	 * The cast requires the viewer input to be a Template or null. Add needs a template, and
	 * Delete needs a selected class.
	 */
	private void refreshSection() {
		Template template = (Template) getCheckboxTreeViewer().getInput();

		addButton.setEnabled(template != null);
		deleteButton.setEnabled(getSelectedClazz() != null);

		if (template == null) {
			getSection().setText(
					Messages.MethodsPart_SECTION_NO_TEMPLATE_SELECTED_TEXT);
			getSection().setDescription(
					SECTION_NO_TEMPLATE_SELECTED_DESCRIPTION);
			getSection().layout();
			getSection().redraw();
		} else {
			getSection().setText(template.getName());
			getSection()
					.setDescription(
							Messages.MethodsPart_SECTION_TEMPLATE_DESCRIPTION);
			getSection().layout();
			getSection().redraw();

			// Runs after the viewer refresh in refreshPart, so check and gray states apply to the
			// rebuilt tree items.
			refreshTemplateChecked(template);
		}
	}

	/**
	 * Called with false while profiling runs and true when it stops, locking the buttons and the
	 * section.
	 */
	public void setEnable(boolean enabled) {
		deleteButton.setEnabled(enabled);
		addButton.setEnabled(enabled);
		getSection().setEnabled(enabled);
	}

	/**
	 * The event strings must match the senders' literals exactly. A "Method model has changed"
	 * event carrying a Clazz updates only that class. Without a class, as sent after add and
	 * delete, it refreshes the whole part.
	 */
	public void onEvent(String event, Object eventData) {
		if (event.equals("Profiling has now stopped")) {
			setEnable(true);
		}
		if (event.equals("Profiling has now started")) {
			setEnable(false);
		}

		if ("Template model has changed".equals(event)) {
			refreshSection();
		}

		if (event.equals("Method model has changed")) {
			if (eventData instanceof Clazz) {
				refreshClassCheck((Clazz) eventData);
			} else {
				refresh();
			}

		}

	}

	/**
	 * The connection handle is this part's own input, not the tree input. The service is fetched
	 * from it on each call, and a failed class lookup is rethrown as NoClassDefFoundError.
	 */
	private IMBeanService getMBeanService() {
		IConnectionHandle connectionHandle = getConnectionHandle();
		Class serviceClass = mbeanServiceClass;
		if (serviceClass == null) {
			try {
				serviceClass = Class
						.forName("com.lansatra.mc.rjmx.core.IMBeanService"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			mbeanServiceClass = serviceClass;
		}
		return ((IMBeanService) connectionHandle
				.getService(serviceClass));
	}

	private IConnectionHandle getConnectionHandle() {
		return (IConnectionHandle) getInput();
	}

	/**
	 * Pairs with addListener in initialize, so the part stops receiving events once its section
	 * widget is gone.
	 */
	public void widgetDisposed(DisposeEvent e) {
		m_notificationSystem.removeListener(this);
	}

}
