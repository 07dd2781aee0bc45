/*
 * Gives the text and icon of thread and frame nodes in stack trace views. Threads show their name,
 * and methods show the frame text built by formatStackTraceElement. Other elements get the default
 * label and no icon.
 */
package com.lansatra.mc.core.misc;

import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.IMCThread;
import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of stack traces: threads and frames (methods).
 */
public class StackTraceLabelProvider extends LabelProvider {
	private static final String IMAGE_THREAD = "thread_obj.gif"; //$NON-NLS-1$
	private static final String IMAGE_METHOD = "methpub_obj.gif"; //$NON-NLS-1$

	/**
	 * @return "package.Class.method(line)" of the frame
	 */
	public String formatStackTraceElement(IMCMethod element) {
		StringBuilder sb = new StringBuilder();
		// A null or empty package, as for the default package, adds no prefix, giving for example
		// Main.run(12).
		if (element.getPackageName() != null && element.getPackageName().length() > 0) {
			sb.append(element.getPackageName()).append('.');
		}
		sb.append(element.getClassName()).append('.').append(element.getMethodName());
		// Native frames show (Native Method) in place of a line number. A null or negative line
		// number adds nothing, so a frame with line -1 shows as a.B.c with no parentheses.
		if (element.getIsNative() != null && element.getIsNative().booleanValue()) {
			sb.append("(Native Method)"); //$NON-NLS-1$
		} else if (element.getLineNumber() != null && element.getLineNumber().intValue() >= 0) {
			sb.append('(').append(element.getLineNumber()).append(')');
		}
		return sb.toString();
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IMCMethod) {
			return formatStackTraceElement((IMCMethod) element);
		}
		if (element instanceof IMCThread) {
			return ((IMCThread) element).getThreadName();
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof IMCThread) {
			return UIPlugin.getDefault().getImage(IMAGE_THREAD);
		}
		if (element instanceof IMCMethod) {
			return UIPlugin.getDefault().getImage(IMAGE_METHOD);
		}
		return null;
	}
}
