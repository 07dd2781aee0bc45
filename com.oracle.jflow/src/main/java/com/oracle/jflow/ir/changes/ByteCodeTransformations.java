/*
 * Queues type-replacement edits for a field and its aliases, keyed by class, and later applies
 * them and writes the rewritten classes to disk. replaceFieldType is the entry point. It calls
 * checkAllReferencesTo, which gets the field's aliases from env's alias analysis and runs a chain
 * of checks over every method of the class. If they pass, aggregateChanges turns each alias into
 * InsnChange objects held in a per-class ChangesList. Those queued edits only touch the tree when
 * commitAllChanges runs, and that needs setEnv first. reportChange records readable messages
 * separately, and commitAllChanges prints them.
 */
package com.oracle.jflow.ir.changes;

import com.lansatra.mc.common.io.IOToolkit;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.JavaVariable;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.TypeInsnNode;

public class ByteCodeTransformations implements Opcodes {
    /**
     * Keyed by slash-separated class name; each value holds "prefix: message" strings in the order
     * they were reported.
     */
    private HashMap<String, List<String>> changeMsgs = new HashMap<String, List<String>>();
    /**
     * Keyed by classInfo.name exactly as given, with no dot-to-slash conversion; one ChangesList
     * per class that has queued edits.
     */
    private HashMap<String, ChangesList> changesMapping = new HashMap<String, ChangesList>();
    /**
     * Stays null until setEnv is called; commitAllChanges dereferences it.
     */
    private Environment env = null;

    public void setEnv(Environment env) {
        this.env = env;
    }

    /**
     * Converts dots to slashes so dotted and slashed names share one key, e.g. "a.b.C" becomes
     * "a/b/C". The list is created on first use, so duplicate messages are kept.
     */
    public void reportChange(ClassInfo classInfo, String changeMsg, String prefix) {
        String actualName = classInfo.name.replace('.', '/');
        if (!changeMsgs.containsKey(actualName)) {
            changeMsgs.put(actualName, new ArrayList<String>());
        }
        changeMsgs.get(actualName).add(prefix + ": " + changeMsg);
    }

    public void addInsnChange(MethodInfo methodInfo, InsnChange change) {
        ClassInfo classInfo = methodInfo.getClassInfo();
        addInsnChange(classInfo, change);
    }

    /**
     * Creates the class's ChangesList on first use; later changes append to it.
     */
    private void addInsnChange(ClassInfo classInfo, InsnChange change) {
        String className = classInfo.name;

        if (!changesMapping.containsKey(className)) {
            changesMapping.put(className, new ChangesList());
        }
        changesMapping.get(className).addChange(change);
    }

    /**
     * Returns null when no message was reported for the class.
     */
    public List<String> getChangeMsgs(String name) {
        return changeMsgs.get(name.replace('.', '/'));
    }

    /**
     * Returns the live map itself, so a caller's edits show up here.
     */
    public HashMap<String, List<String>> getAllChangeMsgs() {
        return changeMsgs;
    }

    /**
     * Executes the queued edits for every class in changesMapping. The class file is written and
     * its messages printed only when env can resolve the class. nChanges counts printed messages,
     * not executed InsnChanges. Classes that have messages but no queued edits are never printed.
     */
    public void commitAllChanges() {
        int nChanges = 0;

        Iterator<String> classNames = changesMapping.keySet().iterator();

        while (classNames.hasNext()) {
            String className = classNames.next();
            ClassInfo classInfo = env.getClassInfo(className);
            ChangesList changes = changesMapping.get(className);

            // Runs before the null check, so the tree nodes are changed even when the class cannot
            // be written out.
            changes.executeAll();

            if (classInfo != null) {
                writeClassToFile(classInfo);

                List<String> msgs = getChangeMsgs(className);
                // A class with edits but no reported messages contributes nothing to the total.
                for (String change : msgs != null ? msgs : new ArrayList<String>()) {
                    System.out.println(change);
                    nChanges++;
                }
            }
        }

        System.out.println("\nTotal changes: " + nChanges);
    }

