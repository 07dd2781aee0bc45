/*
 * Master-detail section for the event table that creates an EventMasterDetailBlock from its stored
 * filter and input provider. The block is made through the createMasterDetailBlock hook and kept
 * so that tab-selection changes can be passed on to its event table section. Until the block and
 * its table section exist, such notifications are dropped.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.ui.MCMasterDetailsBlock;
import com.lansatra.mc.core.ui.MasterDetailSectionPart;
import com.lansatra.mc.core.ui.TabSectionPart;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;

import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EventTableMasterDetailSection extends MasterDetailSectionPart implements TabSectionPart.ITabPartListener{

	private EventMasterDetailBlock m_masterDetailBlock;
	private final IInputProvider m_provider;
	private final VisibilityVisitor m_filter;

	
	/**
	 * The filter and provider are only stored here; createMasterDetailBlock reads them later.
	 */
	public EventTableMasterDetailSection(VisibilityVisitor filter, IInputProvider provider, Composite parent, FormToolkit formToolkit,
			String sectionIdentifier) {
		super(parent, formToolkit, sectionIdentifier);
		m_provider = provider;
		m_filter = filter;
	}

	@Override
	protected MCMasterDetailsBlock createMasterDetailBlock() {
		m_masterDetailBlock = new EventMasterDetailBlock(m_provider, m_filter);
		return m_masterDetailBlock;
	}
	
	
	/**
	 * Both null checks are needed: the block may not exist yet, and the block's table section is
	 * only set once it has created its master part.
	 */
	public void changedTabSelection() {
		if (m_masterDetailBlock != null) {
			TabSectionPart.ITabPartListener eventTableSection = m_masterDetailBlock.getEvenTableSection();
			if (eventTableSection != null) {
				eventTableSection.changedTabSelection();
			}
		}
	}
	

}
