package com.lansatra.mc.common.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a Java method descriptor.
 *
 */
public class MethodDescriptor {

	/**
	 * The formal descriptor is what identifies the object: equals and hashCode use only it. Class
	 * names in it use dots as in Class.getName, e.g. "(ILjava.lang.String;)V".
	 */
	private String m_formalDescriptor;
	/**
	 * Fully qualified and comma separated without spaces, e.g. "int,java.lang.String". Array types
	 * stay in internal form such as "[I".
	 */
	private String m_parameters;
	private String m_returnType;
	/**
	 * Both transient fields are filled together by a second parse with fullyQualified false. Null
	 * means not computed yet or that parse failed.
	 */
	private transient String m_nonQualifiedReturnType;
	private transient String m_nonQualifiedParameters;

	/**
	 * Creates a MethodDescriptor object.
	 * 
	 * @param descriptor
	 *            a descriptor in VM internal format argument types left, return
	 *            type right, each argument within parentheses.
	 * @throws MalformedDescriptorException
	 *             if the descriptor is malformed
	 */
	public MethodDescriptor(String descriptor)
			throws MalformedDescriptorException {
		super();
		initializeFromDescriptor(descriptor);
	}

	/**
	 * Creates a MethodDescriptor object.
	 * 
	 * @param method
	 *            a reflection Method object.
	 */
	public MethodDescriptor(Method method) {
		super();

		// A descriptor built from reflection is expected to parse, so the checked exception is
		// logged instead of declared. If it did occur, the formal descriptor would be set but
		// parameters and return type would stay null.
		try {
			initializeFromDescriptor(createFormalDescriptor(method));
		} catch (MalformedDescriptorException ignored) {
			Logger.getLogger("com.lansatra.mc.common.util").log(Level.SEVERE,
					"This should not happen!", ignored);
		}
	}

	/**
	 * Creates a MethodDescriptor object.
	 * 
	 * @param parameters
	 *            a String on the format parameter1,parameter2,...,parameterN
	 * @param returnType
	 *            a String on the format returnType
	 * @throws MalformedDescriptorException
	 *             if the descriptor is malformed
	 */
	public MethodDescriptor(String parameters, String returnType)
			throws MalformedDescriptorException {
		super();

		// Example: parameters "int,java.lang.String" with return type "void" give
		// "(ILjava.lang.String;)V".
		m_formalDescriptor = createFormalDescriptor(parameters, returnType);
		initializeFromDescriptor(m_formalDescriptor);
	}

	/**
	 * Static method that takes a reflection method and creates a
	 * formal descriptor (JVM internal format).
	 * 
	 * @param method
	 *            the method is Method format
	 * @return formal descriptor on the format described by Class.getName()
	 */
	public static String createFormalDescriptor(Method method) {
		// Parameters come in declaration order, then the return type after ')'. A method without
		// parameters gives "()" followed by the return type.
		StringBuffer s = new StringBuffer("("); //$NON-NLS-1$
		Class<?> parameters[] = method.getParameterTypes();

		for (Class<?> parameter : parameters) {
			appendDescriptorForClass(parameter, s);
		}
		s.append(')');
		appendDescriptorForClass(method.getReturnType(), s);
		return s.toString();
	}

	private void initializeFromDescriptor(String descriptor)
			throws MalformedDescriptorException {
		// Assigned before parsing so that error messages and later lazy parses see this
		// descriptor.
		m_formalDescriptor = descriptor;
		initializeFromFormalDescriptor(m_formalDescriptor, true);
	}

