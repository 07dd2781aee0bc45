/*
 * Builds a read-only form of field labels and value boxes in a TableWrapLayout composite and later
 * fills the boxes from a data row. render picks the visible fields (all of them when
 * renderInvisible is set) and lays them out as name/value pairs or as a grid, recording each value
 * box with its field in the same order. updateFields walks those two parallel lists, formats each
 * field's value and writes it into its box, so render must run before updateFields.
 */
package com.lansatra.mc.core.ui.fields;

import com.lansatra.mc.ui.model.fields.CaptionField;
import com.lansatra.mc.ui.model.fields.Field;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Shows the values of fields as name/value pairs in a form. As a grid, the fields are taken in
 * groups of columnCount: each group is a row named after its first field, caption fields make the
 * header row; otherwise columnCount name/value pairs go in each row.
 */
public class FieldRenderer {
	protected Menu m_menu;
	protected FormToolkit toolkit;
	protected int m_columnCount;
	protected Composite m_container;
	protected boolean m_grid;
	protected boolean m_renderInvisible;
	/**
	 * Parallel to m_valueFields: the i-th box shows the i-th field.
	 */
	private final List<Text> m_values = new ArrayList<Text>();
	private final List<Field> m_valueFields = new ArrayList<Field>();

	protected FieldRenderer() {
	}

	public FieldRenderer(Composite parent, IManagedForm form, int columnCount, boolean grid, Menu menu) {
		this(parent, form, columnCount, grid, menu, false);
	}

	public FieldRenderer(Composite parent, IManagedForm form, int columnCount, boolean grid, Menu menu,
			boolean renderInvisible) {
		m_menu = menu;
		toolkit = form.getToolkit();
		m_columnCount = columnCount;
		m_container = toolkit.createComposite(parent);
		TableWrapLayout layout = new TableWrapLayout();
		// A grid row is one name label plus columnCount value cells, while the flat layout puts
		// columnCount name/value pairs side by side; columnCount 3 gives 4 columns as a grid and 6
		// otherwise.
		layout.numColumns = grid ? columnCount + 1 : columnCount * 2;
		m_container.setLayout(layout);
		m_grid = grid;
		m_renderInvisible = renderInvisible;
	}

	public Composite getClient() {
		return m_container;
	}

	/**
	 * Creates the labels and value boxes of the fields.
	 */
	public void render(Field[] fields) {
		List<Field> shown = new ArrayList<Field>();
		for (Field field : fields) {
			if (field.isVisible() || m_renderInvisible) {
				shown.add(field);
			}
		}
		if (m_grid) {
			renderGrid(shown);
		} else {
			for (Field field : shown) {
				createName(field.getName());
				createValue(field);
			}
		}
	}

	private void renderGrid(List<Field> fields) {
		List<Field> captions = new ArrayList<Field>();
		List<Field> values = new ArrayList<Field>();
		for (Field field : fields) {
			(field instanceof CaptionField ? captions : values).add(field);
		}
		if (!captions.isEmpty()) {
			// The empty corner cell above the name column keeps the headers over the value
			// columns; missing captions give empty headers.
			toolkit.createLabel(m_container, ""); //$NON-NLS-1$
			for (int i = 0; i < m_columnCount; i++) {
				Label header = toolkit.createLabel(m_container, i < captions.size() ? captions.get(i).getName() : ""); //$NON-NLS-1$
				header.setFont(org.eclipse.jface.resource.JFaceResources.getBannerFont());
			}
		}
		// Values are taken in slices of columnCount: 5 values with columnCount 2 give rows
		// starting at values 0, 2 and 4, the last row padded with one empty label.
		for (int i = 0; i < values.size(); i += m_columnCount) {
			createName(values.get(i).getName());
			for (int j = 0; j < m_columnCount; j++) {
				if (i + j < values.size()) {
					createValue(values.get(i + j));
				} else {
					toolkit.createLabel(m_container, ""); //$NON-NLS-1$
				}
			}
		}
	}

	private void createName(String name) {
		// A null name gives an empty label without a colon.
		Label label = toolkit.createLabel(m_container, name == null ? "" : name + ':'); //$NON-NLS-1$
		label.setLayoutData(new TableWrapData(TableWrapData.LEFT, TableWrapData.MIDDLE));
		if (m_menu != null) {
			label.setMenu(m_menu);
		}
	}

	private void createValue(Field field) {
		Text text = toolkit.createText(m_container, "", SWT.READ_ONLY); //$NON-NLS-1$
		text.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.MIDDLE));
		if (m_menu != null) {
			text.setMenu(m_menu);
		}
		m_values.add(text);
		m_valueFields.add(field);
	}

	/**
	 * Shows the values (indexed by field index) in the value boxes.
	 */
	public void updateFields(Object[] data, Object input) {
		for (int i = 0; i < m_values.size(); i++) {
			Field field = m_valueFields.get(i);
			field.setInput(input);
			// With no data, or a negative or out-of-range index, the box shows the field's
			// formatting of null.
			Object value = data != null && field.INDEX >= 0 && field.INDEX < data.length ? data[field.INDEX] : null;
			String formatted = field.formatObject(value);
			Text text = m_values.get(i);
			// Boxes already disposed with their parent are skipped rather than written to.
			if (!text.isDisposed()) {
				text.setText(formatted == null ? "" : formatted); //$NON-NLS-1$
			}
		}
		m_container.layout(true);
	}
}
