/*
 * Preference page with three checkboxes. Each is bound to a boolean key in the console plugin's
 * preference store and decides whether advanced, internal or unknown diagnostic commands run
 * without a warning. The store is set in the constructor, before the framework calls
 * createFieldEditors, so the editors load from and save to that store.
 */
package com.lansatra.mc.console.ui.preferences;

import com.lansatra.mc.console.ui.ConsolePlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for the command-console
 */
public class DiagnosticPage extends FieldEditorPreferencePage
  implements IWorkbenchPreferencePage
{
  public DiagnosticPage()
  {
    super(GRID);
    setPreferenceStore(ConsolePlugin.getDefault().getPreferenceStore());
    setDescription(Messages.DiagnosticPage_LABEL_DIAGNOSTIC_COMMANDS_PREFERENCES_TEXT);
  }
  


  protected void createFieldEditors()
  {
    // Values are saved under these literal keys, so renaming a key loses any value already saved
    // under the old one.
    addField(new BooleanFieldEditor("console.ui.diagnostic.runAdvancedWithoutWarning", Messages.DiagnosticPage_LABEL_EXECUTE_ADVANCED_DIAGNOSTIC_COMMANDS_LABEL, getFieldEditorParent()));
    



    addField(new BooleanFieldEditor("console.ui.diagnostic.runInternalWithoutWarning", Messages.DiagnosticPage_LABEL_EXECUTE_INTERNAL_DIAGNOSTIC_COMMANDS_LABEL, getFieldEditorParent()));
    



    addField(new BooleanFieldEditor("console.ui.diagnostic.runUnknownWithoutWarning", Messages.DiagnosticPage_LABEL_EXECUTE_UNKNOWN_DIAGNOSTIC_COMMANDS_LABEL, getFieldEditorParent()));
  }
  

  /**
   * Nothing to set up here, because the store and description are set in the constructor.
   */
  public void init(IWorkbench workbench) {}
}
