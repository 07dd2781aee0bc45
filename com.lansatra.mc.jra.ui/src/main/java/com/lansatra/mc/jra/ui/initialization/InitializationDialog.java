/*
 * Wizard dialog that steps through a chain of loading pages, runs one background job per page and
 * decides from the outcome whether to move on by itself. Pages register their job with
 * addRunnable. When a page is shown, pageChanged starts the job if the page asks to auto-start,
 * and scheduleRunnable runs it forked and then advances when nothing needs the user. updateButtons
 * relabels Back as Continue, Finish as Close and Cancel as Abort, uses Next as skip, and sets all
 * four from the current page and the error, warning and job flags.
 */
package com.lansatra.mc.jra.ui.initialization;

import com.lansatra.mc.jra.ui.JRAPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class InitializationDialog extends WizardDialog implements IPageChangedListener, IPreferencePageContainer {
	
	private final static int WIDTH = 400;
	private final static int HEIGHT = 200;
	private final static String ABORT_LISTENER_KEY = "abortListener"; //$NON-NLS-1$
	/**
	 * Maps each wizard page to its job; registering the same page again replaces its job.
	 */
	private final HashMap m_map = new HashMap(); 
	private final IPreferenceStore m_preferenceStore;
	
	/**
	 * These flags are read and written from more than one thread, and volatile makes each write
	 * visible to the thread that reads it.
	 */
	private volatile boolean m_hasErrors;
	private volatile boolean m_hasWarnings;
	private volatile boolean m_succeeded;
	private volatile boolean m_inProgress;
	private volatile boolean m_jobDone;
	
	public InitializationDialog(Shell parentShell, IWizard newWizard, IPreferenceStore store) {
		super(parentShell, newWizard);
		m_preferenceStore = store;
		addPageChangedListener(this);
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setImage(JRAPlugin.getDefault().getImage("jra.gif")); //$NON-NLS-1$
	}

	protected Point getInitialSize() {
		Point shellSize = super.getInitialSize();
		// Grows the default size to at least WIDTH by HEIGHT dialog units and keeps any larger
		// default in each direction.
		return new Point(Math.max(convertHorizontalDLUsToPixels(WIDTH), shellSize.x),
						 Math.max(convertVerticalDLUsToPixels(HEIGHT), shellSize.y));
	}

	public void addRunnable(IWizardPage page, IRunnableWithProgress runnable) {
		m_map.put(page, runnable);
	}
	
	void scheduleRunnable(final IRunnableWithProgress runnable) {
		// asyncExec defers the start so the caller, often a page switch, finishes first; run with
		// fork set to true executes the job off the UI thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				try {
					setJobDone(false);
					setInProgress(true);
					InitializationDialog.this.run(true, isCancelable(), runnable);
					setInProgress(false);
					setJobDone(true);
					// Advances without user input unless the user must press Continue or the job
					// reported an error or warning.
					if (!manuallyContinue() && !hasErrors() && !hasWarnings()) {
						nextPressed();
					}
					updateButtons();
				} catch (InvocationTargetException e) {
					// When the runnable throws, the job is ended and the buttons are refreshed.
					JRAPlugin.getDefault().getLogger().log(Level.SEVERE, "Exception in InitializationDialog", e.getCause()); //$NON-NLS-1$
					setInProgress(false);
					setJobDone(true);
					updateButtons();
				} catch (InterruptedException e) {
					JRAPlugin.getDefault().getLogger().log(Level.SEVERE, "Exception in InitializationDialog", e); //$NON-NLS-1$
				}
			}

			boolean isCancelable() {
				IWizardPage page = getCurrentPage();
				if (page instanceof IControlStatus) {
					IControlStatus ics = (IControlStatus) page;
					// This is evaluated after setInProgress(true), so the page is asked whether it
					// can be interrupted while its job is running.
					return ics.isInterruptible(isInProgress());
				}
				return false;
			}
		});
	}

	protected void nextPressed() {
		//We skip the one not visible. 
		IWizardPage nextPage = getCurrentPage().getNextPage();
		// Each following page visited is cast to IControlStatus, so it must implement that
		// interface; unusable pages are passed over.
		while (nextPage != null) {
			IControlStatus s = (IControlStatus) nextPage;
			if (s.isUsable()) {
				showPage(nextPage);
				return;
			} else {
				nextPage = nextPage.getNextPage();
			}
		}
		// No usable page remains, so the wizard is marked successful and closes.
		setWizardHasSucceded(true);
		finishPressed();
	}

	protected void backPressed() {
		// The Back button carries the Continue label. Before the job is done it reruns the current
		// page's job; after that it moves on as Next does.
		if (!isJobDone()) {
			processPage();
		} else {
			nextPressed();
		}
	}
	
	private void processPage() {
		// Clearing old error and warning flags before the job starts keeps a past problem from
		// blocking the automatic advance.
		setHasWarnings(false);
		setHasErrors(false);
		IWizardPage page = getCurrentPage();
		if (page instanceof IControlStatus) {
			// The job comes from the map filled by addRunnable for this page.
			scheduleRunnable((IRunnableWithProgress) m_map.get(page));
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IPageChangedListener#pageChanged(org.eclipse.jface.dialogs.PageChangedEvent)
	 */
	public void pageChanged(PageChangedEvent event) {
		// Runs after each page switch: all flags are reset, and the new page's job starts by
		// itself when the page is usable and auto-starting.
		setHasWarnings(false);
		setHasErrors(false);
		setJobDone(false);
		IWizardPage page = getCurrentPage();
		if (page instanceof IControlStatus) {
			IControlStatus ics = (IControlStatus) page;
			if (ics.isUsable() && ics.autoStart()) {
				processPage();
			}
		}
	}
	
	private boolean manuallyContinue() {
		// True only when automatic continuing is off and the job is done. For example, preference
		// false and job done gives true, and preference true gives false whatever the job state.
		if (getPreferenceStore().getBoolean("automatically.continue.loading")) { //$NON-NLS-1$
			return false;
		} else if (isJobDone()) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#setMessage(java.lang.String, int)
	 */
	public void setMessage(String newMessage, int type) {
		// The latest message sets both flags, so a later message of another type, such as
		// information, clears both.
		setHasErrors(type == IMessageProvider.ERROR);
		setHasWarnings(type == IMessageProvider.WARNING);
		super.setMessage(newMessage, type);
	}
	
	public IProgressMonitor getProgressMonitor() {
		return super.getProgressMonitor();
	}
	
	public void setErrorMessage(String newErrorMessage) {
		super.setErrorMessage(newErrorMessage);
		// While a job runs, setting or clearing the error text leaves the error flag unchanged.
		if (!isInProgress()) {
			setHasErrors(newErrorMessage != null);
		}
	}

	public void updateButtons() {
		IWizardPage currentPage = getCurrentPage();
		if (currentPage instanceof IControlStatus) {
			IControlStatus ics = (IControlStatus) currentPage;

			Button continueB = getButton(IDialogConstants.BACK_ID);
			if (continueB != null && !continueB.isDisposed()) {
				// This reads as (continuable and no errors) or manual continue; an aborted page
				// disables the button in any case.
				continueB.setEnabled(ics.Continuable(isInProgress()) && !hasErrors() || manuallyContinue());
				if (ics.isAborted()) {
					continueB.setEnabled(false);
				}
				continueB.setText(Messages.InitializationDialog_CONTINUE_BUTTON_TEXT);
			}
			Button skip = getButton(IDialogConstants.NEXT_ID);
			if (skip != null && !skip.isDisposed()) {
				// Skip is offered only after an abort, once the job is done, the page is skippable
				// and no error is recorded.
				skip.setEnabled(ics.isAborted() && ics.isSkippable(isInProgress()) && !hasErrors() && isJobDone());
			}
			Button abort = getButton(IDialogConstants.FINISH_ID);
			if (abort != null && !abort.isDisposed()) {
				// Close is also enabled whenever the user must continue by hand.
				abort.setEnabled(ics.isAbortable(isInProgress()) || manuallyContinue());
				abort.setText(IDialogConstants.CLOSE_LABEL);
			}
			final Button interrupt = getButton(IDialogConstants.CANCEL_ID);
			if (interrupt != null && !interrupt.isDisposed()) {
				interrupt.setEnabled(ics.isInterruptible(isInProgress()));
				interrupt.setText(IDialogConstants.ABORT_LABEL);
				// The data key records that the listener is attached, so repeated updateButtons
				// calls add it once per button.
				if (interrupt.getData(ABORT_LISTENER_KEY) == null) {
					interrupt.setData(ABORT_LISTENER_KEY, Boolean.TRUE);
					interrupt.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							IWizardPage page = getCurrentPage();
							// On press, asks the current page to abort and disables the button
							// until updateButtons enables it again.
							if (page instanceof IControlStatus) {
								((IControlStatus) page).abort();
								interrupt.setEnabled(false);
							}
						}
					});
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.WizardDialog#updateTitle()
	 */
	public void updateTitle() { }

	private boolean isInProgress() {
		return m_inProgress;
	}

	private void setInProgress(boolean inProgress) {
		m_inProgress = inProgress;
	}
	
	public void setJobDone(boolean done) {
		m_jobDone = done;
	}
	
	public boolean isJobDone() {
		return m_jobDone;
	}

	public boolean hasWizardSucceded() {
		return m_succeeded;
	}

	public boolean hasWarnings() {
		return m_hasWarnings;
	}

	public boolean hasErrors() {
		return m_hasErrors;
	}
	
	public void setWizardHasSucceded(boolean hasSucceded) {
		m_succeeded = hasSucceded;
	}
	
	public void setHasWarnings(boolean hasWarning) {
		m_hasWarnings = hasWarning;
	}
	
	public void setHasErrors(boolean hasErrrors) {
		m_hasErrors = hasErrrors;
	}
	
	public IPreferenceStore getPreferenceStore() {
		return m_preferenceStore;
	}

}
