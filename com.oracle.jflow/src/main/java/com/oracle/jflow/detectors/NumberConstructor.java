/*
 * Reports calls to constructors of Integer, Long, Boolean, Byte, Short, Character, Float and
 * Double, except those whose descriptor begins with a java/lang/String parameter. The profile
 * entry point sends hot methods to the static pass; when a top node is itself such a constructor,
 * it sends that node's hot callers instead. The static pass reports a constant-argument
 * construction outside the static initializer as a static final candidate. For the integral
 * classes it also suggests valueOf, unless the constant falls outside -128..127.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.profiler.CpuProfile.Node;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * A detector which finds wasteful number instantiations. There are two
 * varieties of this bug. One finds {@code new Integer(int)}-style
 * constructors and suggests an {@code Integer.valueOf(int)}-style
 * replacement. The other finds constant instantiations, like {@code new
 * Integer(MIN_VALUE)}, and suggests a {@code static final} replacement
 */
public class NumberConstructor extends Detector {
   final static String BUG_PREFIX1 = "M P Bx";
   final static String BUG_PREFIX2 = "M P NC";

    @Override
    public void detect(CpuProfile prof, Environment env, DetectorProxy proxy) {
        // Nodes below the percentage threshold are skipped at both levels. A hot wrapper
        // constructor is never analyzed itself, only its callers.
        for (Node n : prof.getTopNodes()) {
            if (n.percentageTooLow()) {
                continue;
            }

            String cl = n.getClassName();
            if (n.getMethodName().equals("<init>") &&
                (isIntegerNumberClass(cl) || isFloatingNumberClass(cl))) {
                // Check callers.
                for (Node c: n.getCallers()) {
                    if (c.percentageTooLow()) {
                        continue;
                    }
                    proxy.callStaticDetect(c);
                }
            } else {
                proxy.callStaticDetect(n);
            }
        }
    }

    @Override
    public void detect(MethodInfo mi, Environment env, BugReporter br) {
        InsnList insns = mi.getInsnList();

        for (int i = 0; i < insns.size(); i++) {
            AbstractInsnNode insn = insns.get(i);
            // Non-null only for a call to a method named <init>; the owner checks below narrow it
            // to the wrapper classes.
            MethodInsnNode min = IRUtils.getCallByMethod(insn, "<init>");
            if (min == null) {
                continue;
            }
 
            // Skip constructors taking a String.
            if (min.desc.startsWith("(Ljava/lang/String")) {
                continue;
            }

            boolean isIntegral = isIntegerNumberClass(min.owner);
            boolean isDoubleOrFloat = (isIntegral ? false : 
                                       isFloatingNumberClass(min.owner));
            if (!(isIntegral || isDoubleOrFloat)) {
                continue;
            }

            // isConstantAssignment inspects the operand stack at the call to decide whether the
            // constructor argument is a constant.
            boolean constantArg =
                mi.getOpStack().isConstantAssignment(i, env);

            String owner = Utils.getSimpleClassName(min.owner);

            String mname = mi.getName();
            // Constant constructions inside the static initializer are not reported, since that is
            // where a static final would be set; everywhere else each one is reported.
            if (!mname.equals("<clinit>") && constantArg) {
                String msg = new StringBuilder
                    ("instantiates ").append(owner).
                    append(" constant; use a static final instead").toString();
                br.reportBug(mi, i, msg, BUG_PREFIX2);
            }

            // Float and Double receive no valueOf suggestion.
            if (isDoubleOrFloat) {
                continue;
            }

            // Only suggest valueOf() for constants within -128..127.
            if (constantArg) {
                // Takes the instruction just before the call as the constant push. If
                // getConstantValueForIntPushInsn returns null, the range test is skipped and the
                // suggestion is still made. For example, new Integer(200) is skipped here, while
                // new Integer(5) is reported.
                AbstractInsnNode pinsn = insns.get(i-1);
                Long value = IRUtils.getConstantValueForIntPushInsn(pinsn);
                if (value != null && (value < -128L || value > 127L)) {
                    continue;
                }
            }

            String prim = primitiveTypeNameFor(owner);
            // For Integer this builds "Integer(int)" and "Integer.valueOf(int)".
            String ctor = new StringBuilder(owner).append('(').append(prim).append(')').toString();
            String vo = new StringBuilder(owner).append(".valueOf(").append(prim).append(')').toString();

            String msg = new StringBuilder
                ("invokes inefficient new ").append(ctor).
                append(" constructor; use ").append(vo).
                append(" instead").toString();
            br.reportBug(mi, i, msg, BUG_PREFIX1);
        }
    }

    private boolean isIntegerNumberClass(String cl) {
        if (cl.equals("java/lang/Integer") ||
            cl.equals("java/lang/Long") ||
            cl.equals("java/lang/Boolean") ||
            cl.equals("java/lang/Byte") ||
            cl.equals("java/lang/Short") ||
            cl.equals("java/lang/Character")) {

            return true;
        }

        return false;
    }

    private boolean isFloatingNumberClass(String cl) {
        if (cl.equals("java/lang/Float") ||
            cl.equals("java/lang/Double")) {

            return true;
        }
        return false;
            
    }

    /**
     * Lower-casing alone yields long, boolean, byte and short; only Integer and Character need the
     * explicit mapping, e.g. Integer becomes integer and then int.
     */
    private String primitiveTypeNameFor(String owner) {
        owner = owner.toLowerCase();
        if (owner.equals("integer")) {
            owner = "int";
        } else if (owner.equals("character")) {
            owner = "char";
        }
        return owner;
    }
}
