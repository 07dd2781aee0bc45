/*
 * Abstract base for latency pages of a JRAEditor. initialize registers a latency parse job with
 * the editor's RecordingInitializer. createFormContent then adds the navigation actions, marks the
 * tab initialized, listens for page changes, and places the range selector above or below the
 * subclass content. All tabs share one UIModel stored in the editor under "latency.model".
 * pageChanged and dispose keep a reference count on it, so dialog settings are loaded on the first
 * activation and saved, with the model disposed, when the last referencing tab goes away.
 */
package com.lansatra.mc.latency.ui.common;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.mc.jra.ui.JRAEditor;
import com.lansatra.mc.jra.ui.JRATab;
import com.lansatra.mc.jra.ui.common.TranslateAction;
import com.lansatra.mc.jra.ui.common.ZoomAction;
import com.lansatra.mc.jra.ui.initialization.RecordingInitializer;
import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.navigator.EventNavigator;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.wizard.LatencyLoadWizardPage;
import com.lansatra.mc.latency.ui.wizard.LatencyParseRunnable;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Common abstract superclass for JRA latency tabs.
 */
public abstract class LatencyTab extends JRATab implements IPageChangedListener, IInputProvider {

	/**
	 * Set true only at the end of createFormContent's toolbar setup; dispose uses it to skip
	 * cleanup for tabs whose form was never built.
	 */
	protected boolean m_initialized = false;
	protected boolean m_uiDirty = true;
	
	/**
	 * The four actions need a navigator before they can act; createRangeSelector supplies it. Zoom
	 * is bound to Alt+Up and Alt+Down, and translation to Alt+Right and Alt+Left.
	 */
	protected ZoomAction m_zoomInAction = new ZoomAction(true, SWT.ALT | SWT.ARROW_UP);
	protected ZoomAction m_zoomOutAction = new ZoomAction(false, SWT.ALT | SWT.ARROW_DOWN);
	protected TranslateAction m_forwardAction = new TranslateAction(true, SWT.ALT | SWT.ARROW_RIGHT);
	protected TranslateAction m_backwardAction = new TranslateAction(false, SWT.ALT | SWT.ARROW_LEFT);
	
	/**
	 * Zero means this tab holds no reference on the shared model. Otherwise it holds the model's
	 * count as returned by its last increase or decrease.
	 */
	private int m_refCount = 0;

	/**
	 * Creates a new instance. Does NOT initialize the tab, call super.initialize(editor) instead!
	 */
	public LatencyTab() {
		super();
	}

