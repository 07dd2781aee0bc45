package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.console.ui.profiler.ProfilerPlugin;
import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog used to select class names when adding new profiled classes.
 * 
 */
public class ProfiledClassDialog extends TitleAreaDialog {

	/**
	 * Holds the last accepted or suggested name across openings, so reopening the dialog shows it
	 * in the text field again.
	 */
	String m_className; // Keep this one to remember inputed values
	private Text m_text;

	/**
	 * Creates the dialog in the given shell.
	 * 
	 * @param parent
	 */
	public ProfiledClassDialog(Shell parent) {
		super(parent);
		// Starts empty so the text field has a non-null value on first open.
		m_className = ""; //$NON-NLS-1$
		setTitleImage(ProfilerPlugin.getDefault().getImage("exception-profile-wiz-16.gif")); //$NON-NLS-1$
	}

	/**
	 * Create a contents.
	 * 
	 * @param parent to create it in
	 */
	@Override
	protected Control createContents(Composite parent) {
		// Must run first: the shell and title area exist only after this call.
		Control contents = super.createContents(parent);
		// Set the title
		getShell().setText(Messages.MethodsPart_DIALOG_ADD_CLASS_TEXT);
		getShell().setImage(UIPlugin.getDefault().getImage("class_obj.gif")); //$NON-NLS-1$
		setTitle(Messages.ProfiledClassDialog_ADD_CLASS_DIALOG_TITLE);
		setMessage(Messages.ProfiledClassDialog_CLASS_DIALOG_MESSAGE);
		setTitleImage(ProfilerPlugin.getDefault().getImage("newclass_wiz.gif")); //$NON-NLS-1$
		return contents;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// The given parent itself is used as the dialog area, and its layout is replaced here.
		Composite composite = parent;
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 8;
		layout.marginWidth = 8;
		composite.setLayout(layout);

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalIndent = 8;

		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.ProfiledClassDialog_ENTER_CLASS_NAME_WITH_EXAMPLE);

		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalIndent = 8;

		m_text = new Text(composite, SWT.BORDER);
		m_text.setText(m_className);
		m_text.setLayoutData(gd);

		Dialog.applyDialogFont(composite);
		return composite;
	}

	/**
	 * Set the classname if OK pressed
	 */
	@Override
	public void okPressed() {
		try {
			// Read before super.okPressed closes the dialog and disposes the text widget;
			// getClassName is called after closing.
			m_className = m_text.getText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.okPressed();
	}

	/**
	 * Get the classname
	 * 
	 * @return the fully qualified name of the class
	 */
	public String getClassName() {
		return m_className;
	}

	/**
	 * Set the class name
	 */
	public void setSuggestClassName(String className) {
		// Must be called before the dialog opens to appear in the text field.
		this.m_className = className;
	}

}
