package com.lansatra.mc.core.ui;

import com.lansatra.mc.ui.misc.MCDetailPage;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.SectionPart;

/**
 * A details page showing one section part, which the subclass makes. The part is added to the
 * managed form, so it follows the selections of the master.
 */
public abstract class SectionPartDetailPage extends MCDetailPage {
	private SectionPart m_part;

	public abstract SectionPart createSectionPart(Composite parent);

	@Override
	public void createContents(Composite parent) {
		parent.setLayout(new FillLayout());
		m_part = createSectionPart(parent);
		getManagedForm().addPart(m_part);
	}

	public SectionPart getSectionPart() {
		return m_part;
	}

	@Override
	public void refresh() {
		if (m_part != null) {
			m_part.refresh();
		}
	}

	@Override
	public boolean isStale() {
		return m_part != null && m_part.isStale();
	}

	/**
	 * The part is a part of the managed form, which disposes it with the others.
	 */
	@Override
	public void dispose() {
		m_part = null;
	}
}
