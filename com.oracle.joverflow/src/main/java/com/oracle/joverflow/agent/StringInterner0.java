/*
 * Interns through the JVM's own String.intern() pool, with no table or lock of its own. Null and
 * non-String values pass through unchanged.
 */
package com.oracle.joverflow.agent;

/**
 * Interns strings with String.intern().
 */
public class StringInterner0 {

    public static String internString(String s) {
        return s == null ? null : s.intern();
    }

    public static Object internStringInObjectRef(Object obj) {
        if (!(obj instanceof String)) {
            return obj;
        }
        return ((String) obj).intern();
    }

    public static String[] internStringArrayContents(String arr[]) {
        if (arr == null) return null;
        // Each element is replaced in place, so the caller's array is changed and is itself the
        // return value.
        for (int i = 0; i < arr.length; i++) {
            arr[i] = internString(arr[i]);
        }
        return arr;
    }

    public static Object[] internStringsInObjectArray(Object arr[]) {
        if (arr == null) return null;
        for (int i = 0; i < arr.length; i++) {
            arr[i] = internStringInObjectRef(arr[i]);
        }
        return arr;
    }
}
