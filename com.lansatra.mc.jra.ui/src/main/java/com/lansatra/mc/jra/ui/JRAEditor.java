/*
 * Multi-page editor that shows one progress tab while a recording is being made over a connection,
 * and plugin-contributed tabs for a recording file. addPages picks between the two by input type.
 * Once the recording file exists, setRecordingJobFinished swaps the progress tab for plugin tabs.
 * Plugin tabs come from the extension registry, sorted by position, and are added through a job
 * registered with the recording initializer. Tabs share state through a model map keyed by
 * identifier, and on each page change the input listeners receive the selected page's input.
 */
package com.lansatra.mc.jra.ui;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.ui.MCPathEditorInput;
import com.lansatra.mc.core.ui.IInputChangedListener;
import com.lansatra.mc.core.ui.IMCInputProvider;
import com.lansatra.mc.jra.ui.initialization.AddTabRunnable;
import com.lansatra.mc.jra.ui.initialization.RecordingInitializer;
import com.lansatra.mc.jra.ui.initialization.TabWizardPage;
import com.lansatra.util.Timer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IPersistable;
import org.eclipse.ui.IReusableEditor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.views.properties.IPropertySheetPage;

public class JRAEditor extends FormEditor implements IMCInputProvider, IReusableEditor {
	/**
	 * Tabs collected from the extension registry, in sorted order; doSave and the property sheets
	 * read them, and dispose clears them.
	 */
	private final List m_extensionTabs = new ArrayList();
	/**
	 * Models shared between tabs by identifier; a key mapped to null means the model is
	 * unavailable, which isModelUnavailable tells apart from a key that was never put.
	 */
	private final HashMap m_models = new HashMap();
	private final ListenerList m_inputListeners = new ListenerList();
	/**
	 * Hooks that write into the input's extra data, run in the order added when the input saves
	 * its state.
	 */
	private final ArrayList extraInputDataWriterHooks = new ArrayList();

	/**
	 * Runs the registered initialization jobs and holds the loaded recording that getRecording
	 * returns.
	 */
	private final RecordingInitializer m_recordingInitializer = new RecordingInitializer();
	private JRAProgressTab m_progressTab;
	/**
	 * Extra data of the last MCPathEditorInput set; other inputs leave it unchanged, so it stays
	 * null until such an input is set.
	 */
	private IMemento extraInputData;

	/**
	 * Placeholder page used when no extension yields a tab or when the initialization jobs do not
	 * succeed; it puts the message in both the form title and the editor's part name.
	 */
	static class NoPluginsTab extends JRATab {
		protected final void createFormContent(IManagedForm managedForm) {
			super.createFormContent(managedForm);
			ScrolledForm form = managedForm.getForm();
			form.setText(Messages.JRAEditor_NO_JRA_TAB_PLUGINS_AVAILABLE);
			setPartName(Messages.JRAEditor_NO_JRA_TAB_PLUGINS_AVAILABLE);
		}
	}

	public JRATab[] getExtensionTabs() {
		JRATab[] tabs = new JRATab[m_extensionTabs.size()];
		m_extensionTabs.toArray(tabs);
		return tabs;
	}

	/**
	 * Builds a new, sorted list of tabs and never returns it empty: with no usable extension it
	 * holds one initialized NoPluginsTab.
	 */
	private List collectExtensionTabs() {
		final ArrayList list = new ArrayList();

		// Get all plugins which extends the extension point "jraTabs" --> all
		// the page tabs extensions
		String name = JRATab.getExtensionPointName();
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint exPoint = registry.getExtensionPoint(name);

		if (exPoint != null) {
			try {
				// Collect the extensions.
				IExtension[] ext = exPoint.getExtensions();
				for (int i = 0; i < ext.length; i++) {
					// Each extension has one or more configuration elements. We
					// want each element of the type jraTab.
					IConfigurationElement[] element = ext[i]
							.getConfigurationElements();
					for (int j = 0; j < element.length; j++) {
						// Element names are matched without regard to case against the same text
						// as TAG_CONSOLE_TYPE; elements with other names are skipped.
						if (element[j].getName().equalsIgnoreCase("jraTab")) { //$NON-NLS-1$
							// Create an executable extension instance, which
							// extends IJRATab (JRATab).
							// This method also calls the IJRATab's initialize()
							// method.
							IJRATab tab = getExtensionTab(element[j]);
							if (tab != null)
								list.add(tab);
						}
					}
				}
			} catch (InvalidRegistryObjectException iroe) {
				// Tabs gathered before the registry object went invalid are kept and still sorted.
				JRAPlugin.getDefault().getLogger().log(Level.WARNING,
						"Extension point name not valid"); //$NON-NLS-1$
			}
		}
		// Sort the extensions by position value, then by name.
		class JRATabComparator implements Comparator {

			/**
			 * Orders by position, then by toString text. For positions 3 and 1 the result is 2, so
			 * the tab at 1 comes first; with equal positions, names "Code" and "Memory" put Code
			 * first. If either name is null the tabs compare equal.
			 */
			public final int compare(Object first, Object second) {
				int positionA = ((IJRATab) first).getPositionValue();
				int positionB = ((IJRATab) second).getPositionValue();
				if (positionA == positionB) {
					String nameA = first.toString();
					String nameB = second.toString();
					if (nameA != null && nameB != null) {
						return nameA.compareTo(nameB);
					}
				} // Lowest position value first.
				return positionA - positionB;
			}
		}
		Collections.sort(list, new JRATabComparator());

		if (list.size() == 0) {
			IJRATab tab = new NoPluginsTab();
			tab.initialize(this);
			list.add(tab);
		}
		return list;
	}

