/*
 * Supplies a viewer with the probe sets of the configuration's selected template, or an empty
 * array when none is selected; the input must be a Configuration.
 */
package com.lansatra.mc.dtrace.ui.wizard;

import com.lansatra.mc.dtrace.events.code.Configuration;
import com.lansatra.mc.dtrace.events.code.TemplateDescriptor;
import com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration;
import com.lansatra.mc.ui.misc.AbstractStructuredContentProvider;

final class ProbeSetContentProvider extends AbstractStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		Configuration configuration = (Configuration) inputElement;
		TemplateDescriptor template = configuration.getSelectedTemplate();
		if (template != null) {
			return template.getProbeSets().toArray();
		}
		return new ProbeSetDeclaration[0];
	}
}
