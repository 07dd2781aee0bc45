/*
 * Builds display text for the nodes of a thread tree: threads, monitors and stack frames. getText
 * picks a format by the element's type, and stack frames go through formatStackTraceElement. Each
 * missing part is filled with a localized placeholder before the parts are bound into one format
 * string.
 */
package com.lansatra.mc.console.ui.threads;

import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.internal.MethodToolkit;
import com.lansatra.mc.console.ui.threads.support.MonitorInfoCompositeSupport;
import com.lansatra.mc.console.ui.threads.support.StackTraceElementCompositeSupport;
import com.lansatra.mc.console.ui.threads.support.ThreadInfoCompositeSupport;
import com.lansatra.mc.core.misc.StackTraceLabelProvider;

/**
 * A label provider for thread, monitor and stack trace elements.
 * 
 */
public class ThreadsStackTraceLabelProvider extends StackTraceLabelProvider{

	@Override
	public String formatStackTraceElement(IMCMethod element) {
		// Slots 0 to 3 hold class, method, line number and native flag, in the order the format
		// string's placeholders {0} to {3} expect.
		String[] messages = new String[4];
		String qualifiedName = MethodToolkit.formatQualifiedName(element.getPackageName(), element.getClassName());
		if (qualifiedName != null) {
			messages[0] = qualifiedName;
		} else {
			messages[0] = Messages.StackTraceLabelProvider_MESSAGE_PART_CLASS_NOT_AVAILABLE;
		}
		if (element.getMethodName() != null) {
			messages[1] = element.getMethodName();
		} else {
			messages[1] = Messages.StackTraceLabelProvider_MESSAGE_PART_METHOD_NOT_AVAILABLE;
		}
		// A null or negative line number, for example -1, shows the not-available text instead of
		// a number.
		if (element.getLineNumber() != null && element.getLineNumber() >= 0) {
			messages[2] = String.valueOf(element.getLineNumber());
		} else {
			messages[2] = Messages.StackTraceLabelProvider_MESSAGE_PART_LINE_NUMBER_NOT_AVAILABLE;
		}
		// A null native flag counts as non-native.
		if (element.getIsNative() != null && element.getIsNative() == true) {
			messages[3] = Messages.StackTraceLabelProvider_MESSAGE_PART_NATIVE_METHOD;
		} else {
			messages[3] = Messages.StackTraceLabelProvider_MESSAGE_PART_NON_NATIVE_METHOD;
		}
		return Messages.bind(
				Messages.StackTraceLabelProvider_STACK_TRACE_FORMAT_STRING,
				messages);

	}
	@Override
	public String getText(Object element) {
		// A StackTraceElementCompositeSupport is passed straight on as an IMCMethod, while a
		// monitor shows only its class name.
		if (element instanceof StackTraceElementCompositeSupport){
			return formatStackTraceElement((StackTraceElementCompositeSupport) element);
		}
		else if (element instanceof MonitorInfoCompositeSupport){
			MonitorInfoCompositeSupport mip = (MonitorInfoCompositeSupport) element;
			return (mip.getClassName());
		}
		else if (element instanceof ThreadInfoCompositeSupport){
			ThreadInfoCompositeSupport tip = (ThreadInfoCompositeSupport) element;
			// Name, id and state fill placeholders 0 to 2 of the thread format, with a localized
			// fallback for any part that is null.
			String[] messages = new String[3];
			messages[0] = tip.getThreadName();
			messages[1] = String.valueOf(tip.getThreadId());
			messages[2] = tip.getThreadState();
			
			if (messages[0] == null) {
				messages[0] = Messages.StackTraceLabelProvider_MESSAGE_PART_NAME_UNKNOWN_THREAD_NAME;
			}
			if (messages[1] == null) {
				messages[1] = Messages.StackTraceLabelProvider_MESSAGE_PART_UNKNOWN_THREAD_ID;
			}
			if (messages[2] == null) {
				messages[2] = Messages.StackTraceLabelProvider_MESSAGE_PART_UNKNOWN_THREAD_STATE;
			}

			return Messages.bind(
					Messages.StackTraceLabelProvider_THREAD_FORMAT_STRING,
					messages);
		} else {
			// Any other element type gets a fixed unknown-type label rather than an exception.
			return Messages.StackTraceLabelProvider_UNKNOWN_COMPOSITE_SUPPORT_CLASS;
		}
	}
}
