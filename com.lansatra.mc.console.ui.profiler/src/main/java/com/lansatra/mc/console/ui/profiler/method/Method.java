/*
 * Represents one profiled method: an identifier inherited from MIMethod, the owning Clazz, an
 * enabled flag, and runtime results (invocation count, timing and their not-available flags). The
 * runtime fields are volatile, and null means no value is known yet; reset returns them to that
 * state. The identity is set at construction or read from XML, whose element carries enabled,
 * classname, name and descriptor attributes.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.common.util.MalformedDescriptorException;
import com.lansatra.mc.common.util.MethodDescriptor;
import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.mc.common.porting.JDK14Util;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import org.w3c.dom.Element;

public class Method extends MIMethod implements XmlEnabled {
	
	//Run time dependent fields 
	private volatile Long m_invocations = null;
	private volatile Long m_timing = null;
	private volatile boolean m_enabled = false;
	private volatile Boolean  m_invocationCountNA = null;
	private volatile Boolean  m_timingNA = null;
	
	private final Clazz m_clazz;

	//This invalid MethodIdentifier instance is there to avoid nulls.
	//So it should not appear in your list. If it does there is a bug.
	private static final MethodIdentifier UNKNOWN_METHOD;
	static {
		// If the placeholder descriptor fails to parse, the exception is swallowed and
		// UNKNOWN_METHOD stays null.
		MethodIdentifier temp= null;
		try {
			temp = new MethodIdentifier(Messages.Method_UNKNOWN, Messages.Method_UNKNOWN, "()V");
		} catch (MalformedDescriptorException e) {
			//do nothing
		}
		UNKNOWN_METHOD = temp;
	}

	public Method(Clazz clazz, MethodIdentifier methodIdentfier) {
		this(clazz);
		m_methodIdentifier = methodIdentfier;
	}

	/**
	 * Starts with the placeholder identifier, so getId and the readable text work before
	 * initializeFromXml supplies the real one.
	 */
	public Method(Clazz clazz) {
		super(Method.UNKNOWN_METHOD);
		m_clazz = clazz;
	}

	/**
	 * Clazz uses this string as its map key.
	 */
	public String getId() {
		return m_methodIdentifier.toString();
	}

	public void initializeFromXml(Element node) {
		// A missing enabled attribute leaves the current flag untouched rather than resetting it.
		String value = XmlToolkit.getSetting(node, "enabled", null);
		if (value != null)
		{
			setEnabled(JDK14Util.parseBoolean(value));
		}
		// The identifier is replaced even when attributes are missing, and becomes null for a
		// malformed descriptor.
		m_methodIdentifier = createMethodIdentifierFromXml(node);
	}

	public void exportToXml(Element node) {
		XmlToolkit.setSetting(node, "enabled", Boolean.toString(getEnabled()));
		XmlToolkit.setSetting(node, "classname", getMethodIdentfier().getClassName());
		XmlToolkit.setSetting(node, "name", getMethodIdentfier().getMethodName());
		XmlToolkit.setSetting(node, "descriptor", getMethodIdentfier().getDescriptor().getFormalDescriptor());
	}

	public static MethodIdentifier createMethodIdentifierFromXml(Element node) {
		String className = XmlToolkit.getSetting(node, "classname", "");
		String descriptor = XmlToolkit.getSetting(node, "descriptor", "");
		String methodName = XmlToolkit.getSetting(node, "name", "");
		try {
			return
			new MethodIdentifier(className, methodName, new MethodDescriptor(descriptor));
		} catch (MalformedDescriptorException e) {
			e.printStackTrace();
		}
		// Reached only after a malformed descriptor, whose stack trace is printed.
		return null;
	}
	
	
	/**
	 * Clears only the measurements; the identifier and enabled flag are kept.
	 */
	public void reset() {
		m_timingNA = null;
		m_invocationCountNA = null;
		m_timing = null;
		m_invocations = null;
	}
	
	public String toString() {
		// Omits the return type and shows the packages of both the class and the arguments; class
		// name p.C, method run and descriptor (IJ)V print p.C.run(int, long).
		return getHumanReadable(false, false, true, true, true, true);
	}
	
	public Clazz getParentClass() {
		return m_clazz;
	}

	public boolean getEnabled() {
		return m_enabled;
	}

	public void setEnabled(boolean enabled) {
		m_enabled = enabled;
	}

	public Long getInvocations() {
		return m_invocations;
	}

	public void setInvocations(Long invocations) {
		m_invocations = invocations;
	}

	public Boolean isTimingNotAvailable() {
		return m_timingNA;
	}

	public Boolean isInvocationCountNotAvailable() {
		return m_invocationCountNA;
	}

	public void setTimingNotAvailable(Boolean timingNA) {
		m_timingNA = timingNA;
	}

	public void setInvocationCountNotAvailable(Boolean invocationCountNA) {
		m_invocationCountNA = invocationCountNA;
	}

	public Long getTiming() {
		return m_timing;
	}

	public void setTiming(Long timing) {
		m_timing = timing;
	}

	public Boolean notAvailable()
	{
		Boolean i = isInvocationCountNotAvailable();
		Boolean t = isTimingNotAvailable();

		// Unknown while either flag is unset; otherwise true only when both measurements are
		// unavailable, so timing true with count false gives false.
		if( t == null || i == null ) {
			return null;
		} else {
			return t && i;
		}
	}
	
	public String getComponentTag() {
		return null;
	}

}
