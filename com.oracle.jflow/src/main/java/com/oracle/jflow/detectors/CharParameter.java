/*
 * Flags calls that pass a one-character constant String to a method that has a char overload, such
 * as String.indexOf, StringBuilder.append or Writer.write. In dynamic mode, detect walks the CPU
 * profile from each top node toward its callers. When it reaches a hot String-taking method, it
 * climbs through JDK callers and hands each first non-JDK caller to the proxy. In static mode,
 * detect scans the method's call instructions and reports the first one whose relevant argument is
 * such a constant. Both overloads store env, which inStrParamMethods reads.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.ClassTree;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import java.util.HashMap;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Methods processing Strings like indexOf/lastIndexOf/replace,
 * append/insert on StringBuilder or StringBuffer and
 * print/println/append/write on other classes, like PrintStream or
 * Writer, are reported when invoked with constant Strings of one
 * character, where the character overload could be used instead.
 */
@Detector.DoNotRunInStaticMode
public class CharParameter extends Detector {
    static final String BUG_PREFIX = "M P UCPM";

    private static final String PRINT_STREAM = "java/io/PrintStream";
    private static final String WRITER = "java/io/Writer";
    /**
     * Maps a slash-separated internal class name to its method names that take a String where a
     * char form exists; Writer subclasses are not listed and are matched separately in
     * inStrParamMethods.
     */
    private static final HashMap<String, String[]> STRPARAM_METHODS =
        new HashMap<String, String[]>();
    static {
        STRPARAM_METHODS.put("java/lang/String",
                             new String[] {"indexOf", "lastIndexOf", "replace"});
        STRPARAM_METHODS.put("java/lang/StringBuilder",
                             new String[] {"append", "insert"});
        STRPARAM_METHODS.put("java/lang/StringBuffer",
                             new String[] {"append", "insert"});
        STRPARAM_METHODS.put(PRINT_STREAM,
                             new String[] {"print", "println", "append"});
    }

    /**
     * Both detect overloads set env before inStrParamMethods runs, because that method reads the
     * class tree from it; proxy is set and used only in dynamic mode.
     */
    private Environment env;
    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile cpuProfile, Environment env, DetectorProxy proxy) {
        this.env = env;
        this.proxy = proxy;

        for (CpuProfile.Node topNode: cpuProfile.getTopNodes()) {
            checkCallChain(topNode);
        }
    }

    /**
     * Recursive walk from a profile node toward its callers, pruned at cold nodes. A matching
     * String method switches to climbing only through JDK callers; a non-matching node just
     * recurses into every caller.
     */
    private void checkCallChain(CpuProfile.Node node) {
        if (node.percentageTooLow()) {
            return;
        }

        String nodeClass = node.getClassName();
        String nodeMethod = node.getMethodName();

        // Dynamic mode has no MethodInfo, so null is passed as the context for the Writer subclass
        // lookup.
        if (inStrParamMethods(nodeClass, nodeMethod, null)) {
            // This is the method we are looking for, we process
            // above, until we find a non JDK method.
            for (CpuProfile.Node callerNode: node.getCallers()) {
                if (!callerNode.percentageTooLow()) {
                    // Callers inside JDK classes are climbed through recursively, so the
                    // per-method check lands on the first caller outside the JDK.
                    if (ClassTree.isJdkClass(callerNode.getClassName())) {
                        checkCallChain(callerNode);
                    } else {
                        proxy.callStaticDetect(callerNode);
                    }
                }
            }
        } else {
            for (CpuProfile.Node callerNode: node.getCallers()) {
                checkCallChain(callerNode);
            }
        }
    }

    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter bugReporter) {
        this.env = env;

        InsnList insnList = methodInfo.getInsnList();
        for (int insnIdx = 0; insnIdx < insnList.size(); insnIdx++) {
            AbstractInsnNode insn = insnList.get(insnIdx);
            if (insn.getType() != AbstractInsnNode.METHOD_INSN) {
                continue;
            }

            MethodInsnNode methodInsn = (MethodInsnNode)insn;
            String desc = methodInsn.desc;
            if (!desc.startsWith("(Ljava/lang/String;") &&
                !desc.startsWith("(Ljava/lang/CharSequence;") &&
                !(methodInsn.name.equals("insert") && desc.startsWith("(ILjava/lang/String;"))) {
                continue;
            }

            if (!inStrParamMethods(methodInsn.owner, methodInsn.name, methodInfo)) {
                continue;
            }

            // Retrieve the string parameter and check it is a constant of length 1
            Addr paramAddr;
            // insert takes the int offset first, so the String is argument 2 rather than 1.
            if (methodInsn.name.equals("insert")) {
                paramAddr = methodInfo.getOpStack().getAddrForMethodCallArg(insnIdx, 2);
            } else if (methodInsn.name.equals("replace")) {
                // replace has a char form only when both arguments are characters, so argument 1
                // must be a one-character constant before argument 2 is read; replace("a", "b")
                // goes on, replace("ab", "b") is skipped.
                paramAddr = methodInfo.getOpStack().getAddrForMethodCallArg(insnIdx, 1);
                // Check if the first argument is a constant with
                // length 1 too
                if ((paramAddr != null) &&
                    (paramAddr.getKind() == Addr.Kind.CONSTANT)) {
                    Object firstObj = ((Addr.Constant)paramAddr).getConstant();
                    if ((firstObj instanceof String) &&
                        (((String)firstObj).length() == 1)) {
                        paramAddr = methodInfo.getOpStack().getAddrForMethodCallArg(insnIdx, 2);
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            } else {
                paramAddr = methodInfo.getOpStack().getAddrForMethodCallArg(insnIdx, 1);
            }

            // A null address or a non-constant kind means the value isn't known statically, so the
            // call is skipped.
            if ((paramAddr == null) ||
                (paramAddr.getKind() != Addr.Kind.CONSTANT)) {
                continue;
            }

            Object constObj = ((Addr.Constant)paramAddr).getConstant();

            if (!(constObj instanceof String) ||
                (((String)constObj).length() != 1)) {
                continue;
            }

            String bugDesc = "passes constant String of length 1 to character overridden method " +
                Utils.getSimpleClassName(methodInsn.owner) + "." + methodInsn.name;
            // If the reporter declines, the scan continues with later calls in the same method.
            boolean bugReported = bugReporter.reportBug(methodInfo, insnIdx, bugDesc,
                                                        BUG_PREFIX);
            if (bugReported) {
                // Report at most a bug per method
                return;
            }
        }

        return;
    }

    /**
     * Returns true when the owner is in the table and lists this name. An owner absent from the
     * table matches only append or write on a class extending java/io/Writer, with the current
     * method as lookup context (null in dynamic mode). A listed owner never falls back to the
     * Writer check, so PrintStream.write is not matched.
     */
    private boolean inStrParamMethods(String owner, String name,
                                      MethodInfo currentMethodInfo) {
        String [] methodNames = STRPARAM_METHODS.get(owner);
        if (methodNames == null) {
            if ((name.equals("append") || name.equals("write"))
                &&
                env.getClassTree().classExtends(owner, WRITER, currentMethodInfo)) {
                return true;
            } else {
                return false;
            }
        } else {
            for (String methodName: methodNames) {
                if (name.equals(methodName)) {
                    return true;
                }
            }
            return false;
        }
    }
}
