package com.oracle.jflow.support;

import com.oracle.jflow.ir.OpStackBuilder;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.util.ArrayBuffer;
import com.oracle.jflow.util.MethodRecord;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.objectweb.asm.ClassReader;

/**
 * Holds the state shared by one analysis: a cache of loaded classes, missing-class and
 * missing-method bookkeeping, optional auto transforms, and one registered object per runtime
 * class.
 */
public class Environment {
    private static final String ANALYSIS_IMPRESIZE = ". This may make analysis less precise.";

    private final ClassBytesLoader classBytesLoader;

    private final BugReporter br;

    private final MethodCache methodCache = new MethodCache();
    /**
     * Field initializers run before the constructor body, so the ClassTree is built while
     * classBytesLoader and br are still unassigned.
     */
    private final ClassTree classTree = new ClassTree(this);
    private final OpStackBuilder opStackBuilder = new OpStackBuilder();
    private AliasAnalysis aliasAnalysis;

    private final boolean hybridMode;
    private boolean hybridAggressive;

    /**
     * The profile call tree node currently being handled in hybrid mode.
     */
    private CpuProfile.Node hybridModeCurrentNode;

    private final AutoTransforms autoTransforms;

    /**
     * Records each class/method/line lookup that failed, so its warning is printed once;
     * getNMissingMethods counts these entries.
     */
    private final HashSet<MethodRecord> reportedMissingMethodsWithLines = new HashSet<MethodRecord>();
    
    /**
     * Records each class/method/descriptor lookup that failed, so its warning is printed at most
     * once.
     */
    private final HashSet<MethodRecord> reportedMissingMethodsWithDescs = new HashSet<MethodRecord>();

    private int nMissingClasses;

    private final HashMap<Class<?>, Object> uniqueInstances = new HashMap<Class<?>, Object>();

    public Environment(ClassBytesLoader classBytesLoader, BugReporter br, boolean hybridMode, boolean doAutomaticTransforms) {
        if (classBytesLoader == null || br == null) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }
        this.classBytesLoader = classBytesLoader;
        this.br = br;
        this.hybridMode = hybridMode;

