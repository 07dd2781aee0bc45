package com.lansatra.mc.jra.ui.initialization;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.jra.ui.JRAPlugin;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;

/**
 * Class for adding initialization jobs for a recording,
 * and subsequently executing the jobs inside a wizard 
 * that takes care of displaying time and information
 * associated with each job.
 *
 */

public class RecordingInitializer {
	private final Recording m_recording = new Recording();
	/**
	 * A queue that holds all the jobs that needs
	 * to be executed.
	 */
	private final Map m_jobQueue = new TreeMap();
	/**
	 * Titles of pages already registered. A later job whose page has the same title is dropped,
	 * even if its priority differs.
	 */
	private final Set  m_addedJobs = new HashSet();
	
	/**
	 * A class to hold an initialization job and it's
	 * corresponding wizard page.
	 *
	 */
	private class Initialization {
		private final IWizardPage m_dialogPage;
		private final IRunnableWithProgress m_runnableWithProgress;
		public Initialization(IRunnableWithProgress job, IWizardPage page) {
			m_dialogPage = page;
			m_runnableWithProgress = job;
		}
		public IRunnableWithProgress getJob() {
			return m_runnableWithProgress;
		}
		public IWizardPage getPage() {
			return m_dialogPage;
		}
	}
	
	/**
	 * Method for registering an initalization job.
	 * A page title that has already been registered is ignored.
	 * @param prio The ordinal value of the job, used to
	 *   order the wizard pages.
	 * @param runnable The job that will be run.
	 * @param page A page that displays information
	 * 	 about the progress of the job.
	 */
	public void registerInitializationJob(int prio, IRunnableWithProgress runnable, IWizardPage page) {
		if (!m_addedJobs.contains(page.getTitle())) {
			m_addedJobs.add(page.getTitle());
			// Jobs are keyed by priority, so pages run in ascending prio order. A new title with a
			// priority already in use replaces the earlier job, but both titles stay recorded.
			m_jobQueue.put(new Integer(prio), new Initialization(runnable, page));
		}
	}
	/**
	 * Method for launching the wizard that processes
	 * all of the jobs that has been added.
	 * @param shell the parent shell for the wizard
	 * @return true if there were no jobs or the wizard
	 * 	succeeded, else false
	 */
	public boolean processJobs(Shell shell) {
		Wizard initializationWizard = new InitializationWizard();
		InitializationDialog initializationDialog = new InitializationDialog(shell, initializationWizard, JRAPlugin.getDefault().getPreferenceStore());
		
		
		Initialization currentJob;
		// TreeMap keys come back in ascending priority order, so runnables and pages are added in
		// that order.
		Iterator iterator = m_jobQueue.keySet().iterator();
		while (iterator.hasNext()) {
			currentJob = (Initialization)m_jobQueue.get(iterator.next());
			initializationDialog.addRunnable(currentJob.getPage(), currentJob.getJob());
			initializationWizard.addPage(currentJob.getPage());
		}
		// The dialog is only opened when at least one job was registered. With none, the wizard
		// would have no pages, and the result counts as success.
		if (!m_jobQueue.isEmpty()) {
			initializationDialog.open();
			return initializationDialog.hasWizardSucceded();
		} else {
			return true;
		}
	}
	
	public Recording getRecording() {
		return m_recording;
	}

}
