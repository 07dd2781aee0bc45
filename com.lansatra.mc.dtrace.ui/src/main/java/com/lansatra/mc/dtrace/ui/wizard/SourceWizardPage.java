package com.lansatra.mc.dtrace.ui.wizard;

import com.lansatra.mc.ui.wizards.IPerformFinishable;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A code wizard page, displays source code.
 */
public final class SourceWizardPage extends WizardPage implements IPerformFinishable {
	private final String m_code;
	private final String m_title;

	public SourceWizardPage(String code, String title) {
		super("source");
		setMessage("Source code for the DTrace Event Script");
		m_code = code;
		m_title = title;
	}

	@Override
	public void createControl(Composite parent) {
		// Read-only multi-line text, so the page only displays the code.
		final Text text = new Text(parent, SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER | SWT.MULTI);
		text.setText(makeSWTText(m_code));
		setTitle(m_title);
		setControl(text);
	}

	/**
	 * Converts line breaks to Windows line breaks for the text component.
	 * 
	 * @param text
	 *            string with fix linebreak
	 * @return string with windows linebreaks
	 */
	private String makeSWTText(String text) {
		// Puts a '\r' before every '\n', so "a\nb" becomes "a\r\nb"; text that already holds
		// "\r\n" becomes "\r\r\n".
		char[] chars = text.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (char c : chars) {
			if (c == '\n') {
				buffer.append('\r');
			}
			buffer.append(c);
		}
		return buffer.toString();
	}

	@Override
	public boolean performFinish() {
		return true;
	}
}
