/*
 * Shows the value objects of the event selected in an EventTableSectionPart as a two-column table
 * of description and value. The table starts with no input and is refilled from selectionChanged.
 * The section registers its own context menu, but the section, selection-provider and
 * selection-firing hooks are overridden with empty bodies.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.jra.model.la.Event;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.core.ui.fields.FilterTableSectionPart;
import com.lansatra.mc.core.ui.fields.RowSelectionAdapter;
import com.lansatra.mc.latency.ui.table.values.ValueFieldLabelProvider;
import com.lansatra.mc.latency.ui.table.values.ValueObjectAdapter;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class EventPropertiesSection extends FilterTableSectionPart implements IPartSelectionListener {

	/**
	 * The fields for the value objects.
	 */
	static Field[] FIELD_PROTOTYPES = { 
		ValueObjectContentProvider.FIELD_VALUE_DESCRIPTION,
		ValueObjectContentProvider.FIELD_VALUE_OBJECT };

	public EventPropertiesSection(Composite parent, FormToolkit toolkit, int sectionExtraTextStyle, String sectionIdentifier, IDialogSettings dialogSettings) {
		super(parent, toolkit, sectionExtraTextStyle, sectionIdentifier, FIELD_PROTOTYPES, dialogSettings);
	}

	public void initViewer(FieldTableViewer viewer) {
		viewer.setLabelProvider(new ValueFieldLabelProvider(FIELD_PROTOTYPES));
		viewer.setContentProvider(new ValueObjectContentProvider());
		// The table stays empty until an event is selected.
		viewer.setInput(null);
	}

	protected void setupObjectContribution(MenuManager manager) {
		Object container = getManagedForm().getContainer();
		if (container instanceof IWorkbenchPart) {
			IWorkbenchPart part = (IWorkbenchPart)container;
			IWorkbenchPartSite site = part.getSite();
			// In an editor the row selection is wrapped in ValueObjectAdapter and the editor input
			// is kept out of the menu contributions; if the container is not a workbench part, no
			// menu is registered.
			if (site instanceof IEditorSite) {
				((IEditorSite)site).registerContextMenu(manager, new ValueObjectAdapter(new RowSelectionAdapter(getTableViewer())), false);
			} else {
				site.registerContextMenu(manager, new RowSelectionAdapter(getTableViewer()));
			}
		}
	}

	protected void initializeSection(final Section section) {
		// Do nothing.
	}

	protected void setupSelectionProvider(IManagedForm form) {
		// Do nothing.
	}

	protected void setupFireSelection() {
		// Do nothing.
	}

	public void selectionChanged(IFormPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			// Selections from other parts are ignored.
			if (part instanceof EventTableSectionPart) {
				Object element = ((IStructuredSelection)selection).getFirstElement();
				// Table rows wrap their model object, so a Row is unwrapped before the Event
				// check.
				if (element instanceof Row) {
					Row row = (Row)element;
					element = row.getElement();
				}
				// Anything other than an Event, including an empty selection whose first element
				// is null, leaves the current contents in place.
				if (element instanceof Event) {
					getTableViewer().setInput(((Event)element).getValueObjects());
				}
			}
		}
	}
}
