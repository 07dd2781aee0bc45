/*
 * Pairs the GC event table with a detail page chosen for the selected row. The page key is the
 * row's young-collection column: TRUE maps to a page that builds a YCTabSection, FALSE to one that
 * builds an OCTabSection, and any other key gives no page. createMasterPart must run before any
 * page builds its section, because the pages read the managed form it stores.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.mc.ui.MCMasterDetailsBlock;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.core.ui.SectionPartDetailPage;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IDetailsPageProvider;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

/**
 * Master Details block for the table of GC Samples.
 *  
 */
public class GCMasterDetailBlock extends MCMasterDetailsBlock {
	
	private GCEventSectionPart m_gCEventSection;

	public class GCPageProvider implements IDetailsPageProvider {
		public Object getPageKey(Object object) {
			if (object instanceof Row) {
				Row row = (Row) object;
				// The column value itself is the key, so two rows get the same kind of page
				// exactly when their young-collection values are equal.
				return row.getColumn(GCSampleContentProvider.FIELD_IS_YOUNG_COLLECTION.INDEX);
			}
			return null;
		}

		public IDetailsPage getPage(Object key) {
			if (key instanceof Boolean) {
				Boolean youngCollection = (Boolean) key;
				if (youngCollection != null) {
					if (youngCollection.booleanValue()) {
						return new SectionPartDetailPage() {
							public SectionPart createSectionPart(Composite parent) {
								return new YCTabSection(parent, GCMasterDetailBlock.this.m_managedForm.getToolkit(), ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED, "YCTab");
							}
						};
					} else {
						return new SectionPartDetailPage() {
							public SectionPart createSectionPart(Composite parent) {
								return new OCTabSection(parent, GCMasterDetailBlock.this.m_managedForm.getToolkit(), ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED, "OCTab");
							}
						};
					}
				}
			}
			return null;
		}
	}
	
	
	private IManagedForm m_managedForm;

	@Override
	protected void createMasterPart(IManagedForm managedForm, Composite parent) {
		m_managedForm = managedForm;
		m_gCEventSection = new GCEventSectionPart(parent, managedForm.getToolkit(), "gcevent.table");
		managedForm.addPart(m_gCEventSection);
		// Divides the block 45 to 55 between the master table and the detail area.
		setWeights(new int[] {45, 55});		
	}

	protected void registerPages(DetailsPart detailsPart) {
		detailsPart.setPageProvider(new GCPageProvider());
	}

}
