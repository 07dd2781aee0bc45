/*
 * Base for form sections that show a set of fields as labelled values, with a context menu for
 * choosing fields, clipboard options and method or multi-field display options. initialize loads
 * stored field settings and binds each field to the section input. createClient then builds the
 * menu first and the renderer second, because the renderer is given the handler's menu. A menu
 * click either changes clipboard flags, redraws the values through updateFields, or rebuilds the
 * whole client through updateClient. Field settings are written back on dispose.
 */
package com.lansatra.mc.jra.ui.sections;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.MultiField;
import com.lansatra.mc.ui.sections.MCSectionPart;
import com.lansatra.mc.core.ui.UISettable;
import com.lansatra.mc.core.ui.fields.BasicFieldMenuHandler;
import com.lansatra.mc.core.ui.fields.BasicFieldMenuHandler.BasicFieldMenuListener;
import com.lansatra.mc.core.ui.fields.FieldRenderer;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.common.ClipboardManager;
import com.lansatra.mc.jra.ui.common.ScrolledFieldRender;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public abstract class InfoSectionPart extends MCSectionPart implements
		BasicFieldMenuListener, UISettable
{

	protected Field[] m_fields;

	protected FieldRenderer m_renderer;

	/**
	 * Last values passed to updateFields, null included; refreshes and clipboard copies reuse it.
	 */
	protected Object[] m_data;

	protected BasicFieldMenuHandler m_menuHandler;
	
	protected boolean m_scollable = false;

	public InfoSectionPart(Composite parent, FormToolkit toolkit, boolean scrollable,
			int style, String sectionIdetifier, Field[] fields)
	{
		super(parent, toolkit, style, sectionIdetifier);
		m_fields = FieldToolkit.instantiateFieldArray(fields);
		m_scollable = scrollable;		
	}

	protected abstract void initializeSection(Section section);

	protected Object[] getData()
	{
		return m_data;
	}

	public void onMenuClick(MenuItem menuItem)
	{
		
		Object data = menuItem.getData();

		// Menu data is compared by identity with the handler's constants, so only those exact
		// objects match; the checks are not exclusive and every later test still runs.
		if (data == BasicFieldMenuHandler.COPY_VISIBLE_ONLY)
		{
			ClipboardManager.getDefault().setCopyOnlyVisible(
					menuItem.getSelection());
		}

		if (data == BasicFieldMenuHandler.COPY_AS_RAW_DATA)
		{
			ClipboardManager.getDefault().setCopyAsRawData(
					menuItem.getSelection());
		}

		if (data == BasicFieldMenuHandler.COPY)
		{
			ClipboardManager.getDefault().copyData(m_fields, m_data);
		}

		// The method and multi-field handlers each report whether they changed a display option;
		// true redraws the current values without rebuilding the widgets.
		if (m_menuHandler.onMethodClick(menuItem, m_fields))
		{
			updateFields(getData());
		}

		if (m_menuHandler.onMultiFieldClick(menuItem))
		{
			updateFields(getData());
		}
		
		// An item whose data is a Field leads to a full rebuild of the client rather than just a
		// value refresh.
		if ( data instanceof Field )
		{
			updateClient();	

		}

	}

	public Recording getJRARecording()
	{
		return (Recording) getInput();
	}

	public void initialize(IManagedForm form)
	{
		super.initialize(form);
		initializeSection(getSection());
		
		TableWrapLayout layout = new TableWrapLayout();

		getSection().setLayout(layout);
		// Fields need their stored options and the recording as input before createClient renders
		// them.
		initFields();
		
		Composite client = createClient(form, form.getToolkit(), getSection());
		getSection().setClient(client);
		TableWrapData gridData = new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.TOP);
		client.setLayoutData(gridData);
		form.getToolkit().paintBordersFor(client);
	}

	protected void initFields()
	{
		loadDialogSettings(JRAPlugin.getDefault().getMCDialogSettings());
		
		for (int n = 0; n < m_fields.length; n++)
		{
			m_fields[n].setInput(getJRARecording());
		}
	}

	protected Composite createClient(IManagedForm managedForm,
			FormToolkit toolkit, Composite parent)
	{
		initMenu(parent);

		Composite client = createFieldInformation(parent);
		updateFields(getData());

		return client;
	}

	protected void initMenu(Composite composite)
	{
		
		// Disposes the menu from an earlier build, so repeated builds through updateClient do not
		// leave earlier menus alive.
		if (m_menuHandler != null)
		{
			
			Menu menu  = m_menuHandler.getMenu();
			if (menu != null)
			{
				
				if (!menu.isDisposed())
				{
					
					menu.dispose();
				
				}
			}
			
		}
		
		
		Menu menu = new Menu(composite);
		
		m_menuHandler = new BasicFieldMenuHandler(menu, this);
		
		m_menuHandler.addFields(m_fields, Integer.MAX_VALUE);
		m_menuHandler.disableLastChecked(menu);
		m_menuHandler.addSeparator(menu);
		
		// ClipBoard
		m_menuHandler.addClipBoardOptions(ClipboardManager.getDefault()
				.shouldCopyAsRawData(),
				ClipboardManager.getDefault().shouldCopyOnlyVisible());

		// The separator and the method and multi-field submenus are added only when
		// FieldToolkit.containsField finds a MultiField or MethodField among the fields.
		if ( FieldToolkit.containsField(MultiField.class, m_fields, true)||
			 FieldToolkit.containsField(MethodField.class, m_fields, true))
		{
			m_menuHandler.addSeparator(menu);
			m_menuHandler.addMethodMenu(m_fields);
			m_menuHandler.addMultiField(m_fields);
		}

	}
	
	public void updateClient()
	{
		// The old client is fetched before createClient runs and disposed only after the new one
		// is set, so the section is never left holding a disposed client.
		Control oldClient = getSection().getClient() ;
		
		Composite newClient = createClient(getManagedForm(),getManagedForm().getToolkit(), getSection());
		getSection().setClient(newClient);
		oldClient.dispose();	
		updateFields(m_data);
		
		getFormToolkit().paintBordersFor(newClient);
		getSection().layout(true);
		// Laying out the section and reflowing the form let the new client's size take effect.
		getManagedForm().reflow(true);

	}

	/**
	 * Relies on m_menuHandler from initMenu; its menu is handed to the renderer and set on the
	 * renderer's client.
	 */
	protected Composite createFieldInformation(Composite parent)
	{
		
		if (m_scollable)
		{
			
			m_renderer = new ScrolledFieldRender(	parent,
					getManagedForm(),
					1,
					false,
					m_menuHandler.getMenu(),
					false);
			
		}else{
			
			m_renderer = new FieldRenderer(parent,
					getManagedForm(),
					1,
					false,
					m_menuHandler.getMenu());
			
		}
		
		m_renderer.render(m_fields);
		m_renderer.getClient().setMenu(m_menuHandler.getMenu());
		
		return m_renderer.getClient();

	}
	
	public void updateFields(Object[] data)
	{
		
		m_data = data;
		
		// A null array is stored but skips the renderer, so the widgets keep their earlier values.
		if (data != null)
		{
			updateTextBoxes(data);
		}
	
	}

	private void updateTextBoxes(Object[] data)
	{
		
		m_renderer.updateFields(data, this.getInput());
	
	}

	public void saveDialogSettings(IDialogSettings settings)
	{
		IDialogSettings fieldsSettings = settings
				.getSection(getSectionIdentifier());

		// Creates the subsection keyed by the section identifier on the first save.
		if (fieldsSettings == null)
		{
			fieldsSettings = settings.addNewSection(getSectionIdentifier());
		}

		FieldToolkit.fillDialogSettingsFromFields(m_fields, fieldsSettings);
	}

	public void loadDialogSettings(IDialogSettings settings)
	{

		IDialogSettings fieldsSettings = settings
				.getSection(getSectionIdentifier());

		// Without a stored subsection the fields keep their current options.
		if (fieldsSettings != null)
		{
			FieldToolkit.fillFieldsFromDialogSettings(fieldsSettings, m_fields);
		}
	}

	public void dispose()
	{

		super.dispose();

		// Settings are saved after super.dispose; m_fields is still held, so the field options can
		// be written.
		saveDialogSettings(JRAPlugin.getDefault().getMCDialogSettings());
	}
}