	// Converts one JVM internal type specifier starting at position and
	// returns the position following it.
	private int convertOneVariableToHumanReadable(int position,
			StringBuffer source, StringBuffer destination,
			boolean fullyQualified) throws MalformedDescriptorException {
		// Precondition: position indexes a type designator in source. After this line position is
		// one past the designator, and the offsets below rely on that.
		char ch = source.charAt(position++);
		int classNameLength;

		switch (ch) {
		case '[':
			// Array types are kept in their internal form.
			String rest = source.substring(position - 1);
			// Handle multiple [].
			int index = findIndexOfLastConsecutive('[', rest);
			// index is the last '[' of the run, so index + 1 is the element designator. Example:
			// for "([[I)V", rest is "[[I)V", index is 1, "[[I" is appended and position ends on
			// the ')'.
			if (rest.charAt(index + 1) == 'L') {
				// Handles [Ljava.lang.Object; which is Object[].
				if (rest.indexOf(';') == -1) {
					throw new MalformedDescriptorException(
							"Array class name (L) not terminated by ; in descriptor: " //$NON-NLS-1$
									+ source);
				}
				destination.append(rest.substring(0, rest.indexOf(';') + 1));
				// position is already one past the first '[', so adding the offset of ';' in rest
				// lands just past the ';'. "[Ljava.lang.String;" is 19 characters and advances
				// position by 19 in total.
				position += rest.indexOf(';');
			} else {
				// Handles [I which is int[].
				destination.append(rest.substring(0, index + 2));
				position += (index + 1);
			}
			break;
		case 'L':
			// Got a class type.
			classNameLength = source.substring(position).indexOf(';');
			if (classNameLength == -1) {
				throw new MalformedDescriptorException(
						"Class name (L) not terminated by ; in descriptor: " //$NON-NLS-1$
								+ source);
			}
			String fullyQualifiedName = source.substring(position, position
					+ classNameLength);
			position += (classNameLength + 1); // Hop over ;
			if (fullyQualified) {
				destination.append(fullyQualifiedName);
			} else {
				// Strips the package, so "java.lang.String" becomes "String". A name without '.'
				// is kept whole because lastIndexOf gives -1.
				destination.append(fullyQualifiedName
						.substring(fullyQualifiedName.lastIndexOf('.') + 1));
			}
			break;
		case 'V':
			destination.append("void"); //$NON-NLS-1$
			break;
		case 'D':
			destination.append("double"); //$NON-NLS-1$
			break;
		case 'F':
			destination.append("float"); //$NON-NLS-1$
			break;
		case 'J':
			destination.append("long"); //$NON-NLS-1$
			break;
		case 'I':
			destination.append("int"); //$NON-NLS-1$
			break;
		case 'S':
			destination.append("short"); //$NON-NLS-1$
			break;
		case 'C':
			destination.append("char"); //$NON-NLS-1$
			break;
		case 'Z':
			destination.append("boolean"); //$NON-NLS-1$
			break;
		case 'B':
			destination.append("byte"); //$NON-NLS-1$
			break;
		default:
			throw new MalformedDescriptorException("Unknown type designator: " //$NON-NLS-1$
					+ ch);
		}

		return position;
	}

	/**
	 * Returns the index of the last c in the leading run of c; for "[[I" it is 1. The only caller
	 * passes strings that start with c.
	 */
	private int findIndexOfLastConsecutive(char c, String rest) {
		for (int i = 0; i < rest.length(); i++) {
			if (rest.charAt(i) != c) {
				return i - 1;
			}
		}
		return -1;
	}

	/**
	 * Parses "(" parameters ")" return type. Results go to the qualified or the non-qualified
	 * fields depending on fullyQualified, and the other pair is left untouched. The input must not
	 * be empty.
	 */
	private void initializeFromFormalDescriptor(String formalDescriptor,
			boolean fullyQualified) throws MalformedDescriptorException {
		StringBuffer source = new StringBuffer(formalDescriptor);
		if (source.charAt(0) != '(') {
			throw new MalformedDescriptorException(
					"Descriptor does not begin with '(': " + m_formalDescriptor); //$NON-NLS-1$
		}
		// Now we've got the ( successfully out of the way, parse parameters.
		StringBuffer parameters = new StringBuffer();
		int position = 1;
		while (position < source.length() && source.charAt(position) != ')') {
			// Every parameter except the first starts past position 1, so commas only appear
			// between parameters.
			if (position > 1) {
				parameters.append(","); //$NON-NLS-1$
			}
			position = convertOneVariableToHumanReadable(position, source,
					parameters, fullyQualified);
		}
		// Put this stuff into member variables.
		if (position >= source.length()) {
			// Reached when the loop ran off the end without meeting ')', e.g. "(I".
			throw new MalformedDescriptorException("No ')' found in descriptor: " //$NON-NLS-1$
					+ m_formalDescriptor);
		}
		// Parameters are stored before the return type is parsed, so a descriptor that fails later
		// still leaves them set.
		if (fullyQualified) {
			m_parameters = parameters.toString();
		} else {
			m_nonQualifiedParameters = parameters.toString();
		}
		// Now we've got the ) successfully out of the way, parse return type.
		// Bump position past the ).
		position++;
		if (position >= source.length()) {
			throw new MalformedDescriptorException(
					"No return type found in descriptor: " + m_formalDescriptor); //$NON-NLS-1$
		}
		// Put return type into member as well.
		StringBuffer returnType = new StringBuffer();
		position = convertOneVariableToHumanReadable(position, source,
				returnType, fullyQualified);
		// Exactly one return type must fill the rest, so "()VV" is rejected here.
		if (position != source.length()) {
			throw new MalformedDescriptorException(
					"No more input expected after return type in descriptor: " //$NON-NLS-1$
							+ m_formalDescriptor);
		}
		if (fullyQualified) {
			m_returnType = returnType.toString();
		} else {
			m_nonQualifiedReturnType = returnType.toString();
		}
	}

