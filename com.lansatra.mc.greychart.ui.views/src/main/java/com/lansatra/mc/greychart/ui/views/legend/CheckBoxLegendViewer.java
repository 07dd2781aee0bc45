/*
 * Turns legend elements into SWT checkboxes that show each element's text and image and start
 * checked. Toggling one fires a selection-changed event from this viewer carrying the element and
 * its new checked state, wrapped in the nested Selection.
 */
package com.lansatra.mc.greychart.ui.views.legend;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A legend viewer that uses checkboxes for selecting elements shown in the associated chart.
 */
public class CheckBoxLegendViewer extends LegendViewer {

	/**
	 * Pairs one element with its checked state. It reports non-empty even when the box was
	 * unchecked.
	 */
	public static class Selection implements ISelection {
		private Object element;
		private boolean selected;

		public Selection(Object element, boolean selected) {
			this.element = element;
			this.selected = selected;
		}

		public Object getElement() {
			return element;
		}

		public boolean isSelected(){
			return this.selected;
		}

		public boolean isEmpty() {
			return false;
		}
	}

	public CheckBoxLegendViewer(Composite parent, FormToolkit formToolkit) {
		super(parent, formToolkit);
	}

	@Override
	protected Control createControl(Composite parent, final Object element) {
		final Button checkbox = m_formToolkit.createButton(parent,
				getText(element), SWT.CHECK);
		// Every checkbox begins checked, so no toggle has happened yet.
		checkbox.setSelection(true);
		checkbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The state is read when the event fires, so it is the value after the user's
				// toggle.
				fireSelectionChanged(new SelectionChangedEvent(
						CheckBoxLegendViewer.this, new Selection(element,
								checkbox.getSelection())));
			}
		});
		checkbox.setImage(getImage(element));
		return checkbox;
	}
}
