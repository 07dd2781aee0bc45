/*
 * Tree section showing recorded methods, with a context menu that expands every node and toggles
 * which parts of each method are displayed. The single MethodField holds the display options. They
 * are loaded from the plug-in's dialog settings before the superclass initializes, changed by menu
 * clicks and saved on dispose. After each option change every tree element is relabelled so the
 * new options show.
 */
package com.lansatra.mc.jra.ui.sections;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.core.ui.TreeSectionPart;
import com.lansatra.mc.core.ui.fields.BasicFieldMenuHandler;
import com.lansatra.mc.core.ui.fields.BasicFieldMenuHandler.BasicFieldMenuListener;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.JRAPlugin;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class MethodTreeSection extends TreeSectionPart implements BasicFieldMenuListener
{

	public final String EXPAND_ALL = "expandAll";
	
	public final String TREE_METHOD = "TREE_METHOD";

	private BasicFieldMenuHandler m_handler = null;

	/**
	 * One-element array, so the field can go to FieldToolkit and menu-handler methods that take
	 * arrays.
	 */
	private MethodField[] m_fields = new MethodField[1];

	public MethodTreeSection(Composite parent,
							 FormToolkit toolkit,
							 int style,String sectionIdetifier,
							 MethodField methodField)
	{
		super(parent, toolkit, style, sectionIdetifier);
		m_fields[0] = methodField;
		// Overwrites IDENTIFIER with TREE_METHOD on the caller's field object itself.
		m_fields[0].IDENTIFIER = TREE_METHOD;

	}

	protected void initializeSection(Section section)
	{
		//		NO-OP
	}
	
	public void initialize(IManagedForm form)
    {
	    
	    // Loaded before super.initialize so the field's stored options are in place before the
	    // superclass builds the section.
	    loadDialogSettings(JRAPlugin.getDefault().getMCDialogSettings());
	    
	    super.initialize(form);
    }

	
	protected MethodField getField()
	{
		return m_fields[0];
	}

	public Recording getJRARecording()
	{
		return (Recording) getInput();
	}

	protected void initViewer(TreeViewer viewer)
	{
		// A fresh menu on the tree widget, with this section as the listener for its items.
		Menu menu = new Menu(viewer.getTree());
		viewer.getTree().setMenu(menu);
		m_handler = new BasicFieldMenuHandler(menu, this);
		initMenuHandler(m_handler);
	}

	public void initMenuHandler(BasicFieldMenuHandler menuHandler)
	{
		menuHandler.createMenuItem(EXPAND_ALL,Messages.MethodTreeSection_MENU_EXPAND_ALL_TEXT, SWT.PUSH);
		menuHandler.addMethodMenu(m_fields);
	}

	public void onMenuClick(MenuItem menuItem)
	{

		Object data = menuItem.getData();

		// Expansion needs no relabelling, so it returns before the update; -1 is JFace's
		// ALL_LEVELS, which expands every node.
		if (EXPAND_ALL.equals(data))
		{
			getTreeViewer().expandToLevel(-1);
			return;
		}


		// Each option item sets one visibility flag from its checked state; any item other than
		// expand-all reaches the update below, even one that matches none of these.
		if (BasicFieldMenuHandler.RETURN_VALUE_SHOW.equals(data))
		{
			getField().setReturnValueVisible(menuItem.getSelection());
		}

		if (BasicFieldMenuHandler.RETURN_VALUE_SHOW_PACKAGE.equals(data))
		{
			getField().setReturnValuePackageVisible(menuItem.getSelection());
		}

		if (BasicFieldMenuHandler.ARGUMENTS_SHOW.equals(data))
		{
			getField().setArgumentVisible(menuItem.getSelection());
		}

		if (BasicFieldMenuHandler.ARGUMENTS_SHOW_PACKAGE.equals(data))
		{
			getField().setArgumentPackageVisible(menuItem.getSelection());
		}

		if (BasicFieldMenuHandler.CLASS_SHOW.equals(data))
		{
			getField().setClassVisible(menuItem.getSelection());
		}

		if (BasicFieldMenuHandler.CLASS_SHOW_PACKAGE.equals(data))
		{
			getField().setClassPackageVisible(menuItem.getSelection());
		}

		// A null property list makes the viewer refresh the labels of all elements.
		getTreeViewer().update(getAllElements(), null);

	}
	
	public void dispose()
	{
		
		super.dispose();
		
		saveDialogSettings(JRAPlugin.getDefault().getMCDialogSettings());
	}
	
	public void saveDialogSettings(IDialogSettings settings) {
		
		
		// Same get-or-create subsection scheme as loading, keyed by the section identifier.
		IDialogSettings treeSettings = settings.getSection(getSectionIdentifier());
		
		if (treeSettings == null)
		{
		
			treeSettings = settings.addNewSection(getSectionIdentifier());
			
		}
		
		FieldToolkit.fillDialogSettingsFromFields(m_fields, treeSettings);
		
	}
	
	public void loadDialogSettings(IDialogSettings settings) {
		
		
		IDialogSettings fieldsSettings = settings.getSection(getSectionIdentifier());
		
		if (fieldsSettings != null)
		{
			
			FieldToolkit.fillFieldsFromDialogSettings(fieldsSettings, m_fields);
			
		}
		
	}
	
}
