/*
 * StackTraceFilter that rejects stack tops in Object.wait or Unsafe.park under any descriptor, and
 * passes every other frame.
 */
package com.oracle.jflow.profiler;

public class WaitMethodsFilter implements StackTraceFilter {
    @Override
    public boolean stackTopPasses(String className, String methodName, String methodDesc) {
        // Rejects stack tops in Object.wait or Unsafe.park.
        return (!className.equals("java/lang/Object") || !methodName.equals("wait")) &&
               (!className.equals("sun/misc/Unsafe") || !methodName.equals("park"));
    }
}
