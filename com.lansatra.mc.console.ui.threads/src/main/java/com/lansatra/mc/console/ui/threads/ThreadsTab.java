/*
 * Builds a console tab with two expandable sections, a thread count chart and a tree of live
 * threads, and fills the tree from the remote Threading MBean. createFormContent lays out both
 * sections, adds a refresh action to the form tool bar and calls refreshThreads once. Each refresh
 * replaces the tree input with a new list of thread wrappers. The nested content provider shows
 * the threads at the top level and their stack frames as their children.
 */
package com.lansatra.mc.console.ui.threads;

import com.lansatra.mc.console.ui.ConsoleTab;
import com.lansatra.mc.console.ui.threads.support.ThreadInfoCompositeSupport;
import com.lansatra.mc.ui.misc.VerticalSectionLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Console tab with the chart of the thread count and the live threads with their stack traces.
 */
public class ThreadsTab extends ConsoleTab {
	/**
	 * Object name of the platform Threading MXBean, whose dumpAllThreads operation refreshThreads
	 * invokes.
	 */
	private static final String THREADING_MBEAN = "java.lang:type=Threading"; //$NON-NLS-1$

	private TreeViewer m_threadViewer;

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		FormToolkit toolkit = managedForm.getToolkit();
		Composite body = managedForm.getForm().getBody();
		body.setLayout(new VerticalSectionLayout());
		ThreadGraphSectionPart graph = new ThreadGraphSectionPart(body, toolkit, getConnectionHandle(),
				ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED);
		graph.getSection().setText(Messages.ThreadsTab_SECTION_THREAD_COUNT_TEXT);
		managedForm.addPart(graph);

		SectionPart threads = new SectionPart(body, toolkit, ExpandableComposite.TITLE_BAR
				| ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED);
		threads.getSection().setText(Messages.ThreadsTab_SECTION_LIVE_THREADS_TEXT);
		Composite client = toolkit.createComposite(threads.getSection());
		client.setLayout(new FillLayout());
		m_threadViewer = new TreeViewer(toolkit.createTree(client, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL));
		m_threadViewer.setContentProvider(new ThreadContentProvider());
		m_threadViewer.setLabelProvider(new ThreadsStackTraceLabelProvider());
		threads.getSection().setClient(client);
		managedForm.addPart(threads);
		managedForm.getForm().getToolBarManager().add(new Action(Messages.ThreadsTab_ACTION_REFRESH_TEXT) {
			@Override
			public void run() {
				refreshThreads();
			}
		});
		// Without this call, the action added above would not show on the form's tool bar.
		managedForm.getForm().updateToolBar();
		// Fills the tree once when the tab is built. Later updates come only from the refresh
		// action.
		refreshThreads();
		managedForm.reflow(true);
	}

	/**
	 * Reads the threads and their stack traces from the Threading MBean of the connection.
	 */
	void refreshThreads() {
		try {
			MBeanServerConnection connection = (MBeanServerConnection) getConnectionHandle().getService(
					MBeanServerConnection.class);
			// The two false arguments tell dumpAllThreads to leave out locked monitors and locked
			// synchronizers. The signature array names the primitive boolean type so that the
			// operation is matched.
			CompositeData[] infos = (CompositeData[]) connection.invoke(new ObjectName(THREADING_MBEAN),
					"dumpAllThreads", new Object[] {Boolean.FALSE, Boolean.FALSE}, //$NON-NLS-1$
					new String[] {boolean.class.getName(), boolean.class.getName()});
			List<ThreadInfoCompositeSupport> threads = new ArrayList<ThreadInfoCompositeSupport>();
			for (CompositeData info : infos) {
				threads.add(new ThreadInfoCompositeSupport(info));
			}
			m_threadViewer.setInput(threads);
		} catch (Exception e) {
			ThreadsPlugin.getDefault().getLogger().log(Level.WARNING, "Could not read the threads", e); //$NON-NLS-1$
		}
	}

	private static class ThreadContentProvider implements ITreeContentProvider {
		/**
		 * The input is the list that refreshThreads sets, so each thread wrapper becomes a root
		 * element.
		 */
		public Object[] getElements(Object input) {
			return ((List<?>) input).toArray();
		}

		/**
		 * The children of a thread are its frames, top frame first. Frames have no children of
		 * their own.
		 */
		public Object[] getChildren(Object parent) {
			if (parent instanceof ThreadInfoCompositeSupport) {
				return ((ThreadInfoCompositeSupport) parent).getStackTrace();
			}
			return new Object[0];
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			// A thread with an empty stack trace shows no expand arrow.
			return element instanceof ThreadInfoCompositeSupport
					&& ((ThreadInfoCompositeSupport) element).getStackTrace().length > 0;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
}
