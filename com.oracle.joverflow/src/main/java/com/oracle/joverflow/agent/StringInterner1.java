package com.oracle.joverflow.agent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Intern strings into a global table.
 */
public class StringInterner1 {
    private static final SimpleStringSet globalStringSet = new SimpleStringSet(100);
    private static AtomicBoolean updatingSet = new AtomicBoolean(false);
    /**
     * Computed once from the heap committed at class init. Example: 536870912 bytes /100/2/200
     * gives 13421 entries.
     */
    private static int maxSetSize = (int) (Runtime.getRuntime().totalMemory() / 100 / 2 / 200);
    private static AtomicInteger nResets = new AtomicInteger(0);
    private static AtomicInteger nUpdateMisses = new AtomicInteger(0);

    /**
     * Returns the interned (hopefully) representation of the specified string.
     * Returns null for a null string.
     */
    public static String internString(String s) {
        if (s == null) return null;

        // Lookups proceed without the updatingSet flag. Only insertion is restricted to one
        // thread.
        String result = globalStringSet.get(s);
        if (result != null)
            return result; // found

        // Not found: insert into the cache
        // Only one thread will update the cache
        if (updatingSet.compareAndSet(false, true)) {
            // When over the cap, the whole set is cleared rather than trimmed. Equal strings seen
            // later may get a different canonical instance.
            if (globalStringSet.size() > maxSetSize) {
                nResets.incrementAndGet();
                globalStringSet.reset();
            }
            result = globalStringSet.addIfNotThere(s);
            updatingSet.set(false);
            return result;
        } else {
            nUpdateMisses.incrementAndGet();
            return s; // return what was asked for
        }
    }

    /**
     * Returns the interned (hopefully) representation of the object if it is a string,
     * otherwise the object itself.
     */
    public static Object internStringInObjectRef(Object obj) {
        if (!(obj instanceof String))
            return obj; // don't try to intern non-strings
        return internString((String) obj);
    }

    /**
     * Returns the array with elements replaced with interned values.
     * Returns null for a null array.
     */
    public static String[] internStringArrayContents(String arr[]) {
        if (arr == null) return null;
        for (int i = 0; i < arr.length; i++) {
            // Elements are replaced in place, and the same array is returned so the caller's field
            // store keeps the same reference.
            arr[i] = internString(arr[i]);
        }
        return arr;
    }

    /**
     * Returns the object array with String elements (if any) replaced with interned values.
     * Returns null for a null array.
     */
    public static Object[] internStringsInObjectArray(Object arr[]) {
        if (arr == null) return null;
        for (int i = 0; i < arr.length; i++) {
            arr[i] = internStringInObjectRef(arr[i]);
        }
        return arr;
    }

    public static void printInternStats() {
        System.out.println("String intern globalStringSet: max size = " + maxSetSize +
                ", size = " + globalStringSet.size() + ", rehash time = " +
                globalStringSet.getRehashTimeMillis() + " ms");
        System.out.println("Update misses = " + nUpdateMisses.get() + " Resets = " + nResets.get());
    }
}
