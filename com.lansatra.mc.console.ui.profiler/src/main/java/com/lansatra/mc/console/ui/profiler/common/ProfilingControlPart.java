package com.lansatra.mc.console.ui.profiler.common;

import com.lansatra.mc.console.ui.sections.ConsoleSectionPart;
import com.lansatra.mc.ui.accessibility.AccessibilityToolkit;

import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The default section where profiling is started and stopped.
 * 
 */
public class ProfilingControlPart extends ConsoleSectionPart implements
		NotificationSystem.ModelListener {

	/**
	 * The same system is passed to the start and stop actions, which register on it as well.
	 */
	private final NotificationSystem m_notificationSystem;
	private Button startButton;
	private Button stopButton;
	private ProgressIndicator m_progressBar;

	/**
	 * Instantiates a new ProfilingControlPart and registers it with the
	 * given notification system.
	 * 
	 * @param parent
	 *            the parent
	 * @param toolkit
	 *            the toolkit
	 * @param notificationSystem
	 *            the notification system
	 * 
	 * @see #createClient(Section, FormToolkit)
	 */
	public ProfilingControlPart(Composite parent, FormToolkit toolkit,
			NotificationSystem notificationSystem) {
		// Title bar with a collapsible twistie, shown expanded from the start.
		super(parent, toolkit, ExpandableComposite.TITLE_BAR
				| ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED);
		m_notificationSystem = notificationSystem;
		// onEvent uses m_progressBar, which is only assigned once createClient below has run.
		m_notificationSystem.addListener(this);

		getSection().setText(Messages.ProfilingControlPart_SECTION_TEXT);
		getSection().setExpanded(true);
		// createClient is protected and runs inside this constructor. A subclass override
		// therefore runs before that subclass's own fields are initialised.
		Composite client = createClient(getSection(), getFormToolkit());
		getSection().setClient(client);

	}

	protected NotificationSystem getNotificationSystem() {
		return m_notificationSystem;
	}
	
	/**
	 * Creates the actual context of the client area;
	 * {@link #createButtons(FormToolkit, Composite)}
	 * 
	 * @param section
	 *            the parent section
	 * @param toolkit
	 *            the ToolKit to be used
	 * @return the constructed composite
	 */
	protected Composite createClient(Section section, FormToolkit toolkit) {

		// Zero margins and spacing: the surrounding section supplies any offset.
		Composite client = toolkit.createComposite(section, SWT.WRAP);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		client.setLayout(gridLayout);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_BEGINNING);
		// The GridData is set after creation because it applies to the parent's GridLayout.
		Composite buttonContainer = createButtons(toolkit, client);
		buttonContainer.setLayoutData(gd);

		return client;

	}

	/**
	 * Creates the buttons and places them in their own composite, in a grid
	 * layout with margins = 0 (up to the surrounding client to create
	 * margins/offset).<br>
	 * See {@link #createStartButton(FormToolkit, Composite)} and
	 * {@link #createStopButton(FormToolkit, Composite)} for details of the
	 * buttons, and for the progress bar there is the ProgressIndicator.
	 * 
	 * @param toolkit
	 *            the ToolKit to be used
	 * @param client
	 *            the parent composite
	 * @return the constructed composite
	 */
	protected Composite createButtons(FormToolkit toolkit, Composite client) {
		Composite buttonContainer = toolkit.createComposite(client, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Three columns: start button, stop button, then progress indicator, in that order.
		layout.numColumns = 3;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 8;
		buttonContainer.setLayout(layout);

		// Each control gets its own GridData instance, since SWT layout data must not be shared
		// between controls.
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_CENTER);
		startButton = createStartButton(toolkit, buttonContainer);
		startButton.setLayoutData(gd);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_CENTER);
		stopButton = createStopButton(toolkit, buttonContainer);
		stopButton.setLayoutData(gd);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING
				| GridData.VERTICAL_ALIGN_CENTER);
		m_progressBar = new ProgressIndicator(buttonContainer);	
		m_progressBar.setLayoutData(gd);
		return buttonContainer;
	}

	protected Button createStartButton(FormToolkit toolkit,
			Composite buttonContainer) {
		StartProfileAction startProfileAction = new StartProfileAction(
				m_notificationSystem);
		// The text is empty unless the buttonsAsText preference is set. In that case only the
		// image from setButton is shown.
		startButton = toolkit.createButton(buttonContainer, startProfileAction
				.getText(), SWT.PUSH);
		startProfileAction.setButton(startButton);
		// Runs after setButton, which has already set the tooltip.
		AccessibilityToolkit.makeAccessibleFromTooltip(startButton);
		return startButton;
	}

	protected Button createStopButton(FormToolkit toolkit,
			Composite buttonContainer) {
		StopProfileAction stopProfileAction = new StopProfileAction(
				m_notificationSystem);
		stopButton = toolkit.createButton(buttonContainer, stopProfileAction
				.getText(), SWT.PUSH);
		stopProfileAction.setButton(stopButton);
		AccessibilityToolkit.makeAccessibleFromTooltip(stopButton);
		return stopButton;
	}

	/**
	 * CONNECTION_BROKEN stops the animation just like PROFILING_STOPPED. The isDisposed checks
	 * matter because events can arrive after the widget is gone, and calling a disposed SWT widget
	 * throws.
	 */
	public void onEvent(String event, Object eventData) {
		
		if (ProfilingConstants.PROFILING_STARTED.equals(event)) {
			if (!m_progressBar.isDisposed()){
				this.m_progressBar.beginAnimatedTask();
			}
		}
		if (ProfilingConstants.PROFILING_STOPPED.equals(event) || ProfilingConstants.CONNECTION_BROKEN.equals(event)) {
			if (!m_progressBar.isDisposed()){
				m_progressBar.done();
			}
		}
	}

}
