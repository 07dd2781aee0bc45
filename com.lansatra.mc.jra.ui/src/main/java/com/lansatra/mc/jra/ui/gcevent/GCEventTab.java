/*
 * Editor tab for a recording's GC samples: a graph section above a master-detail block, stacked in
 * one vertical sash. It owns the GCSampleContentProvider, created on the first call to
 * getSampleProvider and shared with the table part inside the block. The tab is offered only when
 * canVisualize finds GC samples.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.JRATab;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class GCEventTab extends JRATab {

	private GCSampleContentProvider m_provider;

	// Preloading is started only once, by the first tab that is initialized
	static boolean preloaded = false;

	public void init(IEditorSite site, IEditorInput input) {
		setSite(site);
		setInput(input);
		if (!preloaded) {
			new Thread(new PreLoader()).start();
			preloaded = true;
		}
	}
	
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		final ScrolledForm form = managedForm.getForm();
		// The graph section and the master-detail block are added to this sash in that order, so
		// the graph sits on top.
		SashForm sashForm = new SashForm(form.getBody(), SWT.VERTICAL);
		GridData sashData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sashData.widthHint = 50;
		sashData.heightHint = 50;
		sashForm.setLayoutData(sashData);
		managedForm.getToolkit().adapt(sashForm);

		GridData graphData = new GridData(SWT.FILL, SWT.FILL, true, true);
		graphData.widthHint = 50;
		graphData.heightHint = 250;
		GCGraphSection  graphSection = new GCGraphSection(sashForm, managedForm.getToolkit(), "gcevent.graph");
		graphSection.getSection().setLayoutData(graphData);
		managedForm.addPart(graphSection);

		GCMasterDetailBlock masterDetailBlock = new GCMasterDetailBlock();
		masterDetailBlock.createContent(managedForm, sashForm);
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 6;
		layout.marginHeight = 6;
		form.getBody().setLayout(layout);
	}
	
	public Image getImage() {
		return JRAPlugin.getDefault().getImage("trash.gif");		 //$NON-NLS-1$
	}

	public boolean canVisualize(Recording recording) {
		// An empty GC sample list hides the tab.
		return !recording.getMemoryInfo().getGcSamples().isEmpty();
	}
	
	public GCSampleContentProvider getSampleProvider() {
		// The first call ties the provider to the recording returned at that moment, and later
		// calls return the same instance.
		if (m_provider == null) {
			m_provider = new GCSampleContentProvider(getRecording());
		}
		return m_provider;
	}
}
