package com.lansatra.mc.components.ui.settings;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A wizard page editing a configuration object; the subclass makes its controls
 * (createControlArea) and reports problems with the status messages of the page.
 */
public abstract class StatusWizardPage extends WizardPage {
	private final Object m_configuration;

	public StatusWizardPage(Object configuration) {
		super(configuration.getClass().getName());
		m_configuration = configuration;
	}

	public Object getConfigurationObject() {
		return m_configuration;
	}

	protected abstract Control createControlArea(Composite parent);

	/**
	 * @return the title of the page, or null to keep the one set
	 */
	protected String createTitle() {
		return null;
	}

	@Override
	public void createControl(Composite parent) {
		String title = createTitle();
		if (title != null) {
			setTitle(title);
		}
		setControl(createControlArea(parent));
	}

	/**
	 * @return true if the wizard may finish: the page is complete
	 */
	public boolean performFinish() {
		return isPageComplete();
	}
}
