/*
 * Round-trips UI settings through files. After the shared test recording is opened, the first
 * checked field in the context menu of the first tab's first information section is noted, and the
 * settings are exported. The field is then hidden through that menu, the exported settings are
 * imported, and they are exported again. Both export files must record the field as visible; the
 * second shows that the import brought it back. Each action asks for a file in a dialog, which
 * runWithFile answers by posting key events from UI timers.
 */
package com.lansatra.mc.tests.jra;

import java.io.File;

import junit.framework.TestCase;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IFormPart;

import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.actions.ExportUIAction;
import com.lansatra.mc.jra.ui.actions.ImportUIAction;
import com.lansatra.mc.jra.ui.sections.InfoSectionPart;
import com.lansatra.mc.ui.model.fields.Field;

/**
 * The UI settings exported with the window action come back when they are imported.
 */
public class UISettingsTest extends TestCase {

	private File m_recording;
	private JRAEditor m_editor;
	private File m_exported;
	/**
	 * The export made after the import; it shows whether the import restored the field.
	 */
	private File m_reexported;

	protected void setUp() throws Exception {
		m_recording = JRAEditorTest.writeRecording(JRAEditorTest.RECORDING);
		m_editor = JRAEditorTest.openWithFileOpener(m_recording);
		m_exported = File.createTempFile("exported", ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
		m_reexported = File.createTempFile("reexported", ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected void tearDown() throws Exception {
		m_editor.getSite().getPage().closeEditor(m_editor, false);
		m_recording.delete();
		m_exported.delete();
		m_reexported.delete();
	}

	public void testImportRestoresExportedFieldVisibility() throws Exception {
		InfoSectionPart part = firstInfoSection();
		MenuItem fieldItem = firstCheckedFieldItem(part);
		// Each field item in the menu carries its Field as data, which ties the menu item to the
		// field whose visibility is checked.
		Field field = (Field) fieldItem.getData();

		runWithFile(new ExportUIAction(), m_exported);
		// the user hides the field with the context menu of the section
		fieldItem.setSelection(false);
		fieldItem.notifyListeners(SWT.Selection, new Event());
		assertFalse(field.isVisible());

		runWithFile(new ImportUIAction(), m_exported);
		runWithFile(new ExportUIAction(), m_reexported);

		String id = part.getSectionIdentifier();
		// Exported settings are nested first by section identifier, then by field identifier, and
		// each field holds a visible flag.
		assertTrue(load(m_exported).getSection(id).getSection(field.IDENTIFIER).getBoolean("visible")); //$NON-NLS-1$
		assertTrue(load(m_reexported).getSection(id).getSection(field.IDENTIFIER).getBoolean("visible")); //$NON-NLS-1$
	}

	private InfoSectionPart firstInfoSection() {
		// Only the first extension tab is searched; the test fails if that tab has no
		// InfoSectionPart.
		for (IFormPart part : m_editor.getExtensionTabs()[0].getManagedForm().getParts()) {
			if (part instanceof InfoSectionPart) {
				return (InfoSectionPart) part;
			}
		}
		fail("no information section on the first tab"); //$NON-NLS-1$
		return null;
	}

	private static MenuItem firstCheckedFieldItem(InfoSectionPart part) {
		for (MenuItem item : part.getSection().getClient().getMenu().getItems()) {
			// A checked item is a field shown now, so hiding it makes a visible change for the
			// round trip to undo.
			if (item.getData() instanceof Field && item.getSelection()) {
				return item;
			}
		}
		fail("no visible field in the menu of " + part.getSectionIdentifier()); //$NON-NLS-1$
		return null;
	}

	private static IDialogSettings load(File file) throws Exception {
		DialogSettings settings = new DialogSettings("root"); //$NON-NLS-1$
		settings.load(file.getPath());
		return settings;
	}

	/**
	 * Runs the window action and answers its file dialog with the file.
	 */
	private static void runWithFile(IWorkbenchWindowActionDelegate action, File file) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		action.init(window);
		// Shared with the timer chain. It is set once run returns and stops further typing into a
		// dialog that is gone.
		boolean[] closed = new boolean[1];
		// Queued before run, which opens the file dialog. Up to five attempts are made, two
		// seconds apart.
		typeIntoDialog(file.getAbsolutePath(), closed, 5);
		action.run(null);
		closed[0] = true;
		action.dispose();
	}

	/**
	 * Answers the file dialog that is open two seconds from now: Ctrl+L opens its location field,
	 * the text is typed into it, then Enter. Tries again while the dialog stays open.
	 */
	private static void typeIntoDialog(final String text, final boolean[] closed, final int tries) {
		final Display display = Display.getCurrent();
		display.timerExec(2000, new Runnable() {
			public void run() {
				if (closed[0]) {
					return;
				}
				// Ctrl goes down first and comes up last, so the l arrives as Ctrl+L.
				post(display, SWT.KeyDown, SWT.CTRL, '\0');
				post(display, SWT.KeyDown, 0, 'l');
				post(display, SWT.KeyUp, 0, 'l');
				post(display, SWT.KeyUp, SWT.CTRL, '\0');
				// Each step waits on its own timer so the dialog can react to the previous keys
				// before the next ones arrive.
				display.timerExec(500, new Runnable() {
					public void run() {
						for (char c : text.toCharArray()) {
							post(display, SWT.KeyDown, 0, c);
							post(display, SWT.KeyUp, 0, c);
						}
						display.timerExec(1000, new Runnable() {
							public void run() {
								// Enter is posted as the keypad Enter key code with no character.
								post(display, SWT.KeyDown, SWT.KEYPAD_CR, '\0');
								post(display, SWT.KeyUp, SWT.KEYPAD_CR, '\0');
								// Each round schedules the next one two seconds later; the closed
								// flag ends the chain early once run has returned.
								if (tries > 1) {
									typeIntoDialog(text, closed, tries - 1);
								}
							}
						});
					}
				});
			}
		});
	}

	private static void post(Display display, int type, int keyCode, char character) {
		Event event = new Event();
		event.type = type;
		event.keyCode = keyCode;
		event.character = character;
		// Display.post feeds the event into the system's input queue, so it reaches whichever
		// window has focus.
		display.post(event);
	}
}
