/*
 * Polls per-method invocation counts and timings from a remote MBean proxy, writes them into the
 * Method objects, and reports whether any value changed. It registers itself with the notification
 * system, so four event strings turn count polling and timing polling on or off. enableProfiling
 * must succeed for a method before profile does anything with it. profile skips a metric unless
 * that metric's not-available flag is explicitly FALSE, and only enableProfiling sets it to FALSE.
 * getEnabledObjects decides which methods are polled: enabled methods inside enabled templates.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.console.ui.profiler.common.Profiler;
import com.lansatra.mc.console.ui.profiler.common.TemplateContainer;
import com.lansatra.mc.rjmx.core.IMBeanService;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Method profiling.
 * 
 */
public class MethodProfiler extends Profiler implements NotificationSystem.ModelListener {
	private TemplateContainer m_templateContainer;
	private IMBeanService m_mbeanService;

	/**
	 * Both metrics are polled by default; volatile so a flag changed by onEvent is seen by the
	 * polling code without locking.
	 */
	private volatile boolean m_useInvocationCount = true;
	private volatile boolean m_useTiming = true;

	public MethodProfiler(IMBeanService mbeanService, NotificationSystem notificationSystem) {
		super(notificationSystem);
		m_templateContainer = new TemplateContainer(notificationSystem, new Template());
		m_mbeanService = mbeanService;
		notificationSystem.addListener(this);
	}

	public TemplateContainer getTemplateContainer() {
		return m_templateContainer;
	}

	protected IMBeanService getMBeanService() {
		return m_mbeanService;
	}

	/**
	 * Reads the remote timing and stores it only when nothing is cached or the value differs,
	 * returning true in that case. For example, cached 120 and remote 120 gives false, while
	 * remote 150 stores 150 and gives true. An IOException is rethrown so connection failures
	 * reach the caller. Any other failure marks timing as not available and also counts as a
	 * change, so the view picks up the error state.
	 */
	private boolean profileTiming(Method method) throws IOException {
		boolean dirty = false;
		if (getUseTiming()) {
			try {
				long time = getMBeanService().getProxyOperations().getTiming(
						method.getMethodIdentfier());
				Long oldTime = method.getTiming();
				if (oldTime == null || oldTime.longValue() != time) {
					dirty = true;
					method.setTiming(new Long(time));
				}
			} catch (Exception e) {
				if (e instanceof IOException) {
					throw (IOException) e;
				}
				method.setTimingNotAvailable(Boolean.TRUE);
				dirty = true;
			}
		}
		return dirty;
	}

	/**
	 * Same scheme as profileTiming, applied to the invocation count and its own not-available
	 * flag.
	 */
	private boolean profileInvocations(Method method) throws IOException {
		boolean dirty = false;
		if (getUseInvocationCount()) {
			try {
				long count = getMBeanService().getProxyOperations().getInvocationCount(
						method.getMethodIdentfier());
				Long oldCount = method.getInvocations();
				if (oldCount == null || oldCount.longValue() != count) {
					dirty = true;
					method.setInvocations(new Long(count));
				}
			} catch (Exception e) {
				if (e instanceof IOException) {
					throw (IOException) e;
				}
				method.setInvocationCountNotAvailable(Boolean.TRUE);
				dirty = true;
			}
		}
		return dirty;
	}

	public void setUseInvocationCount(boolean useInvocationCount) {
		m_useInvocationCount = useInvocationCount;
	}

	public boolean getUseTiming() {
		return m_useTiming;
	}

	public boolean getUseInvocationCount() {
		return m_useInvocationCount;
	}

	public void setUseTiming(boolean useTiming) {
		m_useTiming = useTiming;
	}

	/**
	 * Events are matched by exact string and each one flips a single flag; any other event is
	 * ignored.
	 */
	public void onEvent(String event, Object eventData) {
		if ("Use method invocation when profiling".equals(event)) { //$NON-NLS-1$
			setUseInvocationCount(true);
		}
		if ("Don't use method invocation when profiling".equals(event)) { //$NON-NLS-1$
			setUseInvocationCount(false);
		}
		if ("Use method timing when profiling".equals(event)) { //$NON-NLS-1$
			setUseTiming(true);
		}
		if ("Don't use method timing when profiling".equals(event)) { //$NON-NLS-1$
			setUseTiming(false);
		}
	}

	/**
	 * Only currently enabled methods are reset; methods in disabled templates keep their collected
	 * values.
	 */
	public void reset() {
		Collection enabledObjects = getEnabledObjects();
		Iterator it = enabledObjects.iterator();
		while (it.hasNext()) {
			Method method = (Method) it.next();
			method.reset();
		}

	}

	/**
	 * Walks templates, then classes, then methods, and keeps enabled methods of enabled templates
	 * only. A fresh HashSet is built on every call, so entries that Method equality treats as the
	 * same appear once.
	 */
	public synchronized Collection getEnabledObjects() {
		Set enabledMethods = new HashSet();
		Iterator templateIterator = m_templateContainer.getTemplates().iterator();
		while (templateIterator.hasNext()) {
			Template template = (Template) templateIterator.next();
			if (template.getEnabled()) {
				Iterator classIterator = template.getAllClasses().iterator();
				while (classIterator.hasNext()) {
					Clazz clazz = (Clazz) classIterator.next();
					Iterator methodIterator = clazz.getAllMethods().iterator();
					while (methodIterator.hasNext()) {
						Method method = (Method) methodIterator.next();
						if (method.getEnabled()) {
							enabledMethods.add(method);
						}
					}
				}
			}
		}
		return enabledMethods;
	}

	protected boolean profile(Object object) throws IOException {
		boolean dirty = false;
		if (object instanceof Method) {
			// The short-circuit && means the remote call is made only when the flag is FALSE. A
			// null flag means profiling was never enabled; TRUE means an earlier call failed.
			Method method = (Method) object;
			// To not plow through the whole thing if not needed
			if (method.isInvocationCountNotAvailable() != null
					&& !method.isInvocationCountNotAvailable().booleanValue()
					&& profileInvocations(method)) {
				dirty = true;
			}
			if (method.isTimingNotAvailable() != null && !method.isTimingNotAvailable().booleanValue()
					&& profileTiming(method)) {
				dirty = true;
			}
		}

		return dirty;
	}

	/**
	 * Switches invocation counting and timing on or off remotely, each in its own try block. A
	 * failure marks only that metric as not available, so one metric can keep working while the
	 * other is disabled.
	 */
	protected boolean enableProfiling(Object object, boolean enable) throws IOException {
		if (object instanceof Method) {
			Method method = (Method) object;

			try {
				getMBeanService().getProxyOperations().setInvocationCountEnabled(
						method.getMethodIdentfier(), enable);
				method.setInvocationCountNotAvailable(Boolean.FALSE);
			} catch (Exception e) {
				e.printStackTrace();
				method.setInvocationCountNotAvailable(Boolean.TRUE);
			}

			try {
				getMBeanService().getProxyOperations().setTimingEnabled(method.getMethodIdentfier(),
						enable);
				method.setTimingNotAvailable(Boolean.FALSE);
			} catch (Exception e) {
				e.printStackTrace();
				method.setTimingNotAvailable(Boolean.TRUE);
			}

			if (method.isTimingNotAvailable() == null && method.isInvocationCountNotAvailable() == null) {
				return false;
			}
			return true;
		}
		// Objects other than Method are ignored and report false.
		return false;
	}
}
