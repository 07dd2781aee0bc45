/*
 * Supplies a viewer with the script's templates as a TemplateDescriptor array, or the inherited
 * empty array when the configuration has no script; the input must be a Configuration.
 */
package com.lansatra.mc.dtrace.ui.wizard;

import com.lansatra.mc.dtrace.events.code.Configuration;
import com.lansatra.mc.dtrace.events.code.TemplateDescriptor;
import com.lansatra.mc.ui.misc.AbstractStructuredContentProvider;

import java.util.List;

final class TemplateContentProvider extends AbstractStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		Configuration configuration = (Configuration) inputElement;
		if (configuration.getScript() != null) {
			List<TemplateDescriptor> list = configuration.getScript().getTemplates();
			return list.toArray(new TemplateDescriptor[list.size()]);
		}
		return EMPTY_ARRAY;
	}
}
