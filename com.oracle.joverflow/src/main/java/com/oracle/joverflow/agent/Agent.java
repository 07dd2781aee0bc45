package com.oracle.joverflow.agent;

import com.lansatra.mc.common.io.IOToolkit;
import com.oracle.jflow.util.FileUtils;
import com.oracle.jflow.util.StringInterner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Modifier;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * JOverflow java agent.
 * Setups Instrumentation that patches classes to intern strings assigned
 * to the known string fields and arrays,
 * and tracks the memory consumption.
 * The designation of fields to intern and tracking parameters are specified via the java agent
 * parameters.
 */
public class Agent implements ClassFileTransformer {
    /**
     * JVM field descriptors, compared with the desc strings ASM reports for fields and field
     * instructions.
     */
    private static final String STRING_DESC = "Ljava/lang/String;";
    private static final String STRING_ARRAY_DESC = "[Ljava/lang/String;";

    static String fields[];
    private static final String GC_INTERVAL = "gcinterval=";
    private static final String FILE = "file=";
    private static final String INTERN = "intern=";
    private static final String CLASS_SAVE_DIR = "class_save_dir=";

    // Maps className -> Map(fieldName -> fieldType)
    private static HashMap<String, HashMap<String, String>> classToFields;

    private static boolean doInstrumentation = true;
    private static boolean verbose = false;
    /**
     * Accepted range is 0..3. Kinds 0..2 select StringInterner<kind> in this package, and 3
     * selects the jflow util StringInterner.
     */
    private static int internKind = 1;
    private static int gcInterval = 0;
    private static String internClass; // agent class to use for interning
    private static File classSaveDir;

