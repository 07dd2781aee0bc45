/*
 * Supplies a two-level tree for one event: the root is a single UIThread wrapping the event's
 * thread, and the children of any IMCThread element are UIMethod wrappers for the frames of that
 * event's stack trace. The event is captured in inputChanged and read again by getChildren and
 * hasChildren, so children come from the current input rather than from the parent element passed
 * in.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.la.Frame;
import com.lansatra.jra.model.la.StackTrace;
import com.lansatra.mc.common.IMCThread;
import com.lansatra.mc.latency.ui.uimodel.UIMethod;
import com.lansatra.mc.latency.ui.uimodel.UIThread;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class StackTraceContentProvider implements ITreeContentProvider {

	/**
	 * Current viewer input, set only by inputChanged; getChildren and hasChildren read it as an
	 * Event.
	 */
	private Object m_input;

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IMCThread && m_input instanceof Event) {
			Event e = (Event) m_input;
			return stackTraceToLatencyMethodList(e.getStackTrace()).toArray();
		} else {
			return new Object[0];
		}
	}

	/**
	 * Keeps frame order; a null trace or a null frame array gives an empty list.
	 */
	public static ArrayList stackTraceToLatencyMethodList(StackTrace stackTrace) {
		if (stackTrace != null) {
			Frame[] frames = stackTrace.getFrames();
			if (frames != null) {
				ArrayList ll = new ArrayList(frames.length);
				for (int n = 0; n < frames.length; n++) {
					ll.add(new UIMethod(frames[n]));
				}
				return ll;
			}
		}
		return new ArrayList<>();
	}

	public Object getParent(Object element) {
		return null;
	}

	/**
	 * True only for an IMCThread whose input trace has at least one frame, so method rows never
	 * expand.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof IMCThread) {
			if (m_input == null) {
				return false;
			}
			Event event = (Event) m_input;
			if (event.getStackTrace() == null || event.getStackTrace().getFrames() == null) {
				return false;
			} else {
				if (event.getStackTrace().getFrames().length > 0) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Event) {
			Event event = (Event) inputElement;
			if (event.getThread() != null) {
				return new Object[] {new UIThread(event.getThread())};
			}
		}
		return new Object[0];
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		m_input = newInput;
	}
}
