/*
 * Hosts a master/details block inside an untitled form section: initialize creates a fill-layout
 * client composite, makes it the section's client, asks the subclass for the block and builds the
 * block's content into that client before the base initialization runs.
 */
package com.lansatra.mc.core.ui;

import com.lansatra.mc.ui.MCMasterDetailsBlock;
import com.lansatra.mc.ui.sections.MCSectionPart;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A section holding a master/details block, which the subclass makes.
 */
public abstract class MasterDetailSectionPart extends MCSectionPart {
	private MCMasterDetailsBlock m_block;

	public MasterDetailSectionPart(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		super(parent, toolkit, Section.NO_TITLE, sectionIdentifier);
	}

	protected abstract MCMasterDetailsBlock createMasterDetailBlock();

	@Override
	public void initialize(IManagedForm form) {
		Composite client = getFormToolkit().createComposite(getSection());
		client.setLayout(new FillLayout());
		getSection().setClient(client);
		// The block exists only after initialize, so getMasterDetailsBlock returns null before
		// then.
		m_block = createMasterDetailBlock();
		m_block.createContent(form, client);
		super.initialize(form);
	}

	public MCMasterDetailsBlock getMasterDetailsBlock() {
		return m_block;
	}
}
