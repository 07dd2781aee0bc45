package com.lansatra.mc.greychart.ui.views.legend;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A legend for a chart: one control per element of the input, in a column, labelled by the label
 * provider. Subclasses decide what control an element gets.
 */
public abstract class LegendViewer extends ContentViewer {

	protected final FormToolkit m_formToolkit;
	private final Composite m_composite;
	private ISelection m_selection = StructuredSelection.EMPTY;

	public LegendViewer(Composite parent, FormToolkit formToolkit) {
		m_formToolkit = formToolkit;
		m_composite = formToolkit.createComposite(parent);
		m_composite.setLayout(new GridLayout());
		hookControl(m_composite);
	}

	/**
	 * Creates the control that shows one element.
	 */
	protected abstract Control createControl(Composite parent, Object element);

	protected String getText(Object element) {
		return ((ILabelProvider) getLabelProvider()).getText(element);
	}

	protected Image getImage(Object element) {
		return ((ILabelProvider) getLabelProvider()).getImage(element);
	}

	@Override
	public Control getControl() {
		return m_composite;
	}

	@Override
	protected void inputChanged(Object input, Object oldInput) {
		refresh();
	}

	/**
	 * Creates the controls of the elements anew.
	 */
	@Override
	public void refresh() {
		for (Control child : m_composite.getChildren()) {
			child.dispose();
		}
		if (getContentProvider() != null && getInput() != null) {
			for (Object element : ((IStructuredContentProvider) getContentProvider()).getElements(getInput())) {
				createControl(m_composite, element);
			}
		}
		m_composite.layout(true);
	}

	/**
	 * @return the selection last reported to the listeners
	 */
	@Override
	public ISelection getSelection() {
		return m_selection;
	}

	@Override
	public void setSelection(ISelection selection, boolean reveal) {
		m_selection = selection;
	}

	@Override
	protected void fireSelectionChanged(SelectionChangedEvent event) {
		m_selection = event.getSelection();
		super.fireSelectionChanged(event);
	}
}
