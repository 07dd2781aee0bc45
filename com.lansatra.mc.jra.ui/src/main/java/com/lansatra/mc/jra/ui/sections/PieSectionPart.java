/*
 * Table section paired with a pie chart drawn on a canvas above the table. createClient builds the
 * canvas and PieViewer first and the table second. That order lets initViewer give subclasses both
 * through initPieViewer and install a label provider that puts each row's pie colour in the first
 * column. Clicking a slice selects its row in the table, and hovering over a slice shows a tooltip
 * listing every field's value for that row.
 */
package com.lansatra.mc.jra.ui.sections;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.jra.ui.common.ColorProvider;
import com.lansatra.mc.jra.ui.common.PieViewer;
import com.lansatra.mc.jra.ui.common.ToolTipManager;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public abstract class PieSectionPart extends JRATableSectionPart implements ToolTipManager.ToolTipProvider
{

	class PieMouselListener implements MouseListener
	{
		public void mouseDoubleClick(MouseEvent e)
		{
			

		}

		public void mouseDown(MouseEvent e)
		{

			// Hit-tests the click against the pie; a click outside any slice clears the table
			// selection.
			Row row = getPieViewer().getRowAtPosition(e.x, e.y);

			if (row != null)
			{
				
				getTableViewer().setSelection(new StructuredSelection(row));				
	
			}else{
				getTableViewer().setSelection(new StructuredSelection());
			}
			
		}

		public void mouseUp(MouseEvent e)
		{
			

		}

	}

	public class ColorFieldLabelProvider extends FieldLabelProvider
	{
		protected final ColorProvider m_provider;

		public ColorFieldLabelProvider(Field[] fields,ColorProvider provider)
		{
			super(fields);
			m_provider = provider;
		}

		public Image getColumnImage(Object element, int columnIndex)
		{
			if (element instanceof Row)
			{
				// Only the first column gets an image: the row element's colour from the provider.
				if (columnIndex == 0)
				{
					return m_provider.getColoredImage(((Row) element)
							.getElement());
				}
			}
			return null;
		}

		public void dispose()
		{
			super.dispose();
			// Also disposes the colour provider, which initViewer takes from the pie viewer.
			m_provider.dispose();
		}
	}

	protected PieViewer m_pieViewer;

	public PieSectionPart(	Composite parent,
							FormToolkit toolkit,
							String sectionIdetifier,
							Field[] FIELDS)
	{
		super(parent, toolkit, Section.TITLE_BAR
				| Section.DESCRIPTION, sectionIdetifier, FIELDS);

	}

	protected abstract void initializeSection(Section section);

	public abstract void initPieViewer(	TableViewer tableViewer,
										PieViewer _pieViewer);

	public void initialize(IManagedForm form)
	{
		super.initialize(form);

		initializeSection(getSection());
		getSection().setExpanded(true);
		GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
		Composite client = createClient(form, getFormToolkit(), getSection());
		getSection().setClient(client);
		client.setLayoutData(data);
		getFormToolkit().paintBordersFor(client);
	}

	protected Composite createClient(	IManagedForm managedForm,
										FormToolkit toolkit,
										Composite parent)
	{
		// Field settings are loaded from the inherited m_settings before the table is created.
		loadDialogSettings(m_settings);
		Composite client = toolkit.createComposite(parent);

		GridLayout layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		client.setLayout(layout);

		GridData gridData1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The canvas grabs space in both directions; the 50 by 50 hints only set its preferred
		// size.
		gridData1.heightHint = 50;
		gridData1.widthHint = 50;

		// The pie viewer must exist before initViewer runs, because initPieViewer and the label
		// provider both read getPieViewer.
		Composite pieChartCanvas = createPieChart(client);
		pieChartCanvas.setLayoutData(gridData1);
		toolkit.adapt(pieChartCanvas);

		GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gridData2.heightHint = 80;

		createTableViewer(toolkit, client);

		final Table table = getTableViewer().getTable();

		initViewer(m_tableViewer);

		Menu menu = createMenu(table);

		// createMenu may return null, and then no menu is set on the table here.
		if (menu != null)
		{
			table.setMenu(menu);
		}

		table.setLayoutData(gridData2);
		toolkit.paintBordersFor(client);

		return client;
	}

	public String getToolTipText(int x, int y)
	{

		// Always returns null; the rich hover text is produced by initializeToolTip.
		return null;
	}

	protected Composite createPieChart(Composite client)
	{

		Canvas drawingCanvas = new Canvas(client, SWT.WRAP);
		drawingCanvas.addMouseListener(new PieMouselListener());

		new ToolTipManager(drawingCanvas, this);

		setPiewer(new PieViewer(drawingCanvas));

		return drawingCanvas;
	}

	public final void initViewer(FieldTableViewer viewer)
	{
		initPieViewer(viewer, getPieViewer());
		viewer.setLabelProvider(new ColorFieldLabelProvider(getFields(),
				getPieViewer().getColorProvider()));
	}

	private void setPiewer(PieViewer pieViewer)
	{
		m_pieViewer = pieViewer;
	}

	public boolean initializeToolTip(FormText toolTip, int x, int y)
	{
		// Returns true only when the point is over a slice and there is at least one field; the
		// tooltip text is then set with its tags parsed.
		Row row = getPieViewer().getRowAtPosition(x, y);
		if (row != null)
		{
			String text = buildTooltipText(getFields(), row);
			if (text != null)
			{
				toolTip.setText(text, true, true);
				return true;
			}
		}

		return false;

	}
	
	private String unformattedRow(Field field,Row row)
	{
		
		String name = field.getName();
		// The value is read from the row column at the field's INDEX and formatted by that field;
		// a field named Count with value 12 gives Count: 12 before htmlify.
		String column = field.formatObject(row.getColumn(field.INDEX));
		
        return ToolTipManager.htmlify((new StringBuffer(String.valueOf(
        			name)).append(": ").append(column)).toString());
	}

	private String buildTooltipText(Field[] fields, Row row)
	{
		if (fields.length == 0)
		{
			return null;
		}

		// Wraps each field line in a paragraph without vertical spacing, bolds the first, and
		// encloses all in a form element; fields A and B give a bold A line followed by a plain B
		// line.
		String text = "<form>";

		for (int n = 0; n < fields.length; n++)
		{

			text += "<p vspace='false'>";

			if (n == 0)
			{
				text += "<b>" + unformattedRow(fields[n], row) + "</b>";
			}
			else
			{
				text += unformattedRow(fields[n],row);
			}

			text += "</p>";
		}

		text += "</form>";

		return text;
	}

	public PieViewer getPieViewer()
	{
		return m_pieViewer;
	}

}
