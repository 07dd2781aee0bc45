/*
 * Labels each viewer element, which must be a TemplateDescriptor, with its name.
 */
package com.lansatra.mc.dtrace.ui.wizard;

import com.lansatra.mc.dtrace.events.code.TemplateDescriptor;

import org.eclipse.jface.viewers.LabelProvider;

final class TemplateDescriptorLabelProvider extends LabelProvider {

	public String getText(Object element) {
		return ((TemplateDescriptor) element).getName();
	}
}