	private static String createFormalDescriptor(String parametersStr,
			String returnType) throws MalformedDescriptorException {
		// An empty parametersStr splits into one empty string, which is skipped below and gives
		// "()".
		String parameters[] = parametersStr.split(","); //$NON-NLS-1$
		StringBuffer descriptor = new StringBuffer();
		descriptor.append('(');
		for (String parameter : parameters) {
			if (parameter.length() != 0) {
				appendDescriptorForString(parameter, descriptor);
			}
		}
		descriptor.append(')');
		appendDescriptorForString(returnType, descriptor);
		return descriptor.toString();
	}

	private static void appendDescriptorForClass(Class<?> aClass, StringBuffer s) {
		// Class.getName already yields the internal form for arrays, e.g. "[I" or
		// "[Ljava.lang.String;", so only plain classes are wrapped in L and ;.
		if (!aClass.isPrimitive()) {
			String className = aClass.getName();

			if (className.charAt(0) == '[') {
				// Handle arrays
				s.append(className);
			} else {
				// Handle objects
				s.append('L');
				s.append(className);
				s.append(';');
			}
		} else // Handle primitive types
		{
			if (aClass == byte.class) {
				s.append('B');
			} else if (aClass == short.class) {
				s.append('S');
			} else if (aClass == char.class) {
				s.append('C');
			} else if (aClass == int.class) {
				s.append('I');
			} else if (aClass == long.class) {
				s.append('J');
			} else if (aClass == float.class) {
				s.append('F');
			} else if (aClass == double.class) {
				s.append('D');
			} else if (aClass == boolean.class) {
				s.append('Z');
			} else if (aClass == void.class) {
				s.append('V');
			}
		}
	}

	private static void appendDescriptorForString(String type,
			StringBuffer descriptor) {
		// Only primitive keywords such as "int" or "void" map to single letters. Any other
		// non-array text is wrapped as a class name, so "Integer" becomes "LInteger;".
		if (type.startsWith("[")) { //$NON-NLS-1$
			// Handle arrays.
			descriptor.append(type);
		} else if (type.equals(byte.class.toString())) {
			descriptor.append('B');
		} else if (type.equals(short.class.toString())) {
			descriptor.append('S');
		} else if (type.equals(char.class.toString())) {
			descriptor.append('C');
		} else if (type.equals(int.class.toString())) {
			descriptor.append('I');
		} else if (type.equals(long.class.toString())) {
			descriptor.append('J');
		} else if (type.equals(float.class.toString())) {
			descriptor.append('F');
		} else if (type.equals(double.class.toString())) {
			descriptor.append('D');
		} else if (type.equals(boolean.class.toString())) {
			descriptor.append('Z');
		} else if (type.equals(void.class.toString())) {
			descriptor.append('V');
		} else
		{
			// Handle objects
			descriptor.append('L');
			descriptor.append(type);
			descriptor.append(';');
		}
	}

	/**
	 * Get a human-readable string out of the descriptor. The string
	 * represents a full Java method declaration.
	 * 
	 * @param methodName the name of the method.
	 * @return The method represented in a human readable way.
	 */
	public String getHumanReadable(String methodName) {
		// Produces e.g. "int foo(java.lang.String,long)", with parameters joined by commas without
		// spaces.
		return getReturnType() + ' ' + methodName
				+ '(' + getParameters() + ')';
	}

	/**
	 * Get a human-readable string out of the descriptor, with all package scopes removed from types. The string
	 * represents a full Java method declaration.
	 * 
	 * @param methodName the name of the method.
	 * @return The non-qualified method represented in a human readable way.
	 */
	public String getNonQualifiedHumanReadable(String methodName) {
		return getNonQualifiedReturnType() + ' ' + methodName 
				+ '(' + getNonQualifiedParameters() + ')';
	}
	
	/**
	 * Gets the internal VM formal descriptor.
	 * 
	 * @return the formal descriptor
	 */
	public String getFormalDescriptor() {
		return m_formalDescriptor;
	}

