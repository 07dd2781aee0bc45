package com.lansatra.mc.console.ui;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.core.IMBeanService;
import com.lansatra.mc.ui.misc.HelpSupport;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base class to be extended by JRockit MC plug-ins to provide additional
 * content/functionality for the {@link com.lansatra.mc.console.ui.ConsoleEditor}.
 * The primary function of the console tab is to provide new content for the
 * editor. This can be set up in two ways:
 * <ol>
 * <li>By overriding {@link #createFormContent(IManagedForm)} and adding the
 * desired form elements directly.</li>
 * <li>By calling {@link #getConnectorModel()} and listening
 * to the model.</li>
 * </ol>
 * Each subclass should provide an extension in the plugin.xml file that
 * registers it as a console tab.
 *
 */
public class ConsoleTab extends FormPage implements IConsoleTab {

	/**
	 * Name of the attribute holding the connection UID in the stored tab XML.
	 */
	protected static final String ATTRIBUTE_UID = "uid";
	/**
	 * Root element name of the saved tab state.
	 */
	private static final String TAG_STATE = "tabState"; //$NON-NLS-1$
	/**
	 * The id of the tab from its extension registration.
	 */
	private String m_consoleTabId;
	/**
	 * Stays -1 when the position attribute is absent or is not an integer.
	 */
	private int m_position = -1;
	/**
	 * Created from the icon attribute at most once per tab instance, because initIcon skips
	 * loading when this is already set.
	 */
	private Image m_image;
	
	public ConsoleTab() {
		// The page starts with no editor and an empty id and title. The extension registry
		// configures it later through setInitializationData.
		super(null, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Defaults to the fully qualified class name, so each subclass gets its own help context
	 * unless it overrides this.
	 */
	protected String getHelpContextID() {
		return getClass().getName();
	}
	
	/**
	 * @return the full name of the extension point name
	 */
	public static String getExtensionPointName() {
		// Gives "<plugin name>.consoleTabs". A null plugin name becomes the text "null" through
		// String.valueOf.
		return new StringBuffer(String.valueOf(ConsolePlugin.getDefault().getPluginName())).append(".").append(IConsoleTab.TAG_EXTENSION_POINT).toString(); //$NON-NLS-1$
	}
		
	public IConnectionHandle getConnectorModel() {
		// Assumes the hosting editor is a ConsoleEditor. Any other editor type causes a
		// ClassCastException.
		return ((ConsoleEditor)getEditor()).getModel();
	}

	/**
	 * @return the connection of the console editor hosting this tab
	 */
	public IConnectionHandle getConnectionHandle() {
		return getConnectorModel();
	}

	/**
	 * @return the MBean service registered on the connection of this tab
	 */
	protected IMBeanService getMBeanService() {
		return (IMBeanService) getConnectionHandle().getService(IMBeanService.class);
	}

	public ConsoleEditorInput getConsoleEditorInput() {
		// Returns null for any other input type, so callers must check the result.
		if (getEditorInput() instanceof ConsoleEditorInput) {
			return (ConsoleEditorInput)getEditorInput();
		} else {
			return null;
		}
	}
	
	/**
	 * The ID of the console tab as specified in the extension registration.
	 * @return the ID of the console tab 
	 */
	public String getId() {
		return m_consoleTabId;
	}
	
	/**
	 * The position of the console tab, as specified in the extension
	 * registration.
	 * @return the position value of the tab
	 */
	public int getPositionValue() {
		return m_position;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setInitializationData(IConfigurationElement configElement, String classPropertyName, Object data) {
		// The superclass runs first and takes the standard extension attributes. Position and icon
		// are each read in their own try block, so a failure in one does not stop the other.
		super.setInitializationData(configElement, classPropertyName, data);
		m_consoleTabId = configElement.getAttribute(IConsoleTab.ATTRIBUTE_ID);
		initPositionValue(configElement);
		initIcon(configElement);
	}

	private void initIcon(IConfigurationElement configElement) {
		try {
			String iconName = configElement.getAttribute(IConsoleTab.ATTRIBUTE_ICON);
			// A missing icon attribute leaves the image null. An already loaded image is kept.
			if (iconName != null && m_image == null) {
				IExtension extension = configElement.getDeclaringExtension();
				String extendingPluginId = extension.getContributor().getName();
				// The icon path is resolved against the contributing plug-in, not this one. A
				// failed lookup or image creation is caught below and leaves the image null.
				ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(extendingPluginId, iconName);
				m_image = desc.createImage();
			}
		} catch (Exception e) {
			ConsolePlugin.getDefault().getLogger().log(Level.WARNING, new StringBuffer("Could not load image  for tab ").append(m_consoleTabId).toString());  //$NON-NLS-1$
		}
	}

	public Image getImage() {
		return m_image;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (m_image != null) {
			m_image.dispose();
			m_image = null;
		}
	}

	/**
	 * The group of the form's tool bar that tabs add their actions to.
	 */
	public static final String TOOLBAR_GROUP = "MC_TB_GROUP"; //$NON-NLS-1$

	protected FormToolkit getToolkit() {
		return getManagedForm().getToolkit();
	}

	protected void createFormContent(IManagedForm managedForm) {
		// Order matters here. The help button is added before the page content, and the input is
		// set before super so subclasses can read it from the form. The toolbar is refreshed
		// afterwards so the button shows.
		managedForm.getToolkit().decorateFormHeading(managedForm.getForm().getForm());
		managedForm.getForm().getToolBarManager().add(new GroupMarker(TOOLBAR_GROUP));
		Action helpAction = HelpSupport.getHelpAction(getHelpContextID());
		if (helpAction != null) {
			IToolBarManager manager = getManagedForm().getForm().getToolBarManager();
			helpAction.setImageDescriptor(CorePlugin.getDefault().getMCImageDescriptor("help.gif")); //$NON-NLS-1$
			manager.add(helpAction);
		}
		Object input = getConnectorModel();
		managedForm.setInput(input);
		// The tab keeps its state when it is closed; the sections are still there when the form
		// is told that it is disposed.
		managedForm.getForm().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				doSave(new NullProgressMonitor());
			}
		});
		super.createFormContent(managedForm);
		managedForm.getForm().updateToolBar();
		setHeadline();
	}
		
	protected void setHeadline() {
		String title = getTitle();
		ScrolledForm form = getManagedForm().getForm();
		// A page without a title gets the localized "unknown" text.
		if (title != null) {
			form.setText(title);
		} else {
			form.setText(Messages.ConsoleTab_FORM_TEXT_UNKNOWN);
		}
	}

	private void initPositionValue(IConfigurationElement configElement) {
		try {
			String positionValue = configElement.getAttribute(IConsoleTab.ATTRIBUTE_POSITION);
			if (positionValue != null) {
				// A non-numeric value throws NumberFormatException. It is logged and -1 is kept.
				m_position = Integer.parseInt(positionValue);
			}
		} catch (Exception e) {
			ConsolePlugin.getDefault().getLogger().log(Level.WARNING,"Could not parse postion attribute for the ConsoleTab extension.",e);		 //$NON-NLS-1$
		}
	}
	
	/**
	 * Override to initialize each implementation.
	 * @param store the Eclipse preference store. 
	 * @param preferenceKey the key to found the data
	 * @param valueToInit the object to be initialized, must implement {@link XmlEnabled}
	 * @return true if there was a relevant stored value
	 */
	protected boolean initTabFromStore(
			IPreferenceStore store,
			String preferenceKey,
			XmlEnabled valueToInit) {
		String s = store.getString(preferenceKey);
		// A blank or missing stored value means there is nothing to restore.
		if ( s != null && s.trim().length() > 0) {
			try {
				Document doc = XmlToolkit.getDocumentBuilder().parse(new InputSource(new StringReader(s)));

				// Elements are matched against the UID of the current connection descriptor. Every
				// matching element is passed to initializeFromXml in document order.
				List l = XmlToolkit.getChildElementsByTag(doc.getDocumentElement(), valueToInit.getComponentTag());
				boolean hasDataForThisUID = false;
				Iterator iter = l.iterator();
				while ( iter.hasNext() ) {
					Element e = (Element)iter.next();
					if ( e.getAttribute(ATTRIBUTE_UID).equals(getConnectionUID()) ) {
						hasDataForThisUID = true;
						valueToInit.initializeFromXml(e);
					}
				}
				// True when at least one element matched this connection.
				return  hasDataForThisUID;
			} catch (SAXException e) {
				ConsolePlugin.getDefault().getLogger().log(Level.WARNING,"Problem initializing tab.",e); //$NON-NLS-1$
			} catch (IOException e) {
				ConsolePlugin.getDefault().getLogger().log(Level.WARNING,"Problem initializing tab.",e); //$NON-NLS-1$
			} catch (Exception e) {
				ConsolePlugin.getDefault().getLogger().log(Level.WARNING,"Problem initializing tab.",e); //$NON-NLS-1$
			}
		}
		// Reached on a blank value or on any parse or initialization failure.
		return false;
	}
	
	protected void exportTabToStore(
			IPreferenceStore store,
			String preferenceKey,
			XmlEnabled valueToStore) {
		String s = store.getString(preferenceKey);
		try {
			Document doc;
			if ( s != null && s.trim().length() > 0) {
				// Existing content is kept so entries for other connections survive the rewrite.
				doc = XmlToolkit.getDocumentBuilder().parse(new InputSource(new StringReader(s)));
			} else {
				doc = XmlToolkit.createNewDocument();
			}
			// Old elements with this uid are removed first, so the export replaces this
			// connection's data instead of adding a duplicate.
			Iterator iter = XmlToolkit.getChildElementsByTag(doc.getDocumentElement(), valueToStore.getComponentTag()).iterator();
			while ( iter.hasNext()) {
				Element valueElem = (Element)iter.next();
				if ( valueElem.getAttribute(ATTRIBUTE_UID).equals(getConnectionUID())) {
					doc.getDocumentElement().removeChild(valueElem);
				}
			}
			valueToStore.exportToXml(doc.getDocumentElement());
			// The whole document is written back, so the key holds the entries of all connections.
			String value = XmlToolkit.prettyPrint(doc.getDocumentElement());
			store.setValue(preferenceKey, value);
		} catch (IOException e) {
			ConsolePlugin.getDefault().getLogger().log(Level.WARNING,"Problem storing tab.",e); //$NON-NLS-1$
		} catch (SAXException e) {
			ConsolePlugin.getDefault().getLogger().log(Level.WARNING,"Problem storing tab.",e); //$NON-NLS-1$
        }
	}

	/**
	 * @return the globally unique id of the connection, stored with the tab data
	 */
	private String getConnectionUID() {
		return getConnectionHandle().getDescriptor().getGUID();
	}

	/**
	 * Shows the message in the form heading and disables the content of the form, for tabs that
	 * cannot work on this connection.
	 */
	protected void disableForm(IManagedForm managedForm, String message) {
		managedForm.getForm().setMessage(message, IMessageProvider.WARNING);
		for (Control child : managedForm.getForm().getBody().getChildren()) {
			child.setEnabled(false);
		}
		managedForm.getForm().getBody().setEnabled(false);
	}

	/**
	 * Override to keep the state of the tab in the memento. Called when the tab is saved or
	 * disposed.
	 * 
	 * @return true if the state was written and should be kept
	 */
	protected boolean saveState(IMemento state) {
		return false;
	}

	/**
	 * @return the state saved by {@link #saveState(IMemento)}, or the default configuration when
	 *         no state has been saved
	 */
	protected IMemento loadState() {
		String stored = ConsolePlugin.getDefault().getPreferenceStore().getString(getStateKey());
		if (stored != null && stored.length() > 0) {
			try {
				return XMLMemento.createReadRoot(new StringReader(stored));
			} catch (WorkbenchException e) {
				ConsolePlugin.getDefault().getLogger().log(Level.WARNING, "Problem loading tab state.", e); //$NON-NLS-1$
			}
		}
		return getDefaultConfig();
	}

	/**
	 * @return the configuration of a tab that has no saved state: an empty memento
	 */
	protected IMemento getDefaultConfig() {
		return XMLMemento.createWriteRoot(TAG_STATE);
	}

	private void storeState() {
		XMLMemento state = XMLMemento.createWriteRoot(TAG_STATE);
		if (saveState(state)) {
			try {
				java.io.StringWriter writer = new java.io.StringWriter();
				state.save(writer);
				ConsolePlugin.getDefault().getPreferenceStore().setValue(getStateKey(), writer.toString());
			} catch (IOException e) {
				ConsolePlugin.getDefault().getLogger().log(Level.WARNING, "Problem saving tab state.", e); //$NON-NLS-1$
			}
		}
	}

	private String getStateKey() {
		return getClass().getName() + ".state"; //$NON-NLS-1$
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		storeState();
		super.doSave(monitor);
	}

	/**
	 * Tabs that are saveable parts leave the prompt to the workbench.
	 */
	public int promptToSaveOnClose() {
		return ISaveablePart2.DEFAULT;
	}

	public boolean isSaveOnCloseNeeded() {
		return isDirty();
	}

	public final boolean isEditor() {
		return true;
	}

	/**
	 * Returns the form's message manager when an {@link IMessageManager}
	 * adapter is requested and the form exists.
	 */
	public Object getAdapter(Class adapter) {
		IManagedForm form = getManagedForm();
		if (form != null) {
			// Matches when the requested type is IMessageManager or a subtype of it. Before the
			// form exists, the request falls through to super.
			if (IMessageManager.class.isAssignableFrom(adapter)) {
				return form.getMessageManager();
			}
		}
		return super.getAdapter(adapter);
	}

}
