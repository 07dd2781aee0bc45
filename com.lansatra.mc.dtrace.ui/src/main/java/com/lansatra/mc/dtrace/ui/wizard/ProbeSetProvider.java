/*
 * Labels each viewer element, which must be a ProbeSet, with its name.
 */
package com.lansatra.mc.dtrace.ui.wizard;

import com.lansatra.mc.dtrace.events.code.ProbeSet;

import org.eclipse.jface.viewers.LabelProvider;

final class ProbeSetProvider extends LabelProvider {

	public String getText(Object element) {
		return ((ProbeSet) element).getName();
	}
}
