/*
 * Wraps a MethodIdentifier as an IMCMethod and turns its formal descriptor into readable text.
 * getHumanReadable assembles the return type, class and method name, and argument list. Each type
 * is produced by a small recursive parser: parseToken looks at one descriptor character and
 * dispatches to readArray, readComponentType or readPrimitive. Each of these appends text and
 * returns the index just past the token it consumed. Equality and hashing rely only on the
 * identifier's class name, method name and descriptor, so subclass instances with the same
 * identifier compare equal.
 */
package com.lansatra.mc.console.ui.profiler.method;

import com.lansatra.mc.common.util.MethodDescriptor;
import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.internal.MethodToolkit;

public class MIMethod implements IMCMethod {

	/**
	 * Descriptor delimiters and the separators used in the readable output; CLASS_PREFIX and
	 * CLASS_SUFFIX bracket a class name inside a descriptor.
	 */
	public final static char LP = '(';
	public final static char RP = ')';
	public final static char LB = '[';
	public final static char RB = ']';
	public final static char CLASS_SUFFIX = ';';
	public final static char CLASS_PREFIX = 'L';
	public static final char PACKAGE_SEPARATOR = '.';
	public static final String COMMA_SEPARATOR = ", ";
	public static final String ARRAY = "[]";

	protected MethodIdentifier m_methodIdentifier;

	public MIMethod(MethodIdentifier methodIdentifier) {
		m_methodIdentifier = methodIdentifier;
	}

	/**
	 * Leaves m_methodIdentifier null, so every getter throws until a subclass assigns it.
	 */
	protected MIMethod() {
	}

	public String getClassName() {
		return m_methodIdentifier.getNonQualifiedClassName();
	}

	public String getMethodName() {
		return m_methodIdentifier.getMethodName();
	}

	public String getPackageName() {
		return MethodToolkit.getPackageName(m_methodIdentifier.getClassName());
	}
	
	public Boolean getIsNative() {
		return Boolean.FALSE;
	}

	public MethodIdentifier getMethodIdentfier() {
		return m_methodIdentifier;
	}

	/**
	 * Combines the same three parts that equals compares, so equal methods get equal hash codes.
	 */
	public int hashCode() {
		return getMethodIdentfier().getClassName().hashCode()
			^ getMethodIdentfier().getMethodName().hashCode()
			^ getMethodIdentfier().getDescriptor().hashCode();
	}

	public boolean equals(Object that) {
		if (this == that) {
			return true;
		} else if (!(that instanceof MIMethod)) {
			return false;
		} else {
			MIMethod thatMethod = (MIMethod) that;
			if (thatMethod
				.getMethodIdentfier()
				.getClassName()
				.equals(
					this.getMethodIdentfier().getClassName())
				&& thatMethod.getMethodIdentfier().getMethodName().equals(
						this.getMethodIdentfier().getMethodName())
				&& thatMethod.getMethodIdentfier().getDescriptor().equals(
						this.getMethodIdentfier().getDescriptor())) {
				return true;
			} else {
				return false;
			}
		}
	}

