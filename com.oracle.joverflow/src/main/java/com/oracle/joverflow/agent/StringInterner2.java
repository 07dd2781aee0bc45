package com.oracle.joverflow.agent;

/**
 * Intern strings into a global table, one thread at a time: unlike StringInterner1, a thread
 * never skips adding a string because another thread is adding one.
 */
public class StringInterner2 {
    private static final SimpleStringSet globalStringSet = new SimpleStringSet(100);
    /**
     * Same bound as StringInterner1: the set is emptied when it grows past it.
     */
    private static int maxSetSize = (int) (Runtime.getRuntime().totalMemory() / 100 / 2 / 200);
    private static int nResets;

    /**
     * Returns the interned representation of the specified string, or null for a null string.
     */
    public static synchronized String internString(String s) {
        if (s == null) return null;
        String result = globalStringSet.get(s);
        if (result != null) {
            return result;
        }
        if (globalStringSet.size() > maxSetSize) {
            nResets++;
            globalStringSet.reset();
        }
        return globalStringSet.addIfNotThere(s);
    }

    public static Object internStringInObjectRef(Object obj) {
        if (!(obj instanceof String))
            return obj;
        return internString((String) obj);
    }

    public static String[] internStringArrayContents(String arr[]) {
        if (arr == null) return null;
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

    public static synchronized void printInternStats() {
        System.out.println("String intern globalStringSet: max size = " + maxSetSize +
                ", size = " + globalStringSet.size() + ", rehash time = " +
                globalStringSet.getRehashTimeMillis() + " ms");
        System.out.println("Resets = " + nResets);
    }
}
