/*
 * Provides an abstract form section that holds a single multi-line, wrapping, vertically scrolling
 * text field inside a scrolled form. When the managed form calls initialize, the subclass first
 * adjusts the section through initializeSection. Then createScrolledForm builds the text and lets
 * the subclass fill it through initializeText, before the layout data is attached. The field is
 * kept in m_text, which stays null until initialize has run, so getText returns null before then.
 */
package com.lansatra.mc.jra.ui.sections;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.ui.sections.MCSectionPart;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

/**
 * Basically a section with a text field in it.
 */
public abstract class TextSectionPart extends MCSectionPart
{
	/**
	 * Preferred height of the text in pixels, passed to the layout as heightHint; FILL_GRAB still
	 * lets the text grow past it.
	 */
	public static final int HEIGHT_HINT = 200;
	protected Text m_text;

	/**
	 * public constructor
	 * 
	 * @param parent
	 * @param formToolkit
	 * @param style
	 * @param sectionIdentifier
	 */
	public TextSectionPart(Composite parent, FormToolkit formToolkit,
			int style, String sectionIdentifier)
	{
		super(parent, formToolkit, style, sectionIdentifier);
	}

	/**
	 * @param section
	 */
	public abstract void initializeSection(Section section);

	/**
	 * @param textField
	 */
	public abstract void initializeText(Text textField);

	/**
	 * @return the Text of this section
	 */
	public Text getText()
	{
		return m_text;
	}

	/**
	 * @return the underlying Recording
	 */
	public Recording getJRARecording()
	{
		// Throws ClassCastException if the section input is not a Recording, and returns null
		// while no input is set.
		return (Recording)getInput();
	}

	/**
	 * Inherited doc
	 */
	@Override
	public void initialize(IManagedForm form)
	{
		super.initialize(form);
		initializeSection(getSection());
		ScrolledForm scrolledForm = createScrolledForm(form, form.getToolkit(),
				getSection());
		// Setting the scrolled form as the client makes it the section's content. Painting the
		// borders then draws the toolkit's flat border around the text.
		getSection().setClient(scrolledForm);
		form.getToolkit().paintBordersFor(scrolledForm.getBody());
	}

	/**
	 * creates and initializes scrolledForm
	 */
	protected ScrolledForm createScrolledForm(IManagedForm managedForm,
			FormToolkit toolkit, Composite parent)
	{
		ScrolledForm form = toolkit.createScrolledForm(parent);
		TableWrapLayout layout = new TableWrapLayout();
		TableWrapData wrapData = new TableWrapData(TableWrapData.FILL_GRAB,
				TableWrapData.FILL_GRAB);

		wrapData.heightHint = HEIGHT_HINT;
		m_text = toolkit.createText(form.getBody(), "", SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL);
		initializeText(m_text);
		m_text.setLayoutData(wrapData);
		form.getBody().setLayout(layout);
		return form;
	}

	public void loadDialogSettings(IDialogSettings dialogSettings)
	{
	}

	public void saveDialogSettings(IDialogSettings dialogSettings)
	{
	}
}
