package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.latency.ui.common.LatencyTab;
import com.lansatra.mc.latency.ui.views.common.LatencyEventProperytSheet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

/**
 * This is the tab that shows the latency events table.
 * 
 */

public class EventTableTab extends LatencyTab {
	/**
	 * This is filled on the first getAdapter call and is unsynchronized. Concurrent callers may
	 * each look up the class, but they store the same value.
	 */
	static Class propertySheetPageClass;

	/**
	 * Returns a {@link LatencyEventProperytSheet} when a property sheet page is
	 * requested, otherwise delegates to the super class.
	 * 
	 * @param adapter The adapter
	 * 
	 * @return What type depends on adapter. See implementation.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getAdapter(Class adapter) {
		Class pageClass = propertySheetPageClass;
		if (pageClass == null) {
			try {
				pageClass = Class.forName("org.eclipse.ui.views.properties.IPropertySheetPage"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				// A missing class surfaces as an Error, not a checked exception.
				throw new NoClassDefFoundError(e.getMessage());
			}
			propertySheetPageClass = pageClass;
		}
		// Return a LatencyEventProperytSheet if the adapter is
		// IPropertySheetPage
		if (adapter == pageClass) {
			// Each request gets a new property sheet page.
			return new LatencyEventProperytSheet(getSite());
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Cleared after super.dispose(), so the site no longer holds the table viewer registered
		// by the section part.
		getSite().setSelectionProvider(null);
	}

	/**
	 * Called when the tab content is created.
	 * 
	 * @param managedForm
	 *            the form which contains all the tab parts
	 */
	@Override
	protected void createLatencyFormContent(IManagedForm managedForm) {
		Composite container;
		container = managedForm.getForm().getBody();

		// set the form layout
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 6;
		gridLayout.marginHeight = 6;
		managedForm.getForm().getBody().setLayout(gridLayout);

		// create section part for latency events table
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Small hints let the section grow by the fill flags instead of its content's preferred
		// size.
		gd.widthHint = 50;
		gd.heightHint = 50;
		EventLogSectionPart logSection = new EventLogSectionPart(this,
				container,
				this.getToolkit(),
				"latency.events.table.tab");
		logSection.getSection().setLayoutData(gd);
		managedForm.addPart(logSection);
	}
}
