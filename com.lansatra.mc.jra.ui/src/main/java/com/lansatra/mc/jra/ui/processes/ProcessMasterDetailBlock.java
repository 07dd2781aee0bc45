/*
 * Pairs the process list, as the master part, with a ProcessDetailPage that is registered for Row
 * elements.
 */
package com.lansatra.mc.jra.ui.processes;

import com.lansatra.mc.ui.MCMasterDetailsBlock;
import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;

public class ProcessMasterDetailBlock extends MCMasterDetailsBlock {
	private ProcessSectionListPart m_processSectionListPart;
	
	public ProcessMasterDetailBlock() {
		// Two sections are weighted 2 to 1.
		setWeights(new int[] {2, 1});
		setOrientation(true);
	}

	protected void createMasterPart(IManagedForm managedForm, Composite parent) {
		// The field is kept so registerPages can select a row once the details part is ready.
		m_processSectionListPart = new ProcessSectionListPart(parent, "process.list.master", managedForm.getToolkit()); //$NON-NLS-1$
		managedForm.addPart(m_processSectionListPart);		
	}

	protected void registerPages(DetailsPart detailsPart) {
		detailsPart.registerPage(Row.class, new ProcessDetailPage());
		// The first row is selected only after the Row page is registered, so the details part has
		// a page to show for it.
		m_processSectionListPart.selectFirstElement();
	}
}
