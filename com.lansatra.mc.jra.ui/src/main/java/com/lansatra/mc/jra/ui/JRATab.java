/*
 * Base form page for the JRA editor tabs, built either through the constructor or as an Eclipse
 * extension whose setInitializationData reads the position, id and icon attributes. Inside a
 * JRAEditor, initialize registers a job that parses the recording with the editor's
 * RecordingInitializer. createFormContent adds an optional help toolbar action, sets the headline
 * and binds the editor's recording as the managed form's input. The tab owns the icon image it
 * creates and disposes it along with itself.
 */
package com.lansatra.mc.jra.ui;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.common.porting.JDK14Util;
import com.lansatra.mc.ui.misc.HelpSupport;
import com.lansatra.mc.jra.ui.initialization.ParseXmlRunnable;
import com.lansatra.mc.jra.ui.initialization.RecordingInitializer;
import com.lansatra.mc.jra.ui.initialization.RecordingXMLWizardPage;

import java.util.logging.Level;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A basic class for the jra tabs in the jra ui plugin. Makes sure that all tabs
 * are forced to have an ID and that they get initialized properly when created.
 * 
 */
public class JRATab extends FormPage implements IJRATab {

	/**
	 * Defaults to the class name; a non-null "id" attribute replaces it.
	 */
	private String m_tabId = getClass().getName();

	/**
	 * Stays -1 when the "position" attribute is absent or is not an integer.
	 */
	private int m_position = -1;
	/**
	 * Created from the contributing plug-in in initIcon and released in dispose.
	 */
	private Image m_image;

	/**
	 * No-argument constructor. It is empty; the tab is configured in the
	 * org.eclipse.ui.IExecutableExtension.setInitializationData method.
	 */
	public JRATab() {
		super(null, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.forms.editor.FormPage#initialize(org.eclipse.ui.forms.editor.FormEditor)
	 */
	public void initialize(FormEditor editor) {
		// Base initialization runs first, so getEditor() returns this editor in later calls.
		super.initialize(editor);
		if (editor instanceof JRAEditor) {
			JRAEditor jraEditor = (JRAEditor) editor;
			RecordingInitializer ri = jraEditor.getRecordingInitializer();
			RecordingXMLWizardPage wizardPage = new RecordingXMLWizardPage("Parsing JRA-recording",
					jraEditor.getRecording());
			ParseXmlRunnable runnable = new ParseXmlRunnable(wizardPage, jraEditor);
			// Each tab instance registers its own parse runnable and wizard page for the editor's
			// recording. Editors other than JRAEditor get only the base initialization.
			ri.registerInitializationJob(1000, runnable, wizardPage);
		}
	}

	public JRATab(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	protected FormToolkit getToolkit() {
		return getManagedForm().getToolkit();
	}

	protected String getHelpContextID() {
		return this.getClass().getName();
	}

	public boolean isTabEnabled() {
		return true;
	}

	public boolean canVisualize(Recording recording) {
		return true;
	}

	public final boolean isEditor() {
		return true;
	}

	/**
	 * Returns the Extension point name. This should only be used from the JRA
	 * TabFactory.
	 * 
	 * @return the extension point name
	 */
	public static String getExtensionPointName() {
		// For a plug-in name "p", this gives "p.jraTabs".
		return JRAPlugin.getDefault().getPluginName() + "." + "jraTabs"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public final String getId() {
		return m_tabId;
	}

	public int getPositionValue() {
		return m_position;
	}

	public void setInitializationData(IConfigurationElement configElement, String classPropertyName,
			Object data) {
		super.setInitializationData(configElement, classPropertyName, data);

		// The id is read before the icon so that the icon's warning names the configured id.
		initPositionValue(configElement);
		initID(configElement);
		initIcon(configElement);
	}

	private void initIcon(IConfigurationElement configElement) {
		try {
			String iconName = configElement.getAttribute("icon"); //$NON-NLS-1$
			// The image is only created while m_image is null, so repeated calls keep the first
			// image.
			if (iconName != null && m_image == null) {
				IExtension extension = configElement.getDeclaringExtension();
				String extendingPluginId = extension.getContributor().getName();
				ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(
						extendingPluginId, iconName);
				// If the descriptor is null or loading fails, the exception is logged as a warning
				// and the tab has no image.
				m_image = desc.createImage();
			}
		} catch (Exception e) {
			JRAPlugin.getDefault().getLogger().log(Level.WARNING,
					"Could not load image for tab " + m_tabId); //$NON-NLS-1$
		}
	}

	public Image getImage() {
		return m_image;
	}

	/**
	 * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */

	protected void createFormContent(IManagedForm managedForm) {

		// Creates the help action.
		Action helpAction = HelpSupport.getHelpAction(getHelpContextID());
		// The help action is optional; the toolbar only gets it when HelpSupport provides one.
		if (helpAction != null) {
			IToolBarManager manager = getManagedForm().getForm().getToolBarManager();
			helpAction.setImageDescriptor(CorePlugin.getDefault().getMCImageDescriptor(
					"help.gif")); //$NON-NLS-1$
			manager.add(helpAction);
		}
		super.createFormContent(managedForm);
		String title = getTitle();
		setHeadline(title);
		managedForm.setInput(getRecording());
		// Refreshes the toolbar so that the help action added above is shown.
		managedForm.getForm().updateToolBar();
	}

	/**
	 * Falls back to JRAConstants.UNKNOWN when the title is null.
	 */
	protected void setHeadline(String title) {
		ScrolledForm form = getManagedForm().getForm();
		if (title != null) {
			form.setText(title);
		} else {
			form.setText(JRAConstants.UNKNOWN);
		}
	}

	private void initPositionValue(IConfigurationElement configElement) {
		try {
			String positionValue = configElement.getAttribute("position"); //$NON-NLS-1$
			if (positionValue != null) {
				// A non-numeric value throws NumberFormatException, which is logged, and the
				// position stays -1.
				m_position = Integer.parseInt(positionValue);
			}
		} catch (Exception e) {
			JRAPlugin.getDefault().getLogger().log(Level.WARNING, "Could not parse position value.",
					e);
		}
	}

	public void dispose() {
		super.dispose();
		if (m_image != null && !m_image.isDisposed()) {
			m_image.dispose();
		}
	}

	private void initID(IConfigurationElement configElement) {
		try {
			String idValue = configElement.getAttribute("id"); //$NON-NLS-1$
			if (idValue != null) {
				m_tabId = idValue;
			}
		} catch (Exception e) {
			JRAPlugin.getDefault().getLogger().log(Level.WARNING, "Could not parse ID value.", e);
		}
	}

	/**
	 * Returns null and logs at SEVERE level when the editor is not a JRAEditor, which includes
	 * before initialize has set an editor.
	 */
	public Recording getRecording() {
		FormEditor editor = getEditor();
		if (editor instanceof JRAEditor) {
			JRAEditor jraEditor = (JRAEditor) editor;
			return jraEditor.getRecording();
		}
		JRAPlugin.getDefault().getLogger().log(Level.SEVERE,
				"Bad input! Should be JRAEditor - was " + (editor == null ? "null" : JDK14Util.getCanonicalName(editor.getClass()))); //$NON-NLS-1$ //$NON-NLS-2$
		return null;

	}
}
