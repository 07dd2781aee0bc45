/*
 * Wraps one wizard page in a private single-page Wizard so it can be shown in a standard wizard
 * dialog. Finish is handed to the page when it implements IPerformFinishable. The title is stored
 * in a field and applied at up to three points: at once if a live shell exists, when the shell is
 * configured, and again after create(), so the dialog shows it whether it was set before or after
 * opening.
 */
package com.lansatra.mc.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * A wizard dialog for a single page. Finish calls the page's performFinish if the page is
 * {@link IPerformFinishable}.
 */
public class OnePageWizardDialog extends WizardDialog {
	/**
	 * Stays null until setTitle is called; while it is null, configureShell and create leave the
	 * shell text alone.
	 */
	private String m_title;

	private static final class OnePageWizard extends Wizard {
		private final IWizardPage m_page;

		OnePageWizard(IWizardPage page) {
			m_page = page;
			setNeedsProgressMonitor(false);
		}

		@Override
		public void addPages() {
			addPage(m_page);
		}

		@Override
		public boolean performFinish() {
			if (m_page instanceof IPerformFinishable) {
				return ((IPerformFinishable) m_page).performFinish();
			}
			// A page without IPerformFinishable lets Finish close the dialog with no further
			// action.
			return true;
		}
	}

	public OnePageWizardDialog(Shell parentShell, IWizardPage page) {
		super(parentShell, new OnePageWizard(page));
	}

	/**
	 * Sets the title of the dialog window.
	 */
	public void setTitle(String title) {
		m_title = title;
		if (getShell() != null && !getShell().isDisposed()) {
			getShell().setText(title);
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (m_title != null) {
			newShell.setText(m_title);
		}
	}

	@Override
	public void create() {
		super.create();
		if (m_title != null) {
			getShell().setText(m_title);
		}
	}
}
