/*
 * Shows the stack trace of the event selected in an EventTableSectionPart as a tree, using
 * StackTraceContentProvider for structure and a field-based label provider for text. The tree
 * starts empty and is refilled on each matching selection.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.sections.MethodTreeSection;
import com.lansatra.mc.latency.ui.common.FieldStackStackTraceLabelProvider;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

@SuppressWarnings("restriction")
public class StackTraceSection extends MethodTreeSection implements IPartSelectionListener {

	public StackTraceSection(Composite parent, FormToolkit toolkit, int style, String id) {
		super(parent, toolkit, style, id, STACKTRACE_FRAME_FIELD);
	}

	/**
	 * Declared before the static block, so it already exists when FieldToolkit.initializeFields
	 * runs over this class.
	 */
	public static MethodField STACKTRACE_FRAME_FIELD = new MethodField(0);

	static {
		FieldToolkit.initializeFields("com.lansatra.mc.latency.ui.table.fields", StackTraceSection.class);
	}

	@Override
	protected void initViewer(TreeViewer viewer) {
		viewer.setLabelProvider(new FieldStackStackTraceLabelProvider(getField()));
		viewer.setContentProvider(new StackTraceContentProvider());
		// Null input leaves the tree empty until the first row is selected.
		viewer.setInput(null);
	}

	@Override
	protected void initializeSection(Section section) {
	}

	public void selectionChanged(IFormPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection) {

			if (part instanceof EventTableSectionPart) {
				Object obj = ((IStructuredSelection) selection).getFirstElement();
				if (obj instanceof Row) {
					getTreeViewer().setInput(((Row) obj).getElement());
					// Expands the thread root and its frame children right after the new input is
					// set.
					getTreeViewer().expandToLevel(3);
				}
			}
		}
	}
}
