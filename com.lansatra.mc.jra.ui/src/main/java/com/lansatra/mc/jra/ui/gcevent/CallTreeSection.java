/*
 * Shows, as a tree, the call trace of the GC sample selected in a GCEventSectionPart, and expands
 * each new input up to ten levels deep.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.gcgeneral.GCCallTreeSectionPart;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class CallTreeSection extends GCCallTreeSectionPart  implements IPartSelectionListener {

	public CallTreeSection(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier, MethodField methodField) {
		// The style argument is ignored; the section is always created with NO_TITLE.
		super(parent, toolkit, Section.NO_TITLE, sectionIdentifier, methodField);
	}

	protected void initViewer(TreeViewer viewer) {
		super.initViewer(viewer);
		viewer.setAutoExpandLevel(10);
	}

	public void selectionChanged(IFormPart part, ISelection selection) {
		// Selections from any other kind of part are ignored, and so are elements that are not
		// Rows or Rows that do not hold a GcSample.
		if (selection instanceof IStructuredSelection && part instanceof GCEventSectionPart) {
			Object o = ((IStructuredSelection)selection).getFirstElement();
			if (o instanceof Row) {
				Row row = (Row)o;
				if (row.getElement() instanceof GcSample) {
					GcSample sample = (GcSample) row.getElement();
					getTreeViewer().setInput(sample.getCallTrace());
				}
			}
		}
	}
}