    /**
     * Returns false when the "transformDirectory" system property is unset or the write throws. It
     * throws IllegalStateException when the parent directory cannot be created. Slashes in the
     * class name become nested folders: property "out" and class "a/b/C" give out/a/b/C.class.
     */
    public static boolean writeClassToFile(ClassInfo classInfo) {
        String prePath = System.getProperty("transformDirectory");

        if (prePath == null) {
            return false;
        }

        String targetFileName = prePath + File.separatorChar + classInfo.name + ".class";
        File targetFile = new File(targetFileName);
        File parent = targetFile.getParentFile();

        if (!parent.exists() && !parent.mkdirs()) {
            throw new IllegalStateException("Couldn't create dir: " + parent);
        }

        // Frames and max stack/locals are recomputed because the queued edits change descriptors
        // and instructions.
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
        classInfo.accept(cw);
        byte[] b = cw.toByteArray(); // should automatically compute frames

        FileOutputStream output = null;
        DataOutputStream writer = null;

        try {
            output = new FileOutputStream(targetFileName);
            writer = new DataOutputStream(output);
            writer.write(b);
        } catch (Exception e) {
            return false;
        } finally {
            // Both streams are closed even when the write failed, the wrapper first and then the
            // underlying file stream.
            IOToolkit.closeSilently(writer);
            IOToolkit.closeSilently(output);
        }

        return true;
    }

