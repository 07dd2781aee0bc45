/*
 * Lays out, from top to bottom, the main object's inputs bound to the given setting, then a group
 * holding the detail table, the Add and Remove buttons and a panel for the inputs of the selected
 * detail object. Selecting a row rebuilds that panel from the factory; add and remove change the
 * list given by createDetailList and then refresh the table. Every input shown, main or detail, is
 * registered with one StatusProvider, through which this composite reports its status and accepts
 * listeners.
 */
package com.lansatra.mc.components.ui.settings;

import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.components.ui.behaviors.IStatusListener;
import com.lansatra.mc.components.ui.behaviors.IStatusProvider;
import com.lansatra.mc.components.ui.util.StatusProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Inputs of a main object (its setting) and a table of detail objects that can be added and
 * removed; the inputs of the selected detail object are shown beside the table.
 */
public class MasterDetailInput extends Composite implements IStatusProvider {
	private final IMasterDetailFactory m_factory;
	/**
	 * Holds the main inputs for the life of the composite, and the detail inputs only while their
	 * object is shown.
	 */
	private final StatusProvider m_statusProvider = new StatusProvider();
	private final List<IInput> m_detailInputs = new ArrayList<IInput>();
	private StructuredViewer m_viewer;
	private Composite m_details;

	public MasterDetailInput(Composite parent, Setting setting, IMasterDetailFactory factory) {
		super(parent, SWT.NONE);
		m_factory = factory;
		setLayout(new GridLayout(1, false));
		Composite main = new Composite(this, SWT.NONE);
		main.setLayout(new GridLayout(InputPanel.COLUMNS, false));
		main.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		for (IInput input : factory.createMainInputs()) {
			input.create(main, InputPanel.COLUMNS);
			input.setSetting(setting);
			m_statusProvider.addStatusProvider(input);
		}
		Group group = new Group(this, SWT.NONE);
		group.setText(factory.createMasterTableTitle());
		// Three columns put the table, the button column and the detail panel side by side.
		group.setLayout(new GridLayout(3, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_viewer = factory.createTableViewer(group);
		m_viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Composite buttons = new Composite(group, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		createButton(buttons, Messages.MasterDetailInput_ADD, new Runnable() {
			@Override
			public void run() {
				add();
			}
		});
		createButton(buttons, Messages.MasterDetailInput_REMOVE, new Runnable() {
			@Override
			public void run() {
				remove();
			}
		});
		m_details = new Composite(group, SWT.NONE);
		m_details.setLayout(new GridLayout(InputPanel.COLUMNS, false));
		m_details.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection gives null, which clears the detail panel.
				showDetails(((IStructuredSelection) event.getSelection()).getFirstElement());
			}
		});
	}

	private void createButton(Composite parent, String text, final Runnable action) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				action.run();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void add() {
		List<Object> created = m_factory.createNew(getShell());
		if (created == null || created.isEmpty()) {
			return;
		}
		// The list is asked for anew on each add and remove, so the change goes to whatever list
		// the factory returns at that moment.
		m_factory.createDetailList().addAll(created);
		m_viewer.refresh();
		// Selecting the last new object fires the selection listener, so its inputs are shown at
		// once.
		m_viewer.setSelection(new StructuredSelection(created.get(created.size() - 1)), true);
	}

	private void remove() {
		Object selected = ((IStructuredSelection) m_viewer.getSelection()).getFirstElement();
		if (selected != null) {
			m_factory.createDetailList().remove(selected);
			m_viewer.refresh();
			// Only the first selected object is removed, and the panel is cleared of that object's
			// inputs.
			showDetails(null);
		}
	}

	private void showDetails(Object detail) {
		// Old detail inputs are removed from the status provider and disposed, which drops their
		// listeners, before their widgets are destroyed; this way no input of the previous object
		// stays registered.
		for (IInput input : m_detailInputs) {
			m_statusProvider.removeStatusProvider(input);
			input.dispose();
		}
		m_detailInputs.clear();
		for (org.eclipse.swt.widgets.Control c : m_details.getChildren()) {
			c.dispose();
		}
		if (detail != null) {
			Setting setting = PersistenceToolkit.getSetting(detail);
			IInput base = m_factory.createDetailBaseInput(getShell());
			if (base != null) {
				// The base input, when the factory gives one, comes first, so it is laid out at
				// the top of the panel.
				m_detailInputs.add(base);
			}
			m_detailInputs.addAll(m_factory.createDetailInput());
			for (IInput input : m_detailInputs) {
				input.create(m_details, InputPanel.COLUMNS);
				input.setSetting(setting);
				m_statusProvider.addStatusProvider(input);
				input.addStatusListener(new IStatusListener() {
					@Override
					public void onChange(IStatus status) {
						// Each edit refreshes the table so its rows follow the changed values; the
						// check skips the refresh once the table's control is disposed.
						if (!m_viewer.getControl().isDisposed()) {
							m_viewer.refresh();
						}
					}
				});
			}
		}
		// Lays out the new or emptied panel together with all its descendants.
		m_details.layout(true, true);
	}

	@Override
	public IStatus getStatus() {
		return m_statusProvider.getStatus();
	}

	@Override
	public void addStatusListener(IStatusListener listener) {
		m_statusProvider.addStatusListener(listener);
	}

	@Override
	public void removeStatusListener(IStatusListener listener) {
		m_statusProvider.removeStatusListener(listener);
	}
}
