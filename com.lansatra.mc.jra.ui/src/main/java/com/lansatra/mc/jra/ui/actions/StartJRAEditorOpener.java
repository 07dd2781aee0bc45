/*
 * Starts a JRA recording before its editor opens, and turns two known remote failures into
 * readable errors. preConnect casts the input to JRAEditorInput, builds a RecordingJob, starts the
 * recording, then schedules the job, reporting three progress units. openEditor then opens the
 * editor on the active page. customStatusForThrown unwraps two specific JMX exception chains into
 * an error status that carries the inner message.
 */
package com.lansatra.mc.jra.ui.actions;

import com.lansatra.mc.browser.utils.PreConnectJob;
import com.lansatra.mc.browser.views.StandardEditorOpener;
import com.lansatra.mc.core.misc.StatusFactory;
import com.lansatra.mc.jra.ui.JRAEditorInput;
import com.lansatra.mc.jra.ui.wizards.RecordingJob;

import java.io.FileNotFoundException;
import java.lang.reflect.UndeclaredThrowableException;

import javax.management.MBeanException;
import javax.management.RuntimeMBeanException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

final class StartJRAEditorOpener extends StandardEditorOpener
{
	StartJRAEditorOpener(String aoEditorId, Class aoInputType, String aoTitle)
	{
		super(aoEditorId, aoInputType, aoTitle);
	}

	public void preConnect(IWorkbenchWindow aoWindow, IEditorInput aoEditorInput, IProgressMonitor progressMonitor, PreConnectJob job) throws Exception
	{
		progressMonitor.beginTask(com.lansatra.mc.jra.ui.wizards.Messages.RecordingJob_JRA_RECORDING, 3);
		// Throws ClassCastException if the opener is given any other input type.
		JRAEditorInput input = (JRAEditorInput)aoEditorInput;
		RecordingJob rec = new RecordingJob(aoWindow, input);
		progressMonitor.worked(1);
		// The recording is started here, before the job is scheduled.
		rec.startRecording();
		progressMonitor.worked(1);
		rec.schedule();
		progressMonitor.worked(1);
	}

	public void openEditor(IWorkbenchWindow aoWindow, IEditorInput aoEditorInput) throws PartInitException
	{
		// MATCH_NONE makes the page open a new editor rather than reuse one whose input matches.
		aoWindow.getActivePage().openEditor(aoEditorInput, editorID, true, IWorkbenchPage.MATCH_NONE);
	}
	
	public IStatus customStatusForThrown(Exception e, IEditorInput aoEditorInput)
	{
		String message = null;
		Throwable cause = e.getCause();
		// Only a proxy's UndeclaredThrowableException wrapping an MBeanException whose own cause
		// is FileNotFoundException yields a message; other chains leave message null.
		if (e instanceof UndeclaredThrowableException && cause instanceof MBeanException)
		{
			cause = cause.getCause();
			if (cause instanceof FileNotFoundException)
			{
				message = cause.getMessage();
			}
		} else if (e instanceof RuntimeMBeanException && cause instanceof IllegalStateException)
		{
			message = cause.getMessage();
		}
		if (message != null) {
			return StatusFactory.createErr(message);
		} else {
			// Null means no custom status applies to this exception.
			return null;
		}
	}

}
