/*
 * Master-details block with the cluster node table as its master and CoherenceNodeDetailsPage as
 * the detail for CoherenceNodeModel selections. createMasterPart builds the node section, gives it
 * the cluster model, adds it to the form and listens for page changes on the tab's editor.
 * registerPages uses the section created in createMasterPart, so that method must run first.
 */
package com.lansatra.mc.console.ext.coherence.tabs;

import com.lansatra.mc.console.ext.coherence.model.CoherenceClusterModel;
import com.lansatra.mc.console.ext.coherence.model.CoherenceNodeModel;
import com.lansatra.mc.ui.MCMasterDetailsBlock;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.IFormPage;

public class CoherenceMasterDetailBlock extends MCMasterDetailsBlock implements IPageChangedListener {

	protected final IFormPage m_consoleTab;
	protected CoherenceClusterSectionPart m_clusterSectionPart;
	
	private final CoherenceClusterModel m_clusterModel;
	
	public CoherenceMasterDetailBlock(IFormPage tab, CoherenceClusterModel clusterModel) {
		super("com.lansatra.mc.console.ext.coherence.masterdetail", true);
		m_consoleTab = tab;
		m_clusterModel = clusterModel;
	}

	@Override
	protected void createMasterPart(IManagedForm managedForm, Composite parent) {
		m_clusterSectionPart = new CoherenceClusterSectionPart(parent, managedForm.getToolkit());
		m_clusterSectionPart.setFormInput(m_clusterModel);
		managedForm.addPart(m_clusterSectionPart);
		m_consoleTab.getEditor().addPageChangedListener(this);
	}

	@Override
	protected void registerPages(DetailsPart detailsPart) {
		detailsPart.registerPage(CoherenceNodeModel.class, new CoherenceNodeDetailsPage());
		// Selecting the first node after the page is registered lets the details part show that
		// node right away.
		m_clusterSectionPart.selectFirstElement();
	}

	@Override
	public void pageChanged(PageChangedEvent event) {
	}
}