	public String getHumanReadable(boolean showReturnValue, boolean showReturnValuePackage, boolean showClassName, boolean showClassPackageName, boolean showArguments, boolean showArgumentsPackage) {
		String ret = new String();
		try {
			MethodIdentifier mi = getMethodIdentfier();
			MethodDescriptor md = mi.getDescriptor();
			if (showReturnValue) {
				ret += getReturnType(md.getFormalDescriptor(), showReturnValuePackage) + " ";
			}
			
			if (showClassName) {
				ret += (showClassPackageName ? mi.getClassName() : mi.getNonQualifiedClassName()) + ".";
			}
			
			ret += mi.getMethodName();
			
			String arguments = getParameters(md.getFormalDescriptor(), showArgumentsPackage);
			// An empty argument list is always shown as (), so (...) only ever hides real
			// arguments.
			if ("()".equals(arguments) || showArguments) {
				ret += arguments;
			} else {
				ret += "(...)";
			}
			
			return ret;
			
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getReturnType(String descriptor, boolean qualified) throws Exception {	
		StringBuffer output = new StringBuffer();
		
		// Parses the single token after ')'; for (I)V this is V, giving void.
		parseToken(output, descriptor.substring(descriptor.indexOf(MIMethod.RP) + 1), 0, qualified);
		
		return output.toString();
	}

	
	public String getParameters(String descriptor, boolean qualified) throws Exception {
		// Takes the text between the first '(' and the last ')'; for (I[Ljava.lang.String;)J this
		// is I[Ljava.lang.String;, and unqualified output is (int, String[]).
		String input = descriptor.substring(descriptor.indexOf(MIMethod.LP) + 1, descriptor.lastIndexOf(MIMethod.RP));
		
		StringBuffer output = new StringBuffer(Character.toString(MIMethod.LP));
		
		int current = 0;
		int next = -1;
		
		while (current < input.length()) {
			next = parseToken (output, input, current, qualified);
			// Stops if a token consumed nothing, which would otherwise loop forever.
			if (next == current) {
				break;
			}

			// A separator is added only while input remains, so no trailing comma appears.
			if (next < input.length()) {
				output.append(MIMethod.COMMA_SEPARATOR);
			}

			current = next;
		}
		
		return output.append(MIMethod.RP).toString();
	}

	private int parseToken(StringBuffer output, String input, int position, boolean qualified) throws Exception {
		if (input.charAt(position) == MIMethod.LB) { 
			return readArray(output, input, position, qualified);
		} else if (input.charAt(position) == MIMethod.CLASS_PREFIX) {
			return readComponentType(output, input, position, qualified);
		} else {
			return readPrimitive(output, input, position, qualified);
		}
	}

	private int readArray(StringBuffer output, String input, int position, boolean qualified) throws Exception {
		return write( output,
				MIMethod.ARRAY,
				parseToken (output, input, position + 1, qualified)); 
	}
	
	private int readPrimitive(StringBuffer output, String input, int position, boolean qualified) throws Exception {
		return write( output,
				getPrimitiveType(input.charAt(position)),
				position+1); 
	}

	private int write(StringBuffer output, String string, int next_position) {
		output.append(string);
		return next_position;
	}

	private int readComponentType(StringBuffer output, String input, int position, boolean qualified)
	{
	    // The class name runs from after the 'L' to the next ';', and parsing resumes after that
	    // ';'.
	    int endIndex = input.indexOf(MIMethod.CLASS_SUFFIX, position);
	    return write( output,
	    		getClass(input.substring(position + 1, endIndex), qualified),
	            endIndex + 1);
	}

	private String getClass(String clazz, boolean qualified) {
		// Unqualified names keep only the text after the last '.'; a name with no '.' is kept
		// whole.
		return qualified ? clazz : clazz.substring(clazz.lastIndexOf(MIMethod.PACKAGE_SEPARATOR) + 1);
	}

	/**
	 * Maps one descriptor letter to its primitive name through Class.toString, which for
	 * primitives is the bare name; any other letter yields null, which StringBuffer.append writes
	 * as the text null.
	 */
	private String getPrimitiveType(char ch)
	{
	    if (ch == 'Z')
	    {
	        return boolean.class.toString();
	    }
	    else if (ch == 'B')
	    {
	        return byte.class.toString();
	    }
	    else if (ch == 'S')
	    {
	        return short.class.toString();
	    }
	    else if (ch == 'I')
	    {
	        return int.class.toString();
	    }
	    else if (ch == 'C')
	    {
	        return char.class.toString();
	    }
	    else if (ch == 'J')
	    {
	        return long.class.toString();
	    }
	    else if (ch == 'F')
	    {
	        return float.class.toString();
	    }
	    else if (ch == 'D')
	    {
	        return double.class.toString();
	    }
	    else if (ch == 'V')
	    {
	        return void.class.toString();
	    }
	    else
	    {
	        return null;
	    }
	}

	public String getFileName() {
		//no filename info available
		return null;
	}

	public Integer getLineNumber() {
		//no line number info available
		return null;
	}

	public String getFormalDescriptor() {
		return m_methodIdentifier.getDescriptor().getFormalDescriptor();
	}

	public Long getClassLoaderId() {
		//no classloader info available
		return null;
	}
    public Integer getModifier() {
        // no modifiers available
        return null;
    }
	
}
