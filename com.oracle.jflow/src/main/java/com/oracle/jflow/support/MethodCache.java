/*
 * Caches ClassInfo by class name and evicts in insertion order. Each added entry is linked from
 * head to tail through setNext. When the map exceeds MAX_SIZE, the head is dropped before the new
 * entry goes in. Empty-class markers share one instance and are put into the map without joining
 * the chain, so they count toward the size but are never evicted.
 */
package com.oracle.jflow.support;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MethodCache {

    /**
     * Scales with the maximum heap, for example 800,000,000 bytes gives room for 10,000 entries.
     */
    private static final int MAX_SIZE = (int) (Runtime.getRuntime().maxMemory() / 80000);

    static final ClassInfo EMPTY_CLASS_INFO = new ClassInfo(null);
    private final Map<String, ClassInfo> cache = new HashMap<>(128);

    private ClassInfo headClassInfo;
    private ClassInfo tailClassInfo;

    void add(ClassInfo classInfo) {
        if (cache.size() > MAX_SIZE && headClassInfo != null) {
            // Remove the head
            ClassInfo oldHead = headClassInfo;
            headClassInfo = oldHead.getNext();

            cache.remove(oldHead.name);
        }
        cache.put(classInfo.getName(), classInfo);

        if (headClassInfo == null) {
            // this is the first element that is not the empty set
            headClassInfo = classInfo;
        } else {
            // there exist elements and tail is consistent
            tailClassInfo.setNext(classInfo);
        }

        // make classInfo the new tail
        tailClassInfo = classInfo;
    }

    List<MethodInfo> get(String className) {
        // The class must already be cached, because a missing entry makes the field access fail.
        return (List) cache.get(className).methods;
    }

    ClassInfo getClass(String className) {
        return cache.get(className);
    }

    void addEmptyClass(String className) {
        cache.put(className, EMPTY_CLASS_INFO);
    }

    int size() {
        return cache.size();
    }
}
