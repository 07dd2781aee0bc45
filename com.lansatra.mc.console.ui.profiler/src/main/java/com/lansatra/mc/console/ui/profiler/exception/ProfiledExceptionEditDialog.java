/*
 * Title-area dialog for entering or editing one exception to profile, with a name field and an
 * include-subclasses check box. In edit mode the title shows the name and the name field is
 * disabled, so only the flag can change. okPressed copies the widget values into the fields before
 * closing, and the getters return those fields. After a cancel they still return the constructor's
 * values.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.console.ui.profiler.ProfilerPlugin;
import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for adding or modifying instrumented exceptions on add or selection events,.
 */
public class ProfiledExceptionEditDialog extends TitleAreaDialog {

    /**
     * The constructor overwrites this default. A null name passed in reaches Text.setText, which
     * SWT rejects with an exception.
     */
    String m_exceptionName= ""; //$NON-NLS-1$
    boolean m_includeSubClasses;
    boolean m_edit;

	private Button m_checkButton;

	private Text m_text;

    /**
     * Constructor.
     *
     * @param parent
     * @param edit
     */
    public ProfiledExceptionEditDialog(Shell parent, boolean edit, String exceptionName, boolean includeSubClasses) {
        super(parent);
        setTitleImage(ProfilerPlugin.getDefault().getImage("exception-profile-wiz-16.gif"));
        m_edit= edit;
        m_exceptionName= exceptionName;
        m_includeSubClasses= includeSubClasses;
    }

    /**
     * @see org.eclipse.jface.dialogs.TitleAreaDialog#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        getShell().setImage(UIPlugin.getDefault().getImage("jexception_obj.png")); //$NON-NLS-1$

        // The title area exists only after super.createContents, so the title is set afterwards.
        Control contents= super.createContents(parent);
        if (m_edit) {
	        // NLS.bind puts the exception name into the message's {0} placeholder.
	        setTitle(NLS.bind(Messages.ProfiledExceptionEditDialog_TITLE_EDIT, m_exceptionName));
	        getShell().setText(NLS.bind(Messages.ProfiledExceptionEditDialog_TITLE_EDIT, m_exceptionName));
        } else {
            setTitle(Messages.ProfiledExceptionEditDialog_TITLE_ADD);
            getShell().setText(Messages.ProfiledExceptionEditDialog_TITLE_ADD);
        }
        return contents;
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
        // Lays out the parent itself rather than a new child composite, so this layout applies to
        // the whole dialog area.
        Composite composite= parent;

        // create a composite with standard margins and spacing
        GridLayout layout= new GridLayout();
        layout.numColumns= 1;
        layout.marginHeight= 8;
        layout.marginWidth= 8;
        composite.setLayout(layout);

        GridData gd= new GridData();
        gd.horizontalAlignment= GridData.FILL;
        gd.grabExcessHorizontalSpace= true;
        gd.verticalIndent= 8;

        Label label= new Label(composite, SWT.NONE);
        if (m_edit) {
            label.setText(Messages.ProfiledExceptionEditDialog_LABEL_EDIT);
        } else {
            label.setText(Messages.ProfiledExceptionEditDialog_LABEL_ADD);
        }

        gd= new GridData();
        gd.horizontalAlignment= GridData.FILL;
        gd.grabExcessHorizontalSpace= true;
        gd.verticalIndent= 8;
        m_text= new Text(composite, SWT.BORDER);
        m_text.setText(m_exceptionName);
        m_text.setLayoutData(gd);
        // In edit mode the name is read-only, so only the subclasses flag can change.
        m_text.setEnabled(!m_edit);

        gd= new GridData();
        gd.horizontalAlignment= GridData.FILL;
        gd.grabExcessHorizontalSpace= true;
        gd.verticalIndent= 8;
        m_checkButton= new Button(composite, SWT.CHECK);
        m_checkButton.setText(Messages.ProfiledExceptionEditDialog_CHECK_INCLUDE_SUBCLASSES_TEXT);
        m_checkButton.setSelection(m_includeSubClasses);
        m_checkButton.setLayoutData(gd);

        Dialog.applyDialogFont(composite);
        return composite;
    }

    public boolean getIncludeSubClasses() {
        return m_includeSubClasses;
    }

    public String getExceptioName() {
        return m_exceptionName;
    }

    public void okPressed() {

        try {
            // The widgets are read here, before super.okPressed closes the dialog and disposes
            // them, so the getters keep working after it closes.
            m_includeSubClasses= m_checkButton.getSelection();
            m_exceptionName= m_text.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes the dialog with the OK return code.
        super.okPressed();
    }

}
