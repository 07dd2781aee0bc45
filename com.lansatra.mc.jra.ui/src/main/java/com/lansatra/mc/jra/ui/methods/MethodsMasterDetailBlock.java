/*
 * Master-details block that pairs the hot-methods table with a details page for each sample. The
 * master part is the hot-methods section. The page provider maps a selected table row to its
 * underlying element and builds a details page for that element, passing the block's two method
 * fields.
 */
package com.lansatra.mc.jra.ui.methods;

import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.mc.ui.MCMasterDetailsBlock;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.model.fields.MethodField;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IDetailsPageProvider;
import org.eclipse.ui.forms.IManagedForm;

public class MethodsMasterDetailBlock extends MCMasterDetailsBlock {

	class CallTraceProvider implements IDetailsPageProvider {

		/**
		 * Unwraps table rows so the page key is the row's element; any other object is used
		 * unchanged as the key.
		 */
		public Object getPageKey(Object object) {
			if (object instanceof Row) {
				return ((Row) object).getElement();
			} else {
				return object;
			}
		}

		public IDetailsPage getPage(Object key) {
			// The cast assumes every key is a MethodSample. Each key gets a new page, and all
			// pages share the same two fields.
			return new HotMethodsDetailsPage((MethodSample) key, m_methodFields);
		}

	}

	/**
	 * Shared by every details page: the first field goes to the predecessors section and the
	 * second to the successors section.
	 */
	protected MethodField[] m_methodFields = new MethodField[] {
			new MethodField(0), new MethodField(1) };

	protected void createMasterPart(IManagedForm managedForm, Composite parent) {
		HotMethodsSection hotMethodsSection = new HotMethodsSection(parent, managedForm.getToolkit(),
				"methods.hotlist"); //$NON-NLS-1$
		managedForm.addPart(hotMethodsSection);
	}

	protected void registerPages(DetailsPart detailsPart) {
		detailsPart.setPageProvider(new CallTraceProvider());
	}

}
