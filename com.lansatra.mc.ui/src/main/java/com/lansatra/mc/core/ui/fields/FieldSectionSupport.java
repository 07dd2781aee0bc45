/*
 * Gathers static helpers that field table and tree sections call: reading and writing field column
 * settings in a named sub-section of dialog settings, building a context menu whose column
 * sub-menu is rebuilt each time it opens, and linking a viewer to the workbench site and the
 * managed form. Saving creates the sub-section when missing, while loading leaves the fields
 * untouched if it is absent.
 */
package com.lansatra.mc.core.ui.fields;

import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.Field;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;

/**
 * What the field table and tree sections share: column settings in dialog settings, the context
 * menu (shown columns, then contributions), and handing selections to the form and the site.
 */
final class FieldSectionSupport {
	/**
	 * Called with true after a column check changes, so the section can rebuild its columns and
	 * content.
	 */
	interface LayoutRefresher {
		void refreshLayout(boolean refreshContent);
	}

	private FieldSectionSupport() {
	}

	static IDialogSettings getSection(IDialogSettings settings, String identifier, boolean create) {
		// No settings or no identifier means no section, and load and save then do nothing.
		if (settings == null || identifier == null) {
			return null;
		}
		IDialogSettings section = settings.getSection(identifier);
		if (section == null && create) {
			section = settings.addNewSection(identifier);
		}
		return section;
	}

	static void load(IDialogSettings settings, String identifier, Field[] fields) {
		IDialogSettings section = getSection(settings, identifier, false);
		if (section != null && fields != null) {
			FieldToolkit.fillFieldsFromDialogSettings(section, fields);
		}
	}

	static void save(IDialogSettings settings, String identifier, Field[] fields) {
		IDialogSettings section = getSection(settings, identifier, true);
		if (section != null && fields != null) {
			FieldToolkit.fillDialogSettingsFromFields(fields, section);
		}
	}

	/**
	 * @return the context menu manager of the control: a sub menu of the columns shown, then the
	 *         group for contributions
	 */
	static MenuManager createContextMenu(Control control, final Field[] fields, final LayoutRefresher refresher) {
		MenuManager manager = new MenuManager();
		// Because all items are removed before each show, the listener rebuilds the column checks
		// from the fields' current visibility every time.
		manager.setRemoveAllWhenShown(true);
		manager.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager menu) {
				MenuManager columns = new MenuManager(Messages.TableSectionPart_COLUMNS);
				for (final Field field : fields) {
					Action action = new Action(field.getName(), IAction.AS_CHECK_BOX) {
						@Override
						public void run() {
							field.setVisible(isChecked());
							refresher.refreshLayout(true);
						}
					};
					action.setChecked(field.isVisible());
					// Fields that are not modifiable show their state but cannot be toggled.
					action.setEnabled(field.isModifiable());
					columns.add(action);
				}
				menu.add(columns);
				menu.add(new Separator());
				// The additions group gives contributions registered through the site a place
				// after the columns.
				menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			}
		});
		// The menu is attached to the control here; the returned manager can then be passed to
		// registerContextMenu.
		control.setMenu(manager.createContextMenu(control));
		return manager;
	}

	static void registerContextMenu(IManagedForm form, MenuManager manager, StructuredViewer viewer) {
		// Site registration happens only when the form's container is a workbench part; otherwise
		// nothing happens.
		if (form != null && form.getContainer() instanceof IWorkbenchPart) {
			((IWorkbenchPart) form.getContainer()).getSite().registerContextMenu(manager, viewer);
		}
	}

	static void setSelectionProvider(IManagedForm form, StructuredViewer viewer) {
		if (form != null && form.getContainer() instanceof IWorkbenchPart) {
			((IWorkbenchPart) form.getContainer()).getSite().setSelectionProvider(viewer);
		}
	}

	static void fireSelection(final SectionPart part, StructuredViewer viewer) {
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Selections made before the part joins a managed form are dropped.
				if (part.getManagedForm() != null) {
					part.getManagedForm().fireSelectionChanged(part, event.getSelection());
				}
			}
		});
	}
}
