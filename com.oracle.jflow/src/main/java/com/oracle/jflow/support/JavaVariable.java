/*
 * Identifies a field or local variable within its class, and optionally its method, for use as a
 * set or map key. Each constructor sets exactly one of field or local. Equality compares the class
 * name, the kind, then the field name or the local's slot index and scope range, and finally the
 * owning method. Relaxed fields skip the method comparison, and relaxed starts as true.
 */
package com.oracle.jflow.support;

import com.oracle.jflow.util.Range;

import java.util.HashSet;

import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.LocalVariableNode;

public class JavaVariable {

    public static final HashSet<JavaVariable> EMPTY_HASHSET = new HashSet<>();

    private final ClassInfo classInfo;
    private final MethodInfo methodInfo;
    private final FieldNode field;
    private final LocalVariableNode local;
    /**
     * Affects only fields; locals always compare their owning methods.
     */
    private boolean relaxed;

    public JavaVariable(FieldNode field, ClassInfo setClassInfo, MethodInfo methodInfo) {
        this.field = field;
        this.local = null;
        this.classInfo = setClassInfo;
        this.methodInfo = methodInfo;
        this.relaxed = true;
    }

    public JavaVariable(LocalVariableNode local, ClassInfo setClassInfo, MethodInfo setMethodInfo) {
        this.local = local;
        this.field = null;
        this.classInfo = setClassInfo;
        this.methodInfo = setMethodInfo;
        this.relaxed = true;

    }

    public JavaVariable(FieldNode field, ClassInfo setClassInfo, MethodInfo methodInfo, boolean setRelaxed) {
        this(field, setClassInfo, methodInfo);
        relaxed = setRelaxed;
    }

    public JavaVariable(LocalVariableNode local, ClassInfo setClassInfo, MethodInfo setMethodInfo, boolean setRelaxed) {
        this(local, setClassInfo, setMethodInfo);
        relaxed = setRelaxed;
    }

    public void relax() {
        relaxed = true;
    }

    public FieldNode getField() {
        return field;
    }

    public LocalVariableNode getLocal() {
        return local;
    }

    public boolean isField() {
        if (field != null) {
            return true;
        } else {
            return false;
        }
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public MethodInfo getMethodInfo() {
        return methodInfo;
    }

    public void setRelaxed(boolean set) {
        relaxed = set;
    }

    @Override
    public int hashCode() {
        // Hashes on the ClassInfo alone, so variables of one ClassInfo share a hash code and
        // equals tells them apart.
        return classInfo.hashCode();
    }

    /**
     * Two absent methods count as equal; otherwise name, descriptor and class name must all match.
     */
    private boolean methodEquality(MethodInfo first, MethodInfo second) {
        if (first == null && second == null) {
            return true;
        } else if (first != null && second != null) {
            if (first.name.equals(second.name) && first.desc.equals(second.desc) && first.getClassName().equals(second.getClassName())) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object otherObj) {
        if (otherObj instanceof JavaVariable) {
            JavaVariable other = (JavaVariable) otherObj;

            if (!classInfo.getName().equals(other.classInfo.getName())) {
                return false;
            }

            if (isField() != other.isField()) {
                return false;
            }

            // Slot indices are reused by locals, so the scope range is also compared to keep
            // different variables in the same slot distinct.
            if (!isField()) {
                if (local.index != other.local.index) {
                    return false;
                }

                // For locals the MethodInfo must be non-null on both sides, since each scope is
                // resolved through it.
                Range thisScope = getMethodInfo().getScope(local);
                Range otherScope = other.getMethodInfo().getScope(other.local);
                if (!thisScope.equals(otherScope)) {
                    return false;
                }
            } else if (isField()) {
                if (!field.name.equals(other.field.name)) {
                    return false;
                }
            }

            // In relaxed mode fields are equal regardless of the owning method
            if (relaxed) {
                if (!isField()) {
                    return methodEquality(methodInfo, other.methodInfo);
                }
                return true;
            } else {
                return methodEquality(methodInfo, other.methodInfo);
            }
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        if (!isField()) {
            sb.append("[LOCAL]");
        } else {
            sb.append("[FIELD]");
        }

        // Produces for example "[LOCAL]Foo.bar : x" for a local or "[FIELD]Foo : count" for a
        // field.
        sb.append(classInfo.getName());

        if (!isField()) {
            sb.append('.');
            sb.append(methodInfo.getName());
        }

        sb.append(" : ");

        if (!isField()) {
            sb.append(local.name);
        } else {
            sb.append(field.name);
        }

        return sb.toString();
    }
}
