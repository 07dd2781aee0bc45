package com.lansatra.mc.core.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.ui.model.fields.MultiField;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Fills the context menu of a field viewer: a check item per field (column shown or not), copy
 * options, method display options and the choice of format of multi fields. A click on an item
 * (whose data is one of the constants, a field, or a format choice) is given to the
 * {@link BasicFieldMenuListener}; field visibility is set before.
 */
public class BasicFieldMenuHandler {
	public static final String COPY = "copy"; //$NON-NLS-1$
	public static final String COPY_VISIBLE_ONLY = "copyVisibleOnly"; //$NON-NLS-1$
	public static final String COPY_AS_RAW_DATA = "copyAsRawData"; //$NON-NLS-1$
	public static final String SELECT_ALL = "selectAll"; //$NON-NLS-1$
	public static final String CONFIGURE_TABLE = "configureTable"; //$NON-NLS-1$
	public static final String RETURN_VALUE_SHOW = "returnValueShow"; //$NON-NLS-1$
	public static final String RETURN_VALUE_SHOW_PACKAGE = "returnValueShowPackage"; //$NON-NLS-1$
	public static final String CLASS_SHOW = "classShow"; //$NON-NLS-1$
	public static final String CLASS_SHOW_PACKAGE = "classShowPackage"; //$NON-NLS-1$
	public static final String ARGUMENTS_SHOW = "argumentsShow"; //$NON-NLS-1$
	public static final String ARGUMENTS_SHOW_PACKAGE = "argumentsShowPackage"; //$NON-NLS-1$

	/**
	 * Told of the clicks on the items of the menu.
	 */
	public interface BasicFieldMenuListener {
		void onMenuClick(MenuItem menuItem);
	}

	/**
	 * The data of a format item of a multi field.
	 */
	static final class MultiFieldChoice {
		final MultiField m_multiField;
		final Field m_child;

		MultiFieldChoice(MultiField multiField, Field child) {
			m_multiField = multiField;
			m_child = child;
		}
	}

