/*
 * Hosts the method profiler as a console editor tab. When the form is created, it registers a
 * ProfileMonitor for preference changes and rejects connections that are not JRockit. It then
 * loads saved global and local settings into a lazily created MethodProfilerModel and fills the
 * body with a MethodSashSection bound to that model. If loading shows the target cannot run the
 * profiler, the form is disabled instead. On dispose the listener is removed, and the monitor
 * shutdown and settings save happen only if a load completed.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.console.ui.ConsoleEditorInput;
import com.lansatra.mc.console.ui.ConsoleTab;
import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.console.ui.profiler.common.ProfileMonitor;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;

import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.UnmarshalException;
import java.util.logging.Level;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.ui.forms.IManagedForm;

public class MethodTab extends ConsoleTab {

	/**
	 * Created on first use by getModel and handed to the sash section, so the tab and its parts
	 * work on the same model instance.
	 */
	private MethodProfilerModel m_profilerModel;
	
	/**
	 * Set only at the end of doLoad, so it stays false if the load throws or the form was disabled
	 * earlier; it gates doSave and the monitor shutdown.
	 */
	private boolean m_initialized;
	
	private ProfileMonitor profileMonitor;

	/**
	 * Creates the content of the form.
	 */
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		
		// Calling getModel here creates the model, so m_profilerModel is non-null by the time the
		// sash section is built.
		profileMonitor = new ProfileMonitor(getModel().getNotificationSystem(), getModel().getProfiler());
		// Registered before the JRockit check, so the listener exists even when the form ends up
		// disabled; dispose removes it unconditionally.
		ConsolePlugin.getDefault().getPreferenceStore().addPropertyChangeListener(profileMonitor);

		if (!ConnectionDescriptorToolkit.isJRockit(getConnectionHandle())) {
			disableForm(managedForm, Messages.MethodTab_MESSAGE_METHOD_PROFILER_NOT_SUPPORTED);
			return;
		}

		try {
			doLoad();
		} catch (UnmarshalException e) {
			disableForm(managedForm, Messages.MethodTab_MESSAGE_METHOD_PROFILER_NOT_SUPPORTED);
			return;
		} catch (UndeclaredThrowableException e) {
			// Only an UnsupportedClassVersionError cause is treated as an unsupported target; any
			// other wrapped failure propagates to the caller.
			if (e.getCause() instanceof UnsupportedClassVersionError) {
				disableForm(managedForm, Messages.MethodTab_MESSAGE_METHOD_PROFILER_NOT_SUPPORTED);
				return;
			} else {
				throw e;
			}
		}

		// The sash section is the only content of the form and fills it.
		managedForm.getForm().getBody().setLayout(new FillLayout());
		MethodSashSection mss = new MethodSashSection(managedForm.getForm()
				.getBody(), managedForm.getToolkit(), "method.sash", m_profilerModel); //$NON-NLS-1$
		managedForm.addPart(mss);

	}

	
	public void dispose() {
		super.dispose();
		// Removal runs whether or not the load succeeded, matching the unconditional registration
		// in createFormContent.
		ConsolePlugin.getDefault().getPreferenceStore().removePropertyChangeListener(profileMonitor);
		if(isInitialized() && profileMonitor!=null){
			profileMonitor.shutDown();
		}
		// Saving after shutdown writes the final model state back to the editor input; doSave
		// itself returns at once if nothing was loaded.
		doSave();
	}

	/**
	 * Called when this part should be saved.
	 */
	public void doSave() {
		if(!isInitialized()){
			return;
		}
		try {
			ConsoleEditorInput cmei = (ConsoleEditorInput) getEditorInput();
			// The same key "methodprofiler" is used for the global and local stores, and the order
			// matches doLoad. Failures are logged and swallowed so dispose still completes.
			String globalPreference = getModel().save(true); //saving global model information
			cmei.setGlobalPreference("methodprofiler", globalPreference); //$NON-NLS-1$
			
			String localPreference = getModel().save(false); //saving local model information
			cmei.setLocalPreference("methodprofiler", localPreference);
		} catch (Exception e) {
			ConsolePlugin
					.getDefault()
					.getLogger()
					.log(
						Level.SEVERE,
							"Could not save profiler settings.", e); //$NON-NLS-1$
		}
	}


	public void doLoad() throws UnmarshalException {
		ConsoleEditorInput cmei = (ConsoleEditorInput) getEditorInput();
		// UnmarshalException and UndeclaredThrowableException are rethrown so createFormContent
		// can disable the form. Any other failure is only logged and the tab still counts as
		// initialized.
		try {
			String globalPreference = cmei.getGlobalPreference("methodprofiler"); //$NON-NLS-1$
			getModel().load(globalPreference, true); //load global information to model
			String localPreference = cmei.getLocalPreference("methodprofiler"); //$NON-NLS-1$
			getModel().load(localPreference, false); //loading local information into model
		} catch (UnmarshalException e) {
			throw e;
		} catch (UndeclaredThrowableException e) {
			throw e;
		} catch (Exception e) {
            ConsolePlugin
            .getDefault()
            .getLogger()
            .log(
                 Level.SEVERE,
                 "Could not load profiler settings.", e); //$NON-NLS-1$
        }
		setInitialized(true);
	}

	private void setInitialized(boolean initialized) {
		m_initialized = initialized;
	}

	private boolean isInitialized() {
		return m_initialized;
	}

	/**
	 * Always false, so the editor never marks this tab dirty; settings are persisted on dispose
	 * instead.
	 */
	public boolean isDirty() {
		return false;
	}

	/**
	 * Synchronized so concurrent first calls cannot create two models; the model gets the tab's
	 * MBean service and its own new NotificationSystem.
	 */
	public synchronized MethodProfilerModel getModel() {
		if (m_profilerModel == null) {
			m_profilerModel = new MethodProfilerModel(getMBeanService(), new NotificationSystem());
		}
		return m_profilerModel;
	}

}
