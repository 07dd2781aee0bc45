/*
 * Builds tab-separated text from field metadata and row values and puts it on the clipboard as
 * plain text. copyData writes one line per field, holding the name with its unit, a tab, then that
 * field's value; copySelection writes one header line of names and then one line per selected Row.
 * Both rebuild a shared StringBuffer and new-line flag while holding the lock on m_clipboard, so
 * the private append helpers only run inside those blocks. The volatile visible-only and raw-data
 * switches are read again for each field while text is built.
 */
package com.lansatra.mc.jra.ui.common;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;

public class ClipboardManager {

	/**
	 * Single shared instance; its Clipboard is created with a null display when the class loads.
	 */
	private static final ClipboardManager m_manager = new ClipboardManager();

	public static ClipboardManager getDefault() {
		return m_manager;
	}

	public final String LINE_SEPARATOR = System.getProperty("line.separator"); //$NON-NLS-1$
	public final String TAB = "\t"; //$NON-NLS-1$
	public final String LEFT_PARENTHESIS = "("; //$NON-NLS-1$

	public final String RIGHT_PARENTHESIS = ")"; //$NON-NLS-1$

	protected final Clipboard m_clipboard = new Clipboard(null);

	protected volatile boolean m_onlyVisible = false;
	protected volatile boolean m_asRawData = true;

	protected StringBuffer m_builder = null;
	/**
	 * True right after a line break, so appendColumnSeparator writes no tab before the first cell
	 * of a line: cells A, B, C give "A\tB\tC".
	 */
	protected boolean m_newLine = true;

	/**
	 * Values are looked up by each field's INDEX, not by its position in fields; a field "Time"
	 * with unit "ms" and value 12 gives "Time(ms)\t12" plus a line separator.
	 */
	public void copyData(Field[] fields, Object[] data) {
		synchronized (m_clipboard) {
			m_builder = new StringBuffer();

			for (int n = 0; n < fields.length; n++) {
				if (!shouldCopyOnlyVisible() || fields[n].isVisible()) {
					appendColumnSeparator();

					appendField(fields[n]);

					appendColumnSeparator();

					appendData(data, fields[n]);

					appendNewLine();
				}
			}
			setContents(m_builder.toString());
		}
	}

	public void copySelection(Field[] fields, IStructuredSelection selection) {
		synchronized (m_clipboard) {
			// An empty selection leaves the clipboard contents as they were.
			if (!selection.isEmpty()) {
				m_builder = new StringBuffer();
				copySelectionHeader(fields);
				// The header ends its own line, so a selection holding no Row copies only the
				// header.
				appendNewLine();
				copySelectionData(fields, selection);
				setContents(m_builder.toString());
			}
		}
	}

	public void dispose() {
		m_clipboard.dispose();
	}

	public boolean shouldCopyOnlyVisible() {
		return m_onlyVisible;
	}

	public boolean shouldCopyAsRawData() {
		return m_asRawData;
	}

	public void setCopyOnlyVisible(boolean onlyVisible) {
		m_onlyVisible = onlyVisible;
	}

	public void setCopyAsRawData(boolean asRawData) {
		m_asRawData = asRawData;
	}

	private void appendNewLine() {
		m_builder.append(LINE_SEPARATOR);
		m_newLine = true;
	}

	private void appendColumnSeparator() {
		if (!m_newLine) {
			m_builder.append(TAB);
		} else {
			m_newLine = false;
		}
	}

	private void appendField(Field field) {
		m_builder.append(field.getName());

		String unit = field.getUnit();
		if (unit != null) {
			// A null unit leaves just the bare name.
			m_builder.append(new StringBuffer(LEFT_PARENTHESIS).append(unit)
					.append(RIGHT_PARENTHESIS).toString());
		}
	}

	private void appendData(Object[] data, Field field) {
		Object dataObject = data[field.INDEX];
		// A null value appends nothing, which leaves an empty cell between the tabs.
		if (dataObject != null) {
			if (shouldCopyAsRawData()) {
				m_builder.append(field.formatForClipboard(dataObject));
			} else {
				m_builder.append(field.formatObject(dataObject));
			}
		}
	}

	private void setContents(String text) {
		// Replaces the whole clipboard content with this single text item.
		m_clipboard.setContents(new Object[] { text },
				new Transfer[] { TextTransfer.getInstance() });
	}

	private void copySelectionData(Field[] fields, IStructuredSelection selection) {
		for (Iterator it = selection.iterator(); it.hasNext();) {
			Object object = it.next();
			// Elements that are not Rows are skipped and produce no line.
			if (object instanceof Row) {
				Row row = (Row)object;
				for (int n = 0; n < fields.length; n++) {
					if (!shouldCopyOnlyVisible() || fields[n].isVisible()) {
						appendColumnSeparator();
						appendData(row.getColumns(), fields[n]);
					}
				}
				appendNewLine();
			}
		}
	}

	private void copySelectionHeader(Field[] fields) {
		for (int n = 0; n < fields.length; n++) {
			if (!shouldCopyOnlyVisible() || fields[n].isVisible()) {
				appendColumnSeparator();
				appendField(fields[n]);
			}
		}
	}

}