	/**
	 * Registers the latency parse job with the editor's recording initializer.
	 */
	public void initialize(FormEditor editor) {
		super.initialize(editor);
		if(editor instanceof JRAEditor) {
			JRAEditor jraEditor = (JRAEditor)editor;
			RecordingInitializer ri = jraEditor.getRecordingInitializer();
			// The same map goes to both the wizard page and the parse runnable, so a change made
			// through one is visible to the other.
			Map props = new HashMap();
			props.put("parse.recording.xml", Boolean.FALSE);
			props.put("parse.latency.data", Boolean.TRUE);
			ImageDescriptor filterDesc = LatencyPlugin.getDefault().getMCImageDescriptor(LatencyPlugin.IMAGE_BANNER_EXTRACT_WIZ);
			
			LatencyLoadWizardPage wizardPage = new LatencyLoadWizardPage(Messages.LatencyTab_LOAD_LATENCY_DATA_TEXT, (JRAEditor)editor, filterDesc, props);
			
			LatencyParseRunnable r = new LatencyParseRunnable(jraEditor, wizardPage, props);
			ri.registerInitializationJob(100 * 18, r, wizardPage);
		}
	}

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);		
		IToolBarManager manager = getManagedForm().getForm().getToolBarManager();
		manager.add(m_backwardAction);
		manager.add(m_forwardAction);
		manager.add(m_zoomInAction);
		manager.add(m_zoomOutAction);
		getManagedForm().getForm().updateToolBar();		
		// The flag is set before the listener is added, so dispose can tell that
		// removePageChangedListener is needed.
		m_initialized = true;		
		getEditor().addPageChangedListener(this);
		
		// A plugin preference decides whether the range selector section goes
		// above or below the actual "content" of the page.
		Preferences prefs = LatencyPlugin.getDefault().getPluginPreferences();
		boolean showRangeSelectorAtBottom = prefs.getBoolean("latency.show.range.selector.bottom");
		
		// createRangeSelector resets the body to a GridLayout, which places children in creation
		// order. Creating the selector before or after the subclass content is therefore what puts
		// it at the top or the bottom.
		if(!showRangeSelectorAtBottom){
			createRangeSelector(managedForm);
		}
		
		createLatencyFormContent(managedForm);
		if(showRangeSelectorAtBottom){
			createRangeSelector(managedForm);
		}
	}
	
	/**
	 * Log the data loss events and set the buffer overflow headline.
	 */
	public void setOverflowHeadline() {
		List list = getRecording().getLatencyModel().getDataLossEvents();
		DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		Logger logger = LatencyPlugin.getDefault().getLogger();
		for (Iterator it = list.iterator(); it.hasNext();) {
			long time = ((Event)it.next()).getEndTimestamp();
			// Events whose end is NEGATIVE_INFINITY carry no usable time and are not logged.
			if(time != IRange.NEGATIVE_INFINITY){				
				StringBuilder msg = new StringBuilder();
				msg.append("Could not copy data from local buffer to global buffer at ");
				// The timestamp is divided by 1,000,000 before it becomes a Date, so it is treated
				// as nanoseconds; for example, 1,500,000,000 becomes 1,500 ms.
				msg.append(formatter.format(new Date(time/1000000)));
				logger.log(Level.WARNING, msg.toString());
			}
		}		
		// The headline is set even when the list is empty, with the tab title as the only format
		// argument.
		String headline = MessageFormat.format(Messages.LatencyTab_BUFFER_OVERFLOW_TEXT, new StringBuilder().append(getTitle()).toString());
		setHeadline(headline);		
	}
	
	/**
	 * Create the latency specific form content.
	 */
	protected abstract void createLatencyFormContent(IManagedForm formManager);
	
	protected void createRangeSelector(IManagedForm managedForm) {
		Composite container = managedForm.getForm().getBody();
		GridLayout layout = new GridLayout();
		layout.marginWidth = 6;
		layout.marginHeight = 6;
		container.setLayout(layout);
		
		// The section fills the available width but does not take extra vertical space; the 50 by
		// 50 hints give its preferred size.
		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd1.heightHint = 50;
		gd1.widthHint = 50;
		
		RangeSelectorSection rangeSelectorSection = new RangeSelectorSection(container, managedForm.getToolkit(), this);
		
		rangeSelectorSection.getSection().setLayoutData(gd1);
		
		managedForm.addPart(rangeSelectorSection);

		// One navigator is shared by all four toolbar actions, so they always act on the range
		// this selector shows.
		EventNavigator en = rangeSelectorSection.getNavigator();
		m_zoomInAction.setNavigator(en);
		m_zoomOutAction.setNavigator(en);
		m_forwardAction.setNavigator(en);
		m_backwardAction.setNavigator(en);
	}
	
	/**
	 * Get the UI model shared by the editor's latency tabs, creating it if needed.
	 */
	public UIModel getUIModel() throws UnsupportedOperationException{
		UIModel model = null;
		
		// The first tab to ask creates the model, initializes it, stores it in the editor and
		// loads dialog settings into it. Later callers from any latency tab of the same editor get
		// that same instance.
		Object modelObject = getJRAEditor().getModel("latency.model");
		if (modelObject instanceof UIModel) {
			model = (UIModel)modelObject;
		} else {	
			model = new UIModel(getRecording(), getEditorSite(), getJRAEditor());
			model.initialize();
			model.getPerspectiveHandler();
			getJRAEditor().putModel("latency.model", model);
			
			IDialogSettings uiSettings = LatencyPlugin.getDefault().getMCDialogSettings();
			model.loadDialogSettings(uiSettings);
		}
		return model;
	}
	
	/**
	 * Return true if we can visualize the recording
	 * @param recording the recording to test
	 * @return true if we can visualize the recording
	 */
	public boolean canVisualize(Recording recording) {
		// Decides from the editor's current recording: it needs a latency model and at least one
		// producer thread.
		if (getRecording() == null || getRecording().getLatencyModel() == null) {
			return false;
		}
		return !getRecording().getThreadInfo().getProducers().isEmpty();
	}
	
	/**
	 * @see IPageChangedListener#pageChanged(PageChangedEvent)
	 */
	public void pageChanged(PageChangedEvent event) {
		// Reacts only when this tab becomes the selected page and does not already hold a
		// reference, so switching back to it does not count twice.
		if (this == event.getSelectedPage() && m_refCount == 0){
			m_refCount = getUIModel().increaseTabReferenceCount();
			// A count of 1 means this is the first tab to take a reference, so only that
			// activation reloads settings and sets the perspective.
			if (m_refCount == 1) {
				getUIModel().loadDialogSettings(LatencyPlugin.getDefault().getMCDialogSettings());
				getUIModel().getPerspectiveHandler().setPerspective();
			}
		}
	}

	/**
	 * Get JRA Editor.
	 */	
	protected JRAEditor getJRAEditor() {
		return (JRAEditor)getEditor();
	}
		
	/**
	 * @see org.eclipse.ui.IWorkbenchPart#dispose()
	 */
	public void dispose() {
		super.dispose();
		// Returns early when createFormContent never ran, so the listener was never added and no
		// reference was taken.
		if(!isInitialized()) return; // Nothing was ever initialized, so no need to dispose anything.
		getEditor().removePageChangedListener(this);
		// Releases this tab's reference. When the count drops to 0 this was the last holder, so it
		// saves dialog settings and disposes the shared model.
		if (m_refCount != 0) {
			m_refCount = getUIModel().decreaseTabReferenceCount();
			if (m_refCount == 0) {
				getUIModel().saveDialogSettings(LatencyPlugin.getDefault().getMCDialogSettings());
				getUIModel().dispose();
			}
		}
	}	
	
	/**
	 * Returns the shared model and creates it first if no tab has done so yet.
	 */
	public Object getInput() {
		return getUIModel();
	}
	
	public boolean isInitialized() {
		return m_initialized;
	}


}
