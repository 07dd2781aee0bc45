/*
 * Tree section that lists the pauses of the GC sample selected elsewhere in the form. initViewer
 * connects PauseTimeContentProvider and PauseTimeLabelPovider to the viewer. selectionChanged
 * replaces the viewer input whenever a Row holding a GcSample is selected, then selects the first
 * node.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.core.ui.fields.FieldTreeSection;
import com.lansatra.mc.jra.ui.JRAPlugin;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class PauseTimeSection extends FieldTreeSection implements IPartSelectionListener {

	/**
	 * Column order of the tree: part type, duration, start time, end time.
	 */
	final static Field[] FIELD_PROTOTYPES =
		new Field[] {
			PauseTimeContentProvider.FIELD_PAUSE_PART,
			PauseTimeContentProvider.FIELD_PAUSE_DURATION,
			PauseTimeContentProvider.FIELD_PAUSE_START,
			PauseTimeContentProvider.FIELD_PAUSE_END
		};

	public PauseTimeSection(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, style, sectionIdentifier, FIELD_PROTOTYPES, JRAPlugin.getDefault().getMCDialogSettings());
	}

	/**
	 * @see com.lansatra.mc.core.ui.fields.FieldTreeSection#initViewer(org.eclipse.jface.viewers.TreeViewer)
	 */
	public void initViewer(TreeViewer viewer) {
		viewer.setContentProvider(new PauseTimeContentProvider());
		viewer.setLabelProvider(new PauseTimeLabelPovider(getFields()));
		// A value of -1 expands every level, so each pause is shown with its parts already open.
		viewer.setAutoExpandLevel(-1);
		
		// Positions 2 and 3 are the start and end time entries of FIELD_PROTOTYPES, and only these
		// two time fields receive the section input.
		getFields()[2].setInput(getInput());
		getFields()[3].setInput(getInput());
	}
	
	protected void initializeSection(Section section) {
	}

	/**
	 * @see org.eclipse.ui.forms.IPartSelectionListener#selectionChanged(org.eclipse.ui.forms.IFormPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object firstElement= ((IStructuredSelection)selection).getFirstElement();
			if (firstElement instanceof Row) {
				Row row= (Row)firstElement;
				// Rows for other element types leave the current tree unchanged.
				if (row.getElement() instanceof GcSample) {
					getTreeViewer().setInput(row.getElement());
					selectFirstElement();
				}
			}
		}
	}

}
