/*
 * Builds, during class initialization, per-type sets of method names that modify a collection, and
 * wraps them in two shared NoWriteAfterConstruction checkers. Each static block calls addMethods,
 * which stores the names under a type in one of two maps and also records the type in
 * ALL_COLL_TYPES. Hashtable, Vector, StringBuffer and Stack go to the old synchronized map, the
 * others to the full map, which at the end also takes in every old entry. Static initializers run
 * in textual order, so each map must be declared above the blocks that fill it.
 */
package com.oracle.jflow.support;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Manages static state information about the methods in collection classes
 * used by scalability checkers to establish, say, which methods of collections
 * <code>m</code> update it and <code>m1</code> read it etc.
 */
public class CollectionUpdateMethods implements ClassNames {

   /**
    * @return checker built from the known update methods for all collections in our scope
    */
   public static NoWriteAfterConstruction getCheckerForAllCollectionTypes(){
      // Returns the one shared instance built at class initialization, not a new checker per call.
      return ALL_COLL_CHECKER;
   }

   /**
    * @return all collection types in our scope
    */
   public static Set<String> getAllCollectionTypes(){
      // Returns the shared set itself, so a change made by a caller is seen by every later caller;
      // it holds all 15 type names passed to addMethods, from both maps.
      return ALL_COLL_TYPES;
   }

   /**
    * @return checker for synchronized collections that are for 'old collection types'
    * where methods on read positions are sync'ed or internally synchronize
    */
   public static NoWriteAfterConstruction getCheckerForOldSyncCollectionTypes(){
      // The checker is built right after the Hashtable, Vector and StringBuffer blocks, and wraps
      // the same map object that the Stack block later adds to.
      return OLD_SYNC_COLL_CHECKER;
   }

   /**
    * Contains all collection types covered by our checkers
    */
   private static final HashSet<String> ALL_COLL_TYPES= new HashSet<String>(16);
   
   /**
    * Collections whose read methods (i.e get...) should internally synchronize or be declared synchronized or called
    * in sync'ed context 
    */
   private static final HashMap<String, HashSet<String>> oldColTypesUpdateMethods = new HashMap<String, HashSet<String>>();


   static {
      addMethods("java/util/Hashtable", oldColTypesUpdateMethods,
         "clear",
         "put",
         "putAll",
         "remove");
   }

   static {
      addMethods("java/util/Vector", oldColTypesUpdateMethods,
         "add",
         "addAll",
         "addElement",
         "clear",
         "ensureCapacity",
         "insertElementAt",
         "remove",
         "removeAll",
         "removeAllElements",
         "removeElement",
         "removeElementAt",
         "removeRange",
         "retainAll",
         "set",
         "setElementAt",
         "setSize",
         "trimToSize");
   }

   static {
      addMethods("java/lang/StringBuffer", oldColTypesUpdateMethods,
         "append",
         "appendCodePoint",
         "delete",
         "deleteCharAt",
         "ensureCapacity",
         "insert",
         "replace",
         "reverse",
         "setCharAt",
         "setLength",
         "trimToSize");
   }

   /**
    * Built from the old map at this point in textual order, after its first three blocks have run.
    */
   private static final NoWriteAfterConstruction OLD_SYNC_COLL_CHECKER = new NoWriteAfterConstruction(
      oldColTypesUpdateMethods);


   /**
    * Declared here, before its first static block, so that addMethods never receives a null map.
    */
   private static final HashMap<String, HashSet<String>> allColTypesUpdateMethods = new HashMap<String, HashSet<String>>();

   static {
      addMethods("java/util/HashMap", allColTypesUpdateMethods,
         "clear",
         "put",
         "putAll",
         "remove");
   }

   static {
      addMethods("java/util/concurrent/ConcurrentHashMap", allColTypesUpdateMethods,
         "clear",
         "put",
         "putAll",
         "putIfAbsent",
         "remove",
         "replace");
   }

