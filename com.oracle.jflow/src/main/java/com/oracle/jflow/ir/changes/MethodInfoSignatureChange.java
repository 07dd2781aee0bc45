/*
 * Replaces the generic signature of one captured MethodInfo with a fixed new value when the queued
 * change is executed.
 */
package com.oracle.jflow.ir.changes;

import com.oracle.jflow.support.MethodInfo;

/**
 * Sets the generic signature of a method.
 */
public class MethodInfoSignatureChange extends InsnChange {

    private final MethodInfo methodInfo;
    private final String newValue;

    public MethodInfoSignatureChange(MethodInfo methodInfo, String newValue) {
        this.methodInfo = methodInfo;
        this.newValue = newValue;
    }

    @Override
    public void execute() {
        methodInfo.signature = newValue;
    }
}