        if (doAutomaticTransforms) {
            autoTransforms = new AutoTransforms();
        } else {
            autoTransforms = null;
        }
    }

    public boolean isHybridMode() {
        return hybridMode;
    }

    public void setHybridAggressive(boolean aggressive) {
        this.hybridAggressive = aggressive;
    }

    public boolean isHybridAggressive() {
        return hybridAggressive;
    }

    public BugReporter getBugReporter() {
        return br;
    }

    public ClassTree getClassTree() {
        return classTree;
    }

    public OpStackBuilder getOpStackBuilder() {
        return opStackBuilder;
    }

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public AliasAnalysis getAliasAnalysis() {
        if (aliasAnalysis == null) {
            aliasAnalysis = new AliasAnalysis(this);
        }
        return aliasAnalysis;
    }

    /**
     * Get ClassInfo for a given class.  If it is in the cache, will return that one.
     * If not in cache, tries to load the class using {@link ClassBytesLoader}.
     */
    public ClassInfo getClassInfo(String className) {
        return doGetClassInfo(className, null);
    }

    /**
     * Same as getClassInfo, but when class can't be found, takes a method arg to print along
     * an error message.
     */
    public ClassInfo getClassInfo(String className, MethodInfo contextMethod) {
        return doGetClassInfo(className, contextMethod);
    }

    public ClassInfo getCachedClassInfo(String className) {
        return methodCache.getClass(className);
    }

    public ClassInfo buildClassInfo(byte[] array, int size) {
        // Only the first size bytes are parsed, so the array may be larger than the class file.
        ClassReader cr = new ClassReader(array, 0, size);

        ClassInfo classInfo = new ClassInfo(this);

        // calling accept will parse the class file and fill in all of the data for the ClassInfo object
        cr.accept(classInfo, 0);

        return classInfo;
    }

    /**
     * Like buildClassInfo, and keeps the result in the class cache, so that later lookups of the
     * class (and changes made to it) reach the same object.
     */
    public ClassInfo buildAndCacheClassInfo(byte[] array, int size) {
        ClassInfo classInfo = buildClassInfo(array, size);
        methodCache.add(classInfo);
        return classInfo;
    }

    /**
     * Finds the MethodInfo in the given class that matches the name and contains the line number.
     * Superclasses are not searched.
     * 
     * @param lineno - a JFR-style line number, which is 1-based
     */
    public MethodInfo getMethodInfo(String className, String methodName, int lineno) {
        MethodInfo methodInfo = findMethodInClass(className, methodName, lineno, true);
        if (methodInfo != null) {
            return methodInfo;
        }

        MethodRecord methodRec = new MethodRecord(className, methodName, Integer.toString(lineno));
        if (!reportedMissingMethodsWithLines.contains(methodRec)) {
            reportedMissingMethodsWithLines.add(methodRec);
            br.reportWarning("Could not find method " + methodName + " at line " + lineno + " in class " + className
                    + ". This may make analysis less precise.");
        }
        return null;
   }

    public MethodInfo getMethodInfo(String origClassName, String methodName, String methodDesc) {
        String className = origClassName;

        // An empty descriptor is a prefix of every descriptor, so a null descriptor matches on the
        // method name alone.
        if (methodDesc == null) {
            methodDesc = "";  // otherwise, null pointer exception
        }
        
        // Walks up the superclass chain. If any class in the chain cannot be loaded, this returns
        // null with no method warning.
        while(className != null) {
            List<MethodInfo> methods = doGetMethodsForClass(className); 
            if (methods == null) {
                return null;
            }
            for (MethodInfo method : methods) {
                // A prefix match lets a descriptor without its return type match, e.g. "(I)"
                // matches "(I)V". The first such method in class order wins.
                if (method.getName().equals(methodName) && method.getDesc().startsWith(methodDesc)) {
                    return method;
                }
            }
            // This class was just loaded by doGetMethodsForClass, so the cached ClassInfo is
            // returned and is not null.
            ClassInfo thisClass = doGetClassInfo(className, null);
            className = thisClass.superName;
        }

        // The key uses the class that was asked for, not the last superclass searched.
        MethodRecord method = new MethodRecord(origClassName, methodName, methodDesc);
        if (!reportedMissingMethodsWithDescs.contains(method)) {
            reportedMissingMethodsWithDescs.add(method);
            // The miss is still recorded and counted, but abstract methods reached through
            // interfaces or superclasses print no warning.
            if (!isAbstractInterfaceMethod(origClassName, methodName, methodDesc)) {
                br.reportWarning("Could not find method " + methodName + methodDesc + " in class " + origClassName
                        + ". This may make analysis less precise.");
            }
        }
        return null;
    }

    /**
     * Utility function to make several attempts to find a matching MethodInfo from a CpuProfile Node.
     * 
     * If the Node contains a full methodDesc, we use the full method descriptor to do the lookup.
     * 
     * If the method is a JDK class, we use line numbers to do the lookup, falling back to a name-only match.
     * 
     * Otherwise, we use class/method/line to do the lookup.
     */
    public MethodInfo getMethodInfo(CpuProfile.Node node) {
        // important to make this check first
        if (node.getMethodDesc() != null) {
            return getMethodInfo(node.getClassName(), node.getMethodName(), node.getMethodDesc());
        }

        String className = node.getClassName();
        String methodName = node.getMethodName();
        int line = node.getLine();

        if (ClassTree.isJdkClass(className)) {
            // a negative line means there is no line number.  no way to look up the method
            if (line < 0) {
                return null;
            }

            // if we have a line number, try using it to find the method
            MethodInfo methodInfo = findMethodInClass(className, methodName, line, true);
            if (methodInfo != null) {
                return methodInfo;
            }

            // allow a fuzzy match on the method name alone
            methodInfo = findMethodInClass(className, methodName, line, false);
            if (methodInfo != null) {
                return methodInfo;
            }
            // Both searches failed. This repeats the strict search only to record the miss and
            // print the one-time warning.
            return getMethodInfo(className, methodName, line);
        }

        // application method, use line number for lookup
        return getMethodInfo(node.getClassName(), node.getMethodName(), node.getLine());
    }

    public List<MethodInfo> getMethodsForClass(String className) {
        return doGetMethodsForClass(className);
    }

    public boolean reportedMissingClass(String className) {
        // True only after a load was tried and failed. A class that was never requested gives
        // false.
        if (methodCache.getClass(className) == MethodCache.EMPTY_CLASS_INFO) {
            return true;
        }
        return false;
    }

    public void setHybridModeCurrentNode(CpuProfile.Node currentNode) {
        this.hybridModeCurrentNode = currentNode;
    }

    public CpuProfile.Node getHybridModeCurrentNode() {
        return hybridModeCurrentNode;
    }

    public AutoTransforms getAutoTransforms() {
        return autoTransforms;
    }

    public boolean doAutomaticTransforms() {
        return (autoTransforms != null);
    }

    /**
     * @param <T>
     * @param key
     * @return the instance registered for the given type, or null if there is none
     */
    @SuppressWarnings("unchecked")
    public <T> T getUniqueInstance(Class<T> key) {
        // The key must be the exact runtime class used at registration, so a supertype or
        // interface finds nothing.
        return (T)uniqueInstances.get(key);
    }

    /**
     * Adds obj to the map of uniqueInstances.  Throws exception if an instance of the same type
     * was already added.
     * @param obj
     */
    public void addUniqueInstance(Object obj) {
        // Keyed by the exact runtime class, so a subclass instance and a parent instance can both
        // be registered.
        Class<?> clas = obj.getClass();
        if (uniqueInstances.containsKey(clas)) {
            throw new RuntimeException("An instance of " + clas + " already exists");
        }
        uniqueInstances.put(obj.getClass(), obj);
    }

    /**
     * A failed load is cached as the EMPTY_CLASS_INFO sentinel. Later calls return null without
     * asking the loader again and without another warning.
     */
    private ClassInfo doGetClassInfo(String className, MethodInfo contextMethod) {
        ClassInfo classInfo = methodCache.getClass(className);
        if (classInfo != null) {
            // empty class info means we already tried to load the class and couldn't find it
            if (classInfo==MethodCache.EMPTY_CLASS_INFO) {
                return null;
            }
            else {
                return classInfo;
            }
        }
        ArrayBuffer buffer = null;
        try {
            buffer = classBytesLoader.getBytesForClass(className);
        }
        catch (IOException ex) {
            // An IOException is reported, then handled the same as a missing class.
            getBugReporter().reportException(ex);
        }
        if (buffer == null) {
            // add an empty ClassInfo in order to avoid repeatedly searching for something that isn't present
            methodCache.addEmptyClass(className);

            // Classes with this prefix are still cached as missing, but they are not counted or
            // warned about.
            if (!className.startsWith("sun/reflect/Generated")) {
                nMissingClasses++;

                String message = "could not load class " + className;
                if (contextMethod != null) {
                    message += " referenced by " + contextMethod.getFullUserFormatMethodName();
                }
                br.reportWarning(message);
            }
            return null;
        }
        // The loader may hand back a reused buffer (FSClassBytesLoader does), so the bytes are
        // parsed here before any other load.
        classInfo = buildClassInfo(buffer.array(), buffer.size());
        methodCache.add(classInfo);
        return classInfo;
    }

    private List<MethodInfo> doGetMethodsForClass(String className) {
        ClassInfo classInfo = doGetClassInfo(className, null);
        if (classInfo == null) {
            return null;
        }
        return classInfo.getMethods();
    }

    private MethodInfo findMethodInClass(String className, String methodName, int lineno, boolean mustMatchLineno) {
        // A line of zero or less never matches, even when mustMatchLineno is false.
        if (lineno <= 0) {
            return null;
        }
        List<MethodInfo> methods = doGetMethodsForClass(className);
        if (methods == null) {
            return null;
        }
        for (MethodInfo method : methods) {
            if (method.getName().equals(methodName)) {
                // don't always need to match the lineno
                if (mustMatchLineno == false) {
                    return method;
                }
                if (method.lineInMethod(lineno)) {
                    return method;
                }
            }
        }
        return null;
    }

    private boolean isAbstractInterfaceMethod(String className, String methodName, String methodDesc) {
        List<MethodInfo> methods = doGetMethodsForClass(className);
        if (methods == null) {
            return false;
        }

        for (MethodInfo method : methods) {
            if (method.getName().equals(methodName) && method.getDesc().startsWith(methodDesc) && method.isAbstract()) {
                return true;
            }
        }

        // The class was loaded just above, so thisClass is not null here.
        ClassInfo thisClass = doGetClassInfo(className, null);
        List<String> interfaces = thisClass.interfaces;
        if (interfaces != null && !interfaces.isEmpty()) {
            for (String intfName : interfaces) {
                // Checks interfaces first, then the superclass chain, for an abstract method with
                // the same name and descriptor prefix.
                if (isAbstractInterfaceMethod(intfName, methodName, methodDesc)) {
                    return true;
                }
            }
        }

        // recurse up the superclass chain
        String superName = thisClass.superName;
        if (superName == null) {
            return false;
        }
        return isAbstractInterfaceMethod(superName, methodName, methodDesc);
    }

    public int getClassCacheSize() {
        return methodCache.size();
    }

    public int getNMissingClasses() {
        return nMissingClasses;
    }

    public int getNMissingMethods() {
        // Counts distinct misses from both lookup styles.
        return reportedMissingMethodsWithDescs.size() + reportedMissingMethodsWithLines.size();
    }

}
