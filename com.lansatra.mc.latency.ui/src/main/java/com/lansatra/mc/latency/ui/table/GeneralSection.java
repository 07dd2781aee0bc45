/*
 * Shows the general fields of one event from the event table as an info form section. When the
 * event table part reports a structured selection and the form's input is a Recording, the column
 * values of the first selected Row fill the fields.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.jra.model.Recording;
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

public class GeneralSection extends InfoSectionPart implements IPartSelectionListener {    
    /**
     * Handed to the superclass as the fields this section displays, in this order.
     */
    public static final Field[] FIELD_PROTOTYPES = {
        EventRowDataProvider.FIELD_EVENT_INDEX,
        EventRowDataProvider.FIELD_EVENT_EVENT_START_TIME,
        EventRowDataProvider.FIELD_EVENT_EVENT_END_TIME,
        EventRowDataProvider.FIELD_EVENT_DURATION,
        EventRowDataProvider.FIELD_EVENT_THREAD,
        EventRowDataProvider.FIELD_PRODUCER_NAME,
        EventRowDataProvider.FIELD_LEVEL_NAME,
        EventRowDataProvider.FIELD_EVENT_TYPE_NAME,
        EventRowDataProvider.FIELD_EVENT_TYPE_DESCRIPTION    
    };

    public GeneralSection(Composite parent, FormToolkit toolkit, boolean scrollable, int style, String sectionIdentifier) {
        // The superclass always receives true for the scrollable flag, whatever the caller passes.
        super(parent, toolkit, true, style, sectionIdentifier, FIELD_PROTOTYPES);
    }

    protected void initializeSection(Section section) {
        // NOP;
    }

    public void selectionChanged(IFormPart part, ISelection selection) {
        // Selections from other parts are ignored, and when several rows are selected only the
        // first is used.
        if (selection instanceof IStructuredSelection && part instanceof EventTableSectionPart) {
            Object firstElement = ((IStructuredSelection) selection).getFirstElement();
            // NB: Assuming event log always uses a recording as input
            if (firstElement instanceof Row
                    && getManagedForm().getInput() instanceof Recording) {
                updateFields(((Row) firstElement).getColumns());
            }
        }
    }
}
