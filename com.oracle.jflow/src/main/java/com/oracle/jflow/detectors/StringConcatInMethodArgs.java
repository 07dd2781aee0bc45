package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.BasicBlock;
import com.oracle.jflow.ir.BasicBlockList;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.ClassAnalyzer;
import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import java.util.HashMap;
import java.util.List;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Attempts to detect cases where string concatenation via StringBuilder is
 * used as the string argument to a method that may return quickly without
 * reading that argument.
 */
public class StringConcatInMethodArgs extends StringConcatProfileDetector {

    static final String BUG_PREFIX = "M P SCMA";

    // class name -> (method name + desc -> string arg position from back).
    // A null value means the class has no special methods.
    private final HashMap<String, HashMap<String, Integer>> classToSpecialMethods =
            new HashMap<String, HashMap<String, Integer>>();

    private Environment env;
    private MethodInfo methodInfo;
    private BugReporter br;

    /**
     * Detect StringBuilder calls + toString with string parameter
     */
    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        this.env = env;
        this.methodInfo = methodInfo;
        this.br = br;
        // State 0 waits for a StringBuilder.append call, 1 waits for the toString that ends the
        // concatenation, and 2 checks later calls. Nothing resets the state, so once it reaches 2
        // every later call with a String in its descriptor is examined for the rest of the method.
        int state = 0;
        InsnList insns = methodInfo.getInsnList();
        for (int i = 0; i < insns.size(); i++) {
            AbstractInsnNode insn = insns.get(i);
            // Only method-call instructions advance the state, so other instructions between the
            // calls do not affect it.
            if (insn.getType() == AbstractInsnNode.METHOD_INSN) {
                // string concatenation detection state machine
                switch (state) {
                case 0:
                    // detect first string concat invocation
                    if (IRUtils.isCallToClassAndMethod(insn, "java/lang/StringBuilder", "append")) {
                        state = 1;
                    }
                    break;
                case 1:
                    // detect the toString() call that ends the concatenation
                    if (IRUtils.isCallToClassAndMethod(insn, "java/lang/StringBuilder", "toString")) {
                        state = 2;
                    }
                    break;
                case 2:
                    // detect if a following call takes a string arg
                    MethodInsnNode methodInsn = (MethodInsnNode) insn;
                    // This is a substring test on the whole descriptor, so it also passes return
                    // types and names such as java/lang/StringBuilder. It only saves the class
                    // lookup; getStringArgNoForSpecialMethod makes the exact check.
                    if (!methodInsn.desc.contains("java/lang/String")) {
                        break;
                    }

                    // Counted from the last argument, where 0 is the last one. For
                    // (ILjava/lang/String;J)V the String is argument 1 of 3, so this is 3 - 1 - 1
                    // = 1.
                    int argNoFromBack = getStringArgNoForSpecialMethod(methodInsn);
                    if (argNoFromBack != -1) {
                        String method = methodInsn.name;
                        OpStack opStack = methodInfo.getOpStack();
                        // Treated as an inclusive range of instruction indices that produce the
                        // argument; an append anywhere inside it marks the argument as a
                        // concatenation.
                        int[] argIdxs = opStack.getIndexRangeForMethodArg(i, argNoFromBack);
                        for (int j = argIdxs[0]; j <= argIdxs[1]; j++) {
                            if (IRUtils.isCallToClassAndMethod(insns.get(j), "java/lang/StringBuilder",
                                    "append")) {
                                // The report points at the call instruction i, not at the append.
                                boolean bugMatchesHotLine = br.reportBug(methodInfo, i,
                                        "concatenates strings in arg of " + method + "() that may "
                                        + "return quickly. Consider modifying " + method + "() to "
                                        + "take multi args instead.", BUG_PREFIX);
                                // A match on a hot line ends the method. Otherwise the scan goes
                                // on, and a later call can be reported too.
                                if (bugMatchesHotLine) {
                                    return;
                                }
                                // One append is enough to report this call.
                                break;
                            }
                        }
                    }
                default:
                    break;
                }
            }
        }
    }

    // Returns the position, counted from the back, of the string arg of a
    // special method, or -1 if the called method is not a special method.
    private int getStringArgNoForSpecialMethod(MethodInsnNode methodInsn) {
        final String className = methodInsn.owner;
        HashMap<String, Integer> specialMethods;
        // containsKey is used instead of a null check from get because null is cached for classes
        // with no special methods. Without it, such classes would be analyzed again on every call.
        if (classToSpecialMethods.containsKey(className)) {
            specialMethods = classToSpecialMethods.get(className);
        } else {
            specialMethods = detectSpecialMethods(className);
            classToSpecialMethods.put(className, specialMethods);
        }

        if (specialMethods == null) {
            return -1;
        }
        Integer argNum = specialMethods.get(methodInsn.name + methodInsn.desc);
        if (argNum == null) {
            return -1;
        }
        return argNum.intValue();
    }

    // Detects whether a class is one that declares special method(s).
    // These are methods that may return quickly without reading their
    // string arg.
    private HashMap<String, Integer> detectSpecialMethods(final String className) {
        // A class whose info cannot be obtained is treated as having no special methods, and that
        // result is cached too.
        ClassInfo classInfo = env.getClassInfo(className, methodInfo);
        if (classInfo == null) {
            return null; // assume it's not a special class
        }
        SpecialMethodDetector detector = new SpecialMethodDetector();
        ClassAnalyzer analyzer = new ClassAnalyzer(classInfo, env, br);
        analyzer.analyzeClass(detector);
        // An empty map becomes null, so null is the single marker for "no special methods" in both
        // the cache and the lookup.
        if (!detector.specialMethods.isEmpty()) {
            return detector.specialMethods;
        }
        return null;
    }

    /**
     * A utility class to detect special method(s) in some class. A special
     * method takes exactly one string param and has a block that returns
     * quickly without reading that param.
     */
    private static class SpecialMethodDetector extends Detector {

        // our store            method name & desc => arg position
        final HashMap<String, Integer> specialMethods = new HashMap<String, Integer>();

        private InsnList insns;

        @Override
        public void detect(CpuProfile profile, Environment env, DetectorProxy detectorProxy) {
            // This helper only analyzes class code statically; it is never driven by a profile.
            throw new UnsupportedOperationException();
        }

        @Override
        public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
            insns = methodInfo.getInsnList();
            if (insns.size() == 0) {
                // native, or abstract method
                return;
            }
            String desc = methodInfo.getDesc();
            // The return type also matches this test, so the parameter loop below still decides.
            if (!desc.contains("Ljava/lang/String;")) {
                return; // no string params
            }
            List<String> args = Utils.getMethodArgs(desc);
            int stringArgPos = -1;
            for (int i = 0; i < args.size(); i++) {
                if (args.get(i).equals("Ljava/lang/String;")) {
                    // Methods with two or more String parameters are never recorded.
                    if (stringArgPos != -1) {
                        return; // more than one string param
                    }
                    stringArgPos = i; // index of the string arg
                }
            }
            if (stringArgPos == -1) {
                return;
            }

            BasicBlockList bbList = methodInfo.getBbList();
            BasicBlock bb0 = bbList.getBlock(0);
            int localVarNo;
            // In instance methods slot 0 holds this, so the parameter slot moves up by one.
            if (methodInfo.isStatic()) {
                localVarNo = stringArgPos;
            } else {
                localVarNo = stringArgPos + 1;
            }
            // Each long or double parameter before the string takes two slots.
            for (int k = 0; k < stringArgPos; k++) {
                if (args.get(k).equals("J") || args.get(k).equals("D")) {
                    localVarNo++;
                }
            }

            // special method has a single BB
            if (bbList.getSize() == 1) {
                if (!blockReturnsQuickly(bb0)) {
                    return;
                }
                // the returning block must not reference the string arg
                if (varUsedInBlock(localVarNo, bb0)) {
                    return;
                }
                // For (Ljava/lang/String;ILjava/lang/Object;) the position is 0 and the size is 3,
                // so 2 is stored.
                specialMethods.put(
                        methodInfo.getName() + desc,
                        args.size() - stringArgPos - 1); // convert to idx from back
                return;
            }

            // method has at least 3 BBs and the first one branches to the third
            if (bbList.getSize() >= 3
                    && bb0.isCondition()
                    && bb0.getBranch() == bbList.getBlock(2)) {

                // The condition itself must not read the string.
                if (varUsedInBlock(localVarNo, bb0)) {
                    return;
                }
                // The fall-through is tried first, and the branch target only when it does not
                // return quickly.
                int returningBBNo = 1;
                if (!blockReturnsQuickly(bbList.getBlock(1))) {
                    returningBBNo = 2;
                    if (!blockReturnsQuickly(bbList.getBlock(2))) {
                        return;
                    }
                }

                if (varUsedInBlock(localVarNo, bbList.getBlock(returningBBNo))) {
                    return;
                }

                specialMethods.put(
                        methodInfo.getName() + desc,
                        args.size() - stringArgPos - 1); // convert to idx from back
            }
        }

        /**
         * Only object loads are checked, over the inclusive instruction range of the block.
         */
        private boolean varUsedInBlock(int localVarNo, BasicBlock bb) {
            int startIdx = bb.getStartIdx();
            int endIdx = bb.getEndIdx();
            for (int i = startIdx; i <= endIdx; i++) {
                Addr addr = IRUtils.getAddrForObjLoadInsn(insns.get(i));
                if (addr != null && addr.getKind() == Addr.Kind.LOCAL_VAR) {
                    if (((Addr.Var) addr).getVarNo() == localVarNo) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * True only if a return is reached after nothing but labels, field accesses, local
         * variable loads and stores, and constant loads. A call, arithmetic, a jump or an
         * allocation gives false, and so does running off the end of the block. Opcode -1 marks
         * pseudo-instructions such as labels, line numbers and frames.
         */
        private boolean blockReturnsQuickly(BasicBlock bb) {
            int startIdx = bb.getStartIdx();
            int endIdx = bb.getEndIdx();
            for (int i = startIdx; i <= endIdx; i++) {
                AbstractInsnNode insn = insns.get(i);
                int opcode = insn.getOpcode();
                if (opcode == -1) {
                    continue;
                }
                if (IRUtils.isReturnOpcode(opcode)) {
                    return true;
                }
                if (insn.getType() == AbstractInsnNode.LABEL
                        || insn.getType() == AbstractInsnNode.FIELD_INSN
                        || insn.getType() == AbstractInsnNode.VAR_INSN
                        || insn.getType() == AbstractInsnNode.LDC_INSN) {
                    continue;
                }
                return false;
            }

            return false;
        }
    }
}