	// Returns an extension tab based on a configuration element.
	private IJRATab getExtensionTab(IConfigurationElement configElement) {
		try {
			Object o = configElement
					.createExecutableExtension(IJRATab.ATTRIBUTE_CLASS);
			// A class that does not implement IJRATab is dropped without a log entry.
			if (!(o instanceof IJRATab)) {
				return null;
			}
			IJRATab t = (IJRATab) o;
			t.initialize(this);
			return t;
		} catch (Exception e) {
			// Any failure to create or initialize the tab is logged and yields null, so one broken
			// extension does not stop the others from loading.
			JRAPlugin.getDefault().getLogger().log(Level.WARNING,
					Messages.JRAEditor_ERROR_LOADING_JRA_EXTENSION, e); 
		}
		return null;
	}

	/**
	 * Adds the tab with the current editor input; the image is set only after addPage, because the
	 * page index it uses is assigned there.
	 */
	public synchronized void addJRATab(IJRATab tab) throws PartInitException {
		super.addPage(tab, getEditorInput());
		if (tab.getImage() != null) {
			setPageImage(tab.getIndex(), tab.getImage());
		}
	}

	/**
	 * A JRAEditorInput means a recording is still being made, so only the progress tab is added;
	 * any other input gets the plugin tabs. A PartInitException is logged and the editor keeps
	 * whatever pages were added.
	 */
	protected void addPages() {
		try {
			if (getEditorInput() instanceof JRAEditorInput) {
				addPage(getProgressTab(), getEditorInput());
			} else {
				addPluginPages();
			}
		} catch (PartInitException e) {
			JRAPlugin.getDefault().getLogger().log(Level.SEVERE,
					"Could not create tab pages"); //$NON-NLS-1$
		}
		// Closes the timing begun in init.
		assert Timer.end();
	}

	/**
	 * The editor is switched to the file's input before the plugin pages are added, so addJRATab
	 * gives them the new input rather than the connection input. The progress tab is removed by
	 * its current index, and the first remaining page is selected if any exist.
	 */
	public synchronized void setRecordingJobFinished(File recordinFile)
			throws PartInitException {
		IEditorInput input = JRAToolkit.createEditorInput(getSite().getShell(),
				recordinFile);
		getEditorSite().getWorkbenchWindow().getActivePage().reuseEditor(this,
				input);
		removePage(getProgressTab().getIndex());
		addPluginPages();
		if (getPageCount() > 0) {
			setActivePage(0);
		}
	}

	protected JRAProgressTab getProgressTab() {
		if (m_progressTab == null) {
			m_progressTab = new JRAProgressTab();
			m_progressTab.initialize(this);
		}
		return m_progressTab;
	}

	/**
	 * Appends the sorted tabs to m_extensionTabs and registers an AddTabRunnable with its
	 * TabWizardPage as an initialization job; any failure up to that point is rethrown as a
	 * PartInitException.
	 */
	public void addPluginPages() throws PartInitException {
		try {
			m_extensionTabs.addAll(collectExtensionTabs());

			TabWizardPage tabWizardPage = new TabWizardPage(this);
			AddTabRunnable runnable = new AddTabRunnable(tabWizardPage, this);
			m_recordingInitializer.registerInitializationJob(2000, runnable,
					tabWizardPage);
		} catch (Exception e) {
			throw new PartInitException(
					"An error occured when adding plugin pages to the editor", e);
		}
		// If processing the jobs reports failure, a placeholder tab is added and the editor closes
		// itself without saving; errors from that close are ignored.
		if (!m_recordingInitializer.processJobs(getSite().getShell())) {
			IJRATab tab = new NoPluginsTab();
			tab.initialize(this);
			addPage(tab);
			try {
				close(false);
			} catch (Exception dontCare) {
				// Don't complain about closing a
				// fresh editor.
			}
		}
	}

