/*
 * Builds a flat preference page with three boolean toggles bound to the plugin's preference store,
 * followed by a note below them. The constructor sets the store before the field editors are
 * created, so each editor loads its value from that store and saves back to it.
 */
package com.lansatra.mc.jra.ui.preferences;

import com.lansatra.mc.jra.ui.JRAPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The preference page with the general settings.
 */
public class GeneralPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public GeneralPage() {
		super(FLAT);
		setPreferenceStore(JRAPlugin.getDefault().getPreferenceStore());
		// The description is the title followed by two line breaks, which leaves a blank line
		// between the text and the first field.
		setDescription(new StringBuffer(String.valueOf(Messages.GeneralPage_TITLE)).append("\n\n").toString()); //$NON-NLS-1$
	}

	/**
	 * Creates the fields that are going to appear on the page.
	 */
	public void createFieldEditors() {
		addField(new BooleanFieldEditor(
				PrefsKeys.SHOW_TABS_WITHOUT_INFO,
				Messages.GeneralPage_SHOW_TABS_WITHOUT_INFO_TITLE,
				getFieldEditorParent()));
		addField(new BooleanFieldEditor(PrefsKeys.ENABLE_CCE_INFO,
				Messages.GeneralPage_ENABLE_CCE_INFO_TITLE, getFieldEditorParent()));
		addField(new BooleanFieldEditor(
				PrefsKeys.AUTO_CONTINUE_LOADING,
				Messages.GeneralPage_AUTO_CONTINUE_LOADING_TEXT,
				getFieldEditorParent()));		
		// The note is added after the three editors, so it appears below them in the same parent.
		createNoteComposite(
			getFont(),
			getFieldEditorParent(),
			Messages.NOTE,
			Messages.GeneralPage_EDITOR_TABS_UPDATE_NOTE); 
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

}
