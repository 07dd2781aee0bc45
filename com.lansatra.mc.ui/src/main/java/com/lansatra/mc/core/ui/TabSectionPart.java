package com.lansatra.mc.core.ui;

import com.lansatra.mc.ui.sections.MCSectionPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A section with a tab folder; each tab holds a section part made by the subclass (initTabFolder,
 * addTabSection). The parts of the tabs are added to the managed form; a part that is an
 * {@link ITabPartListener} is told when its tab is selected.
 */
public abstract class TabSectionPart extends MCSectionPart {
	/**
	 * A part told when its tab is selected.
	 */
	public interface ITabPartListener {
		void changedTabSelection();
	}

	protected FormToolkit m_toolkit;
	private CTabFolder m_tabFolder;
	private final List<SectionPart> m_tabParts = new ArrayList<SectionPart>();

	public TabSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, style, sectionIdentifier);
		m_toolkit = toolkit;
	}

	/**
	 * Creates the parts of the tabs (with the tab folder as parent) and adds them (addTabSection).
	 */
	protected abstract void initTabFolder(CTabFolder tabFolder);

	public void addTabSection(SectionPart part, String title) {
		CTabItem item = new CTabItem(m_tabFolder, SWT.NONE);
		item.setText(title);
		item.setControl(part.getSection());
		item.setData(part);
		m_tabParts.add(part);
		if (getManagedForm() != null) {
			getManagedForm().addPart(part);
		}
	}

	public CTabFolder getTabFolder() {
		return m_tabFolder;
	}

	public SectionPart[] getTabSections() {
		return m_tabParts.toArray(new SectionPart[m_tabParts.size()]);
	}

	@Override
	public void initialize(IManagedForm form) {
		m_tabFolder = new CTabFolder(getSection(), SWT.FLAT | SWT.TOP);
		getFormToolkit().adapt(m_tabFolder, true, true);
		getSection().setClient(m_tabFolder);
		m_tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Object part = e.item.getData();
				if (part instanceof ITabPartListener) {
					((ITabPartListener) part).changedTabSelection();
				}
			}
		});
		super.initialize(form);
		initTabFolder(m_tabFolder);
		for (SectionPart part : m_tabParts) {
			if (part.getManagedForm() == null) {
				form.addPart(part);
			}
		}
		if (m_tabFolder.getItemCount() > 0) {
			m_tabFolder.setSelection(0);
		}
	}

	/**
	 * The tab parts are parts of the managed form, which disposes them with the others.
	 */
	@Override
	public void dispose() {
		m_tabParts.clear();
		super.dispose();
	}
}
