/*
 * Shows the threads of a recording as a sorted checkbox list and builds a thread filter from the
 * ones the user checks. The recording is kept at construction, but the list is filled only when
 * the page first becomes visible. After that, later shows keep the existing input and its check
 * states. createFilter converts the checked rows to a JRAThread array, and returns null when
 * nothing is checked.
 */
package com.lansatra.mc.latency.ui.wizard;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.EventFilter;
import com.lansatra.jra.model.la.EventFilterFactory;
import com.lansatra.mc.core.CorePlugin;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Filter part for creating the thread filter.
 */
public class ThreadFilterPart extends FilterPart {
	private CheckboxTableViewer m_viewer;
	private Recording m_recording;
	
	/**
	 * Labels rows with the thread name. It falls back to the shared unknown-name text when the
	 * name is null, or when the element is not a JRAThread and assertions are disabled.
	 */
	protected static class ThreadLabelProvider extends LabelProvider {		
		public String getText(Object element) {
			assert(element instanceof JRAThread);
			if (element instanceof JRAThread) {
				JRAThread thread = (JRAThread)element;
				if (thread.getName() != null) {
					return thread.getName();
				}
			}			
			return com.lansatra.mc.latency.ui.uimodel.Messages.UIThread_THREAD_NAME_UNKNOWN_TEXT;
		}
	}	
	
	protected ThreadFilterPart(Recording recording) {
		super(Messages.ThreadFilterPart_THREAD_FILTER_TEXT, Messages.ThreadFilterPart_SELECT_THREADS_TO_KEEP_TEXT, FLAT);
		m_recording = recording;
	}
	
	public Image getImage() {
		return CorePlugin.getDefault().getImage("thread_obj.gif"); //$NON-NLS-1$
	}

	@Override
	public EventFilter createFilter() {
		// Every checked element must be a JRAThread, since the copy below casts each one and fails
		// on anything else.
		Object[] elements = m_viewer.getCheckedElements();
		if (elements != null && elements.length != 0) {
			JRAThread[] threads = new JRAThread[elements.length];
			for (int n = 0; n < threads.length; n++) {
				threads[n] = (JRAThread)elements[n];
			}			
			return EventFilterFactory.createThreadFilter(threads, true);
		} else {
			return null;
		}
	}

	protected void createFieldEditors() {	
		Composite composite = getFieldEditorParent();
		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, false, true);
		Label label = new Label(composite, SWT.WRAP);
		label.setText(getDescription());
		label.setLayoutData(gd1);
		
		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true);

		// Rows are sorted by their label text, because a plain ViewerSorter compares the strings
		// from ThreadLabelProvider.
		m_viewer = CheckboxTableViewer.newCheckList(composite, SWT.V_SCROLL | SWT.BORDER);
		m_viewer.setContentProvider(new ArrayContentProvider());
		m_viewer.setLabelProvider(new ThreadLabelProvider());
		m_viewer.setSorter(new ViewerSorter());
		m_viewer.getTable().setLayoutData(gd2);
		// A single-column GridLayout stacks the description above the table, and the table grabs
		// the spare space in both directions.
		composite.setLayout(new GridLayout());
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Lays the parent out again after the visibility change so the page is sized before the
		// list is filled.
		this.getControl().getParent().layout();
		// The input is set only once, so the thread list is fetched on first show and the user's
		// checks survive later shows.
		if (m_viewer.getInput() == null) {
			m_viewer.setInput(m_recording.getThreadInfo().getThreads());
		}
	}
}
