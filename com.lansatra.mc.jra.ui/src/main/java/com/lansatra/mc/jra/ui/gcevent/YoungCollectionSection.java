/*
 * Shows the nursery size before and after one selected young-collection GC event. selectionChanged
 * copies the column values of the selected Row into the fields through updateFields.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.jra.ui.sections.InfoSectionPart;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class YoungCollectionSection extends InfoSectionPart implements IPartSelectionListener {

	/**
	 * Only two of the GCSampleContentProvider fields, both of which are also among those shown for
	 * old collections.
	 */
	public final static Field[] YOUNG_COLLECTION_FIELD_PROTOTYPES = 
		new Field[] {
			GCSampleContentProvider.FIELD_NURSERY_SIZE_BEFORE,
			GCSampleContentProvider.FIELD_NURSERY_SIZE_AFTER
		};
	
	public YoungCollectionSection(Composite parent, FormToolkit toolkit, String sectionIdentfier) {
		// The style is fixed to NO_TITLE, so callers cannot give this section a title bar.
		super(parent, toolkit, true, Section.NO_TITLE, sectionIdentfier, YOUNG_COLLECTION_FIELD_PROTOTYPES);
	}

	/**
	 * @see com.lansatra.mc.jra.ui.sections.InfoSectionPart#initializeSection(org.eclipse.ui.forms.widgets.Section)
	 */
	protected void initializeSection(Section section) {
	}
	
	/**
	 * @see org.eclipse.ui.forms.IPartSelectionListener#selectionChanged(org.eclipse.ui.forms.IFormPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object firstElement= ((IStructuredSelection)selection).getFirstElement();
			// Non-Row selections, including an empty one, leave the previous values in place.
			if (firstElement instanceof Row) {
				updateFields(((Row)firstElement).getColumns());
			}
		}
	}
}
