package com.lansatra.mc.common.internal;

import java.util.Arrays;
import java.util.List;

/**
 * Helpers for splitting and joining qualified Java type names such as "java.lang.String".
 */
public final class MethodToolkit {

	private static final List<String> PRIMITIVES = Arrays.asList("boolean", "byte", "char", "short", "int", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"long", "float", "double", "void"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private static final String PRIMITIVE_DESCRIPTORS = "ZBCSIJFDV"; //$NON-NLS-1$

	private MethodToolkit() {
	}

	/**
	 * "java.lang" and "String" give "java.lang.String"; an empty or null package gives the class
	 * name alone.
	 */
	public static String formatQualifiedName(String packageName, String className) {
		if (packageName == null || packageName.length() == 0) {
			return className;
		}
		return packageName + '.' + className;
	}

	/**
	 * Everything before the last dot, or "" when there is no dot. Null gives null.
	 */
	public static String getPackageName(String qualifiedName) {
		if (qualifiedName == null) {
			return null;
		}
		int dot = qualifiedName.lastIndexOf('.');
		return dot < 0 ? "" : qualifiedName.substring(0, dot); //$NON-NLS-1$
	}

	/**
	 * Everything after the last dot. Null gives null.
	 */
	public static String getTypeName(String qualifiedName) {
		if (qualifiedName == null) {
			return null;
		}
		return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
	}

	/**
	 * True for "int[]" as well as for the JVM form "[I".
	 */
	public static Boolean isArray(String typeName) {
		return Boolean.valueOf(typeName.startsWith("[") || typeName.endsWith("[]")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static Boolean isPrimitive(String typeName) {
		return Boolean.valueOf(PRIMITIVES.contains(typeName));
	}

	/**
	 * The element type of an array type, with all dimensions removed: "java.lang.String[][]" and
	 * "[[Ljava.lang.String;" give "java.lang.String", "[I" gives "int". Other names are returned
	 * as they are.
	 */
	public static String getInnermostComponentType(String typeName) {
		String name = typeName;
		while (name.endsWith("[]")) { //$NON-NLS-1$
			name = name.substring(0, name.length() - 2);
		}
		if (name.startsWith("[")) { //$NON-NLS-1$
			while (name.startsWith("[")) { //$NON-NLS-1$
				name = name.substring(1);
			}
			if (name.startsWith("L") && name.endsWith(";")) { //$NON-NLS-1$ //$NON-NLS-2$
				name = name.substring(1, name.length() - 1);
			} else if (name.length() == 1 && PRIMITIVE_DESCRIPTORS.indexOf(name.charAt(0)) >= 0) {
				name = PRIMITIVES.get(PRIMITIVE_DESCRIPTORS.indexOf(name.charAt(0)));
			}
		}
		return name;
	}
}