   static {
      addMethods("java/util/LinkedHashMap", allColTypesUpdateMethods,
         "clear",
         "put",
         "putAll",
         "remove",
         "removeEldestEntry");
   }

   static {
      addMethods("java/util/IdentityHashMap", allColTypesUpdateMethods,
         "clear",
         "put",
         "putAll",
         "remove");
   }

   static {
      addMethods("java/util/WeakHashMap", allColTypesUpdateMethods,
         "clear",
         "put",
         "putAll",
         "remove");
   }

   static {
      // TreeMap also lists its poll methods, since removing the first or last entry modifies the
      // map.
      addMethods("java/util/TreeMap", allColTypesUpdateMethods,
         "pollFirstEntry",
         "pollLastEntry",
         "clear",
         "put",
         "putAll",
         "remove");
   }

   static {
      // For Properties, loading from a stream or XML counts as an update as well as put and
      // remove.
      addMethods("java/util/Properties", allColTypesUpdateMethods,
         "load",
         "loadFromXML",
         "setProperty",
         "clear",
         "put",
         "putAll",
         "remove");
   }

   static {
      addMethods("java/util/ArrayList", allColTypesUpdateMethods,
         "add",
         "addAll",
         "clear",
         "ensureCapacity",
         "remove",
         "removeRange",
         "set",
         "trimToSize",
         "removeAll",
         "retainAll");
   }

   static {
      addMethods("java/util/LinkedList", allColTypesUpdateMethods,
         "add",
         "addAll",
         "addFirst",
         "addLast",
         "clear",
         "offer",
         "offerFirst",
         "offerLast",
         "poll",
         "pollFirst",
         "pollLast",
         "pop",
         "push",
         "removeFirst",
         "removeFirstOccurrence",
         "removeLast",
         "removeLastOccurrence",
         "set",
         "removeRange",
         "removeAll",
         "retainAll");
   }

   static {
      // Stack is filed with the old synchronized types, so it reaches allColTypesUpdateMethods
      // only through the putAll merge below.
      addMethods("java/util/Stack", oldColTypesUpdateMethods,
         "pop",
         "push",
         "search",
         "add",
         "addAll",
         "addElement",
         "clear",
         "ensureCapacity",
         "insertElementAt",
         "remove",
         "removeAll",
         "removeAllElements",
         "removeElement",
         "removeElementAt",
         "removeRange",
         "retainAll",
         "set",
         "setElementAt",
         "setSize",
         "trimToSize");
   }

   static {
      addMethods("java/util/HashSet", allColTypesUpdateMethods,
         "add",
         "clear",
         "remove",
         "addAll",
         "removeAll",
         "retainAll");
   }

   static {
      addMethods("java/util/LinkedHashSet", allColTypesUpdateMethods,
         "add",
         "clear",
         "remove",
         "addAll",
         "removeAll",
         "retainAll");
   }

   static {
      // add the ones from old style as well, since they combined here
      allColTypesUpdateMethods.putAll(oldColTypesUpdateMethods);
   }

   /**
    * Created after the merge block above, so its map already holds the old types as well as the
    * others.
    */
   private static final NoWriteAfterConstruction ALL_COLL_CHECKER = new NoWriteAfterConstruction(
      allColTypesUpdateMethods);


   /**
    * Each call registers one type: it maps the type to its method-name set in the given map and
    * adds the type to ALL_COLL_TYPES, which is why that set is declared above every static block.
    */
   private static void addMethods(String typeName,
                                  HashMap<String, HashSet<String>> methods, String... methodNames) {
      // A second call for the same type replaces its earlier set instead of merging with it.
      methods.put(typeName, setOf(methodNames));
      // Adding a type that is already present leaves the set unchanged, so a type stays listed
      // once.
      ALL_COLL_TYPES.add(typeName);
   }

   private static HashSet<String> setOf(String... values) {
      // Sizing by the argument count; names passed twice collapse to one entry, and no names give
      // an empty set.
      HashSet<String> result = new HashSet<String>(values.length);
      Collections.addAll(result, values);
      return result;
   }
}
