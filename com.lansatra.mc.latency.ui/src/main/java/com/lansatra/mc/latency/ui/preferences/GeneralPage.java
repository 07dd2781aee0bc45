/*
 * Builds a workbench preference page that edits three values in the latency plugin's preference
 * store: whether to switch perspective (yes, no or ask), where the range selector sits, and an
 * event count for the filter dialog. The editors load from the store, fall back to the store's
 * defaults, and save back when the page is applied.
 */
package com.lansatra.mc.latency.ui.preferences;

import com.lansatra.mc.latency.ui.LatencyPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class GeneralPage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	public GeneralPage() {
		// GRID lays the field editors out in aligned columns.
		super(GRID);
		// This must be set before the editors load, since each editor reads and writes this store.
		setPreferenceStore(LatencyPlugin.getDefault().getPreferenceStore());
		setDescription(Messages.GeneralPage_GENERAL_SETTINGS_LATENCY_TABS_TITLE_TEXT);
	}

	public void createFieldEditors() {
		// Stores the string true, false or UNKNOWN; three columns put all the options on one row.
		RadioGroupFieldEditor perpectiveRadio = new RadioGroupFieldEditor(
				PreferenceKeys.USE_LATENCY_PERSPECTIVE,
				Messages.GeneralPage_SWITCH_TO_LATENCY_PERSPECTIVE_TEXT, 3,
				new String[][] {
						{ Messages.GeneralPage_SWITCH_PERSPECTIVE_YES_TEXT,
								Boolean.TRUE.toString() },
						{ Messages.GeneralPage_SWITCH_PERSPECTIVE_NO_TEXT,
								Boolean.FALSE.toString() },
						{ Messages.GeneralPage_SWITCH_PERSPECTIVE_ASK_TEXT,
								PreferenceKeys.UNKNOWN }, }, getFieldEditorParent(), true);

		RadioGroupFieldEditor rangeSelectorRadio = new RadioGroupFieldEditor(
				PreferenceKeys.SHOW_RANGE_SELECTOR_AT_BOTTOM,
				Messages.GeneralPage_RANGE_SELECTOR_POSITION_TEXT, 2,
				new String[][] {
						{ Messages.GeneralPage_RANGE_SELECTOR_TOP_TEXT,
								Boolean.FALSE.toString() },
						{ Messages.GeneralPage_RANGE_SELECTOR_BOTTOM_TEXT,
								Boolean.TRUE.toString() } }, getFieldEditorParent(), true);

		IntegerFieldEditor eventsBeforeShowingFilterDialog = new IntegerFieldEditor(
				PreferenceKeys.PREF_EVENT_BEFORE_SHOWING_FILTER_DIALOG,
				Messages.GeneralPage_PREF_NUMBER_OF_EVENTS_BEFORE_SHOWING_FILTER_DIALOG_TEXT,
				getFieldEditorParent());

		eventsBeforeShowingFilterDialog.setValidRange(0, Integer.MAX_VALUE);

		addField(perpectiveRadio);
		addField(rangeSelectorRadio);
		addField(eventsBeforeShowingFilterDialog);
	}

	public void init(IWorkbench workbench) {
	}
}
