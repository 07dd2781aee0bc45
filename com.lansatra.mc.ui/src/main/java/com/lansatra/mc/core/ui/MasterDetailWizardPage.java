/*
 * Builds a wizard page split by a sash into a checkbox list of detail parts and a stacked area
 * showing the control of the selected part. createControl first lets the subclass register parts,
 * then builds both sides, then selects the first part; that selection brings its control to the
 * top and shows its description as the page message. Checking or unchecking a list entry enables
 * or disables that part and refreshes the wizard buttons. As preference page container it supplies
 * a lazily made in-memory preference store and forwards button, message and title updates to the
 * wizard container.
 */
package com.lansatra.mc.core.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A wizard page with a checkable list of parts (master) and the controls of the selected part
 * (details). The parts (often preference pages) have this page as container.
 */
public abstract class MasterDetailWizardPage extends WizardPage implements IPreferencePageContainer,
		ICheckStateListener {
	/**
	 * Registration order is the order of the master list and of the details stack, and the list
	 * viewer uses this same list as its input.
	 */
	private final List<IWizardPageDetailPart> m_parts = new ArrayList<IWizardPageDetailPart>();
	private CheckboxTableViewer m_master;
	private Composite m_details;
	private StackLayout m_detailsLayout;
	private IPreferenceStore m_store;

	public MasterDetailWizardPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * Adds the parts (addDetailPart); called when the page control is created.
	 */
	public abstract void registerDetailParts();

	public void addDetailPart(IWizardPageDetailPart part) {
		m_parts.add(part);
	}

	public Collection<IWizardPageDetailPart> getDetailParts() {
		return m_parts;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		// Parts must be registered before createClient, because createClient reads m_parts to fill
		// the list and create each part's control.
		registerDetailParts();
		Composite client = createClient(container);
		// Keeps any layout data an overriding createClient may have set; otherwise the area fills
		// the page.
		if (client.getLayoutData() == null) {
			client.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}
		setControl(container);
		// Selecting the first part fires the selection listener, which shows it; with no parts the
		// details area stays empty.
		if (!m_parts.isEmpty()) {
			m_master.setSelection(new StructuredSelection(m_parts.get(0)));
		}
	}

	/**
	 * @return the master/details area
	 */
	public Composite createClient(Composite parent) {
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		m_master = CheckboxTableViewer.newCheckList(sash, SWT.BORDER | SWT.SINGLE);
		m_master.setContentProvider(ArrayContentProvider.getInstance());
		m_master.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((IWizardPageDetailPart) element).getName();
			}

			@Override
			public Image getImage(Object element) {
				return ((IWizardPageDetailPart) element).getImage();
			}
		});
		m_master.setInput(m_parts);
		for (IWizardPageDetailPart part : m_parts) {
			m_master.setChecked(part, part.isEnabled());
		}
		m_master.addCheckStateListener(this);
		m_master.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (selected instanceof IWizardPageDetailPart) {
					showPart((IWizardPageDetailPart) selected);
				}
			}
		});
		m_details = new Composite(sash, SWT.NONE);
		m_detailsLayout = new StackLayout();
		m_details.setLayout(m_detailsLayout);
		// Controls of all parts are created up front; showPart still creates a control for a part
		// that has none.
		for (IWizardPageDetailPart part : m_parts) {
			part.createPartControl(m_details);
		}
		// The master takes one third of the width, the details two thirds.
		sash.setWeights(new int[] {1, 2});
		return sash;
	}

	private void showPart(IWizardPageDetailPart part) {
		if (part.getControl() == null) {
			part.createPartControl(m_details);
		}
		for (IWizardPageDetailPart p : m_parts) {
			if (p != part && p.getControl() != null) {
				p.setVisible(false);
			}
		}
		part.setVisible(true);
		// StackLayout draws only topControl, and the relayout with all set to true makes the
		// switch take effect.
		m_detailsLayout.topControl = part.getControl();
		m_details.layout(true, true);
		// A part without a description leaves the previous message in place.
		if (part.getDescription() != null) {
			setMessage(part.getDescription());
		}
	}

	/**
	 * Enables or disables the part whose check box changed.
	 */
	@Override
	public void checkStateChanged(CheckStateChangedEvent event) {
		if (event.getElement() instanceof IWizardPageDetailPart) {
			((IWizardPageDetailPart) event.getElement()).setEnabled(event.getChecked());
		}
		updateButtons();
	}

	@Override
	public IPreferenceStore getPreferenceStore() {
		if (m_store == null) {
			m_store = new PreferenceStore();
		}
		return m_store;
	}

	@Override
	public void updateButtons() {
		// Nothing is forwarded while the page has no container or the container shows no page yet.
		if (getContainer() != null && getContainer().getCurrentPage() != null) {
			getContainer().updateButtons();
		}
	}

	@Override
	public void updateMessage() {
		if (getContainer() != null && getContainer().getCurrentPage() != null) {
			getContainer().updateMessage();
		}
	}

	@Override
	public void updateTitle() {
		if (getContainer() != null && getContainer().getCurrentPage() != null) {
			getContainer().updateTitleBar();
		}
	}
}