    /**
     * Returns false if any field alias belongs to another class, has no FieldNode, or is not
     * private. Local aliases are ignored, and an empty set passes. Because the fields are private,
     * every access stays inside processingClass's methods, which are the only ones the later scans
     * walk.
     */
    private boolean checkAllFieldsPrivate(HashSet<JavaVariable> aliases, ClassInfo processingClass, Environment env) {
        for (JavaVariable alias : aliases) {
            if (alias.isField()) {
                FieldNode node = alias.getField();
                ClassInfo enclosingClass = alias.getClassInfo();

                if (!enclosingClass.equals(processingClass)) return false;
                if (node == null) return false; //field is implicit (ie, outside of this class)

                if (!Modifier.isPrivate(node.access)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * True when CustomChangeGenerator has a replacement mapping for this call on the desired type.
     */
    private boolean checkSpecialCases(String originalOwner, String requiredMethodName, String requiredMethoDesc, ClassInfo desiredType) {
        return CustomChangeGenerator.hasReplacementMethod(desiredType.getName(), originalOwner, requiredMethodName, requiredMethoDesc);
    }

    /**
     * Walks every instruction of every method in processingClass. For each non-static call whose
     * receiver is an alias, desiredType (including its inherited methods from Utils.getAllMethods)
     * must have a method with the same name, descriptor and permission, or a custom replacement
     * must exist. It returns "name:desc" for each failing call site, so duplicates can occur. An
     * empty list means all calls are supported.
     */
    private List<String> checkSupportsAllMethodCallsOnAliases(HashSet<JavaVariable> aliases,
                                                              ClassInfo desiredType,
                                                              ClassInfo processingClass,
                                                              Environment env) {
        List<String> unsupportedMethods = new ArrayList<String>();
        List<MethodInfo> supportedMethods = Utils.getAllMethods(desiredType, env);

        //for all methods in class
        for (MethodInfo method : processingClass.getMethods()) {
            InsnList insns = method.getInsnList();

            //for all instructions
            for (int i = 0 ; i < insns.size(); i++) {
                AbstractInsnNode insn = insns.get(i);
                MethodInsnNode call = IRUtils.getCall(insn);

                //get all calls
                if (call != null) {

                    MethodInfo callee = env.getMethodInfo(call.owner, call.name, call.desc);
                    // Calls whose callee the environment cannot resolve are skipped as well as
                    // static ones.
                    if (callee == null || callee.isStatic()) continue; //only concerned with non-static methods

                    //get the variable the method was called on
                    JavaVariable recvrObj = method.getOpStack().getReceiverForMethodCall(i);

                    //make sure it was one of the visited aliases
                    if (recvrObj == null || !aliases.contains(recvrObj)) continue;

                    String requiredMethodName = call.name;
                    String requiredMethodDesc = call.desc;
                    MethodInfo.Permissions requiredPerm = callee.getPermission();
                    boolean supported = false;

                    // A match needs the exact descriptor. A method that differs only in return
                    // type or permission counts as unsupported.
                    for (MethodInfo supportedMethod : supportedMethods) {
                        if (supportedMethod.name.equals(requiredMethodName)
                                && supportedMethod.desc.equals(requiredMethodDesc)
                                && supportedMethod.getPermission().equals(requiredPerm)) {
                            supported = true;
                            break;
                        }
                    }

                    if (!supported) {
                        boolean specialCase = checkSpecialCases(call.owner, requiredMethodName, requiredMethodDesc, desiredType);
                        if (specialCase) continue;

                        unsupportedMethods.add(requiredMethodName + ":" + requiredMethodDesc);
                    }


                }
            }
        }

        return unsupportedMethods;
    }

    /**
     * Checks every call that passes an alias as an argument: the declared parameter type must be
     * implemented by desiredType. For an instance callee, numArgs and offset both grow by one so
     * that stack slot 0 (the receiver) is counted but skipped. Example: instance
     * (Ljava/util/List;I)V gives numArgs 3 and offset 1, so j=1 maps to parameter 0 (List) and j=2
     * to the int.
     */
    private boolean checkUsageAsArgumentMatchesRequiredType(HashSet<JavaVariable> aliases,
                                                            ClassInfo desiredType,
                                                            ClassInfo processingClass,
                                                            Environment env) {
        //for all methods in class
        for (MethodInfo method : processingClass.getMethods()) {
            InsnList insns = method.getInsnList();

            //for all instructions
            for (int i = 0 ; i < insns.size(); i++) {
                AbstractInsnNode insn = insns.get(i);
                MethodInsnNode call = IRUtils.getCall(insn);

                //get all calls
                if (call != null) {

                    MethodInfo callee = env.getMethodInfo(call.owner, call.name, call.desc);

                    if (callee == null) continue;
                    int numArgs = callee.getNumFormalArgs();
                    int offset = 0;

                    if (!callee.isStatic()) {
                        numArgs++;
                        offset++;
                    }

                    for (int j = offset; j < numArgs; j++) {
                        JavaVariable argObj = method.getOpStack().getVariableForMethodCallArg(i, j, numArgs);
                        if (argObj == null || !aliases.contains(argObj)) continue;
                        String argDesc = IRUtils.getArgTypesDesc(callee.desc).get(j - offset);
                        // When no class name is derived from the descriptor, argType is null and
                        // this argument is not checked.
                        String argType = Utils.getClassNameFromFieldDesc(argDesc);

                        if (argType != null && !env.getClassTree().classImplementsInterface(desiredType.name, argType, null)) {
                            //assume all the assumptions that checkMatchesAllReturnTypes makes
                            return false;
                        }

                    }

                }
            }
        }

        return true;
    }

    /**
     * At each ARETURN, the single top-of-stack value is resolved as argument 0 of 1. If that value
     * is an alias, the method's declared return type must be extended or implemented by
     * desiredType; the first failure returns false.
     */
    private boolean checkMatchesAllReturnTypes(HashSet<JavaVariable> aliases,
                                               ClassInfo desiredType,
                                               ClassInfo processingClass,
                                               Environment env) {
        //for all methods in class
        for (MethodInfo method : processingClass.getMethods()) {
            InsnList insns = method.getInsnList();

            //for all instructions
            for (int i = 0 ; i < insns.size(); i++) {
                AbstractInsnNode insn = insns.get(i);

                if (insn.getOpcode() == ARETURN) {
                    JavaVariable argObj = method.getOpStack().getVariableForMethodCallArg(i, 0, 1);
                    if (argObj == null || !aliases.contains(argObj)) continue;

                    String methodDesc = method.desc;
                    String returnDesc = IRUtils.getReturnTypeDesc(methodDesc);
                    String returnType = Utils.getClassNameFromFieldDesc(returnDesc);

                    if (returnType != null) {
                        if (!env.getClassTree().classExtendsOrImplements(desiredType.name, returnType, null)) {
                            //NOTE: this assumes that if the selected value originally returned is safe, then so are all the others
                            //should be a safe assumption
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Finds a store into an alias whose source is a known variable outside the alias set. It
     * returns that source's text for the message, or null when none exists. Stores with an
     * unresolved source are skipped.
     */
    private String checkAssignmentsTo(HashSet<JavaVariable> aliases,
                                    ClassInfo desiredType,
                                    ClassInfo processingClass,
                                    Environment env) {

        //for all methods in class
        for (MethodInfo method : processingClass.getMethods()) {
            InsnList insns = method.getInsnList();

            //for all instructions
            for (int i = 0 ; i < insns.size(); i++) {
                AbstractInsnNode insn = insns.get(i);
                JavaVariable targetObj = IRUtils.getStoreDest(insn, i, method);
                if (targetObj == null || !aliases.contains(targetObj)) continue;

                JavaVariable sourceObj = IRUtils.getStoreSource(insn, i, method, env);
                if (sourceObj == null || aliases.contains(sourceObj)) continue;

                return sourceObj.toString(); //this is a BAD problem
            }
        }

        return null;
    }

    /**
     * Mirror of checkAssignmentsTo: finds a store from an alias into a known variable outside the
     * alias set, and returns its text or null.
     */
    private String checkAssignmentsFrom(HashSet<JavaVariable> aliases,
                                    ClassInfo desiredType,
                                    ClassInfo processingClass,
                                    Environment env) {

        //for all methods in class
        for (MethodInfo method : processingClass.getMethods()) {
            InsnList insns = method.getInsnList();

            //for all instructions
            for (int i = 0 ; i < insns.size(); i++) {
                AbstractInsnNode insn = insns.get(i);
                JavaVariable sourceObj = IRUtils.getStoreSource(insn, i, method, env);
                if (sourceObj == null || !aliases.contains(sourceObj)) continue;

                JavaVariable targetObj = IRUtils.getStoreDest(insn, i, method);
                if (targetObj == null || aliases.contains(targetObj)) continue;

                return targetObj.toString(); //this is a BAD problem
            }
        }

        return null;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, printing the reason and
     * returning JavaVariable.EMPTY_HASHSET. The same empty set is returned when env does not know
     * desiredType. An empty result is how callers detect a rejection. On success it returns the
     * full alias set to rewrite.
     */
    private HashSet<JavaVariable> checkAllReferencesTo(ClassInfo classInfo,
                                                       FieldNode field,
                                                       String desiredType,
                                                       Environment env) {

        ClassInfo desiredTypeClass = env.getClassInfo(desiredType);
        if (desiredTypeClass == null) return JavaVariable.EMPTY_HASHSET;

        // The query variable is built from the field and its class, with no method.
        HashSet<JavaVariable> aliases = env.getAliasAnalysis().getAliases(new JavaVariable(field, classInfo, null), null);

        //make sure all aliases are safe to change
        if (!checkAllFieldsPrivate(aliases, classInfo, env)) {
            System.out.println("invalidating because not all aliased fields are private");
            return JavaVariable.EMPTY_HASHSET;
        }

        List<String> unsupported = checkSupportsAllMethodCallsOnAliases(aliases, desiredTypeClass, classInfo, env);
        if (!unsupported.isEmpty()) {
            System.out.print("invalidating changing " + field.name + " to " + desiredType + " because not all required methods are supported: ");

            for (String methodName : unsupported) {
                System.out.print(methodName + " ");
            }
            System.out.println();

            return JavaVariable.EMPTY_HASHSET;
        }

        if (!checkUsageAsArgumentMatchesRequiredType(aliases, desiredTypeClass, classInfo, env)) {
            System.out.println("invalidating because it is passed as an invalid argument");
            return JavaVariable.EMPTY_HASHSET;
        }

        if (!checkMatchesAllReturnTypes(aliases, desiredTypeClass, classInfo, env)) {
            System.out.println("invalidating because it is returned as an incompatible return type");
            return JavaVariable.EMPTY_HASHSET;
        }

        String assignedFrom = checkAssignmentsTo(aliases, desiredTypeClass, classInfo, env);
        if (assignedFrom != null) {
            System.out.println("invalidating because it is assigned to from incompatible type or variable " + assignedFrom);
            return JavaVariable.EMPTY_HASHSET;
        }

        String assignedTo = checkAssignmentsFrom(aliases, desiredTypeClass, classInfo, env);
        if (assignedTo != null) {
            System.out.println("invalidating because it is used to assign to incompatible type or variable " + assignedTo);
            return JavaVariable.EMPTY_HASHSET;
        }

        return aliases;
    }

    /**
     * For a field, it rewrites calls and field accesses in every method, then the field's
     * descriptor and signature, then a matching constructor initializer. For a local, it rewrites
     * calls in its one method, then the method's parameter descriptor and signature when the local
     * is a parameter, then the local's own descriptor. All edits are queued except a null field
     * signature, which is set immediately.
     */
    private void aggregateChanges(JavaVariable toChange,
                                  ClassInfo processingClass,
                                  String newType,
                                  Environment env,
                                  Object toPassDown) {

        /*
            If this is a field : fix all possible transformMethodCalls instributtions in this class which touch that field
         */
        if (toChange.isField()) {
            //change all related method calls
            for (MethodInfo method : processingClass.getMethods()) {
                transformMethodCalls(method, processingClass, toChange, env, newType, toPassDown);
            }
        } else {
            //only changing a local variable in a single method
            transformMethodCalls(toChange.getMethodInfo(), processingClass, toChange, env, newType, toPassDown);
        }

        /*
            If class field: change its type
         */
        if (toChange.isField()) {
            FieldNode field = toChange.getField();

            {
                // Example: newType java/util/ArrayList gives descriptor Ljava/util/ArrayList;.
                addInsnChange(processingClass, new FieldNodeDescChange(field, "L" + newType + ";"));

                // A generic signature keeps its type arguments through transformSignature. A null
                // signature is assigned the plain descriptor right away, which the initializer
                // transformer below then receives.
                if (field.signature != null) {
                    addInsnChange(processingClass, new FieldNodeSignatureChange(field, transformSignature(field.signature, newType)));
                } else {
                    field.signature = "L" + newType + ";";
                }
            }

            //find where the field is initialized
            //and fix it if its a new instruction
            {
                // Only the first <init> in method order is scanned.
                MethodInfo constructor = null;
                for (MethodInfo method : processingClass.getMethods()) {
                    if (method.name.equals("<init>")) {
                        constructor = method;
                        break;
                    }
                }

                // Without a constructor there is no initializer to rewrite, and the field edits
                // above are already queued.
                if (constructor == null) return;

                InsnList insns = constructor.getInsnList();

                int i = 0;
                // Looks for the window NEW, DUP, INVOKESPECIAL, PUTFIELD, i.e. a field initialized
                // with a no-argument constructor. The window reads indexes i to i+3; the bound
                // stops i below size-4, so with 10 instructions the last window starts at 5.
                while (i < insns.size() - 4) {
                    if (insns.get(i).getOpcode() == NEW
                            && insns.get(i + 1).getOpcode() == DUP
                            && insns.get(i + 2).getOpcode() == INVOKESPECIAL
                            && insns.get(i + 3).getOpcode() == PUTFIELD) {

                        TypeInsnNode newInsn = (TypeInsnNode) insns.get(i);
                        MethodInsnNode invokeSpecialInsn = (MethodInsnNode) insns.get(i + 2);
                        FieldInsnNode putFieldInsn = (FieldInsnNode) insns.get(i + 3);
                        // A window that stores a different field is skipped whole.
                        if (!putFieldInsn.name.equals(field.name)) {
                            i += 4;
                            continue;
                        }


                        // A transformer registered for newType does its own rewriting from the NEW
                        // index. Otherwise the NEW type, the constructor owner and the PUTFIELD
                        // descriptor are retargeted. The INVOKESPECIAL descriptor is left as is,
                        // so newType needs the same no-argument constructor.
                        FieldInitializationTransformer transformer = env.getAutoTransforms().getTransformer(newType);

                        if (transformer != null) {
                            transformer.submitChanges(constructor, i, field.signature, this);
                        } else {
                            addInsnChange(processingClass, new TypeInsnNodeDescChange(newInsn, newType));
                            addInsnChange(processingClass, new MethodInsnNodeOwnerChange(invokeSpecialInsn, newType));
                            addInsnChange(processingClass, new FieldInsnNodeDescChange(putFieldInsn, "L" + newType + ";"));
                        }

                        i += 4;

                        continue;
                    }


                    i++;
                }

            }

        }
        /*
            If local variable: fix all method inputs, outputs, and the type of the local itself
         */
        else {
            // Uses the generic signature when present and the descriptor otherwise. Slot 0 is the
            // receiver for instance methods, so parameters start at offset 1.
            MethodInfo enclosingMethod = toChange.getMethodInfo();
            String methodSignature = enclosingMethod.signature != null ? enclosingMethod.signature : enclosingMethod.desc;
            String methodDesc = enclosingMethod.desc;

            List<String> descArgTypes = IRUtils.getArgTypesDesc(methodDesc);
            List<String> sigArgTypes = IRUtils.getArgTypesDesc(methodSignature);
                int offset = (enclosingMethod.isStatic() == true) ? 0 : 1;

            // Treats entry i of localVariables as parameter i-offset and acts only on the one with
            // the target's name.
            for (int i = offset; i < sigArgTypes.size() + offset; i++) {

                LocalVariableNode local = enclosingMethod.localVariables.get(i);
                if (!local.name.equals(toChange.getLocal().name)) {
                    continue;
                }

                if (!local.name.equals(toChange.getLocal().name)) continue;

                // A local with the same name and index but a different scope is a different
                // variable.
                if (!enclosingMethod.getScope(local).equals(enclosingMethod.getScope(toChange.getLocal()))) {
                    //the local variables occupy the same index but are in different scopes
                    continue;
                }

                String sigType = sigArgTypes.get(i - offset);

                if (env.getClassTree().classExtendsOrImplements(toChange.getLocal().desc, sigType, null)) {

                    // change method type

                    String newDesc = "(";
                    for (int j = 0; j < i - offset; j++) {
                        newDesc += descArgTypes.get(j);
                    }
                    newDesc += "L" + newType + ";";
                    for (int j = i - offset + 1; j < descArgTypes.size(); j++) {
                        newDesc += descArgTypes.get(j);
                    }
                    newDesc += ")" + IRUtils.getReturnTypeDesc(methodDesc);
                    addInsnChange(processingClass, new MethodInfoDescChange(enclosingMethod, newDesc));


                    // change method signature

                    String newSignature = "(";
                    for (int j = 0; j < i - offset; j++) {
                        newSignature += sigArgTypes.get(j);
                    }
                    newSignature += "L" + newType + ";";
                    for (int j = i - offset + 1; j < sigArgTypes.size(); j++) {
                        newSignature += sigArgTypes.get(j);
                    }
                    newSignature += ")" + IRUtils.getReturnTypeDesc(methodSignature);

                    addInsnChange(processingClass, new MethodInfoSignatureChange(enclosingMethod, newSignature));

                }

            }


            //fix local var type
            {
                // The local's descriptor is changed whether or not it is a parameter.
                LocalVariableNode local = toChange.getLocal();
                addInsnChange(processingClass, new LocalVariableNodeDescChange(local, "L" + newType + ";"));
            }
        }

    }

    /**
     * For each non-static call on the target, queues either CustomChangeGenerator's replacement
     * edits or an owner retarget to newType. A local target matches by LocalVariableNode equality;
     * a field target matches by field name. Field instructions naming the target field in its own
     * class get their descriptor rewritten.
     */
    private void transformMethodCalls(MethodInfo method, ClassInfo clazz, JavaVariable toChange, Environment env, String newType, Object passedDown) {

        InsnList insns = method.getInsnList();

        for (int i = 0 ; i < insns.size(); i++) {
            AbstractInsnNode insn = insns.get(i);

            MethodInsnNode call = IRUtils.getCall(insn);
            FieldInsnNode field = IRUtils.getField(insn);

                 /*
                    1) Find all method calls to toChange variable in method
                    2) replace all those method calls with calls to replacement type method
                        - when it comes time to actually write the result: check to see if this implements the necessary interface, in either case fix invokevirtual
                 */
            if (call != null) {
                MethodInfo callee = env.getMethodInfo(call.owner, call.name, call.desc);
                if (callee == null || callee.isStatic()) continue; //only concerned with non-static methods

                JavaVariable recvrVariable = method.getOpStack().getReceiverForMethodCall(i);
                // Calls on receivers the stack model cannot resolve are left unchanged.
                if (recvrVariable == null) continue; //method call to unknown variable: ie passed in as arg



                if (!toChange.isField()) {
                    if (recvrVariable.isField()) continue; //only want local

                    LocalVariableNode targetLocal = toChange.getLocal();

                    if (!targetLocal.equals(recvrVariable.getLocal())) continue; //only one target for locals

                    if (CustomChangeGenerator.hasReplacementMethod(newType, call.owner, call.name, call.desc)) {
                        List<InsnChange> newChanges = CustomChangeGenerator.getChangesToMake(newType, method, i, env, passedDown);

                        for (InsnChange c : newChanges) {
                            addInsnChange(clazz, c);
                        }

                        continue; //done
                    }

                    // An interface call stays as it is when newType already implements the
                    // interface. Otherwise it becomes INVOKEVIRTUAL on newType.
                    if (call.getOpcode() == INVOKEINTERFACE) {
                        //invoke interface
                        if (!env.getClassTree().classExtendsOrImplements(newType, call.owner, null)) {
                            addInsnChange(clazz, new MethodInsnNodeOwnerChange(call, newType));
                            addInsnChange(clazz, new MethodInsnOpCodeChange(call, INVOKEVIRTUAL));
                        }
                    } else {
                        //invoke virtual or special
                        addInsnChange(clazz, new MethodInsnNodeOwnerChange(call, newType));
                    }

                    //only change exact match calls
                } else {
                    // Only the field name is compared here, not its owning class.
                    if (!recvrVariable.isField()) continue; //only want fields

                    FieldNode targetField = toChange.getField();
                    if (recvrVariable.getField() == null || !targetField.name.equals(recvrVariable.getField().name)) continue;

                    if (CustomChangeGenerator.hasReplacementMethod(newType, call.owner, call.name, call.desc)) {
                        List<InsnChange> newChanges = CustomChangeGenerator.getChangesToMake(newType, method, i, env, passedDown);

                        for (InsnChange c : newChanges) {
                            addInsnChange(clazz, c);
                        }


                        continue; //done
                    }

                    if (call.getOpcode() == INVOKEINTERFACE) {
                        //invoke interface
                        if (!env.getClassTree().classExtendsOrImplements(newType, call.owner, null)) {
                            addInsnChange(clazz, new MethodInsnNodeOwnerChange(call, newType));
                            addInsnChange(clazz, new MethodInsnOpCodeChange(call, INVOKEVIRTUAL));
                        }
                    } else {
                        //invoke virtual or special
                        addInsnChange(clazz, new MethodInsnNodeOwnerChange(call, newType));
                    }
                }

            } else if (field != null && toChange.isField()) {
                FieldNode targetField = toChange.getField();

                // Keeps GETFIELD/PUTFIELD descriptors consistent with the field's new descriptor.
                if (field.name.equals(targetField.name) && field.owner.equals(toChange.getClassInfo().name)) {
                    addInsnChange(clazz, new FieldInsnNodeDescChange(field, "L" + newType + ";"));
                }
            }



        }
    }

    /**
     * Rebuilds a class-type signature around newType, keeping the original type arguments
     * concatenated in order. Example: arguments [Ljava/lang/String;] and java/util/ArrayList give
     * Ljava/util/ArrayList<Ljava/lang/String;>;. With no arguments the result is
     * Ljava/util/ArrayList;.
     */
    private String transformSignature(String sig, String newType) {
        String[] generics = Utils.getParamsFromGeneric(sig);

        String newSig = "L" + newType;

        if (generics != null) {
            newSig += "<";

            for (String g : generics) {
                newSig += g;
            }

            newSig += ">";
        }

        newSig += ";";

        return newSig;
    }

    /**
     * Public entry point. It returns false for a null field or when the checks reject the change.
     * Otherwise it queues edits for every alias, fields and locals alike, and returns true. The
     * dotted newType is converted first, e.g. java.util.ArrayList becomes java/util/ArrayList.
     * Queued edits take effect only in commitAllChanges.
     */
    public boolean replaceFieldType(ClassInfo classInfo, FieldNode targetField, String newType, Environment env, Object toPassDown) {
        if (targetField == null) return false;
        String actualNewType = newType.replace(".", "/");

        HashSet<JavaVariable> variablesToChange = checkAllReferencesTo(classInfo, targetField, actualNewType, env);
        if (variablesToChange.isEmpty()) return false;

        for (JavaVariable toChange : variablesToChange) {
            aggregateChanges(toChange, classInfo, actualNewType, env, toPassDown);
        }

        return true;
    }
}