    /**
     * The entry point to instrumentation agent:
     * agentArgs defined via the <code>-javaagent</code> command line option.
     */
    public static void premain(String agentArgs, Instrumentation instr) {
        // Used only in the verbose report. It stays empty when no file= argument is given.
        String fileName = "";
        if (agentArgs != null) {
            // Comma-separated options, for example
            // "verbose,intern=2,file=fields.txt,gcinterval=1000". A later duplicate option
            // overrides an earlier one.
            String args[] = agentArgs.split(",");
            for (String arg : args) {
                if ("verbose".equals(arg)) {
                    verbose = true;
                } else if ("noinstr".equals(arg)) {
                    doInstrumentation = false;
                } else if (arg.startsWith(INTERN)) {
                    // A non-numeric value makes parseInt throw NumberFormatException out of
                    // premain.
                    internKind = Integer.parseInt(arg.substring(INTERN.length()));
                    if (internKind < 0 || internKind > 3) {
                        System.err.println("******** Could not start JOverflow Agent: wrong intern kind: " +
                                internKind);
                        // Returning here leaves the agent inactive: no transformer, no memory
                        // tracker and no shutdown hook are installed.
                        return;
                    }
                } else if (arg.startsWith(FILE)) {
                    fileName = arg.substring(FILE.length());
                    try {
                        // A second file= argument replaces the earlier field list.
                        fields = readConfigFile(fileName);
                    } catch (IOException ex) {
                        System.err.println("******** Could not start JOverflow Agent: caught exception:");
                        ex.printStackTrace();
                        return;
                    }
                } else if (arg.startsWith(CLASS_SAVE_DIR)) {
                    classSaveDir = FileUtils.dirExistsAndWritableOrExit(arg.substring(CLASS_SAVE_DIR.length()));
                } else if (arg.startsWith(GC_INTERVAL)) {
                    gcInterval = Integer.parseInt(arg.substring(GC_INTERVAL.length()));
                } else {
                    System.err.println("******** Could not start JOverflow Agent: unknown argument: " + arg);
                    return;
                }
            }
        }
        // Without a config file there is nothing to patch, so instrumentation is off even without
        // "noinstr". Memory tracking still runs.
        if (fields == null) {
            doInstrumentation = false;
        } else if (internKind <= 2) {
            // Internal (slash-separated) name used as the INVOKESTATIC owner, e.g. intern=2 gives
            // "com/oracle/joverflow/agent/StringInterner2".
            internClass = "com/oracle/joverflow/agent/StringInterner" + internKind;
        } else {
            internClass = "com/oracle/jflow/util/StringInterner";
        }

        if (doInstrumentation) {
            // Must precede addTransformer, because transform reads classToFields for every class
            // loaded after registration.
            initData();
            instr.addTransformer(new Agent());
        }

        // The interval is in milliseconds. Zero or a negative value disables tracking.
        if (gcInterval > 0) MemoryTracker.startMemoryTracking(gcInterval);

        // Registered even when instrumentation is off, so memory stats are still printed at exit.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                if (gcInterval > 0) MemoryTracker.printMemoryStats();
                if (verbose) {
                    System.out.println("*** JOverflowAgent: String interning stats *******************");
                    switch (internKind) {
                        case 0 : System.out.println("Used String.intern(), no stats"); break;
                        case 1 : StringInterner1.printInternStats(); break;
                        case 2 : StringInterner2.printInternStats(); break;
                        case 3 : StringInterner.printInternStats(); break;
                    }
                }
            }
        });
        if (verbose) {
            System.out.println("*** JOverflowAgent:  agent version 1.1 installed **************");
            System.out.println("Instrumentation: " + doInstrumentation +
                    ", memory tracking: " + (gcInterval > 0) +
                    ", intern = " + internKind +
                    ", config file = " + fileName);
        }
    }

    /**
     * Implements ClassFileTransformer interface.
     * @return the byte array for the class being transformed, or null if there is no transform.
     */
    public byte[] transform(ClassLoader loader,
                            String className,
                            Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain,
                            byte[] classFileBytes)
            throws IllegalClassFormatException {
        try {
            // Returning null tells the JVM to keep the class bytes unchanged.
            if (className == null || classFileBytes == null || classFileBytes.length == 0) {
                return null;
            }
            // Keys are internal names such as "com/foo/Bar", matching the format the JVM passes as
            // className.
            HashMap<String, String> fields = classToFields.get(className);
            if (fields == null) {
                return null;
            }
            if (verbose) {
                System.out.println("*** JOverflowAgent: Going to patch class " + className);
            }
            byte[] patchedClass = patchClass(className, fields, classFileBytes);
            // Both versions are saved side by side, e.g. com.foo.Bar.class.old and
            // com.foo.Bar.class.new.
            if (classSaveDir != null) {
                String classDotted = className.replace('/', '.') + ".class";
                File oldClassFile = new File(classSaveDir, classDotted + ".old");
                FileUtils.writeBytesToFile(oldClassFile, classFileBytes);
                File newClassFile = new File(classSaveDir, classDotted + ".new");
                FileUtils.writeBytesToFile(newClassFile, patchedClass);                
            }
            return patchedClass;
        } catch (Throwable ex) {
            if (ex instanceof IllegalClassFormatException) {
                System.err.println("*** JOverflowAgent: Problem with class format ****************");
                ex.printStackTrace();
                throw (IllegalClassFormatException) ex;
            } else {
                // Other errors are reported but not propagated
                System.err.println("*** JOverflowAgent: Internal error **************");
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Main method for class patching.
     * @param className class name to be patched
     * @param fields a map of fields and their no-modifiers types which for which interning transformations
     * to be injected
     * @param classFileBytes the class to be transformed
     * @return the transformed class
     */
    private static byte[] patchClass(String className, HashMap<String, String> fields, byte[] classFileBytes) {
        ClassReader cr = new ClassReader(classFileBytes);
        // No frames or max stack are recomputed. Each injected static call pops one reference and
        // pushes one reference of the same type (a cast follows a call that returns Object or
        // Object[]), so the existing stack depth and frames remain valid.
        ClassWriter cw = new ClassWriter(0);
        ClassVisitor cv = new PatchStringDupFieldsClassAdapter(cw, className, fields);
        cr.accept(cv, 0);
        return cw.toByteArray();
    }

    /**
     * Initializes data structures for class patching.
     */
    private static void initData() {
        // Example: the entry "com.foo.Bar.names[]" gives class "com/foo/Bar" and field "names". An
        // entry without a dot makes substring(0, -1) throw StringIndexOutOfBoundsException.
        classToFields = new HashMap<String, HashMap<String, String>>(fields.length);
        for (String entry : fields) {
            int lastDotIdx = entry.lastIndexOf('.');
            String className = entry.substring(0, lastDotIdx).replace('.', '/');
            String fieldName = entry.substring(lastDotIdx + 1);
            int arrayMarkIdx = fieldName.indexOf('[');
            if (arrayMarkIdx != -1) {
                // The "[]" suffix is only dropped here. Whether a field is an array is decided
                // later from its descriptor.
                fieldName = fieldName.substring(0, arrayMarkIdx);
            }
            HashMap<String, String> classFields = classToFields.get(className);
            if (classFields == null) {
                classFields = new HashMap<String, String>();
                classToFields.put(className, classFields);
            }
            // The value starts as null and is filled by visitField for non-String fields.
            // Duplicate entries collapse into one key.
            classFields.put(fieldName, null);
        }
    }

    /**
     * Reads the configuration file defining string duplication fields and arrays.
     * The format of the config file should contain one line per field in the following format:
     * full.class.Name.fieldName
     * or for arrays
     * full.class.Name.fieldName[]
     * Comments (//, #) and empty lines are ignored.
     *
     * @param fileName the configuration file name
     * @return the array of entries for fields and arrays of strings
     */
    private static String[] readConfigFile(String fileName) throws IOException {
        FileReader reader = new FileReader(fileName);
        BufferedReader br = new BufferedReader(reader);
        ArrayList<String> lines = new ArrayList<String>();
        String s;
        try {
            while ((s = br.readLine()) != null) {
                // The empty check comes first, so charAt(0) below cannot fail.
                if (s.isEmpty()) continue;
                if (s.startsWith("//") || s.charAt(0) == '#') continue;
                // "//" takes precedence. '#' is searched only when no "//" occurs. Example: "a.B.c
                // # note" becomes "a.B.c".
                int cmtIdx = s.indexOf("//");
                if (cmtIdx == -1) {
                    cmtIdx = s.indexOf('#');
                }
                if (cmtIdx != -1) {
                    s = s.substring(0, cmtIdx);
                }
                s = s.trim();
                if (s.isEmpty()) continue;
                lines.add(s);
            }
        } finally {
            // Runs even when reading fails, so the file is never left open.
            IOToolkit.closeSilently(br);
        }

        return lines.toArray(new String[lines.size()]);
    }



    /**
     * Class transformer use to discover/record String fields that subject
     * to String duplication removal.
     */
    private static class PatchStringDupFieldsClassAdapter extends ClassVisitor {
        /**
         * The map is the one stored in classToFields. Descriptors recorded in it persist for later
         * loads of the same class name.
         */
        private final String className;
        private final HashMap<String, String> stringDupFields;

        public PatchStringDupFieldsClassAdapter(ClassVisitor cv,
                                                String className,
                                                HashMap<String, String> stringDupFields) {
            super(Opcodes.ASM9, cv);
            this.className = className;
            this.stringDupFields = stringDupFields;
        }

        @Override
        public void visit(int version, int access, String name,
                          String signature, String superName, String[] interfaces) {
            cv.visit(version, access, name, signature, superName, interfaces);
        }

        @Override
        public FieldVisitor visitField(int access, String name, String desc,
                                       String signature, Object value) {
            if (stringDupFields.containsKey(name)) {
                if (!desc.equals(STRING_DESC) || desc.equals(STRING_ARRAY_DESC)) {
                    stringDupFields.put(name, desc); // special handling for non-String fields
                    if (verbose) {
                        System.out.println("*** JOverflowAgent: Field " + className + "." + name +
                                           " is of type " + desc + " - will be handled differently");
                    }
                }
                if (verbose) {
                    String ac = Modifier.toString(access);
                    if (ac.isEmpty()) ac = "package-private";
                    System.out.println("*** JOverflowAgent: Field " + className + "." + name +
                            " is " + ac + ", desc = " + desc);
                }
            }
            return cv.visitField(access, name, desc, signature, value);
        }

        @Override
        public MethodVisitor visitMethod(int access, String name, String desc,
                                         String signature, String[] exceptions) {
            MethodVisitor mv = cv.visitMethod(access, name, desc, signature, exceptions);
            // Abstract methods have no code to instrument.
            if (mv != null && !Modifier.isAbstract(access)) {
                return new MethodInstrumentor(mv, className, name, stringDupFields);
            } else {
                return mv;
            }
        }
    }

    /**
     * Instrumentor class used to patch individual methods. It injects
     * calls to get interned strings before setting a field.
     * It also handles instrumentation for arrays (simplistic case only).
     */
    private static class MethodInstrumentor extends MethodVisitor implements Opcodes {
        private final String className;
        private final String methodName;
        private final HashMap<String, String> stringDupFields;

        /**
         * Set when a listed array field is read. The next AASTORE in the method is treated as a
         * store into that array, and an AALOAD or ARRAYLENGTH clears it first. Other instructions
         * in between do not reset it.
         */
        private String aastoreFieldName;
        private String aastoreFieldDesc;

        public MethodInstrumentor(MethodVisitor mv,
                                  String className,
                                  String methodName,
                                  HashMap<String, String> stringDupFields) {
            super(ASM9, mv);
            this.className = className;
            this.methodName = methodName;
            this.stringDupFields = stringDupFields;
        }

        @Override
        public void visitFieldInsn(int opcode, String owner, String name, String desc) {
            // Only field accesses whose owner is exactly this class are patched. Accesses through
            // another owner name are left alone.
            if (owner.equals(className) && stringDupFields.containsKey(name)) {
                // The call is injected before the put, while the new value is on top of the stack.
                // The interned result replaces it, and the stack depth is unchanged.
                if (opcode == PUTFIELD || opcode == PUTSTATIC) {
                    // For arrays, the elements are interned in place when the array is assigned.
                    // Later element writes are caught through AASTORE tracking.
                    if (desc.charAt(0) == '[') {
                        if (verbose) {
                            System.out.println("*** JOverflowAgent: Going to inject contents interning for array " +
                                               name + " in "  + className + "." + methodName);
                        }
                        if (desc.equals(STRING_ARRAY_DESC)) {
                            injectInternStringArrayContentsCall(); // [Ljava/lang/String; - special case
                        } else {
                            injectInternStringsInObjectArrayCall(); // [*, other arrays
                            // The call returns Object[]; the field's own array type is cast back.
                            visitTypeInsn(CHECKCAST, desc);
                        }
                    } else {
                        if (verbose) {
                            System.out.println("*** JOverflowAgent: Going to inject interning for field " +
                                    name + " in " + className + "." + methodName);
                        }
                        if (desc.equals(STRING_DESC))
                            injectStringInternCall();
                        else {
                            injectStringInternCallForObjectRef();
                            // The call returns Object; the field's own class is cast back.
                            visitTypeInsn(CHECKCAST, desc.substring(1, desc.length() - 1));
                        }
                    }
                } else if (desc.charAt(0) == '[' && (opcode == GETFIELD || opcode == GETSTATIC)) {
                    aastoreFieldName = name;
                    aastoreFieldDesc = desc;
                }
            }
            super.visitFieldInsn(opcode, owner, name, desc);
        }

        @Override
        public void visitInsn(int opcode) {
            if (aastoreFieldName != null) {
                // At AASTORE the stack is arrayref, index, value. The value is on top, so the
                // injected call rewrites what gets stored.
                if (opcode == AASTORE) {
                    if (verbose) {
                        System.out.println("*** JOverflowAgent: Going to inject interning for array store " +
                                           aastoreFieldName + " in " + className + "." + methodName);
                    }
                    if (aastoreFieldDesc.equals(STRING_ARRAY_DESC)) {
                        injectStringInternCall();
                    } else {
                        injectStringInternCallForObjectRef();
                    }
                    aastoreFieldName = null;
                } else if (opcode == AALOAD || opcode == ARRAYLENGTH) {
                    // An element or length load means the array was read rather than written, so
                    // tracking stops.
                    aastoreFieldName = null;
                }
            }
            super.visitInsn(opcode);
        }

        private void injectStringInternCall() {
            // The descriptor must match a static method in internClass. The call goes through this
            // adapter to the delegate visitor.
            visitMethodInsn(INVOKESTATIC, internClass, "internString", "(Ljava/lang/String;)Ljava/lang/String;");
        }

        private void injectStringInternCallForObjectRef() {
            visitMethodInsn(INVOKESTATIC, internClass, "internStringInObjectRef", "(Ljava/lang/Object;)Ljava/lang/Object;");
        }

        private void injectInternStringArrayContentsCall() {
            visitMethodInsn(INVOKESTATIC, internClass, "internStringArrayContents", "([Ljava/lang/String;)[Ljava/lang/String;");
        }

        private void injectInternStringsInObjectArrayCall() {
            visitMethodInsn(INVOKESTATIC, internClass, "internStringsInObjectArray", "([Ljava/lang/Object;)[Ljava/lang/Object;");
        }

    }
}
