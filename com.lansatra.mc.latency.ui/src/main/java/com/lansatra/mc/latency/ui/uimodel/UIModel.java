/*
 * Bundles the per-recording state of the latency view: the recording, a range manager, a
 * perspective handler, an operative workset, a status updater and the built UI components. The
 * constructor builds the helpers from the recording and editor site. initialize must run before
 * getUIComponents, the dialog-settings methods or dispose are used, because they all work on the
 * components it creates. Dialog settings live under one named section that is created when absent.
 * Callers raise and lower a tab counter, but the model itself never acts on its value.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.Model;
import com.lansatra.mc.core.ui.IMCInputProvider;
import com.lansatra.mc.core.ui.UISettable;
import com.lansatra.mc.latency.ui.common.PerspectiveHandler;
import com.lansatra.mc.latency.ui.common.RangeManager;
import com.lansatra.mc.latency.ui.common.StatusUpdater;
import com.lansatra.mc.latency.ui.common.WorksetHelper;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.ui.IEditorSite;

/**
 * The model holding the ui model for the view. Also holds the operative set, range manager,
 * perspective handler, etc.
 */
public class UIModel implements UISettable {
	public static final String MODEL_IDENTIFIER = "latency.model"; //$NON-NLS-1$
	private final Recording m_recording;
	private final RangeManager m_rangeMananger;
	private final PerspectiveHandler m_perpectiveHandler;
	private Model m_latencyModel;
	private UIComponents m_uiComponents;
	/**
	 * Created at field initialisation, so it already exists when the constructor hands it to the
	 * status updater.
	 */
	private WorksetHelper m_operativeSet = new WorksetHelper();
	private int m_latenctyTabReferenceCount = 0;
	private StatusUpdater m_statusUpdater;

	public UIModel(Recording recording, IEditorSite site, IMCInputProvider provider) {
		m_recording = recording;
		m_perpectiveHandler = new PerspectiveHandler(site.getWorkbenchWindow());
		m_rangeMananger = new RangeManager(recording);
		// The status updater reads the latency model straight from the recording here, before and
		// independent of initialize.
		m_statusUpdater = new StatusUpdater(recording.getLatencyModel(), m_operativeSet, site, provider);
	}

	/** Builds the ui components from the latency model, if there is one. */
	public void initialize() {
		// Components are created even without a latency model, so later settings and dispose calls
		// get an empty set rather than null.
		m_uiComponents = new UIComponents();
		m_latencyModel = getRecording().getLatencyModel();
		if (m_latencyModel != null) {
			UIComponentBuilder builder = new UIComponentBuilder(this, m_recording);
			builder.populate(m_uiComponents);
		}
	}

	public UIComponents getUIComponents() {
		return m_uiComponents;
	}

	
	
	public Model getLatencyModel() {
		return m_latencyModel;
	}

	public Recording getRecording() {
		return m_recording;
	}

	public WorksetHelper getOperativeSet() {
		return m_operativeSet;
	}

	public RangeManager getRangeMananger() {
		return m_rangeMananger;
	}

	public PerspectiveHandler getPerspectiveHandler() {
		return m_perpectiveHandler;
	}

	public void loadDialogSettings(IDialogSettings parentSettings) {
		if (parentSettings != null) {
			// Creating the missing section means the components always receive a non-null section.
			// A null parent skips loading entirely.
			IDialogSettings settings = parentSettings.getSection(MODEL_IDENTIFIER);
			if (settings == null) {
				settings = parentSettings.addNewSection(MODEL_IDENTIFIER);
			}
			getUIComponents().loadDialogSettings(settings);
		}
	}

	public void saveDialogSettings(IDialogSettings parentSettings) {
		if (parentSettings != null) {
			IDialogSettings settings = parentSettings.getSection(MODEL_IDENTIFIER);
			if (settings == null) {
				settings = parentSettings.addNewSection(MODEL_IDENTIFIER);
			}
			getUIComponents().saveDialogSettings(settings);
		}
	}

	/** dispose the context */
	public void dispose() {
		// Assumes initialize has run, since m_uiComponents is only assigned there.
		m_statusUpdater.dispose();
		m_rangeMananger.dispose();
		m_uiComponents.dispose();
		m_operativeSet.dispose();
	}

	/**
	 * Decrease the reference count
	 * 
	 * @return the reference count.
	 */
	public int decreaseTabReferenceCount() {
		// Pre-decrement returns the new value, so a count of 1 returns 0. Nothing stops the count
		// from going below zero.
		return --m_latenctyTabReferenceCount;
	}

	/**
	 * Increase the reference count
	 * 
	 * @return the reference count
	 */
	public int increaseTabReferenceCount() {
		return ++m_latenctyTabReferenceCount;
	}
}
