/*
 * Filter table section that passes all its arguments straight to FilterTableSectionPart and
 * overrides the viewer and section setup hooks with empty bodies.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.core.ui.fields.FilterTableSectionPart;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Class to contain the 'Event Types' -section to the Table tab form
 * 
 */
public class EventTypeSection extends FilterTableSectionPart {
	public EventTypeSection(
								Composite parent,
								FormToolkit toolkit,
								int style,
								String sectionIdentifier,
								Field[] fields,
								IDialogSettings staticdialogsettings) {
		super(parent, toolkit, style, sectionIdentifier, fields, staticdialogsettings);
	}

	/**
	 * The empty body means this class adds no providers or listeners to the viewer.
	 */
	@Override
	public void initViewer(FieldTableViewer viewer) {
	}

	@Override
	protected void initializeSection(Section section) {
	}
}
