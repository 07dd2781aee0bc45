/*
 * Lets the user choose which modifiable columns of a field table are shown, and remembers the
 * choice. setFields applies stored visibility from a settings section that it never creates. run
 * shows the modifiable columns with the visible ones ticked, then sets and stores each one's
 * visibility, creating the section if needed. It then fires a PROPERTY_FIELDS change so listeners
 * can redraw the table.
 */
package com.lansatra.mc.core.ui.fields;

import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.model.fields.IFieldUI;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Lets the user choose the columns shown. The visibility of each column is kept in the dialog
 * settings (by column name); listeners get a property change event for
 * {@link #PROPERTY_FIELDS} when it changes.
 */
public class FieldTableEditAction extends Action {
	public static final String PROPERTY_FIELDS = "fields"; //$NON-NLS-1$
	/**
	 * Name of the dialog settings section that holds one boolean per column, keyed by column name.
	 */
	private static final String SECTION = "FieldTableEditAction"; //$NON-NLS-1$

	private final IDialogSettings m_settings;
	private IFieldUI[] m_fields = new IFieldUI[0];

	public FieldTableEditAction(IDialogSettings settings) {
		super(Messages.FieldTableEditAction_TEXT);
		setToolTipText(Messages.FieldTableEditAction_TEXT);
		m_settings = settings;
		if (UIPlugin.getDefault() != null) {
			setImageDescriptor(UIPlugin.getDefault().getMCImageDescriptor("columns.gif")); //$NON-NLS-1$
		}
	}

	public IFieldUI[] getFields() {
		return m_fields;
	}

	/**
	 * Sets the columns and gives them the visibility kept in the dialog settings.
	 */
	public void setFields(IFieldUI[] fields) {
		m_fields = fields;
		IDialogSettings section = getSection(false);
		if (section != null) {
			for (IFieldUI field : fields) {
				// Only modifiable columns with a stored entry change; the others keep the
				// visibility they came with. Two columns with the same name share one entry.
				if (field.isModifiable() && section.get(field.getName()) != null) {
					field.setVisible(section.getBoolean(field.getName()));
				}
			}
		}
	}

	private IDialogSettings getSection(boolean create) {
		if (m_settings == null) {
			return null;
		}
		IDialogSettings section = m_settings.getSection(SECTION);
		if (section == null && create) {
			section = m_settings.addNewSection(SECTION);
		}
		return section;
	}

	@Override
	public void run() {
		// Example: A (modifiable, shown), B (modifiable, hidden) and C (not modifiable) give the
		// list A, B with A ticked; C never appears and is never changed.
		List<IFieldUI> modifiable = new ArrayList<IFieldUI>();
		List<IFieldUI> visible = new ArrayList<IFieldUI>();
		for (IFieldUI field : m_fields) {
			if (field.isModifiable()) {
				modifiable.add(field);
				if (field.isVisible()) {
					visible.add(field);
				}
			}
		}
		ListSelectionDialog dialog = ListSelectionDialog.of(modifiable).contentProvider(ArrayContentProvider.getInstance())
				.labelProvider(new LabelProvider() {
					@Override
					public String getText(Object element) {
						return ((IFieldUI) element).getName();
					}
				}).message(Messages.FieldTableEditAction_DIALOG_MESSAGE).title(Messages.FieldTableEditAction_DIALOG_TITLE)
				.preselect(visible.toArray()).create(Display.getCurrent().getActiveShell());
		if (dialog.open() != Window.OK) {
			return;
		}
		List<Object> chosen = new ArrayList<Object>();
		for (Object o : dialog.getResult()) {
			chosen.add(o);
		}
		// Created only after OK, so cancelling leaves the settings untouched. It is null only when
		// no settings were given, and then visibility changes without being stored.
		IDialogSettings section = getSection(true);
		for (IFieldUI field : modifiable) {
			// If the user then ticks only B, A becomes hidden and B shown, stored as A=false and
			// B=true.
			field.setVisible(chosen.contains(field));
			if (section != null) {
				section.put(field.getName(), field.isVisible());
			}
		}
		firePropertyChange(PROPERTY_FIELDS, null, m_fields);
	}
}
