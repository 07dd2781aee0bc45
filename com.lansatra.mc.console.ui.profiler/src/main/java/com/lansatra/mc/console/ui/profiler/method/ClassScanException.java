/*
 * Checked exception signalling a failed class scan, with an optional message.
 */
package com.lansatra.mc.console.ui.profiler.method;

/**
 * 
 * Class scan exception
 */
public class ClassScanException extends Exception {
	public ClassScanException() {
    }

    public ClassScanException(String msg) {
        super(msg);
    }
}
