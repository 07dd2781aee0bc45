package com.oracle.joverflow.agent;

/**
 * A set of strings in one open-addressed array, used to find the canonical copy of a string.
 * One thread at a time may add; lookups may run at the same time as an add, and then at worst miss
 * a string that is being added.
 */
public class SimpleStringSet {
    private volatile String[] table;
    private int size;
    private long rehashTimeMillis;

    public SimpleStringSet(int initialCapacity) {
        int capacity = 16;
        while (capacity < initialCapacity * 2) {
            capacity <<= 1;
        }
        table = new String[capacity];
    }

    /**
     * Returns the string in the set that equals s, or null.
     */
    public String get(String s) {
        String[] tab = table;
        int mask = tab.length - 1;
        for (int idx = s.hashCode() & mask;; idx = (idx + 1) & mask) {
            String entry = tab[idx];
            if (entry == null) {
                return null;
            }
            if (entry.equals(s)) {
                return entry;
            }
        }
    }

    /**
     * Adds s unless an equal string is in the set.
     * @return the string in the set after the call
     */
    public String addIfNotThere(String s) {
        String[] tab = table;
        int mask = tab.length - 1;
        int idx = s.hashCode() & mask;
        for (;; idx = (idx + 1) & mask) {
            String entry = tab[idx];
            if (entry == null) {
                break;
            }
            if (entry.equals(s)) {
                return entry;
            }
        }
        tab[idx] = s;
        size++;
        if (size * 2 > tab.length) {
            rehash();
        }
        return s;
    }

    public int size() {
        return size;
    }

    /**
     * Empties the set, keeping its capacity.
     */
    public void reset() {
        table = new String[table.length];
        size = 0;
    }

    /**
     * Total time spent growing the table.
     */
    public long getRehashTimeMillis() {
        return rehashTimeMillis;
    }

    private void rehash() {
        long start = System.currentTimeMillis();
        String[] oldTable = table;
        String[] newTable = new String[oldTable.length * 2];
        int mask = newTable.length - 1;
        for (String s : oldTable) {
            if (s != null) {
                int idx = s.hashCode() & mask;
                while (newTable[idx] != null) {
                    idx = (idx + 1) & mask;
                }
                newTable[idx] = s;
            }
        }
        table = newTable;
        rehashTimeMillis += System.currentTimeMillis() - start;
    }
}
