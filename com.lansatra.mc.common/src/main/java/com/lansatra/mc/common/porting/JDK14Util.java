package com.lansatra.mc.common.porting;

public final class JDK14Util {

	private JDK14Util() {
		// Prevent instanitiation.
	}

	public static boolean parseBoolean(String aBoolString) {
		if (aBoolString != null && aBoolString.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	public static String getCanonicalName(Class aClass) {
		if (aClass.isArray()) {
			String canonicalName = getCanonicalName(aClass.getComponentType());
			if (canonicalName != null) {
				return canonicalName + "[]"; //$NON-NLS-1$
			} else {
				// No canonical name is built for arrays with primitive types.
				return null;
			}
		} else if (aClass.isPrimitive()) {
			// No canonical name is built for primitive types.
			return null;
		} else {
			return aClass.getName();
		}
	}

	public static String getSimpleName(Class aClass) {
		if (aClass.isArray()) {
			return getSimpleName(aClass.getComponentType()) + "[]"; //$NON-NLS-1$
		} else {
			String simpleName = aClass.getName();
			return simpleName.substring(simpleName.lastIndexOf('.') + 1);
		}
	}

	public static Short valueOf(short aValue) {
		return new Short(aValue);
	}

	public static Integer valueOf(int aValue) {
		return new Integer(aValue);
	}

	public static Long valueOf(long aValue) {
		return new Long(aValue);
	}


	/** Replace one thing by another.
	 * @param aSrc The string to replace in.
	 * @param aSearchFor The substring to me replaced
	 * @param aReplaceBy The string to replace with.
	 * @return A new string with one occurance of the string to search for
	 * replaced by another.
	 */

	public static String replace(String aSrc, CharSequence aSearchFor, CharSequence aReplaceBy) {
		if (aSrc.length() > 0 && aSearchFor.length() > 0 && aReplaceBy.length() >= 0) {
			int index = aSrc.indexOf(aSearchFor.toString());
			if (index != -1) {
				return aSrc.substring(0, index) + aReplaceBy + aSrc.substring(index + aSearchFor.length());
			}
		}
		return aSrc;
	}
}
