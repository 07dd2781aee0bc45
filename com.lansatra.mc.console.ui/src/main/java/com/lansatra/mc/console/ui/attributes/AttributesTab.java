package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.console.ui.ConsoleTab;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.ui.misc.VerticalSectionLayout;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Console tab with the table of chosen attribute values and a chart of chosen attributes. Both
 * sections pick their attributes with the attribute selector dialog.
 */
public class AttributesTab extends ConsoleTab {
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		FormToolkit toolkit = managedForm.getToolkit();
		Composite body = managedForm.getForm().getBody();
		body.setLayout(new VerticalSectionLayout());
		AttributeTableSectionPart tablePart = new AttributeTableSectionPart(body, toolkit, ExpandableComposite.TITLE_BAR
				| ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED, getConnectionHandle());
		tablePart.getSection().setText(Messages.AttributesTab_SECTION_ATTRIBUTE_VALUES_TEXT);
		managedForm.addPart(tablePart);
		ChartSectionPart chartPart = new ChartSectionPart(body, toolkit, getConnectionHandle());
		chartPart.getSection().setText(Messages.AttributesTab_SECTION_ATTRIBUTE_CHART_TEXT);
		// The chart starts empty; setting no attributes gives it its data provider.
		chartPart.setAttributes(new AttributeDescriptor[0]);
		managedForm.addPart(chartPart);
		managedForm.reflow(true);
	}
}
