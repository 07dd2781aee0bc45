package com.lansatra.mc.jra.ui.heapoverview;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.jra.ui.JRATab;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

/**
 * Heap Overview tab showing the end snapshot summary, the heap contents and the free memory blocks.
 */
public class HeapOverviewTab extends JRATab {

	/**
	 * {@inheritDoc}
	 */
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);

		// Two equal columns: the summary spans both, and the two pie sections sit side by side
		// below it.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		layout.marginWidth = 6;
		layout.marginHeight = 6;
		layout.horizontalSpacing = 12;
		layout.verticalSpacing = 6;

		Composite formBody = getManagedForm().getForm().getBody();

		// 1.  Create section for displaying heap summary
		// This one spans both columns.
		GridData grid1;
		grid1 = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
		grid1.horizontalSpan = 2;
		EndSnapshotSectionPart endSnapshot = new EndSnapshotSectionPart(formBody,
				managedForm.getToolkit(), "heapoverview.endsnapshot");
		endSnapshot.getSection().setLayoutData(grid1);
		managedForm.addPart(endSnapshot);

		// 2.  Create section for heap contents
		GridData grid21;
		grid21 = new GridData(GridData.FILL, GridData.FILL, true, true);
		// widthHint and heightHint replace the content-computed preferred size. Together with the
		// grab flags, this lets both pie sections share the remaining space evenly.
		grid21.widthHint = 50;
		grid21.heightHint = 50;
		HeapContentsSectionPart heapContentsSectionPart = new HeapContentsSectionPart(formBody,
				managedForm.getToolkit(), "heapoverview.contentsection");
		heapContentsSectionPart.getSection().setLayoutData(grid21);
		managedForm.addPart(heapContentsSectionPart);

		// 3.  Create section for free memory usage
		GridData grid22;
		grid22 = new GridData(GridData.FILL, GridData.FILL, true, true);
		grid22.widthHint = 50;
		grid22.heightHint = 50;

		FreeMemorySectionPart freeMemorySectionPart = new FreeMemorySectionPart(formBody,
				managedForm.getToolkit(), "heapoverview.freememorysection");
		freeMemorySectionPart.getSection().setLayoutData(grid22);
		managedForm.addPart(freeMemorySectionPart);

		// After all sections have been registered finally set the layout of the body
		formBody.setLayout(layout);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean canVisualize(Recording recording) {
		// The tab is only offered when the end snapshot holds values other than the defaults.
		return !recording.getMemoryInfo().getHeapSnapshot().hasDefaultValues();
	}
}
