/*
 * Shows the recorded VM arguments in a read-only, wrapping, scrollable text box inside an untitled
 * section. initialize builds the client itself: it expands the section, creates and fills the text
 * through createClient and initializeText, then installs the client and paints the toolkit
 * borders.
 */
package com.lansatra.mc.jra.ui.general;

import com.lansatra.mc.jra.ui.sections.TextSectionPart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class ArgumentSection extends TextSectionPart {

	public ArgumentSection(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		super(parent, toolkit, Section.NO_TITLE, sectionIdentifier);
	}

	public void initialize(IManagedForm form) {
		getSection().setExpanded(true);
		super.initialize(form);
		initializeSection(getSection());
		Composite client = createClient(form, form.getToolkit(), getSection());
		getSection().setClient(client);
		form.getToolkit().paintBordersFor(client);
	}

	protected String getHelpContextID() {
		return null;
	}

	protected Composite createClient(IManagedForm managedForm, FormToolkit toolkit,
			Composite parent) {
		Composite client = toolkit.createComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		GridData wrapData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Size hints of 200 high and 50 wide; the fill and grab flags let the text grow beyond
		// them.
		wrapData.heightHint = 200;
		wrapData.widthHint = 50;
		// m_text must be assigned before initializeText runs, because that method writes to m_text
		// rather than to its parameter.
		m_text = toolkit.createText(client, "", SWT.MULTI | SWT.WRAP | SWT.V_SCROLL); //$NON-NLS-1$
		initializeText(m_text);
		m_text.setLayoutData(wrapData);
		client.setLayout(layout);
		return client;
	}

	public void initializeSection(Section section) {
	}

	public void initializeText(Text text) {
		String arguments = getJRARecording().getJRockitInfo().getVmArguments();
		// With no recorded arguments the text keeps the empty string it was created with.
		if (arguments != null) {
			m_text.setText(arguments);
		}
		m_text.setEditable(false);
	}
}
