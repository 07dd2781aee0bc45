package com.lansatra.mc.browser.views;

import com.lansatra.mc.browser.utils.DialogUtils;
import com.lansatra.mc.browser.utils.PreConnectJob;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Opens editors on the connections selected in the JVM Browser.
 */
public final class JRockitBrowserToolkit {
	private JRockitBrowserToolkit() {
	}

	/**
	 * Prepares the connection and opens the editor in a job.
	 */
	public static void openEditor(IEditorInput input, IWorkbenchWindow window, IEditorOpener opener) {
		new PreConnectJob(opener, input, window).schedule();
	}

	public static void openEditors(ISelection selection, IWorkbenchWindow window, IEditorOpener opener) {
		openEditorsForInputs(getInputs(selection, window, opener), window, opener);
	}

	public static void openEditorsForInputs(Set inputs, IWorkbenchWindow window, IEditorOpener opener) {
		for (Iterator iter = inputs.iterator(); iter.hasNext();) {
			openEditor((IEditorInput) iter.next(), window, opener);
		}
	}

	/**
	 * Adapts each selected element to the input class of the opener. Tells the user when no element
	 * of the selection adapts.
	 * 
	 * @return the inputs in selection order, without duplicates
	 */
	public static Set getInputs(ISelection selection, IWorkbenchWindow window, IEditorOpener opener) {
		Set inputs = new LinkedHashSet();
		if (selection instanceof IStructuredSelection) {
			for (Iterator iter = ((IStructuredSelection) selection).iterator(); iter.hasNext();) {
				Object input = getAdapter(iter.next(), opener.getInputClass());
				if (input != null) {
					inputs.add(input);
				}
			}
		}
		if (inputs.isEmpty()) {
			DialogUtils.showError(window.getShell(), opener.getTitle(), Messages.JRockitBrowserToolkit_SELECT_A_CONNECTION);
		}
		return inputs;
	}

	/**
	 * @return a running or waiting job of the given class that works on the input, or null
	 */
	public static Job getExistingJobFor(IEditorInput input, Class jobClass) {
		Job[] jobs = Job.getJobManager().find(input);
		for (int i = 0; i < jobs.length; i++) {
			if (jobClass.isInstance(jobs[i])) {
				return jobs[i];
			}
		}
		return null;
	}

	private static Object getAdapter(Object element, Class adapterClass) {
		if (adapterClass.isInstance(element)) {
			return element;
		}
		if (element instanceof IAdaptable) {
			Object adapter = ((IAdaptable) element).getAdapter(adapterClass);
			if (adapter != null) {
				return adapter;
			}
		}
		return Platform.getAdapterManager().loadAdapter(element, adapterClass.getName());
	}
}
