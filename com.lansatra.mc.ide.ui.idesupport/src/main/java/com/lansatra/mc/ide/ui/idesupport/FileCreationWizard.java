/*
 * A wizard around a caller-supplied new-file page. On finish it copies the page's container path
 * and file name into fields so they can be read after the dialog closes; until then both getters
 * return null, and finishing always succeeds.
 */
package com.lansatra.mc.ide.ui.idesupport;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

public class FileCreationWizard extends Wizard {
	
	private IPath m_filePath;
	private String m_fileName;
	private final WizardNewFileCreationPage m_fileCreationPage;

	public FileCreationWizard(WizardNewFileCreationPage fcp) {
		m_fileCreationPage = fcp;
	}
	
	public boolean performFinish() {
		m_filePath = m_fileCreationPage.getContainerFullPath();
		m_fileName = m_fileCreationPage.getFileName();
		return true;
	}

	public String getFileName() {
		return m_fileName;
	}

	public IPath getContainerFullPath() {
		return m_filePath;
	}
}
