/*
 * Shows the error strings collected in a SimpleProgress as a one-column table on a wizard page,
 * which show wraps in a OnePageWizardDialog of at least 600 by 300. When the page control is
 * built, createControl wires a FieldTableViewer to the progress object. ErrorProvider turns the
 * progress's error list into one row per string, and each string becomes the value of the single
 * Error column. The label provider adds the same error icon to every row.
 */
package com.lansatra.mc.dtrace.ui.wizard;

import com.lansatra.mc.dtrace.events.code.SimpleProgress;
import com.lansatra.mc.dtrace.ui.DTraceUIPlugin;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.StringField;
import com.lansatra.mc.ui.wizards.OnePageWizardDialog;

import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

public class CompilationErrorDialog extends WizardPage {

	private final SimpleProgress m_progress;
	/**
	 * The single column reads index 0 of each row's column array, which is the slot ErrorProvider
	 * fills.
	 */
	private static final Field ERROR_FIELD = new StringField(0);
	private static final Field[] FIELDS = new Field[] { ERROR_FIELD };
	static {
		ERROR_FIELD.setName("Error");
	}

	public class IconProvder extends LabelProvider {
		@Override
		public Image getImage(Object element) {
			return UIPlugin.getDefault().getImage("error_obj.gif");
		}
	}

	/**
	 * Each row element is one error string, and getColumnObject places it as the only column
	 * value. This relies on FIELDS having exactly one entry.
	 */
	private final static class ErrorProvider extends AbstractFieldTableContentProvider {

		public Object[] getRowElements(Object inputElement) {
			SimpleProgress sp = (SimpleProgress) inputElement;
			List<String> errors = sp.getErrors();
			return errors.toArray();
		}

		public Object[] getColumnObject(Object inputElement) {
			Object[] result = new Object[FIELDS.length];
			result[0] = inputElement;
			return result;
		}
	}

	/**
	 * This is private, so pages are only created through show, which hosts the page in its own
	 * dialog.
	 */
	private CompilationErrorDialog(SimpleProgress progress) {
		super("importErrorPage");
		m_progress = progress;
		setImageDescriptor(DTraceUIPlugin.getDefault().getMCImageDescriptor("error_wiz.gif"));
	}

	public static void show(Shell shell, SimpleProgress sp) {
		CompilationErrorDialog iep = new CompilationErrorDialog(sp);
		OnePageWizardDialog dialog = new OnePageWizardDialog(shell, iep);
		dialog.setMinimumPageSize(600, 300);
		dialog.open();
	}

	public void createControl(Composite parent) {
		FieldTableViewer tv = createWithStandardTable(parent, FIELDS);
		tv.setContentProvider(new ErrorProvider());
		tv.setInput(m_progress);
		tv.setLabelProvider(new FieldLabelProvider(FIELDS, new IconProvder()));
		setDescription("Could not compile DTrace event script");
		setTitle("Compilation Error");
		setControl(tv.getControl());
	}

	/**
	 * The table is virtual and multi-select with both scroll bars. The viewer binds the given
	 * fields as its columns.
	 */
	public static FieldTableViewer createWithStandardTable(Composite parent, Field[] fields) {
		Table table = new Table(parent, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.MULTI);
		return new FieldTableViewer(table, fields);
	}
}
