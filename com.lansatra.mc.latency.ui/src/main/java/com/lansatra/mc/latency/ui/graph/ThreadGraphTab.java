/*
 * Builds the thread graph tab: a single ThreadGraphSection fills the form body, and the zoom and
 * back/forward actions inherited from LatencyTab are added to it with their icon names. The tab
 * sets a fresh selection provider on the site, and dispose removes that provider before the
 * superclass tears down. Property views get a new latency event property sheet through getAdapter.
 */
package com.lansatra.mc.latency.ui.graph;

import com.lansatra.mc.latency.ui.common.SelectionProvider;
import com.lansatra.mc.latency.ui.common.LatencyTab;
import com.lansatra.mc.latency.ui.views.common.LatencyEventProperytSheet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public class ThreadGraphTab extends LatencyTab {

	public Object getAdapter(Class adapter) {
		if (adapter == IPropertySheetPage.class) {
			return new LatencyEventProperytSheet(getSite());
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void dispose() {
		getSite().setSelectionProvider(null);
		super.dispose();
	}

	@Override
	protected void createLatencyFormContent(IManagedForm managedForm) {
		Composite container = managedForm.getForm().getBody();
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Small hints keep the preferred size low, so the fill-and-grab layout decides the
		// section's size.
		gridData.heightHint = 50;
		gridData.widthHint = 50;
		ThreadGraphSection threadGraphSection = new ThreadGraphSection(container, managedForm.getToolkit(), 0, "latency.thread");
		threadGraphSection.getSection().setLayoutData(gridData);
		managedForm.addPart(threadGraphSection);
		threadGraphSection.addAction(m_zoomInAction, "zoom-in-16.png"); //$NON-NLS-1$
		threadGraphSection.addAction(m_zoomOutAction, "zoom-out-16.png"); //$NON-NLS-1$
		threadGraphSection.addAction(m_forwardAction, "forward_nav.gif"); //$NON-NLS-1$
		threadGraphSection.addAction(m_backwardAction, "backward_nav.gif"); //$NON-NLS-1$
		getSite().setSelectionProvider(new SelectionProvider());
	}
}
