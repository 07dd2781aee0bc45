package com.oracle.jflow.support;

import com.oracle.jflow.util.ArrayBuffer;

import java.io.IOException;

/**
 * Source of class file bytes, looked up by internal class name or scanned in full.
 */
public interface ClassBytesLoader {

    /**
     * Receives the bytes of each class met by a scan.
     */
    public interface ClassBytesHandler {
        /**
         * @return false to stop the scan
         */
        boolean handleClassBytes(String className, ArrayBuffer buffer) throws IOException;
    }

    /**
     * @return the bytes of the class, or null when the class cannot be found
     */
    ArrayBuffer getBytesForClass(String className) throws IOException;

    /**
     * Passes every class to the handler.
     * @return false if the handler stopped the scan, true otherwise
     */
    boolean iterateOverClasses(ClassBytesHandler handler) throws IOException;
}
