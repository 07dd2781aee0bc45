/*
 * Console tab hosting the exception profiler. createFormContent builds a ProfileMonitor and hooks
 * it to preference changes. It then disables the form for connections that are not JRockit;
 * otherwise it loads stored settings into the model and adds the sash section. dispose unhooks the
 * monitor, shuts it down only if settings were loaded, and saves. The m_initialized flag is set
 * only by doLoad, so a tab that never loaded never writes settings back. The model is created on
 * the first getModel call.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.console.ui.ConsoleEditorInput;
import com.lansatra.mc.console.ui.ConsoleTab;
import com.lansatra.mc.console.ui.profiler.common.ProfileMonitor;
import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;

import java.util.logging.Level;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.ui.forms.IManagedForm;

/**
 * Form that contains elements that are used to profile exception activity.
 * 
 */
public class ExceptionTab extends ConsoleTab {

	private ExceptionCountModel m_profilerModel;
    private boolean m_initialized;
    private ProfileMonitor profileMonitor;

	protected void createFormContent(final IManagedForm managedForm) {
		super.createFormContent(managedForm);
        // This getModel call creates the model if needed, so the monitor and the sash section
        // built later share one instance.
        profileMonitor= new ProfileMonitor(getModel().getNotificationSystem(), getModel().getProfiler());
        // register preference listener for preference changes
        ConsolePlugin.getDefault().getPreferenceStore().addPropertyChangeListener(profileMonitor);

        // The monitor is registered before this check, so even an unsupported connection has a
        // listener; dispose removes it without any condition.
        if (!ConnectionDescriptorToolkit.isJRockit(getConnectionHandle())) {
			disableForm(managedForm, Messages.ExceptionTab_MESSAGE_EXCEPTION_PROFILER_NOT_SUPPORTED);
			return;
		}
		// Loading comes before the sash is built, so the parts see the stored settings on their
		// first refresh.
		doLoad();

        // The sash section is the only content of the form and fills it.
        managedForm.getForm().getBody().setLayout(new FillLayout());
        ExceptionSashSection ess= new ExceptionSashSection(managedForm.getForm().getBody(), managedForm.getToolkit(), "com.lansatra.mc.console.ui.profiler.exception.sash", getModel()); //$NON-NLS-1$

        managedForm.addPart(ess);
	}

    public void dispose() {
        super.dispose();
        // remove preference listener
        ConsolePlugin.getDefault().getPreferenceStore().removePropertyChangeListener(profileMonitor);

        // stop the profiler
        if (isInitialized() && profileMonitor != null)
        	profileMonitor.shutDown();

        // save settings
        doSave();
    }

    public boolean isDirty() {
        return false;
    }

    public boolean isInitialized() {
        return m_initialized;
    }

    public void setInitialized(boolean initialized) {
       m_initialized= initialized;
    }

    public void doSave() {
        if (!isInitialized()) {
            // we have not been initialized correctly. You shouldn't save!
            return;
        }

        try {
            ConsoleEditorInput cmei = (ConsoleEditorInput) getEditorInput();

            // The model is serialised twice under the same key: with true for the global
            // preference and false for the local one. A failure is logged rather than thrown, so
            // dispose still finishes.
            String global = getModel().save(true);
            cmei.setGlobalPreference("exceptioncounter", global); //$NON-NLS-1$

            String local = getModel().save(false);
            cmei.setLocalPreference("exceptioncounter", local); //$NON-NLS-1$
        } catch (Exception e) {
            ConsolePlugin.getDefault().getLogger().log(Level.SEVERE, "Could not save profiler settings.", e); //$NON-NLS-1$
        }

    }

    public void doLoad() {

        ConsoleEditorInput cmei = (ConsoleEditorInput) getEditorInput();

        try {
            String global = cmei.getGlobalPreference("exceptioncounter"); //$NON-NLS-1$
            // Global settings load before local ones. If either load throws, the error is logged
            // and the flag below is still set, so a later save writes whatever state the model
            // reached.
            getModel().load(global, true);
            String local = cmei.getLocalPreference("exceptioncounter"); //$NON-NLS-1$
            getModel().load(local, false);
        } catch (Exception e) {
            ConsolePlugin.getDefault().getLogger().log(Level.SEVERE, "Could not load profiler settings.", e); //$NON-NLS-1$
        }
        setInitialized(true);
    }

	/**
	 * Synchronized lazy creation gives one model per tab even when threads call this at the same
	 * time.
	 */
	public synchronized ExceptionCountModel getModel() {
		if (m_profilerModel == null) {
			m_profilerModel = new ExceptionCountModel(
					getMBeanService());
		}
		return m_profilerModel;

	}
}
