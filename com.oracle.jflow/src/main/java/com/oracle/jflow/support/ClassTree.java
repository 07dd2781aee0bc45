package com.oracle.jflow.support;

import com.oracle.jflow.util.MethodRecord;
import com.oracle.jflow.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Represents all classes in this analysis as a class tree and provides
 * convenience methods for inheritance queries
 */
public class ClassTree implements ClassNames {

   /**
    * Supplies the class lookups and the bug reporter used by every query here.
    */
   private final Environment env;

   /**
    * Primitive wrapper classes in the java.lang package
    */
   private final static HashSet<String> NUMBER_CLASSES = new HashSet<String>();
   /**
    * Type for JDK Map classes like java/util/HashMap
    */
   private static final HashSet<String> JDK_MAP_CLASSES;
   /**
    * Type for JDK collection classes that implement java/util/Collection interface e.g. java/util/ArrayList
    */
   private static final HashSet<String> NONMAP_JDK_COLLECTION_CLASSES;
   /**
    * The array copy methods
    */
   private static final HashMap<String, String> ARRAY_COPY_METHODS;

   static {
      // Boolean and Character are included too, so isNumberClass and isImmutableClass accept all
      // eight primitive wrappers.
      NUMBER_CLASSES.add("java/lang/Boolean");
      NUMBER_CLASSES.add("java/lang/Character");
      NUMBER_CLASSES.add("java/lang/Double");
      NUMBER_CLASSES.add("java/lang/Float");
      NUMBER_CLASSES.add("java/lang/Integer");
      NUMBER_CLASSES.add("java/lang/Long");
      NUMBER_CLASSES.add("java/lang/Short");
      NUMBER_CLASSES.add("java/lang/Byte");
   }

   static {
      JDK_MAP_CLASSES = new HashSet<String>();
      JDK_MAP_CLASSES.add("java/util/HashMap");
      JDK_MAP_CLASSES.add("java/util/Hashtable");
      JDK_MAP_CLASSES.add("java/util/LinkedHashMap");
      JDK_MAP_CLASSES.add("java/util/IdentityHashMap");
      JDK_MAP_CLASSES.add("java/util/WeakHashMap");
      JDK_MAP_CLASSES.add("java/util/TreeMap");
      JDK_MAP_CLASSES.add("java/util/EnumMap");
      JDK_MAP_CLASSES.add("java/util/concurrent/ConcurrentHashMap");
      JDK_MAP_CLASSES.add("java/util/concurrent/ConcurrentSkipListMap");
   }

