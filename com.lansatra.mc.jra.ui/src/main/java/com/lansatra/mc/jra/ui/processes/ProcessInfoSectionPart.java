/*
 * Shows the details of the process row selected in the master list. The inherited info section
 * renders the five prototype fields, and a wrapping multi-line text below it shows the command
 * line. createClient builds that container. selectionChanged then pushes the selected row's
 * columns into the fields and copies the command line into the text. It relies on
 * createCommandLine having already set m_commandLine.
 */
package com.lansatra.mc.jra.ui.processes;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.jra.ui.sections.InfoSectionPart;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ProcessInfoSectionPart extends InfoSectionPart implements IPartSelectionListener {
	
	/**
	 * FIELD_COMMAND_LINE is not listed here, because its value is shown in the separate text box
	 * instead.
	 */
	private static final Field[] FIELD_PROTOTYPES = { 
		ProcessProvider.FIELD_PATH,
		ProcessProvider.FIELD_EXECUTABLE, 
		ProcessProvider.FIELD_RUNNING_AT_START,
		ProcessProvider.FIELD_RUNNING_AT_END,
		ProcessProvider.FIELD_PID,
	};

	/**
	 * Set by createCommandLine and written on each selection of a Row.
	 */
	private Text m_commandLine;	

	public ProcessInfoSectionPart(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, false, Section.TITLE_BAR | Section.EXPANDED, "processes.details", FIELD_PROTOTYPES); //$NON-NLS-1$
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.ProcessInfoSectionPart_PROCESS_TEXT);
	}

	protected Composite createClient(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
		Composite container = toolkit.createComposite(parent);
		// A default GridLayout has one column, so the field block, the label and the text stack
		// vertically. The layout is set on the container after its children are created.
		GridLayout layout = new GridLayout();
		
		GridData gd1 = new GridData(GridData.FILL, GridData.FILL, true, false);
		Composite client1 = super.createClient(managedForm, toolkit, container);
		client1.setLayoutData(gd1);
		
		GridData gd2 = new GridData(GridData.BEGINNING, GridData.FILL,true,false);
		Label title = toolkit.createLabel(container, Messages.ProcessInfoSectionPart_INFO_COMMAND_LINE_TEXT);
		title.setLayoutData(gd2);
		
		// Only the text grabs vertical space, so it takes the leftover height, down to a minimum
		// of 50 pixels.
		GridData gd3 = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd3.heightHint = 50;
		gd3.minimumHeight = 50;
		Text text = createCommandLine(managedForm, toolkit, container);
		text.setLayoutData(gd3);
		
		container.setLayout(layout);
		return container;
	}
	
	public Text createCommandLine(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
		// Starts empty, and the vertical scroll bar lets long command lines wrap and scroll.
		m_commandLine = toolkit.createText(parent, "", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL); //$NON-NLS-1$
		return m_commandLine;
	}
	
	public void selectionChanged(IFormPart part, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object firstElement = ((IStructuredSelection)selection).getFirstElement();
			// Selections that are not a Row are ignored, and the previous values stay shown.
			if (firstElement instanceof Row) {
				Row row = (Row)firstElement;
				updateFields(row.getColumns());
				// The cast assumes the column holds a String or null, as
				// ProcessProvider.getColumnObject fills it.
				String commandLine = (String)row.getColumn(ProcessProvider.FIELD_COMMAND_LINE.INDEX);
				// A missing command line clears the text, so the previous process's command line
				// is not left on screen.
				if (commandLine == null) {
					m_commandLine.setText("");
				} else {
					m_commandLine.setText(commandLine);
				}
			}
		}
	}
}
