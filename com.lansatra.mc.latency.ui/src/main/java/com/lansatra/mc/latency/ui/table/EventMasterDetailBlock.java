package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.ui.MCMasterDetailsBlock;
import com.lansatra.mc.core.ui.SectionPartDetailPage;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;

import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The master detail block to use in an event view. Should
 * be used as a support class for a MasterDetailsSectionPart.
 */
public class EventMasterDetailBlock extends MCMasterDetailsBlock {

	/**
	 * Input and filter are fixed at construction and handed to the event table in
	 * createMasterPart.
	 */
	private final IInputProvider m_inputProvider;
	private final VisibilityVisitor m_visibilityVisitor;
	private EventTableSectionPart eventTableSection;
	/**
	 * Constructor.
	 *
	 * @param provider input to the block
	 * @param filt filter to set on sections that support it.
	 */
	public EventMasterDetailBlock(IInputProvider provider, VisibilityVisitor filt) {
		m_inputProvider = provider;
		m_visibilityVisitor = filt;

		super.setOrientation(true); 
	}

	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.MCMasterDetailsBlock#createMasterPart(org.eclipse.ui.forms.IManagedForm, org.eclipse.swt.widgets.Composite)
	 */
	protected void createMasterPart(IManagedForm managedForm, Composite parent) {
		// Weights are relative. Here the master gets 1618 of 2618 parts, about 62%.
		eventTableSection = new EventTableSectionPart(parent, managedForm.getToolkit(),
				Section.NO_TITLE,"latency.table.events", m_inputProvider,m_visibilityVisitor);  //$NON-NLS-1$
		super.setWeights(new int[] {1618,1000});
		managedForm.addPart(eventTableSection);
	}

	/**
	 * Returns null until createMasterPart has run.
	 */
	protected EventTableSectionPart getEvenTableSection() {
		return eventTableSection;
	}


	static Class rowClass;
	
	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.MCMasterDetailsBlock#registerPages(org.eclipse.ui.forms.DetailsPart)
	 */
	protected void registerPages(DetailsPart detailsPart) {
		Class c;
 		if ((c = rowClass) == null) {
 			try {
 				c = Class.forName("com.lansatra.mc.ui.model.fields.Row");
 			} catch(ClassNotFoundException e) {
 				throw new NoClassDefFoundError(e.getMessage());
 			}
 			rowClass = c;
 		}
 		// Selections of the Row class open an EventDetailTabSection in the details part.
 		detailsPart.registerPage(c, new SectionPartDetailPage() {
 			public SectionPart createSectionPart(Composite parent) {
 				return new EventDetailTabSection(parent, getManagedForm().getToolkit(),
 						0, "latency.events.tab"); //$NON-NLS-1$
 			}
 		});
		// Equal split. Whichever setWeights call runs last decides the layout.
		super.setWeights(new int[]{1,1});
	}

}
