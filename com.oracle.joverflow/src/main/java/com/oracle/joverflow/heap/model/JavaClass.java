package com.oracle.joverflow.heap.model;

/**
 * A class of a heap dump, named in dotted form.
 */
public class JavaClass {

    /**
     * What a collection class is.
     */
    public static class CollectionClassProperties {
        private final boolean map;

        public CollectionClassProperties(boolean map) {
            this.map = map;
        }

        public boolean isMap() {
            return map;
        }
    }

    private final String name;
    private final CollectionClassProperties collectionClassProperties;

    /**
     * @param collectionClassProperties null if the class is no collection
     */
    public JavaClass(String name, CollectionClassProperties collectionClassProperties) {
        this.name = name;
        this.collectionClassProperties = collectionClassProperties;
    }

    public String getName() {
        return name;
    }

    /**
     * The name without the package, e.g. "HashMap".
     */
    public String getHumanFriendlyName() {
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public CollectionClassProperties getCollectionClassProperties() {
        return collectionClassProperties;
    }
}
