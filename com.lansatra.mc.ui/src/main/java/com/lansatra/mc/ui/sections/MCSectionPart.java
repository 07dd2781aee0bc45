package com.lansatra.mc.ui.sections;

import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Base of the form sections of the program: a section with an identifier (the key of its dialog
 * settings), a tool bar in the title, and the hooks initializeSection (called when the section is
 * created) and initializePart (called when the part is added to a managed form).
 */
public class MCSectionPart extends SectionPart {
	private final String m_sectionIdentifier;
	private final FormToolkit m_toolkit;
	private ToolBarManager m_toolBarManager;

	public MCSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, style);
		m_toolkit = toolkit;
		m_sectionIdentifier = sectionIdentifier;
	}

	/**
	 * @return the style of sections: with a description in accessibility mode
	 */
	public static int getAccessibilityDescriptionStyle() {
		int style = Section.TITLE_BAR;
		if (UIPlugin.getDefault() != null && UIPlugin.getDefault().getAccessibilityMode()) {
			style |= Section.DESCRIPTION;
		}
		return style;
	}

	/**
	 * Called when the part has been added to a managed form, before initializePart.
	 */
	protected void initializeSection(Section section) {
	}

	/**
	 * Called when the part has been added to a managed form.
	 */
	protected void initializePart() {
	}

	@Override
	public void initialize(IManagedForm form) {
		super.initialize(form);
		initializeSection(getSection());
		initializePart();
	}

	public String getSectionIdentifier() {
		return m_sectionIdentifier;
	}

	public FormToolkit getFormToolkit() {
		return m_toolkit;
	}

	public FormToolkit getToolkit() {
		return m_toolkit;
	}

	/**
	 * @return the form of the managed form the part belongs to, or null before it is added
	 */
	public ScrolledForm getForm() {
		return getManagedForm() == null ? null : getManagedForm().getForm();
	}

	/**
	 * @return the input of the managed form
	 */
	public Object getInput() {
		return getManagedForm() == null ? null : getManagedForm().getInput();
	}

	/**
	 * @return the tool bar in the title of the section, created on first use
	 */
	public ToolBarManager getMCToolBarManager() {
		if (m_toolBarManager == null) {
			m_toolBarManager = new ToolBarManager(SWT.FLAT);
			ToolBar toolBar = m_toolBarManager.createControl(getSection());
			m_toolkit.adapt(toolBar, false, false);
			getSection().setTextClient(toolBar);
		}
		return m_toolBarManager;
	}

	@Override
	public void dispose() {
		if (m_toolBarManager != null) {
			m_toolBarManager.dispose();
			m_toolBarManager = null;
		}
		super.dispose();
	}
}
