/*
 * Pairs a class with one of its methods so the pair can act as a map or set key, equal when both
 * parts are equal.
 */
package com.oracle.jflow.ir;

import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.MethodInfo;

class ClassAndMethod {

    private final ClassInfo classInfo;
    private final MethodInfo methodInfo;

    public ClassAndMethod(ClassInfo classInfo, MethodInfo methodInfo) {
        this.classInfo = classInfo;
        this.methodInfo = methodInfo;
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public MethodInfo getMethodInfo() {
        return methodInfo;
    }

    @Override
    public int hashCode() {
        // Hashes only the class, so every method of one class shares a hash code; this agrees with
        // equals, which also requires equal classes.
        return classInfo.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof ClassAndMethod) {
            ClassAndMethod other = (ClassAndMethod) o;
            if(other.classInfo.equals(classInfo) && methodInfo.equals(other.methodInfo)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Renders as the method info's class name, a dot and the method name.
        return methodInfo.getClassName()+"."+methodInfo.name;
    }
}
