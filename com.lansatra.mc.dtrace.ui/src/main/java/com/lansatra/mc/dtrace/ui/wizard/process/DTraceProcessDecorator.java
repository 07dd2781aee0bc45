/*
 * Decorates process labels: appends a note when the process has a DTrace probe flag, then removes
 * the first bracketed span and trims, so "[x] java Foo" becomes "java Foo". Images pass through
 * unchanged.
 */
package com.lansatra.mc.dtrace.ui.wizard.process;

import com.lansatra.mc.dtrace.recorder.ProcessDescriptor;

import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.swt.graphics.Image;

final class DTraceProcessDecorator extends BaseLabelProvider implements ILabelDecorator {

	@Override
	public Image decorateImage(Image image, Object element) {
		return image;
	}

	@Override
	public String decorateText(String text, Object element) {
		if (ProcessInput.dtraceEnabled((ProcessDescriptor) element)) {
			text += " (DTrace probes enabled)";
		}
		return text.replaceFirst("\\[.*?\\]", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
