package com.lansatra.mc.ui.sections;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A section holding one viewer, made by the subclass (createViewer) when the part is added to a
 * managed form.
 */
public abstract class ViewerSectionPart extends MCSectionPart {
	protected Viewer m_viewer;

	public ViewerSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, style, sectionIdentifier);
	}

	protected abstract Viewer createViewer(Composite parent);

	/**
	 * @return the client of the section with the viewer in it
	 */
	protected Composite createViewerClient(IManagedForm form, FormToolkit toolkit, Composite parent) {
		Composite client = toolkit.createComposite(parent);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		client.setLayout(layout);
		m_viewer = createViewer(client);
		m_viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		return client;
	}

	@Override
	public void initialize(IManagedForm form) {
		getSection().setClient(createViewerClient(form, getFormToolkit(), getSection()));
		super.initialize(form);
	}

	public Viewer getViewer() {
		return m_viewer;
	}

	@Override
	public void refresh() {
		if (getViewer() != null && !getViewer().getControl().isDisposed()) {
			getViewer().refresh();
		}
		super.refresh();
	}
}
