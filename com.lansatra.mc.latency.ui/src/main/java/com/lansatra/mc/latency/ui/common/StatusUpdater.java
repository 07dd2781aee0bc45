/*
 * Shows the number of events in the working set against the total event count in the editor's
 * status line, but only while the editor's input is a UIModel. Part, perspective, input and
 * workset callbacks all funnel into updateStatus, which lazily computes counts cached with -1 as
 * the "not yet counted" mark. The constructor registers with four sources, and dispose must be
 * called to remove them again.
 */
package com.lansatra.mc.latency.ui.common;

import com.lansatra.jra.model.la.Model;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeHolder;
import com.lansatra.mc.core.ui.IInputChangedListener;
import com.lansatra.mc.core.ui.IMCInputProvider;
import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.uimodel.UIModel;

import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Class used for updating the status bar between different Latency Ui's.
 */
public class StatusUpdater implements WorksetHelper.WorksetListener, IPartListener, IInputChangedListener, IPerspectiveListener  {

	private final WorksetHelper m_workSetHelper;
	private final Model m_latencyModel;
	private final IEditorSite m_editorSite;
	private final IMCInputProvider m_inputProvider;
	/**
	 * -1 means the working-set count must be recomputed on the next update; only worksetChanged
	 * resets it.
	 */
	private long m_eventsInWorkingSet=-1L;
	/**
	 * Computed once on first display and then kept, since nothing resets it to -1.
	 */
	private long m_eventInTotal=-1;
	/**
	 * Decides whether updateStatus writes the counts or clears the status line.
	 */
	private boolean m_showStatus;

	
	public StatusUpdater(Model latencyModel, WorksetHelper helper, IEditorSite site, IMCInputProvider inputprovider) {
		m_latencyModel = latencyModel;
		m_editorSite = site;
		m_inputProvider= inputprovider;
		m_workSetHelper= helper;
		m_inputProvider.addInputChangedListener(this);
		m_editorSite.getPage().addPartListener(this);
		m_editorSite.getWorkbenchWindow().addPerspectiveListener(this);
		m_workSetHelper.addWorksetListener(this);
	}

	private void setStatusForInput(Object input) {
		m_showStatus = input instanceof UIModel;
		updateStatus();
	}
	
	public void partActivated(IWorkbenchPart part) {
		// Identity check: only activation of the input provider's own part matters.
		if(m_inputProvider == part) {
			setStatusForInput(m_inputProvider.getInput());
		}
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partClosed(IWorkbenchPart part) {
	}

	public void partDeactivated(IWorkbenchPart part) {
		if(m_inputProvider == part) {
			// Passing null hides the status, since null is not a UIModel.
			setStatusForInput(null);
		}
	}

	public void partOpened(IWorkbenchPart part) {
	}

	public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
		// Switching perspective does not fire partActivated, so the status is reapplied when this
		// editor is the active one.
		if(page.getActiveEditor() == m_inputProvider){
			setStatusForInput(m_inputProvider.getInput());
		}
	}

	public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
	}

	public void inputChanged(Object input) {
		setStatusForInput(input);
	}
	
	public void worksetChanged() {
		m_eventsInWorkingSet=-1;
		updateStatus();
	}

	private void updateStatus() {
		try {
			IStatusLineManager statusLine = m_editorSite.getActionBars().getStatusLineManager();
			if(m_showStatus && m_latencyModel != null) {
				// For example, after a workset change the working-set count is -1, so every event
				// over the infinite range is passed to the helper, which might count 120, giving
				// "... 120 / 500" with the cached total.
				if(m_eventsInWorkingSet == -1) {
					Iterator it = m_latencyModel.getEvents(IRange.INFINITE_RANGE, IRangeHolder.ALWAYS_TRUE_FILTER);
					m_eventsInWorkingSet = m_workSetHelper.getEventCount(it);
				}
				if(m_eventInTotal == -1) {
					m_eventInTotal = m_latencyModel.getEventCount();
				}
				statusLine.setMessage(LatencyPlugin.getDefault().getImage("event-general-16.png"), //$NON-NLS-1$
						Messages.LatencyTab_MESSAGE_STATUS_BAR_TEXT + m_eventsInWorkingSet + " / " + m_eventInTotal); //$NON-NLS-1$
			} else {
				// Clears the message when the input is not a UIModel or there is no model.
				statusLine.setMessage(null);
			}
		}catch(Exception e) {
			LatencyPlugin.getDefault().getLogger().log(Level.WARNING,
					"Could not update status mesaage for latency tabs", e); } //$NON-NLS-1$
	}
	
	public void dispose() {
		m_editorSite.getPage().removePartListener(this);
		m_workSetHelper.removeWorksetListener(this);
		m_editorSite.getWorkbenchWindow().removePerspectiveListener(this);
		m_inputProvider.removeInputChangedListener(this);
		
	}
}