	/**
	 * Each request for a property sheet page builds a new sheet set and adds another page listener
	 * for it; other adapters go to the superclass.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == IPropertySheetPage.class) {
			return createWorkBenchPropertySheets();
		}

		return super.getAdapter(adapter);
	}

	private WorkbenchPartPropertySheets createWorkBenchPropertySheets() {
		// The sheets start with the page that is active now and follow later page changes through
		// the listener below.
		IWorkbenchPart p = getActivePageInstance();

		final WorkbenchPartPropertySheets mpage = new WorkbenchPartPropertySheets(
				m_extensionTabs, p);

		// When the selected page changes, make it the active part
		// of the property sheets.
		class PageChangeListener implements IPageChangedListener {
			private final WorkbenchPartPropertySheets m_page;

			PageChangeListener(WorkbenchPartPropertySheets mpage) {
				m_page = mpage;
			}

			public void pageChanged(PageChangedEvent event) {
				// Selected pages that are not workbench parts leave the active part as it was.
				if (event.getSelectedPage() instanceof IWorkbenchPart) {
					m_page.setActivePart((IWorkbenchPart) event
							.getSelectedPage());
				}
			}
		}
		addPageChangedListener(new PageChangeListener(mpage));

		return mpage;
	}

	protected FormToolkit createToolkit(Display display) {
		// Create a toolkit that shares colors between editors.
		return new FormToolkit(JRAPlugin.getDefault().getFormColors(display));
	}

	/**
	 * Saves the changes to the JRA file. The JRAEditor will pass this on to the
	 * tabs that need saving.
	 */
	public void doSave(IProgressMonitor monitor) {
		// Only tabs that need saving are counted and saved.
		int totalWork = 0;
		// Only tabs in m_extensionTabs are asked; pages outside that list, such as the progress
		// tab, are not saved here.
		IJRATab[] tabs = getExtensionTabs();
		for (int n = 0; n < tabs.length; n++) {
			if (tabs[n].isSaveOnCloseNeeded()) {
				totalWork++;
			}
		}

		if (totalWork > 0) {
			try {
				// Total work is one initial unit plus two per tab that needs saving. For example,
				// two such tabs give 5. With no such tab the monitor is never started.
				monitor.beginTask(MessageFormat.format(
						"Saving {0}", getTitle()), totalWork * 2 + 1); //$NON-NLS-1$
				monitor.worked(1);
				for (int n = 0; n < tabs.length; n++) {
					if (tabs[n].isSaveOnCloseNeeded()) {
						monitor.subTask(MessageFormat.format(
								"Saving {0}", tabs[n].getTitle())); //$NON-NLS-1$
						tabs[n].doSave(new SubProgressMonitor(monitor, 1));
						monitor.worked(1);
					}
				}
			} finally {
				monitor.done();
			}
		}
		// Fired whether or not any tab saved, so the workbench rereads the dirty state.
		firePropertyChange(PROP_DIRTY);
	}