   static {
      NONMAP_JDK_COLLECTION_CLASSES = new HashSet<String>();
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/concurrent/ArrayBlockingQueue");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/ArrayDeque");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/ArrayList");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/concurrent/ConcurrentLinkedQueue");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/concurrent/ConcurrentSkipListSet");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/concurrent/CopyOnWriteArrayList");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/concurrent/CopyOnWriteArraySet");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/concurrent/DelayQueue");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/EnumSet");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/HashSet");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/concurrent/LinkedBlockingDeque");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/concurrent/LinkedBlockingQueue");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/LinkedHashSet");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/LinkedList");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/concurrent/PriorityBlockingQueue");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/PriorityQueue");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/Stack");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/concurrent/SynchronousQueue");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/TreeSet");
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/Vector");
      // Nested classes use their binary name with '$', matching the internal names compared
      // against these sets.
      NONMAP_JDK_COLLECTION_CLASSES.add("java/util/concurrent/ConcurrentHashMap$Segment");
   }

   static {
      ARRAY_COPY_METHODS = new HashMap<String, String>();
      // One method name per owner; isArrayCopyMethod matches on owner and name only, whatever the
      // descriptor.
      ARRAY_COPY_METHODS.put("java/lang/System", "arraycopy");
      ARRAY_COPY_METHODS.put("jrockit/vm/ArrayCopy", "copy");
   }
   
   /**
    * Map between 'visited' class names and the set of their superclasses.
    * This map is populated as we load and analyze classes.
    * Associates class names to String[] arrays of superclass names.
    */
   private final HashMap<String, String[]> superclasses = new HashMap<String, String[]>(100);	

   ClassTree(Environment env) {
      this.env = env;      
   }


   /**
    * Note c.f. {@link #classImplementsInterface(String, String, MethodInfo)} that does not
    * throw ClassNotFoundException and is the usual entry for clients.
    * <p/>
    * Checks whether <code>className</code> class extends/implements <code>intfName</code> interface
    *
    * @param className name of the class which we want to check
    * @param intfName  name of interface which we suspect that current class implements
    * @throws IOException            error while loading classes
    * @throws ClassNotFoundException class was not found
    */
   private boolean classImplementsInterface(String className, String intfName) throws ClassNotFoundException, IOException {
      // Every type counts as implementing itself, which also avoids loading it.
      if (className.equals(intfName)) {
         return true;
      }

      ClassNode classNode;

      // A null from env means the class cannot be loaded. The exception message carries the class
      // name, which the public overload reads back with getMessage.
      classNode = env.getClassInfo(className);

      if (classNode == null) {
         throw new ClassNotFoundException(className);
      }

      return classImplementsInterface(classNode, intfName);
   }

   private boolean classImplementsInterface(ClassNode classNode, String intfName)
      throws ClassNotFoundException, IOException {
      // Same self match as the String overload, so recursion through interfaces stops at the
      // target.
      if (classNode.name.equals(intfName)) {
         return true;
      }

      List<String> interfaces = classNode.interfaces;

      // no superclasses and no superinterfaces => does not implement intfName
      if (Utils.isNullOrEmpty(interfaces)) {
         // No superclass and no interfaces means there is nothing left to search.
         if (classNode.superName == null) {
            return false;
         }
         // An empty list lets the loops below run without null checks while the superclass is
         // still searched.
         interfaces = new ArrayList<String>();
      }

      // first search all interfaces directly implemented by className
      // NOTE: if both "extends" and "implements" are used, then className can have
      // both superName != null and interfaces != null
      for (String intf : interfaces) {
         // Direct interfaces are checked before any recursion, so a shallow match needs no further
         // class loading.
         if (intfName.equals(intf)) {
            return true;
         }
      }

      String superName = classNode.superName;

      if (superName != null) {
         // A matching superclass name also counts, so this search answers 'extends' as well as
         // 'implements'.
         if (superName.equals(intfName)) {
            return true;
         }

         // java/lang/Object is never loaded; it implements nothing. A missing class anywhere up
         // the superclass chain throws here, before the direct interfaces are searched
         // recursively.
         if (!superName.equals("java/lang/Object") && classImplementsInterface(superName, intfName)) {
            return true;
         }
      }

      // not found at that level, check interfaces on superclasses etc...
      for (String superInterface : interfaces) {
         // There is no visited set, so an interface shared by several paths may be searched more
         // than once.
         if (classImplementsInterface(superInterface, intfName)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Checks whether <code>className</code> extends <code>superName</code>
    *
    * @param className name of the class which we want to check
    * @param superName  name of class which we suspect that current class extends
    * @throws IOException            error while loading classes
    * @throws ClassNotFoundException class was not found
    */
   public boolean classExtends(String className, String superName) throws ClassNotFoundException, IOException {
      // A class counts as extending itself.
      if (className.equals(superName)) {
         return true;
      }
      // Cached chains hold superclasses only, excluding the class itself and java/lang/Object. For
      // C extends B extends A the entry for C is [B, A], so classExtends(C, java/lang/Object)
      // returns false.
      String[] supers = this.superclasses.get(className);
      if (supers != null) {
         for (String superclass : supers) {
            if (superName.equals(superclass)) {
               return true;
            }
         }
         // A cached chain is treated as final, including one stored after a missing class cut it
         // short, so repeat queries then return false rather than throw.
         return false;
      }

      // Haven't seen this class before. Get all the super classes of this class,
      // and check from there.

      ArrayList<String> superList = new ArrayList<String>();
      boolean found = false;
      boolean missing = false;
      String curClass = className;
      while (true) {
         ClassNode classNode = env.getClassInfo(curClass);
         if (classNode == null) {
            missing = true;
            break;
         }

         // only built-in java/lang/Object has no superName, so we return
         // false correctly for any top-level interface
         String superClass = classNode.superName;
         // The walk ends at java/lang/Object or at a type with no superName.
         if (superClass == null || superClass.equals("java/lang/Object")) {
            break;
         }
         superList.add(superClass);
         // The walk continues after a match so the full chain is cached for later queries.
         if (superClass.equals(superName)) {
            found = true;
         }
         curClass = superClass;
      }
      // Stored even when a class was missing, holding the part of the chain that did load.
      this.superclasses.put(className, superList.toArray(new String[superList.size()]));

      if (found) {
         return true;
      }

      if (!missing) {			//the whole chain got loaded, so we haven't found what we were looking for
         return false;
      } else {
         // curClass is the class that failed to load, which is the name the caller reports.
         throw new ClassNotFoundException(curClass);
      }
   }
   
   /**
    * Checks whether <code>className</code> class extends/implements <code>intfName</code> interface
    *
    * @param className name of the class which we want to check
    * @param intfName  name of interface which we suspect that current class implements
    * @param methodInfo if not null we produce some diagnostics including name of methodInfo in case of error
    * @return true if it does, false if it does not or this could not be resolved
    */
   public boolean classImplementsInterface(String className, String intfName, MethodInfo methodInfo) {
      try {
         return classImplementsInterface(className, intfName);
      } catch (ClassNotFoundException ex) {
         // not enough classes loaded, we got missing super class, we return false
         // external classes will have to be loaded to find this info out
         String notFoundClass = ex.getMessage();
         // The warning is issued only when env.reportedMissingClass returns false.
         if (!env.reportedMissingClass(notFoundClass)) {
            String message = "could not load class " + notFoundClass;
            if (!notFoundClass.equals(className)) {
               message += " that's in superclasses or superinterfaces for " + className;
            }
            if (methodInfo != null) {
               message += " referenced by " + methodInfo.getFullUserFormatMethodName();
            }
            message += ". This may make analysis less precise.";
            env.getBugReporter().reportWarning(message);
         }
      } catch (IOException ex) {
         // reporting error
         env.getBugReporter().reportException(ex);
      }
      // Missing classes and IO failures both end here, so false also means the question could not
      // be resolved.
      return false;
   }

   /**
    * Checks whether <code>className</code> extends <code>superName</code>
    *
    * @param className name of the class which we want to check
    * @param superName  name of class which we suspect that current class extends
    * @param methodInfo if not null we produce some diagnostics including name of methodInfo in case of error
    * @return true if it does, false if it does not or this could not be resolved
    */
   public boolean classExtends(String className, String superName, MethodInfo methodInfo) {
      try {
         return this.classExtends(className, superName);
      } catch (ClassNotFoundException ex) {
         // not enough classes loaded, we got missing super class, we return false
         // external classes will have to be loaded to find this info out
         String notFoundClass = ex.getMessage();
         if (!env.reportedMissingClass(notFoundClass)) {
            String message = "could not load class " + notFoundClass;
            if (!notFoundClass.equals(className)) {
               message += " that's in superclasses for " + className;
            }
            if (methodInfo != null) {
               message += " referenced by " + methodInfo.getFullUserFormatMethodName();
            }
            message += ". This may make analysis less precise.";
            env.getBugReporter().reportWarning(message);
         }
      } catch (IOException ex) {
         env.getBugReporter().reportException(ex);
      }
      return false;
   }

   /**
    * Checks whether <code>className </code> class extends <code>superName</code>
    * or implements <code>superName</code> interface.
    *
    * @param className name of the class which we want to check
    * @param superName  name of class which we suspect that current class extends or implements this interface
    * @param methodInfo if not null we produce some diagnostics including name of methodInfo in case of error
    * @return true if it does, false if it does not or this could not be resolved
    */
   public boolean classExtendsOrImplements(String className, String superName, MethodInfo methodInfo) {
      // Extension is tried first because superclass chains are cached; the interface search is
      // not.
      if (classExtends(className, superName, methodInfo)) {
         return true;
      }
      return classImplementsInterface(className, superName, methodInfo);
   }

   /**
    * Checks whether formalCall can resolve to the same method as the realCall, taking 
    * into account class hierarchy
    * @param formalCall formal call from byte code
    * @param realCall real/dynamically determined method call
    * @param from method that contains call
    * @return true if the calls may resolve to the same method
    */
   public boolean callMayResolveTo(MethodInsnNode formalCall, MethodRecord realCall, MethodInfo from) {
      // a missing descriptor matches any descriptor
      String realCallDesc = realCall.getDesc();
      if (realCallDesc == null) realCallDesc = "";

      // Prefix match on the descriptor: a real descriptor of "(I)" matches a formal "(I)V", and an
      // empty one matches every descriptor.
      boolean methodNameAndDescMatch =
         formalCall.name.equals(realCall.getName()) && formalCall.desc.startsWith(realCallDesc);

      // Names must match first; the owner checks then accept equal owners, a real owner that is a
      // subtype of the formal owner, or a formal owner that extends the real owner.
      if (methodNameAndDescMatch) {
         // compile time and real types are the same, so we know for sure we have a method
         if (formalCall.owner.equals(realCall.getOwner())) {
            return true;
         }
         // this handles case of potential superclass and interface dispatch
         if (classExtendsOrImplements(realCall.getOwner(), formalCall.owner, from)) {
            return true;
         }

         // handles interface -> object dispatch
         return classExtends(formalCall.owner, realCall.getOwner(), from) ||
            realCall.getOwner().equals("java/lang/Object");
      }
      return false;
   }

   public boolean isJdkCollection(String typeName) {
      // Only java/ types qualify, so javax/ and application types are never looked up here.
      if (!typeName.startsWith("java/")) {
         return false;
      }

      return isJavaCollection(typeName);
   }

   public boolean isJavaCollection(String typeName) {
      // The fixed lists answer common types without loading classes; otherwise an unresolvable
      // type yields false.
      if (JDK_MAP_CLASSES.contains(typeName) || NONMAP_JDK_COLLECTION_CLASSES.contains(typeName)) {
         return true;
      }
      return classImplementsInterface(typeName, "java/util/Collection", null) ||
         classImplementsInterface(typeName, "java/util/Map", null);
   }

   public boolean isJavaMapClass(String typeName) {
      if (JDK_MAP_CLASSES.contains(typeName) || classImplementsInterface(typeName, "java/util/Map", null)) {
         return true;
      }
      return false;
   }

   /**
    * @return <code>true </code> if className is one of java number classes e.g.java/lang/Integer, java/lang/Double etc
    */
   public static boolean isNumberClass(String className) {
      return NUMBER_CLASSES.contains(className);
   }

   /**
    * Checks if the class is immutable, e.g. Integer, String,  Double etc.
    */
   public static boolean isImmutableClass(String className) {
      // String plus the wrapper set; no other type counts as immutable here.
      if (className.equals("java/lang/String") ||
         NUMBER_CLASSES.contains(className)) {
         return true;
      }
      return false;
   }

   public static boolean isJdkClass(String className) {
      // Prefix test on the internal name; jrockit/vm/ matches only with its trailing slash.
      if (className.startsWith("java/") ||
         className.startsWith("javax/") ||
         className.startsWith("sun/") ||
         className.startsWith("jrockit/vm/")
         ) {
         return true;
      }

      return false;
   }

   public static boolean isArrayCopyMethod(String ownerName, String name) {
      // get returns null for an unknown owner and equals(null) is false, so no null check is
      // needed.
      return name.equals(ARRAY_COPY_METHODS.get(ownerName));
   }
}