	private final Menu m_menu;
	private BasicFieldMenuListener m_listener;
	private final SelectionAdapter m_selectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			MenuItem item = (MenuItem) e.widget;
			if (item.getData() instanceof Field) {
				((Field) item.getData()).setVisible(item.getSelection());
			}
			if (m_listener != null) {
				m_listener.onMenuClick(item);
			}
		}
	};

	public BasicFieldMenuHandler(Menu menu) {
		this(menu, null);
	}

	public BasicFieldMenuHandler(Menu menu, BasicFieldMenuListener listener) {
		m_menu = menu;
		m_listener = listener;
	}

	public void setFieldMenuListener(BasicFieldMenuListener listener) {
		m_listener = listener;
	}

	public Menu getMenu() {
		return m_menu;
	}

	public MenuItem createMenuItem(String data, String text, int style) {
		return createMenuItem(m_menu, data, text, style);
	}

	private MenuItem createMenuItem(Menu menu, Object data, String text, int style) {
		MenuItem item = new MenuItem(menu, style);
		item.setText(text);
		item.setData(data);
		item.addSelectionListener(m_selectionListener);
		return item;
	}

	public void addSeparator(Menu menu) {
		new MenuItem(menu, SWT.SEPARATOR);
	}

	/**
	 * Adds a check item per field; fields past maxItems go to a sub menu.
	 */
	public void addFields(Field[] fields, int maxItems) {
		Menu menu = m_menu;
		for (int i = 0; i < fields.length; i++) {
			if (i == maxItems) {
				MenuItem more = new MenuItem(m_menu, SWT.CASCADE);
				more.setText(Messages.BasicFieldMenuHandler_MORE_FIELDS);
				menu = new Menu(more);
				more.setMenu(menu);
			}
			MenuItem item = createMenuItem(menu, fields[i], fields[i].getName(), SWT.CHECK);
			item.setSelection(fields[i].isVisible());
			item.setEnabled(fields[i].isModifiable());
		}
	}

	/**
	 * Disables the check item of the only checked field, so that one column stays shown.
	 */
	public void disableLastChecked(Menu menu) {
		MenuItem last = null;
		int checked = 0;
		for (MenuItem item : menu.getItems()) {
			if (item.getData() instanceof Field) {
				item.setEnabled(((Field) item.getData()).isModifiable());
				if (item.getSelection()) {
					checked++;
					last = item;
				}
			}
		}
		if (checked == 1) {
			last.setEnabled(false);
		}
	}

	public void addClipBoardOptions(boolean copyAsRawData, boolean copyOnlyVisible) {
		createMenuItem(COPY, Messages.BasicFieldMenuHandler_COPY, SWT.PUSH);
		createMenuItem(COPY_VISIBLE_ONLY, Messages.BasicFieldMenuHandler_COPY_VISIBLE_ONLY, SWT.CHECK).setSelection(
				copyOnlyVisible);
		createMenuItem(COPY_AS_RAW_DATA, Messages.BasicFieldMenuHandler_COPY_AS_RAW_DATA, SWT.CHECK).setSelection(
				copyAsRawData);
	}

	public void addSelectAll() {
		createMenuItem(SELECT_ALL, Messages.BasicFieldMenuHandler_SELECT_ALL, SWT.PUSH);
	}

	public void addConfigureTable(Field[] fields) {
		createMenuItem(CONFIGURE_TABLE, Messages.BasicFieldMenuHandler_CONFIGURE_TABLE, SWT.PUSH);
	}

	/**
	 * Adds the display options of the method fields (set from the first one).
	 */
	public void addMethodMenu(Field[] fields) {
		MethodField method = null;
		for (Field field : fields) {
			if (field instanceof MethodField) {
				method = (MethodField) field;
				break;
			}
		}
		if (method == null) {
			return;
		}
		MenuItem cascade = new MenuItem(m_menu, SWT.CASCADE);
		cascade.setText(Messages.BasicFieldMenuHandler_METHOD_MENU);
		Menu menu = new Menu(cascade);
		cascade.setMenu(menu);
		createMenuItem(menu, RETURN_VALUE_SHOW, Messages.BasicFieldMenuHandler_RETURN_VALUE_SHOW, SWT.CHECK)
				.setSelection(method.isReturnValueVisible());
		createMenuItem(menu, RETURN_VALUE_SHOW_PACKAGE, Messages.BasicFieldMenuHandler_RETURN_VALUE_SHOW_PACKAGE,
				SWT.CHECK).setSelection(method.isReturnValuePackageVisible());
		createMenuItem(menu, CLASS_SHOW, Messages.BasicFieldMenuHandler_CLASS_SHOW, SWT.CHECK).setSelection(
				method.isClassVisible());
		createMenuItem(menu, CLASS_SHOW_PACKAGE, Messages.BasicFieldMenuHandler_CLASS_SHOW_PACKAGE, SWT.CHECK)
				.setSelection(method.isClassPackageVisible());
		createMenuItem(menu, ARGUMENTS_SHOW, Messages.BasicFieldMenuHandler_ARGUMENTS_SHOW, SWT.CHECK).setSelection(
				method.isArgumentVisible());
		createMenuItem(menu, ARGUMENTS_SHOW_PACKAGE, Messages.BasicFieldMenuHandler_ARGUMENTS_SHOW_PACKAGE, SWT.CHECK)
				.setSelection(method.isArgumentPackageVisible());
	}

	/**
	 * Adds for each visible multi field a sub menu to choose its format.
	 */
	public void addMultiField(Field[] fields) {
		for (Field field : fields) {
			if (!(field instanceof MultiField) || !field.isVisible()) {
				continue;
			}
			MultiField multiField = (MultiField) field;
			MenuItem cascade = new MenuItem(m_menu, SWT.CASCADE);
			cascade.setText(multiField.getName());
			Menu menu = new Menu(cascade);
			cascade.setMenu(menu);
			Field selected = multiField.getSelectedField();
			for (Field child : multiField.getSupportedChildren()) {
				createMenuItem(menu, new MultiFieldChoice(multiField, child), child.getName(), SWT.RADIO).setSelection(
						child == selected);
			}
		}
	}

	/**
	 * Applies a clicked method display option to all method fields.
	 * 
	 * @return true if the item was a method display option
	 */
	public boolean onMethodClick(MenuItem item, Field[] fields) {
		Object data = item.getData();
		if (!(RETURN_VALUE_SHOW.equals(data) || RETURN_VALUE_SHOW_PACKAGE.equals(data) || CLASS_SHOW.equals(data)
				|| CLASS_SHOW_PACKAGE.equals(data) || ARGUMENTS_SHOW.equals(data) || ARGUMENTS_SHOW_PACKAGE.equals(data))) {
			return false;
		}
		boolean on = item.getSelection();
		for (Field field : fields) {
			if (field instanceof MethodField) {
				MethodField m = (MethodField) field;
				if (RETURN_VALUE_SHOW.equals(data)) {
					m.setReturnValueVisible(on);
				} else if (RETURN_VALUE_SHOW_PACKAGE.equals(data)) {
					m.setReturnValuePackageVisible(on);
				} else if (CLASS_SHOW.equals(data)) {
					m.setClassVisible(on);
				} else if (CLASS_SHOW_PACKAGE.equals(data)) {
					m.setClassPackageVisible(on);
				} else if (ARGUMENTS_SHOW.equals(data)) {
					m.setArgumentVisible(on);
				} else {
					m.setArgumentPackageVisible(on);
				}
			}
		}
		return true;
	}

	/**
	 * Selects the clicked format of a multi field.
	 * 
	 * @return true if the item was a format choice
	 */
	public boolean onMultiFieldClick(MenuItem item) {
		if (item.getData() instanceof MultiFieldChoice && item.getSelection()) {
			MultiFieldChoice choice = (MultiFieldChoice) item.getData();
			choice.m_multiField.selectField(choice.m_child);
			return true;
		}
		return false;
	}
}
