package com.lansatra.mc.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.management.openmbean.OpenType;

/**
 * White list of class names that are allowed for serialization.
 */
public final class DefaultWhiteList {

	private static final Set<String> WHITE_LIST = new HashSet<String>();
	static {
		// Class names allowed for open MBean types
		for (String classString : OpenType.ALLOWED_CLASSNAMES_LIST) {
			addClass(classString);
		}
		// Commonly used classes
		addClass(Object.class.getName());
		addClass(Class.class.getName());
		addClass(ArrayList.class.getName());
		addClass(HashMap.class.getName());
		addClass("java.util.HashMap$Entry");
		addClass("java.util.Collections$UnmodifiableMap$UnmodifiableEntrySet$UnmodifiableEntry");
		addClass("com.lansatra.mc.common.xml.XmlToolkit$NullValueReplacement");
	}

	private static void addClass(String className) {
		WHITE_LIST.add(className);
	}

	/**
	 * Returns true if the supplied class name is white listed for serialization.
	 * 
	 * @param className
	 *            binary name of the class
	 * @return true if the class is white listed
	 */
	public static boolean isWhiteListed(String className) {
		// className must not be null. Array names pass only when their element class is listed.
		return WHITE_LIST.contains(stripArray(className));
	}

	/**
	 * Reduces an array name such as "[[Ljava.lang.String;" to its element name "java.lang.String",
	 * so arrays of any depth of a listed class are accepted. Primitive arrays such as "[I" lack
	 * the "L...;" form and throw IllegalArgumentException instead of returning false.
	 */
	private static String stripArray(String className) {
		int dim;
		for (dim = 0; className.startsWith("[", dim); dim++) {
			// ignore
		}
		if (dim > 0) {
			if (className.startsWith("L", dim) && className.endsWith(";")) {
				return className.substring(dim + 1, className.length() - 1);
			} else {
				throw new IllegalArgumentException("Argument className=\"" + className + "\" is not a valid class name");
			}
		}
		return className;
	}
}
