/*
 * Builds a wizard page where the user edits recording options for one or more connections before a
 * recording starts. The left list names each connection, and selecting one disposes and rebuilds
 * the right-hand options panel for that input. Every option widget writes its text back into its
 * option and calls validate, which checks local file names for duplicates across inputs, runs each
 * option's own validation, and sets the warning, error and page-complete state. Option values and
 * the chosen configuration are saved to and loaded from dialog settings under keys that include
 * the connection UID. Widgets read option values only when they are built, so values loaded later
 * show only after a rebuild.
 */
package com.lansatra.mc.jra.ui.wizards;

import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.jra.ui.JRAEditorInput;
import com.lansatra.mc.jra.ui.JRAToolkit;
import com.lansatra.mc.jra.ui.parameters.BooleanOption;
import com.lansatra.mc.jra.ui.parameters.Configuration;
import com.lansatra.mc.jra.ui.parameters.JRAOption;
import com.lansatra.mc.jra.ui.parameters.JRARecordingOptions;
import com.lansatra.mc.jra.ui.parameters.LocalJRAFileOption;
import com.lansatra.mc.jra.ui.parameters.NumberOption;
import com.lansatra.mc.jra.ui.parameters.WarningException;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashSet;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class StartRecordingWizardPage extends WizardPage {

	/**
	 * Key suffix under which the name of each input's selected configuration is stored.
	 */
	private final static String RECORDING_PROFILE_NAME_KEY = "recording.profile.name"; //$NON-NLS-1$
	/**
	 * Prefix of every dialog-settings key; the connection UID is appended directly after it with
	 * no separator.
	 */
	private final static String START_JRA_WIZARD_KEY = "start.jra.wizard.connection"; //$NON-NLS-1$
	/**
	 * One input per connection, in the same order as the items in m_connectionList, so a list
	 * index selects the input directly; createControl reads index 0, so the array must not be
	 * empty.
	 */
	private final JRAEditorInput[] m_jraEditorInputs;
	/**
	 * FillLayout holder whose only child, m_optionGroup, is disposed and recreated whenever
	 * another connection or profile is chosen.
	 */
	private Composite m_optionContainer;
	private Group m_optionGroup;
	private org.eclipse.swt.widgets.List m_connectionList;
	private Combo m_configCombo;
	/**
	 * Kept across rebuilds so the advanced section stays shown or hidden when the user switches
	 * connections.
	 */
	private boolean m_showAdvanced = false;

	public StartRecordingWizardPage(String pageName,
			JRAEditorInput[] editorInputs) {
		super(pageName);
		m_jraEditorInputs = editorInputs;
		setTitle(Messages.StartRecordingWizardPage_START_JROCKIT_RUNTIME_ANALYZE_RECORDING_TITLE);
		setDescription(Messages.StartRecordingWizardPage_START_RECORDING_WIZARD_DESCRIPTION_TEXT);
	}

	/**
	 * Only options whose validateValue does not throw are written, so an invalid option keeps
	 * whatever value was stored before; the configuration name is stored for every input that has
	 * recording options.
	 */
	protected void saveDialogSettings() {
		for (int j = 0; j < m_jraEditorInputs.length; j++) {
			JRAEditorInput input = m_jraEditorInputs[j];
			if (input.getJRARecordingOptions() != null) {
				JRAOption[] options = input.getJRARecordingOptions()
						.getJRAOptions();
				for (int o = 0; o < options.length; o++) {
					try {
						options[o].validateValue();
						String key = getDialogSettingsOptionKey(input,
								options[o]);
						String storeString = options[o].getStoreString();
						getDialogSettings().put(key, storeString);
					} catch (Exception e) {

					}
				}
				String configName = input.getJRARecordingOptions()
						.getSelectedConfiguration().getName();
				getDialogSettings()
						.put(getDialogSettingsKey(input,
								RECORDING_PROFILE_NAME_KEY), configName);
			}
		}
	}

	private String getDialogSettingsOptionKey(JRAEditorInput input,
			JRAOption option) {
		return getDialogSettingsKey(input, option.getParameterKey());
	}

	/**
	 * For example, UID "abc" and key "x" give "start.jra.wizard.connectionabc.x".
	 */
	private String getDialogSettingsKey(JRAEditorInput input, String key) {
		return new StringBuffer(StartRecordingWizardPage.START_JRA_WIZARD_KEY)
				.append(input.getConnectionDescriptor().getUID()).append(".") //$NON-NLS-1$
				.append(key).toString();
	}

	/**
	 * The stored configuration is selected before the option values are applied, and it is ignored
	 * when no configuration has that name; an option with no stored string keeps its current
	 * value.
	 */
	protected void loadDialogSettings() {
		for (int j = 0; j < m_jraEditorInputs.length; j++) {
			JRAEditorInput input = m_jraEditorInputs[j];
			String configName = getDialogSettings().get(
					getDialogSettingsKey(input,
							StartRecordingWizardPage.RECORDING_PROFILE_NAME_KEY));
			Configuration conf = input.getJRARecordingOptions().getConfiguration(
					configName);
			if (conf != null) {
				input.getJRARecordingOptions().setSelectedConfiguration(conf);
			}
			JRAOption[] options = input.getJRARecordingOptions()
					.getJRAOptions();
			for (int o = 0; o < options.length; o++) {
				String key = getDialogSettingsOptionKey(input, options[o]);
				String storeString = getDialogSettings().get(key);
				if (storeString != null) {
					options[o].init(storeString);
				}
			}
		}
	}

	/**
	 * Only String values are treated as paths; any other value type counts as a file that does not
	 * exist.
	 */
	private boolean existsLocalRecordingFile(Object object) {
		if (object instanceof String) {
			File file = new File((String) object);
			return file.exists();
		} else {
			return false;
		}
	}

	/**
	 * Gives each local file option a new name when createControl finds duplicate or existing
	 * files.
	 */
	private void fixFilenames() {
		for (int j = 0; j < m_jraEditorInputs.length; j++) {
			JRAOption[] options = m_jraEditorInputs[j].getJRARecordingOptions()
					.getJRAOptions();
			for (int o = 0; o < options.length; o++) {
				if (options[o] instanceof LocalJRAFileOption) {
					// With more than one input, the else branch always runs, even when no file
					// exists, so each connection gets a name derived from its own compact name.
					if (existsLocalRecordingFile(options[o].getValue())
							&& m_jraEditorInputs.length == 1) {
						// Only the file name of the valid file is kept and put back under "./", so
						// any directory that makeValidRecordingFile returns is dropped.
						File validFile = JRAToolkit
								.makeValidRecordingFile(new File(
										"./recording.jra")); //$NON-NLS-1$
						options[o].setValueString(new StringBuffer("./") //$NON-NLS-1$
								.append(validFile.getName()).toString());
					} else {
						String newName = "./recording.jra"; //$NON-NLS-1$
						String connString = m_jraEditorInputs[j]
								.getConnectionDescriptor().getCompactName();
						connString = connString.replace('.', '_');
						connString = connString.replace(':', '-');
						connString = connString.replace('/', '_');
						connString = connString.replace('\\', '_');
						newName = new StringBuffer(newName.substring(0,
								newName.length() - 4)).append("_") //$NON-NLS-1$
								.append(connString).append(".jra").toString(); //$NON-NLS-1$
						options[o].setValueString(newName);

					}
				}
			}
		}
	}

	/**
	 * Keeps the file-name part of the current text and replaces its directory. For example,
	 * "./recording.jra" with "/tmp" chosen gives "/tmp" + separator + "recording.jra". Cancelling
	 * the dialog returns null and leaves the text as it was.
	 */
	private void handleBrowse(Text fileName) {
		DirectoryDialog dialog = new DirectoryDialog(getShell());
		String path = dialog.open();
		if (path != null) {
			// setText already fires the field's modify listener, which stores the value and
			// validates; validate then runs a second time below.
			fileName.setText(new StringBuffer(path).append(File.separator)
					.append(new File(fileName.getText()).getName()).toString());
			validate();
		}
	}

	public boolean performFinish() {
		return true;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		// Checking files on disk here means an existing recording file triggers renaming as well
		// as a duplicate does. It runs before any widget is built so the text fields show the
		// corrected names; any error it sets is cleared by the validate call at the end.
		if (!validateLocalFileNames(true)) {
			fixFilenames();
		}
		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true);
		Composite connections = createConnections(container);
		connections.setLayoutData(gd2);

		m_optionContainer = new Composite(container, SWT.NONE);
		m_optionContainer.setLayout(new FillLayout());

		// The first input is shown first, matching the list, which selects item 0.
		createSettingsPanel(m_optionContainer, m_jraEditorInputs[0]);
		m_optionContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		container.setLayout(layout);
		setControl(container);
		validate();
	}

	private Composite createConnections(Composite parent) {
		GridLayout layout = new GridLayout();
		Group group = new Group(parent, SWT.NONE);
		group.setText(Messages.StartRecordingWizardPage_SELECTED_CONNECTIONS_TEXT);
		group.setLayout(layout);
		m_connectionList = new org.eclipse.swt.widgets.List(group, SWT.READ_ONLY
				| SWT.BORDER | SWT.SINGLE);
		m_connectionList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true,
				true));
		for (int n = 0; n < m_jraEditorInputs.length; n++) {
			m_connectionList.add(m_jraEditorInputs[n].getConnectionDescriptor()
					.getConnectionName());
		}
		// The selection index maps to the same index in m_jraEditorInputs because items were added
		// in array order; -1 means nothing is selected.
		m_connectionList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = m_connectionList.getSelectionIndex();
				if (index != -1) {
					selectOption(m_jraEditorInputs[index]);
				}
			}
		});
		if (m_connectionList.getItemCount() > 0) {
			m_connectionList.select(0);
		}
		return group;
	}

	private void selectOption(JRAEditorInput input) {
		// The old group is disposed before the new one is created so the FillLayout holder keeps a
		// single child, and the layout is then redone for the new widgets.
		if (!m_optionGroup.isDisposed() && input != null) {
			m_optionGroup.dispose();
			createSettingsPanel(m_optionContainer, input);
			m_optionContainer.layout(true, true);
		}
	}

	/**
	 * Respects the flag set by setPageComplete in validate. The page counts as complete only when
	 * some input has options.
	 */
	public boolean isPageComplete() {
		if (!super.isPageComplete()) {
			return false;
		}
		// One input with at least one option is enough; an empty inputs array gives false.
		for (int n = 0; n < m_jraEditorInputs.length; n++) {
			if (m_jraEditorInputs[n].getJRARecordingOptions().getJRAOptions().length != 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses a three-column grid: label, field, then an extra column for a unit combo or browse
	 * button, and wide widgets span the columns. Options of type "simple" go straight into the
	 * group and options of type "advanced" go into a collapsible subgroup. Options of any other
	 * type get no widget.
	 */
	private Composite createSettingsPanel(Composite parent, JRAEditorInput input) {
		m_optionGroup = new Group(parent, 65536);
		m_optionGroup.setText(Messages.StartRecordingWizardPage_AVAILABLE_OPTIONS);
		m_optionGroup.setLayout(new GridLayout(3, false));
		JRARecordingOptions recordingOptions = input.getJRARecordingOptions();
		JRAOption[] options = recordingOptions.getJRAOptions();
		if (options.length == 0) {
			GridData gridData = new GridData(GridData.FILL, GridData.FILL,
					true, false);
			gridData.horizontalSpan = 3;
			Label noOptions = new Label(m_optionGroup, SWT.NONE);
			noOptions
					.setText(new StringBuffer(
							Messages.StartRecordingWizardPage_NO_OPTIONS_TEXT)
							.append('\r').append('\r').append(
									Messages.StartRecordingWizardPage_CHECK_SETTINGS_TEXT).toString());
			noOptions.setLayoutData(gridData);
		} else {
			// The profile selector appears only when there is more than one configuration to
			// choose from.
			if (recordingOptions.getConfigurations().length > 1) {
				createProfilSelector(m_optionGroup, input);
			}
			createOptions(options, m_optionGroup, "simple"); //$NON-NLS-1$
			createAdvancedPanel(options);
		}
		return m_optionGroup;
	}

	/**
	 * Adds a separator row, then a check button spanning two columns with the help link in the
	 * third, then a full-width group holding the advanced options whose visibility follows the
	 * button.
	 */
	private void createAdvancedPanel(JRAOption[] options) {
		Label l = new Label(m_optionGroup, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gridData4 = new GridData(GridData.FILL, GridData.FILL, true,
				false);
		gridData4.horizontalSpan = 3;
		l.setLayoutData(gridData4);
		GridData gridData2 = new GridData(GridData.FILL, GridData.FILL, true,
				false);
		gridData2.horizontalSpan = 2;
		Button advancedButton = new Button(m_optionGroup, SWT.CHECK);
		advancedButton.setLayoutData(gridData2);
		advancedButton.setText(Messages.StartRecordingWizardPage_SHOW_ADVANCED_OPTIONS_TEXT);	

		ImageHyperlink link = new ImageHyperlink(m_optionGroup,
				SWT.RIGHT);
		link.setText(Messages.StartRecordingWizardPage_SEE_HELP_TEXT_DETAILS);

		link.setImage(CorePlugin.getDefault().getImage("help.gif")); //$NON-NLS-1$
		link.addHyperlinkListener(new IHyperlinkListener() {
			public void linkActivated(HyperlinkEvent e) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelpResource("/com.lansatra.mc.jra.ui/html/analyzingrec3.html"); //$NON-NLS-1$
			}

			public void linkEntered(HyperlinkEvent e) {
			}

			public void linkExited(HyperlinkEvent e) {
			}
		});

		final Group group = new Group(m_optionGroup, SWT.NONE);
		GridData gridData3 = new GridData(GridData.FILL, GridData.FILL, true,
				true);
		gridData3.horizontalSpan = 3;
		group.setLayoutData(gridData3);
		group.setLayout(new GridLayout(3, false));
		createOptions(options, group, "advanced"); //$NON-NLS-1$
		// The listener records the choice in m_showAdvanced so the next rebuilt panel starts in
		// the same state.
		advancedButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				m_showAdvanced = ((Button) e.widget).getSelection();
				group.setVisible(m_showAdvanced);
			}
		});
		advancedButton.setSelection(m_showAdvanced);
		group.setVisible(m_showAdvanced);
	}

	private void createOptions(JRAOption[] options, Composite container,
			String type) {
		for (int n = 0; n < options.length; n++) {
			// Calling equals on the given literal means an option whose type is null simply
			// matches nothing.
			if (type.equals(options[n].getType())) {
				createInputWidget(container, options[n]);
			}
		}
	}

	/**
	 * Adds a label and a combo spanning two columns, then a padding row. The combo item whose
	 * configuration is the same object as the selected one is preselected, with index 0 used if
	 * none matches.
	 */
	private void createProfilSelector(Composite container, JRAEditorInput input) {
		JRARecordingOptions ops = input.getJRARecordingOptions();
		Configuration[] configs = ops.getConfigurations();
		Label label = new Label(container, SWT.NONE);
		label.setText(Messages.StartRecordingWizardPage_RECORDING_PROFILE_TEXT);
		int selectedIndex = 0;
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true,
				false);
		gridData.horizontalSpan = 2;
		m_configCombo = new Combo(container, 65544);
		for (int n = 0; n < configs.length; n++) {
			if (configs[n] == ops.getSelectedConfiguration()) {
				selectedIndex = n;
			}
			m_configCombo.add(configs[n].getName());
		}

		class ComboSelectionListener extends SelectionAdapter {
			final JRAEditorInput m_input;

			public ComboSelectionListener(JRAEditorInput input) {
				m_input = input;
			}

			/**
			 * Looks the configuration up by the combo's text. When one matches, it is selected and
			 * the panel is rebuilt, which disposes this combo and puts a new one in m_configCombo.
			 */
			public void widgetSelected(SelectionEvent e) {
				Configuration c = m_input.getJRARecordingOptions()
						.getConfiguration(m_configCombo.getText());
				if (c != null) {
					m_input.getJRARecordingOptions()
							.setSelectedConfiguration(c);
					selectOption(m_input);
				}
			}
		};
		m_configCombo.addSelectionListener(new ComboSelectionListener(input));
		m_configCombo.setLayoutData(gridData);
		m_configCombo.select(selectedIndex);

		/* add some padding */
		GridData gridData2 = new GridData(GridData.FILL, GridData.FILL, true,
				false);
		gridData2.horizontalSpan = 3;
		// A 7-pixel-high empty row spanning all three columns separates the profile selector from
		// the options.
		gridData2.heightHint = 7;
		Label padding = new Label(container, SWT.NONE);
		padding.setLayoutData(gridData2);
	}

	private void createInputWidget(final Composite parent, JRAOption option) {
		// Number options with units are checked first; a number option without units falls through
		// to plain text input, as does any type not listed.
		if (option instanceof NumberOption
				&& ((NumberOption) option).hasUnits()) {
			createNumberInput(parent, (NumberOption) option);
		} else if (option instanceof LocalJRAFileOption) {
			createFileInput(parent, (LocalJRAFileOption) option);
		} else if (option instanceof BooleanOption) {
			createBooleanInput(parent, (BooleanOption) option);
		} else {
			createTextInput(parent, option);
		}
	}

	/**
	 * Messages are cleared first so messages from an earlier run disappear. The duplicate-name
	 * check may set an error, then each input is validated, and the page is complete only when no
	 * error message remains. Because setMessage and setErrorMessage overwrite, a later input's
	 * warning or error replaces an earlier input's.
	 */
	private void validate() {
		setErrorMessage(null);
		setMessage(null, IMessageProvider.WARNING);
		validateLocalFileNames(false);
		for (int n = 0; n < m_jraEditorInputs.length; n++) {
			validateInput(m_jraEditorInputs[n]);
		}
		setPageComplete(getErrorMessage() == null);
	}

	/**
	 * WarningExceptions are collected and the loop goes on. Any other exception leaves the loop
	 * with n still pointing at the failing option, which is named in the error together with the
	 * connection. Warnings collected before that failure are not shown.
	 */
	private void validateInput(JRAEditorInput input) {
		JRAOption[] options = input.getJRARecordingOptions().getJRAOptions();
		int n = 0;
		String warningText = new String();
		try {
			for (n = 0; n < options.length; n++) {
				try {
					options[n].validateValue();
				} catch (WarningException we) {
					// Warning texts are joined with no separator between them.
					warningText = new StringBuffer(warningText).append(
							we.getMessage()).toString();
				}
			}
			if (warningText.length() > 0) {
				setMessage(warningText, IMessageProvider.WARNING);
			}
		} catch (Exception e) {
			String[] arguments = new String[2];
			arguments[0] = options[n].getName();
			arguments[1] = input.getConnectionDescriptor().getConnectionName();
			String error = MessageFormat
					.format(
							Messages.StartRecordingWizardPage_ERROR_MESSAGE_FOR_OPTION_TEXT,
							arguments);
			setErrorMessage(new StringBuffer(error).append('\n').append(
					e.getMessage()).toString());
		}
	}

	/**
	 * Collects file option values from every input in one set, so a name repeated across two
	 * connections counts as a duplicate. The first duplicate sets an error and returns false. With
	 * checkFilesOnDisk, an existing file returns false without a message. Values are compared with
	 * equals, so "./a.jra" and "a.jra" count as different.
	 */
	public boolean validateLocalFileNames(boolean checkFilesOnDisk) {
		HashSet set = new HashSet();
		for (int j = 0; j < m_jraEditorInputs.length; j++) {
			JRAOption[] options = m_jraEditorInputs[j].getJRARecordingOptions()
					.getJRAOptions();
			for (int o = 0; o < options.length; o++) {
				if (options[o] instanceof LocalJRAFileOption) {
					if (set.contains(options[o].getValue())) {
						String value = new StringBuffer().append(
								options[o].getValue()).toString();
						String message = MessageFormat.format(
								Messages.StartRecordingWizardPage_ERROR_IN_OPTION_TEXT, new String[]{value});

						message = new StringBuffer(message).append('\n')
								.append(
										Messages.StartRecordingWizardPage_ERROR_FILENAME_ALREADY_IN_USE_TEXT).toString();
						setErrorMessage(message);
						return false;
					} else if (checkFilesOnDisk
							&& existsLocalRecordingFile(options[o].getValue())) {
						return false;
					} else {
						set.add(options[o].getValue());
					}
				}
			}
		}
		return true;
	}

	private void createBooleanInput(Composite parent, final BooleanOption option) {
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, true,
				false);
		gridData.horizontalSpan = 3;
		final Button button = new Button(parent, SWT.CHECK);
		button.setText(option.getName());
		button.setToolTipText(option.getDescription());
		// The option's value must be a non-null Boolean for this unboxing cast to work.
		button.setSelection((Boolean) option.getValue());
		button.setLayoutData(gridData);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				option.setValueString(Boolean.toString(button.getSelection()));
				validate();
			}
		});
	}

	private void createTextInput(Composite parent, final JRAOption option) {
		createLabel(parent, option);
		createText(parent, option, 2);
	}

	/**
	 * Lays out a label, a one-column text field and a browse button, filling the three grid
	 * columns.
	 */
	private void createFileInput(Composite parent,
			final LocalJRAFileOption option) {
		createLabel(parent, option);
		final Text fileName = createText(parent, option, 1);
		Button browseButton = new Button(parent, SWT.NONE);
		browseButton.setText(Messages.StartRecordingWizardPage_BROWSE_TEXT);
		browseButton.setLayoutData(new GridData(GridData.FILL, GridData.FILL,
				false, false));
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowse(fileName);
			}
		});
	}

	private void createNumberInput(Composite parent, final NumberOption option) {
		createLabel(parent, option);
		if (option.hasUnits()) {
			final Text text = createText(parent, option, 1);
			final Combo combo = new Combo(parent, SWT.READ_ONLY | SWT.SINGLE
					| SWT.BORDER);
			GridData gd2 = new GridData(SWT.FILL, SWT.FILL, false, false);
			combo.setLayoutData(gd2);
			NumberOption.Unit[] units = option.getUnits();
			for (int n = 0; n < units.length; n++) {
				combo.add(units[n].getName());
			}
			class UnitComboSelector extends SelectionAdapter {
				private final Combo m_combo;
				private final Text m_text;

				public UnitComboSelector(Combo combo, Text t) {
					m_combo = combo;
					m_text = t;
				}

				public void widgetSelected(SelectionEvent e) {
					switchUnit();
				}

				/**
				 * Converts the option's current value into the chosen unit. For example, with
				 * 60000 and a new factor of 1000, the option gets 60; integer division truncates,
				 * so 1500 becomes 1. Any exception is swallowed, and the unit is still set
				 * afterwards, so the unit changes even when the conversion fails. The new unit is
				 * made active before the scaled number is written back with setValueString.
				 */
				public void switchUnit() {
					long newValue;
					try {
						long fullValue = ((Number) option.getValue())
								.longValue();
						option.setActiveUnit(m_combo.getText());
						newValue = fullValue
								/ option.getActiveUnit().getFactor();
						option.setValueString(Long.toString(newValue));
						// setText fires the field's modify listener, which stores the text again
						// and validates.
						m_text.setText(option.getNumberString());
					} catch (Exception e1) {

					}
					option.setActiveUnit(m_combo.getText());
				}
			}
			combo.addSelectionListener(new UnitComboSelector(combo, text));

			// The unit is matched by identity with the active unit, and the text is then
			// overwritten with getNumberString in place of the raw value that createText put
			// there.
			for (int n = 0; n < units.length; n++) {
				if (units[n] == option.getActiveUnit()) {
					combo.select(n);
				}
			}
			text.setText(option.getNumberString());
		} else {
			createText(parent, option, 2);

		}

	}

	/**
	 * The initial text is built by string concatenation, so a null value shows as "null". The
	 * modify listener stores the text and validates on every change, including changes made with
	 * setText.
	 */
	private Text createText(Composite parent, final JRAOption option, int span) {
		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd1.horizontalSpan = span;
		final Text text = new Text(parent, SWT.BORDER);
		text.setToolTipText(option.getDescription());
		text.setLayoutData(gd1);
		text.setText("" + option.getValue()); //$NON-NLS-1$
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				option.setValueString(text.getText());
				validate();
			}
		});
		return text;
	}

	/**
	 * The label takes one column and does not grab extra space, so the field beside it gets the
	 * remaining width.
	 */
	private void createLabel(Composite parent, final JRAOption option) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(option.getName());
		label.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false,
				false));
	}
}
