/*
 * A wizard page where the user picks a DTrace event script file, has it compiled in the
 * background, chooses a template in a combo and enables probe sets in a checkbox table. All state
 * lives in the Configuration: the source file, the compiled ScriptModel and the template and
 * probe-set selection flags. The page reads and writes that state. Choosing a file, or pressing
 * Default or Update, calls compileFile, which reads the text and schedules a CompilationJob. When
 * the job is done, the UI thread either stores the model and selects its first template, or shows
 * the errors and clears the script. A combo selection flows through selectTemplate and refresh
 * into updateSettings, which rebuilds the detail controls from InputFactory.
 */
package com.lansatra.mc.dtrace.ui.wizard;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.components.ui.behaviors.IStatusListener;
import com.lansatra.mc.components.ui.settings.FileInput;
import com.lansatra.mc.components.ui.settings.StatusWizardPage;
import com.lansatra.mc.dtrace.events.code.Configuration;
import com.lansatra.mc.dtrace.events.code.ProbeSet;
import com.lansatra.mc.dtrace.events.code.ScriptModel;
import com.lansatra.mc.dtrace.events.code.TemplateDescriptor;
import com.lansatra.mc.dtrace.ui.DTraceUIPlugin;
import com.lansatra.mc.dtrace.ui.WizardConfig;
import com.lansatra.mc.dtrace.ui.WorkspaceInstallation;
import com.lansatra.mc.ui.misc.DisplayToolkit;
import com.lansatra.mc.ui.misc.HelpSupport;
import com.lansatra.mc.ui.wizards.IPerformFinishable;
import com.lansatra.mc.ui.wizards.OnePageWizardDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;

public class DtraceRecordingWizardPage extends StatusWizardPage implements IPerformFinishable {

	/**
	 * This is built once from the recorder and pid of the wizard config. It creates the detail
	 * controls for whatever script and probe sets the configuration currently holds.
	 */
	private final InputFactory m_inputFactory;
	private final String m_title;

	private CheckboxTableViewer m_tableViewer;
	private Viewer m_comboViewer;
	private Composite m_detailsParent;
	/**
	 * Holds the detail composite currently shown inside m_detailsParent. updateSettings disposes
	 * it and replaces it.
	 */
	private Composite m_details;
	private FileInput m_fileInput;
	private Control m_viewButton;
	private Control m_reloadButton;

	public DtraceRecordingWizardPage(Configuration configuration, WizardConfig wc) {
		super(configuration);
		m_title = wc.getWizardTitle();
		m_inputFactory = new InputFactory(getConfiguration(), wc.getRecorder(), wc.getPid());
	}

	@Override
	protected Control createControlArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		getShell().setImage(DTraceUIPlugin.getDefault().getImage("editor.gif"));
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		container.setLayout(layout);

		GridData gd1 = new GridData(GridData.FILL, GridData.FILL, true, false);
		Control fileContainer = createFileContainer(container);
		fileContainer.setLayoutData(gd1);

