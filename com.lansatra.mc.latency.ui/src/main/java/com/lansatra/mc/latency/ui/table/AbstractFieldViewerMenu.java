/*
 * Builds and rebuilds the right-click menu of a field-based viewer. The constructor installs the
 * menu that createMenu returns. createMenu disposes any earlier menu, lets the subclass add its
 * own items first, then has a BasicFieldMenuHandler append field toggles, table configuration,
 * select-all, clipboard options and, only when method or multi fields exist, their menus.
 * onMenuClick is the handler's callback: it acts on the clicked item's data, and a click on a
 * Field item rebuilds the whole menu for the changed field set.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.core.ui.fields.BasicFieldMenuHandler;
import com.lansatra.mc.jra.ui.common.ClipboardManager;
import com.lansatra.mc.ui.fields.FieldToolkit;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class AbstractFieldViewerMenu implements
		BasicFieldMenuHandler.BasicFieldMenuListener {
	
	/**
	 * Passed to addFields as the field limit for the menu.
	 */
	private final static int MAXIMUM_NUMBER_OF_FIELDS = 20;
	private BasicFieldMenuHandler m_basicFieldMenuHandler;
	private IFieldViewer fieldViewer;
	private Composite viewerGUI;
	private Action configureFieldsAction;
	/**
	 * Static caches of classes resolved by name, shared by every instance and filled on the first
	 * createMenu call.
	 */
	static Class methodFieldClass;
	static Class multiFieldClass;

	
	/**
	 * createMenu runs inside this constructor, so a subclass's addMenuItems is first called before
	 * that subclass's own fields are assigned.
	 */
	public AbstractFieldViewerMenu(IFieldViewer viewer,
			Composite viewerGUI,
			Action configureFieldsAction) {
		this.fieldViewer = viewer;
		this.viewerGUI = viewerGUI;
		this.configureFieldsAction = configureFieldsAction;
		this.viewerGUI.setMenu(createMenu());
	}

	/**
	 * The old menu must be disposed before a new one replaces it, because each rebuild creates a
	 * fresh Menu on the same control.
	 */
	private Menu createMenu() {
		//Dispose any old menu.
		if (m_basicFieldMenuHandler != null) {
			Menu oldMenu = m_basicFieldMenuHandler.getMenu();
			if (oldMenu != null && !oldMenu.isDisposed()) {
				oldMenu.dispose();
			}
		}
		Menu menu = new Menu(viewerGUI);
		// Subclass items go in first, so they appear above the field entries.
		addMenuItems(menu);
		m_basicFieldMenuHandler = new BasicFieldMenuHandler(menu, this);
		m_basicFieldMenuHandler.addFields(fieldViewer.getFields(), MAXIMUM_NUMBER_OF_FIELDS);
		m_basicFieldMenuHandler.addConfigureTable(fieldViewer.getFields());
		m_basicFieldMenuHandler.addSeparator(menu);
		m_basicFieldMenuHandler.addSelectAll();
		m_basicFieldMenuHandler.addClipBoardOptions(
				ClipboardManager.getDefault().shouldCopyAsRawData(),
				ClipboardManager.getDefault().shouldCopyOnlyVisible()
		);
		// The class is looked up once and cached; a failed lookup surfaces as
		// NoClassDefFoundError, not a checked exception.
		Class c = methodFieldClass;
		if (c == null) {
			try {
				c = Class.forName("com.lansatra.mc.ui.model.fields.MethodField");
			} catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			methodFieldClass = c;
		}
		boolean hasExtraFields = FieldToolkit.containsField(c, fieldViewer.getFields(), true);
		// The multi-field check runs only when no method field was found, since one match is
		// enough to show the extra menus.
		if (!hasExtraFields) {
			Class c1 = multiFieldClass;
			if (c1 == null) {
				try {
					c1 = Class.forName("com.lansatra.mc.ui.model.fields.MultiField");
				} catch(ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				multiFieldClass = c1;
			}
			hasExtraFields = FieldToolkit.containsField(c1, fieldViewer.getFields(), true);
		}
		// Method and multi field menus are only shown when such fields are present
		if (hasExtraFields) {
			m_basicFieldMenuHandler.addSeparator(menu);
			m_basicFieldMenuHandler.addMethodMenu(fieldViewer.getFields());
			m_basicFieldMenuHandler.addMultiField(fieldViewer.getFields());
		}
		return menu;
	}

	public abstract void addMenuItems(Menu menu);

	/**
	 * The checks are separate ifs, not else-ifs, so the method and multi-field handlers see every
	 * click, even one already handled above; either one returning true refreshes the viewer.
	 */
	public void onMenuClick(MenuItem menuItem) {
		Object action = menuItem.getData();
		if (action == BasicFieldMenuHandler.COPY_VISIBLE_ONLY) {
			ClipboardManager.getDefault().setCopyOnlyVisible(menuItem.getSelection());
		}
		if (action == BasicFieldMenuHandler.COPY_AS_RAW_DATA) {
			ClipboardManager.getDefault().setCopyAsRawData(menuItem.getSelection());
		}
		if (action == BasicFieldMenuHandler.SELECT_ALL) {
			fieldViewer.selectAll();
		}
		if (action == BasicFieldMenuHandler.COPY){
			ClipboardManager.getDefault().copySelection(fieldViewer.getFields(), (IStructuredSelection) fieldViewer.getSelection());
		}
		if (action == BasicFieldMenuHandler.CONFIGURE_TABLE){
			configureFieldsAction.run();
		}
		if (m_basicFieldMenuHandler.onMethodClick(menuItem, fieldViewer.getFields())){
			fieldViewer.refresh();
		}
		if (m_basicFieldMenuHandler.onMultiFieldClick(menuItem)){
			fieldViewer.refresh();
		}
		// A Field item changes which columns exist, so listeners are told and a new menu replaces
		// this one.
		if (action instanceof Field){
			fieldViewer.fireFieldStructureChanged();
			viewerGUI.setMenu(createMenu());
		}
	}

}
