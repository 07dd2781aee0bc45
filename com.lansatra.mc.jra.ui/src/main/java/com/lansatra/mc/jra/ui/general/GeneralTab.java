/*
 * Builds the General tab's form as a two-column body. The left column stacks the misc and
 * memory-usage sections, the right column stacks the allocation, threads and exception sections,
 * and an argument section sits below both. createLeft and createRight create the section parts and
 * store them in fields. createFormContent then registers those fields with the managed form, so
 * both helpers must run before the addPart calls.
 */
package com.lansatra.mc.jra.ui.general;

import com.lansatra.mc.jra.ui.JRATab;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class GeneralTab extends JRATab {
	/**
	 * These section parts stay null until createLeft or createRight has run; only
	 * createFormContent calls those helpers.
	 */
	private ThreadsSectionPart m_threadsSection;
	private AllocationSectionPart m_allocationSection;
	private ExceptionSectionPart m_exceptionSection;
	private MemoryUsageSectionPart m_memoryUsageSection;
	private MiscSectionPart m_miscSection;

	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);

		Composite body = getManagedForm().getForm().getBody();

		// Children are created before the body's layout is set, and their TableWrapData is read
		// only when the body lays out, so this order works.
		Composite left = createLeft(body, managedForm);
		left.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB,
				TableWrapData.FILL));
		Composite right = createRight(body, managedForm);
		right.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB,
				TableWrapData.FILL));
		ArgumentTabSection argumentTabSection = new ArgumentTabSection(body,
				getToolkit(), "general.tab.argument"); //$NON-NLS-1$
		// Spans both columns below the left and right containers
		argumentTabSection.getSection().setLayoutData(
				new TableWrapData(TableWrapData.FILL_GRAB, TableWrapData.FILL_GRAB, 1, 2));

		// These fields were assigned by the createLeft and createRight calls above, which is why
		// registration comes after the section construction.
		managedForm.addPart(m_miscSection);
		managedForm.addPart(m_memoryUsageSection);
		managedForm.addPart(m_allocationSection);
		managedForm.addPart(m_threadsSection);
		managedForm.addPart(m_exceptionSection);
		managedForm.addPart(argumentTabSection);
		// With numColumns of 2, the left and right containers share the first row, and the
		// argument section's colspan of 2 puts it alone in the second row.
		TableWrapLayout layout = new TableWrapLayout();
		layout.bottomMargin = 6;
		layout.topMargin = 6;
		layout.leftMargin = 6;
		layout.rightMargin = 6;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 12;
		layout.numColumns = 2;
		body.setLayout(layout);
	}

	/**
	 * Zero margins keep nested sections flush with the outer body's 6-pixel margins; numColumns
	 * stays at its default of one, so sections stack vertically.
	 */
	private TableWrapLayout createTableLayout() {
		TableWrapLayout layout = new TableWrapLayout();
		layout.topMargin = 0;
		layout.bottomMargin = 0;
		layout.leftMargin = 0;
		layout.rightMargin = 0;
		layout.horizontalSpacing = 12;
		layout.verticalSpacing = 0;
		return layout;
	}

	/**
	 * FILL_GRAB stretches a section across its column's width, while FILL fills the row height
	 * without claiming extra vertical space.
	 */
	private void addTableWrapData(SectionPart section) {
		TableWrapData tableWrapData = new TableWrapData(TableWrapData.FILL_GRAB,
				TableWrapData.FILL);
		section.getSection().setLayoutData(tableWrapData);
	}

	private Composite createRight(Composite parent, IManagedForm managedForm) {
		Composite container = getToolkit().createComposite(parent, SWT.NONE);
		m_allocationSection = new AllocationSectionPart(container, managedForm
				.getToolkit(), "general.allocation"); //$NON-NLS-1$
		addTableWrapData(m_allocationSection);
		m_threadsSection = new ThreadsSectionPart(container, managedForm
				.getToolkit(), "general.threads"); //$NON-NLS-1$
		addTableWrapData(m_threadsSection);
		m_exceptionSection = new ExceptionSectionPart(container, managedForm
				.getToolkit(), "general.exception"); //$NON-NLS-1$
		addTableWrapData(m_exceptionSection);
		container.setLayout(createTableLayout());
		return container;
	}

	private Composite createLeft(Composite parent, IManagedForm managedForm) {
		Composite container = getToolkit().createComposite(parent, SWT.NONE);
		m_miscSection = new MiscSectionPart(container, managedForm.getToolkit(),
				"general.misc"); //$NON-NLS-1$
		addTableWrapData(m_miscSection);
		m_memoryUsageSection = new MemoryUsageSectionPart(container, managedForm
				.getToolkit(), "general.memoryusage"); //$NON-NLS-1$
		addTableWrapData(m_memoryUsageSection);
		container.setLayout(createTableLayout());
		return container;
	}
}
