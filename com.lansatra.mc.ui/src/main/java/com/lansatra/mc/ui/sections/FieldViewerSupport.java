/*
 * Helpers shared by the field table and tree sections. One builds a pop-up menu with a check item
 * for each column, which toggles that column's visibility and asks the owner to redo its layout.
 * The other forwards viewer selections to the section's managed form, after replacing Row objects
 * with their elements.
 */
package com.lansatra.mc.ui.sections;

import com.lansatra.mc.ui.model.fields.Field;

import com.lansatra.mc.ui.model.fields.Row;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.forms.SectionPart;

/**
 * What the field viewer sections share: the menu that shows and hides columns, and handing the
 * selection to the managed form.
 */
final class FieldViewerSupport {
	private FieldViewerSupport() {
	}

	interface LayoutRefresher {
		void refreshLayout(boolean refreshContent);
	}

	static void createColumnMenu(Control control, final Field[] fields, final LayoutRefresher refresher) {
		final Menu menu = new Menu(control);
		for (final Field field : fields) {
			final MenuItem item = new MenuItem(menu, SWT.CHECK);
			// A column without a name is listed by its identifier.
			item.setText(field.getName() == null ? field.IDENTIFIER : field.getName());
			// The check state is read only here, when the menu is built.
			item.setSelection(field.isVisible());
			item.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					field.setVisible(item.getSelection());
					// Passing true asks the viewer to refresh its content as well as its layout
					// after the set of columns has changed.
					refresher.refreshLayout(true);
				}
			});
		}
		control.setMenu(menu);
	}

	/**
	 * @return the selection with the elements of the rows in place of the rows
	 */
	static ISelection unwrapRows(ISelection selection) {
		// Selections that are not structured pass through unchanged.
		if (!(selection instanceof IStructuredSelection)) {
			return selection;
		}
		List<Object> elements = new ArrayList<Object>();
		for (Object o : ((IStructuredSelection) selection).toList()) {
			// Example: selecting two rows gives a selection of their two elements in the same
			// order, and items that are not Rows are kept as they are.
			elements.add(o instanceof Row ? ((Row) o).getElement() : o);
		}
		return new StructuredSelection(elements);
	}

	static void forwardSelection(final SectionPart part, StructuredViewer viewer) {
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Selections made before the part has joined a managed form are dropped.
				if (part.getManagedForm() != null) {
					part.getManagedForm().fireSelectionChanged(part, unwrapRows(event.getSelection()));
				}
			}
		});
	}
}
