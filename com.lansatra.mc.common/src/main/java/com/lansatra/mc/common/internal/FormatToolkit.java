package com.lansatra.mc.common.internal;

import com.lansatra.mc.common.IMCMethod;

/**
 * Formats methods for display.
 */
public final class FormatToolkit {

	private static final String PRIMITIVE_DESCRIPTORS = "ZBCSIJFDV"; //$NON-NLS-1$
	private static final String[] PRIMITIVE_NAMES = {"boolean", "byte", "char", "short", "int", "long", "float", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"double", "void"}; //$NON-NLS-1$ //$NON-NLS-2$

	private FormatToolkit() {
	}

	/**
	 * For descriptor "(ILjava/lang/String;)V" with every flag true this gives
	 * "void java.lang.Foo.bar(int, java.lang.String)". Hidden arguments show as "(...)", a method
	 * without arguments always shows "()". Without a descriptor the return value is left out and
	 * the arguments show as "(...)".
	 */
	public static String getHumanReadable(IMCMethod method, boolean showReturnValue, boolean showReturnValuePackage,
			boolean showClassName, boolean showClassPackageName, boolean showArguments, boolean showArgumentsPackage) {
		StringBuilder sb = new StringBuilder();
		String descriptor = method.getFormalDescriptor();
		int close = descriptor == null ? -1 : descriptor.lastIndexOf(')');
		if (showReturnValue && close >= 0) {
			appendType(sb, descriptor, close + 1, showReturnValuePackage);
			sb.append(' ');
		}
		if (showClassName) {
			if (showClassPackageName) {
				sb.append(MethodToolkit.formatQualifiedName(method.getPackageName(), method.getClassName()));
			} else {
				sb.append(method.getClassName());
			}
			sb.append('.');
		}
		sb.append(method.getMethodName());
		if (close < 0) {
			sb.append("(...)"); //$NON-NLS-1$
		} else if (close == descriptor.indexOf('(') + 1) {
			sb.append("()"); //$NON-NLS-1$
		} else if (showArguments) {
			sb.append('(');
			int pos = descriptor.indexOf('(') + 1;
			while (pos < close) {
				if (sb.charAt(sb.length() - 1) != '(') {
					sb.append(", "); //$NON-NLS-1$
				}
				pos = appendType(sb, descriptor, pos, showArgumentsPackage);
			}
			sb.append(')');
		} else {
			sb.append("(...)"); //$NON-NLS-1$
		}
		return sb.toString();
	}

	/**
	 * Appends the type starting at pos and returns the position after it.
	 */
	private static int appendType(StringBuilder sb, String descriptor, int pos, boolean qualified) {
		int dimensions = 0;
		while (descriptor.charAt(pos) == '[') {
			dimensions++;
			pos++;
		}
		char c = descriptor.charAt(pos);
		if (c == 'L') {
			int end = descriptor.indexOf(';', pos);
			String name = descriptor.substring(pos + 1, end).replace('/', '.');
			sb.append(qualified ? name : MethodToolkit.getTypeName(name));
			pos = end + 1;
		} else {
			int index = PRIMITIVE_DESCRIPTORS.indexOf(c);
			sb.append(index >= 0 ? PRIMITIVE_NAMES[index] : String.valueOf(c));
			pos++;
		}
		for (int i = 0; i < dimensions; i++) {
			sb.append("[]"); //$NON-NLS-1$
		}
		return pos;
	}
}
