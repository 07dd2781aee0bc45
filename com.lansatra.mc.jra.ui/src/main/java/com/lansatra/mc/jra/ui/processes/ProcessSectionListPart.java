/*
 * Shows the recorded processes in a table section whose columns are path, executable, the
 * running-at-start and running-at-end flags, pid and command line. Rows come from a
 * ProcessProvider fed with the recording's EnvironmentInfo, filtered on the executable field and
 * sorted on path. ProcessMasterDetailBlock creates this part as its master and selects its first
 * row to fill the details page.
 */
package com.lansatra.mc.jra.ui.processes;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.jra.ui.sections.JRATableSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ProcessSectionListPart extends JRATableSectionPart {
    /**
     * Unlike the info part, the list also shows the command line as a column.
     */
    private static final Field[] FIELD_PROTOTYPES = { 
		ProcessProvider.FIELD_PATH,
		ProcessProvider.FIELD_EXECUTABLE, 
		ProcessProvider.FIELD_RUNNING_AT_START,
		ProcessProvider.FIELD_RUNNING_AT_END,
		ProcessProvider.FIELD_PID,
		ProcessProvider.FIELD_COMMAND_LINE,
	};

	public ProcessSectionListPart(Composite parent, String sectionIdentfier, FormToolkit toolkit) {
    	super(parent, toolkit, Section.DESCRIPTION | Section.TITLE_BAR, sectionIdentfier, FIELD_PROTOTYPES);
	}
	
	public void initViewer(FieldTableViewer viewer) {
		// The provider is set before setInput below, because JFace content viewers require one to
		// be present when input arrives.
		viewer.setContentProvider(new ProcessProvider());
		setFilteredField(ProcessProvider.FIELD_EXECUTABLE);
		setSortColumn(ProcessProvider.FIELD_PATH, true);
		// The input must be the EnvironmentInfo. For any other input, ProcessProvider yields no
		// rows.
		viewer.setInput(getJRARecording().getEnvirontmentInfo());
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.ProcessSectionListPart_PROCESSES_TITLE);
		section.setDescription(Messages.ProcessSectionListPart_PROCESSES_DESCRIPTION);
	}
}
