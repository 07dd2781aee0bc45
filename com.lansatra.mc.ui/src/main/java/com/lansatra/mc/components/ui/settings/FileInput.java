/*
 * Edits a file path in a text field beside a Browse button and checks each typed or browsed path
 * before storing it. changed checks the current text in a fixed order: first that it is not empty
 * and, when required, that the file exists; then that it is not a folder where none is allowed. A
 * path that passes is stored in its absolute form, and any failure sets an error status instead.
 * m_updating keeps text set by code from running the check through the modify listener.
 */
package com.lansatra.mc.components.ui.settings;

import com.lansatra.mc.ui.UIPlugin;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 * A file path, typed or browsed for. The setting value is the path; the status is an error if the
 * file must exist and does not, or is a folder where none is allowed.
 */
public class FileInput extends Input {
	private boolean m_mustExist;
	private boolean m_allowDirectory;
	private Text m_text;
	private Button m_browse;
	private boolean m_updating;

	public FileInput(String key, String name) {
		super(key, name);
	}

	public void setMustExist(boolean mustExist) {
		m_mustExist = mustExist;
	}

	public void setAllowDirectory(boolean allowDirectory) {
		m_allowDirectory = allowDirectory;
	}

	@Override
	public void create(Composite parent, int horizontalSpan) {
		createLabel(parent);
		m_text = new Text(parent, SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.horizontalSpan = Math.max(1, horizontalSpan - 2);
		m_text.setLayoutData(gd);
		m_text.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (!m_updating) {
					changed();
				}
			}
		});
		m_browse = new Button(parent, SWT.PUSH);
		m_browse.setText(Messages.FileInput_BROWSE);
		m_browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				browse();
			}
		});
	}

	private void browse() {
		String path;
		// When folders are allowed, Browse picks a folder rather than a file; a file path can
		// still be typed.
		if (m_allowDirectory) {
			DirectoryDialog dialog = new DirectoryDialog(m_text.getShell());
			dialog.setFilterPath(m_text.getText());
			path = dialog.open();
		} else {
			// The open dialog is used when the file must exist, and the save dialog otherwise.
			FileDialog dialog = new FileDialog(m_text.getShell(), m_mustExist ? SWT.OPEN : SWT.SAVE);
			File current = new File(m_text.getText());
			// The dialog starts in the folder of the current path: /data/a.txt starts in /data. An
			// empty path has no parent, so the dialog keeps its default folder.
			if (current.getParentFile() != null) {
				dialog.setFilterPath(current.getParent());
			}
			path = dialog.open();
		}
		if (path != null) {
			setFile(new File(path));
		}
	}

	/**
	 * Shows and stores the file.
	 */
	public void setFile(File file) {
		m_updating = true;
		try {
			m_text.setText(file.getPath());
		} finally {
			m_updating = false;
		}
		// The text was set with the listener muted, so the check runs exactly once here.
		changed();
	}

	private void changed() {
		File file = new File(m_text.getText());
		if (m_text.getText().length() == 0 || (m_mustExist && !file.exists())) {
			fireChange(new Status(IStatus.ERROR, UIPlugin.PLUGIN_ID, NLS_bind(Messages.FileInput_NO_SUCH_FILE,
					m_text.getText())));
		} else if (!m_allowDirectory && file.isDirectory()) {
			fireChange(new Status(IStatus.ERROR, UIPlugin.PLUGIN_ID, NLS_bind(Messages.FileInput_IS_A_FOLDER,
					m_text.getText())));
		} else {
			// A relative path is resolved against the working directory before it is stored.
			setPropertyValue(file.getAbsolutePath());
			fireChange(STATUS_SETTING_CHANGE);
		}
	}

	private static String NLS_bind(String message, String arg) {
		return org.eclipse.osgi.util.NLS.bind(message, arg);
	}

	@Override
	public void refresh() {
		String value = getPropertyValue();
		m_updating = true;
		try {
			// Only shows the stored path; no check runs and no status is reported.
			m_text.setText(value == null ? "" : value); //$NON-NLS-1$
		} finally {
			m_updating = false;
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		m_browse.setEnabled(enabled);
	}

	@Override
	public Control getControl() {
		return m_text;
	}
}
