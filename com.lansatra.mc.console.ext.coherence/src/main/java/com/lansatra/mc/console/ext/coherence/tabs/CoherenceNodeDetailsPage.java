/*
 * Detail page that holds one CoherenceNodeSectionPart in the shared managed form. The section is
 * created and added in createContents, refreshed in refresh, and removed then disposed in dispose.
 * isStale returns true so the form treats the page as needing a refresh.
 */
package com.lansatra.mc.console.ext.coherence.tabs;

import com.lansatra.mc.ui.misc.MCDetailPage;
import com.lansatra.mc.ui.misc.MCLayoutFactory;

import org.eclipse.swt.widgets.Composite;

public class CoherenceNodeDetailsPage extends MCDetailPage {

	private CoherenceNodeSectionPart m_section;

	@Override
	public void createContents(Composite parent) {
		parent.setLayout(MCLayoutFactory.createMarginFreeFormPageLayout());
		m_section = new CoherenceNodeSectionPart(parent, "coherencedetails.section", getManagedForm());
		m_section.getSection().setLayoutData(MCLayoutFactory.createFormPageLayoutData());
		getManagedForm().addPart(m_section);
	}

	@Override
	public void dispose() {
		// Removed from the form before disposal so the form no longer holds a disposed part.
		getManagedForm().removePart(m_section);
		m_section.dispose();
	}

	@Override
	public void refresh() {
		m_section.refresh();
	}
	
	@Override
	public boolean isStale(){
		return true;
	}
}