	/**
	 * Gets the comma separated parameter list, without surrounding (, ) and
	 * with fully qualified type names.
	 * 
	 * @return the parameters
	 */
	public String getParameters() {
		return m_parameters;
	}

	/**
	 * Get the list of parameter types in the method descriptor as class objects.
	 *
	 * @param cl The class loader used to load the parameter types.
	 * @return An array of Class objects representing the parameter types.
	 * @throws ClassNotFoundException if one or more of the parameter types couldn't be loaded.
	 */
	public Class<?> [] getParameterTypes(ClassLoader cl) throws ClassNotFoundException 
	{
		ArrayList<Class<?>> parameters = new ArrayList<Class<?>>();
		// Tokens are fully qualified names or internal array forms, which Class.forName accepts
		// and initializes. Primitive keywords fail there and fall through to
		// getPrimitiveParameterType. No parameters give an empty array.
		StringTokenizer tokenizer = new StringTokenizer(getParameters(),",");
		while (tokenizer.hasMoreTokens())
		{
			String parameter = tokenizer.nextToken();
			try
			{
				Class<?> aClass = Class.forName(parameter,true,cl);
				parameters.add(aClass);
			} catch (ClassNotFoundException e) {
				// Try with builtin names.
				Class<?> primitiveType = getPrimitiveParameterType(parameter);
				if (primitiveType != null)
				{
					parameters.add(primitiveType);
				} else {
					throw e;
				}
			}
		}
		Class<?>[] parameterArray = new Class<?>[parameters.size()];
		return parameters.toArray(parameterArray);
	}
	
	
	/**
	 * Gets the return type (with fully qualified names).
	 * 
	 * @return the return type
	 */
	public String getReturnType() {
		return m_returnType;
	}

	/**
	 * Gets the comma separated parameter list, without surrounding (, ) and
	 * with non-qualified type names.
	 * 
	 * @return the non-qualified parameters
	 */
	public String getNonQualifiedParameters() {
		// Either non-qualified getter triggers one parse that fills both fields. On a parse error
		// the stack trace is printed and null is returned.
		if (m_nonQualifiedParameters == null) {
			try {
				initializeFromFormalDescriptor(m_formalDescriptor, false);
			} catch (MalformedDescriptorException e) {
				// TODO Log this error better.
				e.printStackTrace();
			}
		}
		return m_nonQualifiedParameters;
	}

	/**
	 * Gets the return type (with non-qualified names).
	 * 
	 * @return the non-qualified return type
	 */
	public String getNonQualifiedReturnType() {
		if (m_nonQualifiedReturnType == null) {
			try {
				initializeFromFormalDescriptor(m_formalDescriptor, false);
			} catch (MalformedDescriptorException e) {
				// TODO Log this error better.
				e.printStackTrace();
			}
		}
		return m_nonQualifiedReturnType;
	}

	/**
	 * String representation is a printable fully qualified method on the form ReturnType methodName(Param1, Param2, ...). 
	 * 
	 * @return string representation
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getHumanReadable("<method>"); //$NON-NLS-1$
	}

	/**
	 * Compares equality of this object and the specified object.
	 * 
	 * @param obj
	 *            the obj to compare to this
	 * @return true if the objects represents the same java method descriptor
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof MethodDescriptor) {
			MethodDescriptor other = (MethodDescriptor) obj;
			// Equality uses the formal descriptor alone, matching hashCode.
			return other.getFormalDescriptor().equals(getFormalDescriptor());
		}
		return false;
	}

	/**
	 * Computes and returns the hash code for this object. This implementation
	 * uses the hash code of the descriptor string.
	 * 
	 * @return hash code
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return getFormalDescriptor().hashCode();
	}
	
	/**
	 * Returns null for anything that is not one of these keywords. void is not mapped, since no
	 * parameter can have that type.
	 */
	private Class<?> getPrimitiveParameterType(String parameter) {
		if (parameter.equals("int")) {
			return Integer.TYPE;
		}
		if (parameter.equals("boolean")) {
			return Boolean.TYPE;
		}
		if (parameter.equals("double")) {
			return Double.TYPE;
		}
		if (parameter.equals("long")) {
			return Long.TYPE;
		}
		if (parameter.equals("float")) {
			return Float.TYPE;
		}
		if (parameter.equals("char")) {
			return Character.TYPE;
		}
		if (parameter.equals("short")) {
			return Short.TYPE;
		}
		if (parameter.equals("byte")) {
			return Byte.TYPE;
		}
		return null;
	}
}