		GridData gd2 = new GridData(GridData.FILL, GridData.FILL, true, true);
		Control mainContainer = createMainContainer(container);
		mainContainer.setLayoutData(gd2);
		// Compiles only when the configuration has no script yet, so a page opened on an already
		// compiled configuration keeps its model.
		updateButtonEnablement();
		if (getConfiguration().getScript() == null) {
			compileFile();
		}
		return container;
	}

	private Control createMainContainer(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(5, true);
		container.setLayout(layout);

		GridData gd1 = new GridData(GridData.FILL, GridData.FILL, true, false);
		gd1.horizontalSpan = 5;
		m_comboViewer = createCombo(container);
		m_comboViewer.getControl().setLayoutData(gd1);

		GridData gd3 = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd3.horizontalSpan = 2;
		m_tableViewer = createTable(container);
		m_tableViewer.getControl().setLayoutData(gd3);

		GridData gd4 = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd4.horizontalSpan = 3;
		m_detailsParent = createOptions(container);
		m_detailsParent.setLayoutData(gd4);
		m_detailsParent.setLayout(new FillLayout());

		TemplateDescriptor temaplateDescriptor = getConfiguration().getSelectedTemplate();
		// The table input is set before the combo selection, so the refresh that the selection
		// sets off has probe-set rows to check.
		m_tableViewer.setInput(getConfiguration());
		if (temaplateDescriptor != null) {
			m_comboViewer.setSelection(new StructuredSelection(temaplateDescriptor));
		}
		setMessage("Select a recording profile and click OK to start the recording.");
		return container;
	}

	private Control createFileContainer(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(5, false));

		GridData gd1 = new GridData(GridData.FILL, GridData.FILL, true, false);
		Control fileSelection = createFileSelection(container);
		fileSelection.setLayoutData(gd1);

		GridData gd2 = new GridData(GridData.FILL, GridData.FILL, false, false);
		m_reloadButton = createReloadButton(container);
		m_reloadButton.setLayoutData(gd2);
		// These start disabled, and updateButtonEnablement turns them on only when the configured
		// file exists and is not a directory.
		m_reloadButton.setEnabled(false);
		GridData gd3 = new GridData(GridData.FILL, GridData.FILL, false, false);
		m_viewButton = createView(container);
		m_viewButton.setLayoutData(gd3);
		m_viewButton.setEnabled(false);
		GridData gd5 = new GridData(GridData.FILL, GridData.FILL, false, false);
		Button defaultButton = createDefaultButton(container);
		defaultButton.setLayoutData(gd5);
		GridData gd4 = new GridData(GridData.FILL, GridData.FILL, false, false);
		Button helpButton = createHelpButton(container);
		helpButton.setLayoutData(gd4);
		return container;
	}

	private Button createHelpButton(Composite container) {
		Button button = new Button(container, SWT.NONE);
		button.setText("Help");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showHelp();
			}
		});
		return button;
	}

	private void showHelp() {
		Action helpAction = HelpSupport.getHelpAction("com.lansatra.mc.dtrace.ui.using");
		// If no help action is found, pressing Help does nothing.
		if (helpAction != null) {
			helpAction.run();
		}
	}

	private Control createView(Composite container) {
		Button button = new Button(container, SWT.NONE);
		button.setText("View");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showFile();
			}
		});
		return button;
	}

	private void showFile() {
		File file = getFile();
		ScriptModel script = getConfiguration().getScript();
		// Both a file and a compiled script are required. The viewer shows the compiled model's
		// source text, not a fresh read of the file.
		if (file == null || script == null) {
			setErrorMessage("No script file");
		} else {
			SourceWizardPage sourceWizardPage = new SourceWizardPage(script.getSourceCode(), file.getAbsolutePath());
			OnePageWizardDialog wizardDialog = new OnePageWizardDialog(getShell(), sourceWizardPage);
			wizardDialog.setTitle(getFile().toString());
			wizardDialog.open();
		}

	}

	private Control createFileSelection(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(5, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		container.setLayout(layout);
		m_fileInput = new FileInput("sourceFile", "DTrace Event Script");
		m_fileInput.setMustExist(true);
		m_fileInput.setAllowDirectory(false);
		m_fileInput.create(container, layout.numColumns);
		// Binds the file input to the persisted setting obtained from the configuration.
		m_fileInput.setSetting(PersistenceToolkit.getSetting(getConfiguration()));
		m_fileInput.addStatusListener(new IStatusListener() {
			public void onChange(IStatus status) {
				// Compiles only on an OK status, so a path that is missing or points to a
				// directory starts no compilation.
				if (status.getSeverity() == IStatus.OK) {
					compileFile();
				}
			}
		});

		return container;
	}

	private Button createReloadButton(Composite container) {
		Button button = new Button(container, SWT.NONE);
		button.setText("Update");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				compileFile();
			}
		});
		return button;
	}

	private Button createDefaultButton(Composite container) {
		Button button = new Button(container, SWT.NONE);
		button.setText("Default");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent se) {
				selectDefaultFile();
			}

		});
		return button;
	}

	private void selectDefaultFile() {
		try {
			// Installs the default script into the workspace and returns its file. An IOException
			// marks the page incomplete and shows the exception message.
			File defaultScript = WorkspaceInstallation.INSTANCE.install(getShell(), new NullProgressMonitor());
			// Clears the old compiled model before switching files, so that nothing uses a stale
			// script while the new compile runs.
			getConfiguration().setScript(null);
			getConfiguration().setSourceFile(defaultScript);

			getFileInput().setFile(defaultScript.getAbsoluteFile());
			compileFile();
		} catch (IOException e) {
			setPageComplete(false);
			setErrorMessage(e.getMessage());
		}
	}

	private FileInput getFileInput() {
		return m_fileInput;
	}

	private Composite createOptions(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	private CheckboxTableViewer createTable(Composite parent) {
		CheckboxTableViewer checkboxViewer = CheckboxTableViewer.newCheckList(parent, SWT.BORDER);

		checkboxViewer.setContentProvider(new ProbeSetContentProvider());
		checkboxViewer.setLabelProvider(new ProbeSetProvider());
		checkboxViewer.addCheckStateListener(new ICheckStateListener() {

			public void checkStateChanged(CheckStateChangedEvent event) {
				// Only a real change of a ProbeSet's enabled flag updates the model and rebuilds
				// the details. Events that repeat the current state are ignored.
				if (event.getElement() instanceof ProbeSet) {
					ProbeSet td = (ProbeSet) event.getElement();
					if (td.isEnabled() != event.getChecked()) {
						td.setEnabled(event.getChecked());
						updateSettings();
					}
				}
			}
		});
		return checkboxViewer;
	}

	private void updateSettings() {
		// Old detail controls are always disposed, but new ones are created only while a compiled
		// script exists. After a failed compile the area is therefore left empty.
		if (m_details != null) {
			m_details.dispose();
		}
		if (getConfiguration().getScript() != null) {
			m_details = m_inputFactory.create(m_detailsParent);
		}

		// Relayouts all descendants so that newly created detail controls get sizes and positions.
		m_detailsParent.layout(true, true);
	}

	private Configuration getConfiguration() {
		return (Configuration) getConfigurationObject();
	}

	private void updateButtonEnablement() {
		m_viewButton.setEnabled(hasFile());
		m_reloadButton.setEnabled(hasFile());
	}

	/**
	 * Returns true only for a non-null path that exists and is not a directory.
	 */
	private boolean hasFile() {
		File file = getFile();
		if (file != null) {
			if (file.exists() && !file.isDirectory()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	protected void exportScript(ScriptModel script) {
		FileDialog dialog = new FileDialog(getShell(), SWT.NONE);
		String fileName = dialog.open();
		// A cancelled dialog returns null and nothing is written. Write failures are shown as the
		// page error message.
		if (fileName != null) {
			FileWriter fw = null;
			BufferedWriter wr = null;
			try {
				fw = new FileWriter(new File(fileName));
				wr = new BufferedWriter(fw);
				fw.write(script.getSourceCode());
			} catch (IOException e) {
				e.printStackTrace();
				setErrorMessage(e.getMessage());
			} finally {
				IOToolkit.closeSilently(fw);
				IOToolkit.closeSilently(wr);
			}
		}
	}

	private void selectFirstTemplate(TemplateDescriptor t) {
		// Refreshes the combo first so it lists the templates of the newly set script. An empty
		// selection does not reach selectTemplate, because the combo listener ignores empty
		// selections, so the probe table is refreshed here directly.
		m_comboViewer.refresh();
		if (t == null) {
			m_comboViewer.setSelection(new StructuredSelection());
			m_tableViewer.refresh();
		} else {
			m_comboViewer.setSelection(new StructuredSelection(t));
		}
	}

	/**
	 * Reports a missing path, a path that is not a regular file and a read failure as page errors,
	 * and marks the page incomplete in each case. Whitespace-only content stores an empty
	 * ScriptModel instead of compiling. Otherwise page completion is decided later, in the job's
	 * done callback.
	 */
	private void compileFile() {
		File file = getFile();
		if (file != null) {
			if (file.isFile()) {
				// Clears an earlier error before reading the file, so a later message reflects
				// only this attempt.
				setErrorMessage(null);
				try {
					String sourceCode = readSource(file);
					if (sourceCode.trim().length() != 0) {
						scheduleCompilation(sourceCode);
					} else {
						getConfiguration().setScript(new ScriptModel());
						setErrorMessage("No source code in file");
						setPageComplete(false);
					}
				} catch (IOException e) {
					setErrorMessage(e.getMessage());
					setPageComplete(false);
				}
			} else {
				setErrorMessage("Could not find DTrace Event Script File on disk. Please browse to adjust the path or click Default to use the default file");
				setPageComplete(false);
			}
		} else {
			setErrorMessage("Missing DTrace Event Script File. Please browse to adjust the path or click Default to use the default file");
			setPageComplete(false);
		}
	}

	private void scheduleCompilation(String sourceCode) {
		// Declared final so the listener below can read the job's model and progress after it
		// finishes.
		final CompilationJob cj = new CompilationJob(sourceCode);
		cj.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(IJobChangeEvent event) {
				// done is called on the job's thread, so all widget and configuration updates are
				// posted to the display thread through DisplayToolkit.
				DisplayToolkit.safeAsyncExec(new Runnable() {
					@Override
					public void run() {
						ScriptModel p = cj.getScriptModel();
						// Success is judged by a non-null model, not by the job's returned status.
						if (p != null) {
							getConfiguration().setScript(p);
							List<TemplateDescriptor> tds = p.getTemplates();
							if (tds.size() > 0) {
								// Selecting a template in the combo fires its selection listener,
								// which marks the template selected and refreshes the table and
								// details.
								selectFirstTemplate(tds.get(0));
							} else {
								selectFirstTemplate(null);
							}
							setPageComplete(true);
							updateButtonEnablement();
						} else {
							// Shows the errors gathered during compilation, then clears the
							// script, the selection and the detail controls.
							CompilationErrorDialog.show(getShell(), cj.getProgress());
							getConfiguration().setScript(null);
							selectFirstTemplate(null);
							updateSettings();
							setPageComplete(false);
							updateButtonEnablement();
						}
					}
				});
			}
		});
		cj.schedule();
	}

	private String readSource(File file) throws IOException {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			StringBuilder sb = new StringBuilder();
			// Each line read is followed by "\r\n", so a file with lines "a" and "b" becomes
			// "a\r\nb\r\n". Closing the BufferedReader also closes the FileReader under it.
			while (br.ready()) {
				sb.append(br.readLine());
				sb.append("\r\n");
			}
			return sb.toString();
		} finally {
			IOToolkit.closeSilently(br);
		}
	}

	private File getFile() {
		return getConfiguration().getSourceFile();
	}

	private Viewer createCombo(Composite parent) {
		// The combo is read-only, so templates can only be chosen from the compiled script's list.
		ComboViewer comboViewer = new ComboViewer(parent, SWT.READ_ONLY);
		comboViewer.setContentProvider(new TemplateContentProvider());
		comboViewer.setLabelProvider(new TemplateDescriptorLabelProvider());
		comboViewer.setInput(getConfiguration());
		comboViewer.refresh();
		comboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection ss = (IStructuredSelection) event.getSelection();
				if (!ss.isEmpty()) {
					selectTemplate((TemplateDescriptor) ss.getFirstElement());
				}
			}
		});
		return comboViewer;
	}

	/**
	 * When a template is selected, the table checks exactly the probe sets of that template that
	 * are enabled. With no selection, it clears all checks and selects the script's first
	 * template. That selection fires the combo listener, which runs this method again with a
	 * non-empty selection before updateSettings runs here.
	 */
	void refresh() {
		m_tableViewer.refresh();
		IStructuredSelection ss = (IStructuredSelection) m_comboViewer.getSelection();
		if (!ss.isEmpty()) {
			TemplateDescriptor t = (TemplateDescriptor) ss.getFirstElement();
			List<ProbeSet> selectedProbeSets = new ArrayList<ProbeSet>();
			for (ProbeSet p : t.getProbeSets()) {
				if (p.isEnabled()) {
					selectedProbeSets.add(p);
				}
			}
			m_tableViewer.setCheckedElements(selectedProbeSets.toArray());
		} else {
			m_tableViewer.setCheckedElements(new Object[0]);
			Configuration conf = getConfiguration();
			// This branch reads the current script's templates, so it expects a compiled script to
			// be present.
			List<TemplateDescriptor> ts = conf.getScript().getTemplates();
			if (!ts.isEmpty()) {
				m_comboViewer.setSelection(new StructuredSelection(ts.get(0)), true);
				m_comboViewer.refresh();
			}
		}
		updateSettings();
	}

	/**
	 * Clears the selected flag on every template of the current script before setting it on the
	 * chosen one, so at most one of them stays marked. A null argument leaves none selected.
	 */
	private void selectTemplate(TemplateDescriptor templateDescriptor) {
		ScriptModel sc = getConfiguration().getScript();
		for (TemplateDescriptor te : sc.getTemplates()) {
			te.setSelected(false);
		}
		if (templateDescriptor != null) {
			templateDescriptor.setSelected(true);
		}
		refresh();
	}

	protected String createTitle() {
		return m_title;
	}

	/**
	 * Returns the configuration's current model. It is null when no compile has succeeded or after
	 * a failed compile cleared it.
	 */
	public ScriptModel getScript() {
		return getConfiguration().getScript();
	}

}
