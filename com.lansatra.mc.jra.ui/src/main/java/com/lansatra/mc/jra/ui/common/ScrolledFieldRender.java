/*
 * Sets up a FieldRenderer whose container is the body of a new ScrolledForm, assigning the
 * inherited fields directly in the constructor. getClient hands callers the scrolled form itself
 * rather than that body.
 */
package com.lansatra.mc.jra.ui.common;

import com.lansatra.mc.core.ui.fields.FieldRenderer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class ScrolledFieldRender extends FieldRenderer {

	ScrolledForm m_scrolledForm;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 * @param form
	 * @param columnCount
	 * @param grid
	 * @param menu
	 * @param renderInvisible
	 */
	public ScrolledFieldRender(Composite parent, IManagedForm form,
			int columnCount, boolean grid, Menu menu, boolean renderInvisible) {
		m_menu = menu;
		toolkit = form.getToolkit();
		m_columnCount = columnCount;

		m_scrolledForm = toolkit.createScrolledForm(parent);
		m_container = m_scrolledForm.getForm().getBody();
		TableWrapLayout layout = new TableWrapLayout();
		if (grid) {
			// Grid mode uses one extra column beyond columnCount. Otherwise each column takes two
			// layout cells, so 3 gives 6.
			layout.numColumns = columnCount + 1;
		} else {
			layout.numColumns = columnCount * 2;
		}
		m_container.setLayout(layout);
		m_grid = grid;
		m_renderInvisible = renderInvisible;
	}

	public Composite getClient() {
		return m_scrolledForm;
	}
}
