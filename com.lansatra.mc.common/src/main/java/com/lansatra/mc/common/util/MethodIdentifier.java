package com.lansatra.mc.common.util;

import java.lang.reflect.Method;

/**
 * Identifies a Java method.
 * 
 */
public class MethodIdentifier {
	/**
	 * equals, hashCode and the human-readable forms dereference all three fields, so they must be
	 * set before those are called.
	 */
	private String m_className;
	private String m_methodName;
	private MethodDescriptor m_descriptor;

	public static final String STR_CODING_DELIM = "!"; //$NON-NLS-1$

	/**
	 * Creates an identifier without class name, method name or descriptor.
	 */
	public MethodIdentifier() {
		// All fields stay null here; see the note on the fields above.
		super();
	}

	/**
	 * MethodIdentifier to create and identify a Java method.
	 * 
	 * @param className
	 *            in fully qualified name format.
	 * @param methodName
	 *            the method name.
	 * @param descriptor
	 *            descriptor object for the method.
	 */
	public MethodIdentifier(String className, String methodName,
			MethodDescriptor descriptor) {
		super();
		m_className = className;
		m_methodName = methodName;
		m_descriptor = descriptor;
	}

	/**
	 * Convenience constructor.
	 * 
	 * @param className
	 *            in fully qualified name format.
	 * @param methodName
	 *            method name as printed.
	 * @param formalDescriptor
	 *            formal method descriptor.
	 * @throws MalformedDescriptorException
	 *             if descriptor is faulty.
	 */
	public MethodIdentifier(String className, String methodName,
			String formalDescriptor) throws MalformedDescriptorException {
		// A malformed formal descriptor throws before any field is assigned.
		this(className, methodName, new MethodDescriptor(formalDescriptor));
	}

	/**
	 * Create a MethodIdentifier from a reflection Method object.
	 * 
	 * @param method
	 *            the reflection java.lang.reflect.Method object.
	 */
	public MethodIdentifier(Method method) {
		super();
		// Class.getName gives the binary name, so a nested class appears as "Outer$Inner".
		m_className = method.getDeclaringClass().getName();
		m_methodName = method.getName();
		m_descriptor = new MethodDescriptor(method);
	}

	/**
	 * Gets the fully qualified class name. To get just the class name without
	 * package, see {@link #getNonQualifiedClassName()}.
	 * 
	 * @return the class name fully qualified.
	 */
	public String getClassName() {
		return m_className;
	}

	/**
	 * Gets the non qualified class name. To get the fully qualified class name,
	 * see {@link #getClassName()}.
	 * 
	 * @return the non-qualified class name.
	 */
	public String getNonQualifiedClassName() {
		return ClassIdentifier.getBaseClassName(getClassName());
	}

	/**
	 * Gets the method name.
	 * 
	 * @return the method name.
	 */
	public String getMethodName() {
		return m_methodName;
	}

	/**
	 * Gets the method descriptor.
	 * 
	 * @return the descriptor, including return type and parameters.
	 */
	public MethodDescriptor getDescriptor() {
		return m_descriptor;
	}

	/**
	 * @see #getHumanReadable()
	 * @return the method printed as in java.
	 */
	public String toString() {
		return getHumanReadable();
	}

	/**
	 * Will produce a human readable version of the method identifier that
	 * represents a method in the java language. For example:
	 * <code>void java.lang.System.gc()</code>, where the descriptor
	 * generates <code>()</code> for the parameters and <code>void</code> for the
	 * return type.
	 * 
	 * @return the method represented in human-readable format.
	 */
	public String getHumanReadable() {
		// The qualified class and method are passed together as the method name, giving e.g. "void
		// java.lang.System.gc()".
		return getDescriptor().getHumanReadable(
				getClassName() + '.' + getMethodName());
	}

	/**
	 * Will produce a non-qualified human readable version of the method identifier that
	 * represents a method in the java language. For example:
	 * <code>void java.lang.System.gc()</code> will become
	 * <code>void System.gc()</code>, where the descriptor
	 * generates <code>()</code> for the parameters and <code>void</code> for the
	 * return type.
	 * 
	 * @return the non-qualified method represented in human-readable format.
	 */
	public String getNonQualifiedHumanReadable() {
		return getDescriptor().getNonQualifiedHumanReadable(
				getNonQualifiedClassName() + '.' + getMethodName());
	}
	
	/**
	 * Compares equality of this object and the specified object.
	 * 
	 * @param obj
	 *            the obj to compare to this.
	 * @return true if the objects represents the same java method.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof MethodIdentifier) {
			MethodIdentifier other = (MethodIdentifier) obj;
			// Descriptors compare by their formal descriptor strings.
			return other.getClassName().equals(getClassName())
					&& other.getMethodName().equals(getMethodName())
					&& other.getDescriptor().equals(getDescriptor());
		}
		return false;
	}

	/**
	 * Computes and returns the hash code for this object. This implementation
	 * uses the hash code of the descriptor string as indication, in combination
	 * with the class name and method name.
	 * 
	 * @return hash code
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Combines the three hashes with bitwise OR. Objects that are equal have equal parts and
		// therefore equal hash codes.
		return getClassName().hashCode() | getMethodName().hashCode()
				| getDescriptor().hashCode();
	}

}
