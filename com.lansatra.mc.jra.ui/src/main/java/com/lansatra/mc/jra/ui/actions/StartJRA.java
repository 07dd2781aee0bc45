/*
 * Starts JRA recordings on the selected JRockit connections and opens an editor for each one. run
 * collects editor inputs from the selection and gives each one fresh recording options.
 * JRAParameterJob fills in parameters and a wizard edits them. Inputs left with no options are
 * dropped, and the rest go to the browser toolkit with OPENER. That opener starts and schedules
 * the recording job before the editor opens, and maps two known server exceptions to readable
 * errors.
 */
package com.lansatra.mc.jra.ui.actions;

import com.lansatra.mc.browser.utils.PreConnectJob;
import com.lansatra.mc.browser.views.IEditorOpener;
import com.lansatra.mc.browser.views.JRockitBrowserToolkit;
import com.lansatra.mc.browser.views.OpenEditorAction;
import com.lansatra.mc.browser.views.StandardEditorOpener;
import com.lansatra.mc.core.misc.StatusFactory;
import com.lansatra.mc.jra.ui.JRAEditorInput;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.parameters.JRAParameterJob;
import com.lansatra.mc.jra.ui.parameters.JRARecordingOptions;
import com.lansatra.mc.jra.ui.wizards.RecordingJob;
import com.lansatra.mc.jra.ui.wizards.StartRecordingWizard;
import com.lansatra.mc.jra.ui.wizards.StartRecordingWizardDialog;

import java.io.FileNotFoundException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Set;

import javax.management.MBeanException;
import javax.management.RuntimeMBeanException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class StartJRA extends OpenEditorAction
{
	// Static fields
	public static final IEditorOpener OPENER;

	static
	{
		// Shared by all instances; it is also the family key under which the progress icon is
		// registered.
		OPENER = new StandardEditorOpener(JRAEditorInput.EDITOR_ID, JRAEditorInput.class,
				Messages.StartJRA_ERROR_DIALOG_TITLE)
		{
			public void preConnect(IEditorInput input, IProgressMonitor monitor, PreConnectJob job) throws Exception
			{
				// Three work units, one each for creating, starting and scheduling the recording
				// job.
				monitor.beginTask(com.lansatra.mc.jra.ui.wizards.Messages.RecordingJob_JRA_RECORDING, 3);
				RecordingJob recJob = new RecordingJob((JRAEditorInput) input);
				monitor.worked(1);
				// Started before scheduling, so the job is queued only if startRecording returned
				// without throwing.
				recJob.startRecording();
				monitor.worked(1);
				recJob.schedule();
				monitor.worked(1);
			}

			public void openEditor(IWorkbenchWindow window, IEditorInput input) throws PartInitException
			{
				// MATCH_NONE makes the page open a new editor even if one with an equal input is
				// already open.
				window.getActivePage().openEditor(input, editorID, true, IWorkbenchPage.MATCH_NONE);
			}

			public IStatus customStatusForThrown(Exception exception, IEditorInput input)
			{
				String msg = null;
				Throwable cause = exception.getCause();
				// An UndeclaredThrowableException wrapping an MBeanException whose own cause is a
				// FileNotFoundException yields that file message; a RuntimeMBeanException caused
				// by an IllegalStateException yields the state message.
				if (exception instanceof UndeclaredThrowableException && cause instanceof MBeanException)
				{
					cause = cause.getCause();
					if (cause instanceof FileNotFoundException)
					{
						msg = cause.getMessage();
					}
				}
				else if (exception instanceof RuntimeMBeanException && cause instanceof IllegalStateException)
				{
					msg = cause.getMessage();
				}
				if (msg != null)
				{
					return StatusFactory.createErr(msg);
				}
				else
				{
					// Null when neither case matches.
					return null;
				}
			}
		};
	}

	/**
	 * Default constructor.
	 */
    public StartJRA() {
        super(OPENER);
		initIcon();
    }
    
	/**
	 * Set only after a successful registration, so later constructions retry until the workbench
	 * is ready.
	 */
	private static boolean iconInitialized;
	
    private static void initIcon()
	{
		if (!iconInitialized)
		{
			try
			{
				PlatformUI.getWorkbench().getProgressService().registerIconForFamily(
						JRAPlugin.getDefault().getMCImageDescriptor("jra.gif"), OPENER);
				iconInitialized = true;
			}
			catch (IllegalStateException e)
			{
				// Not ready yet - try again later
			}
		}
	}
    
    public void run(IAction action) {
    	Set inputs=JRockitBrowserToolkit.getInputs(selection, window, opener);

		if (!inputs.isEmpty())
		{
			JRAEditorInput[] inputArray = new JRAEditorInput[inputs.size()];
			inputArray = (JRAEditorInput[]) inputs.toArray(inputArray);
			
			for(int a=0; a<inputArray.length; a++)
			{
			    // Each input gets new options before the parameter job and the wizard fill them
			    // in.
			    inputArray[a].setRecordingOptions(new JRARecordingOptions());
			}
			
			Shell shell = window.getShell();
			JRAParameterJob.fillInParameters(shell, inputArray);
	
			StartRecordingWizard wizard = new StartRecordingWizard(inputArray);
			WizardDialog startDialog = new StartRecordingWizardDialog(inputArray.length > 1, shell, wizard);
			startDialog.create();
			// Cancelling the wizard starts no recording and opens no editor.
			if (startDialog.open() != Window.OK)
			{
				return;
			}

			for (int i = 0; i < inputArray.length; i++)
			{
				// Inputs whose options list is empty after the wizard are removed from the set, so
				// no recording or editor is started for them; if all are removed, nothing opens.
				if (inputArray[i].getJRARecordingOptions().getJRAOptions().length == 0)
				{
					inputs.remove(inputArray[i]);
				}
			}

			if (!inputs.isEmpty())
			{
				JRockitBrowserToolkit.openEditorsForInputs(inputs, window, OPENER);
			}
		}
    }

}
