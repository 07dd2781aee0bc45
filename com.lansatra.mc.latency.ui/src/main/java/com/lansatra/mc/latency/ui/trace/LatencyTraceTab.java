/*
 * Editor tab that lays out one trace section and hands its filter model to both the section and
 * the editor's memento. Because the section and saveState/restoreState share m_model, restored
 * filters are the ones the section reads.
 */
package com.lansatra.mc.latency.ui.trace;

import com.lansatra.mc.latency.ui.common.LatencyTab;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableEditor;
import org.eclipse.ui.forms.IManagedForm;

public class LatencyTraceTab extends LatencyTab implements IPersistableEditor {
	
	private TraceFilterModel m_model = new TraceFilterModel();

	protected void createLatencyFormContent(IManagedForm managedForm) {
		Composite container = managedForm.getForm().getBody();
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Small hints keep the preferred size low, while FILL with grab on both axes lets the
		// section take the remaining space.
		gridData.heightHint = 50;
		gridData.widthHint = 50;
		TraceSection traceSection = new TraceSection(container, managedForm.getToolkit(), 0, "latency.trace", this, m_model); //$NON-NLS-1$
		traceSection.getSection().setLayoutData(gridData);
		managedForm.addPart(traceSection);
	}

	public void restoreState(IMemento memento) {
		m_model.restoreState(memento);
	}

	public void saveState(IMemento memento) {
		m_model.saveState(memento);
	}
}