	/**
	 * Nothing happens for inputs without a path or when createSaveAsFile returns null, which
	 * matches isSaveAsAllowed.
	 */
	public void doSaveAs() {
		// Save as recording file
		if (getEditorInput() instanceof IPathEditorInput) {
			File saveAsFile = JRAToolkit.createSaveAsFile(
					(IPathEditorInput) getEditorInput(), getSite().getShell());
			if (saveAsFile != null) {
				// A one-element array lets the anonymous runnable report cancellation back to this
				// method.
				final boolean[] canceled = new boolean[1];
				IEditorInput oldInput = getEditorInput();
				IEditorInput newInput = JRAToolkit.createEditorInput(getSite()
						.getShell(), saveAsFile);
				// The editor switches to the new file's input before saving, so the save runs
				// against the new input; if the monitor ends cancelled, the old input is put back.
				getSite().getPage().reuseEditor(this, newInput);
				IRunnableWithProgress runnableSaver = new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {
						doSave(monitor);
						canceled[0] = monitor.isCanceled();
					}
				};

				JRAPlugin.getDefault().runProgressTask(false, false, false,
						runnableSaver);
				if (canceled[0]) {
					// Restore old recording file
					getSite().getPage().reuseEditor(this, oldInput);
				}
			}

		}
	}

	public boolean isSaveAsAllowed() {
		return getEditorInput() instanceof IPathEditorInput;
	}

	public Recording getRecording() {
		return m_recordingInitializer.getRecording();
	}

	/**
	 * The part name is taken from the last path segment before the superclass stores the input, so
	 * a path ending in run.jra gives the name run.jra. For an MCPathEditorInput, its extra data is
	 * kept and a saver hook is installed that passes the memento to every hook added through
	 * addExtraDataWriterHook, in order. PROP_INPUT is fired after the input is stored.
	 */
	public void setInput(IEditorInput input) {
		IPath path = null;

		if (input instanceof IPathEditorInput) {
			path = ((IPathEditorInput) input).getPath();
		}

		if (input instanceof MCPathEditorInput) {
			extraInputData = ((MCPathEditorInput) input).getExtraData();
			((MCPathEditorInput) input)
					.setExtraDataSaverHook(new IPersistable() {
						public void saveState(IMemento memento) {
							Iterator iter = extraInputDataWriterHooks
									.iterator();
							while (iter.hasNext()) {
								IPersistable hook = (IPersistable) iter.next();
								hook.saveState(memento);
							}
						}

					});
		}
		
		if (path != null) {
			setPartName(path.lastSegment());
		}
		super.setInput(input);
		firePropertyChange(PROP_INPUT);

	}

	public IMemento getExtraInputData() {
		return extraInputData;
	}

	public void addExtraDataWriterHook(IPersistable hook) {
		extraInputDataWriterHooks.add(hook);
	}

	/**
	 * Only a JRAEditorInput or a path input is accepted, and the page-change listener is added
	 * after the superclass init succeeds.
	 */
	public void init(IEditorSite site, IEditorInput editorInput)
			throws PartInitException {
		// Timing calls sit inside assert, so they run only with assertions enabled.
		assert Timer.start();
		assert Timer.addTiming("init JRAEditor");

		if (!(editorInput instanceof JRAEditorInput
				|| editorInput instanceof IPathEditorInput)) {
			throw new PartInitException("Invalid Input");
		}
		super.init(site, editorInput);

		initInputChangeListners();
	}

	/**
	 * Returns null both for an unknown identifier and for one put with a null model.
	 */
	public Object getModel(String modelIdentfier) {
		return m_models.get(modelIdentfier);
	}
	
	/**
	 * For example, after putModel("heap", null) this returns true for "heap" but false for an
	 * identifier never put.
	 */
	public boolean isModelUnavailable(String modelIdentfier) {
		if (m_models.containsKey(modelIdentfier) && 
			m_models.get(modelIdentfier) == null) {
			return true;
		}
		return false;
	}

	public void putModel(String modelIdentfier, Object model) {
		m_models.put(modelIdentfier, model);
	}

	/**
	 * {@link org.eclipse.jface.viewers.IInputProvider#getInput()}
	 */
	public Object getInput() {
		// Delegates to the selected page when it provides input; otherwise null.
		IFormPage page = (IFormPage) getSelectedPage();
		if (page instanceof IInputProvider) {
			return ((IInputProvider) page).getInput();
		}
		return null;
	}

	/**
	 * Add a change listener on the tab pane.
	 */
	private void initInputChangeListners() {
		// On each page change, every input listener gets the new page's input, or null when that
		// page provides none.
		addPageChangedListener(new IPageChangedListener() {
			public void pageChanged(PageChangedEvent event) {
				Object input = null;

				if (event.getSelectedPage() instanceof IInputProvider) {
					IInputProvider p = (IInputProvider) event.getSelectedPage();

					input = p.getInput();
				}

				// getListeners gives an array, so listeners added or removed during this loop take
				// effect from the next change.
				Object[] listeners = m_inputListeners.getListeners();
				for (int n = 0; n < listeners.length; n++) {
					((IInputChangedListener) listeners[n])
							.inputChanged(input);
				}

			}
		});
	}

	public void addInputChangedListener(IInputChangedListener listener) {
		m_inputListeners.add(listener);
	}

	public void removeInputChangedListener(IInputChangedListener listener) {
		m_inputListeners.remove(listener);
	}

	public RecordingInitializer getRecordingInitializer() {
		return m_recordingInitializer;
	}
	
	/**
	 * Null for a connection input, which has no file yet.
	 */
	public File getRecordingFile() {
		IEditorInput input = getEditorInput();
		if (input instanceof IPathEditorInput) {
			return ((IPathEditorInput)input).getPath().toFile();
		}
		return null;
	}

	/**
	 * The listener, tab and hook lists are emptied after the superclass has disposed the pages.
	 */
	public void dispose() {
		super.dispose();
		m_inputListeners.clear();
		m_extensionTabs.clear();
		extraInputDataWriterHooks.clear();
	}
}
