/*
 * Callback for task progress and error collection during compiling and code generation.
 */
package com.lansatra.mc.dtrace.events.code;

public interface IProgress {
	void beginTask(String string);

	void doWork();

	void endTask();

	void addError(String string);

	boolean hasErrors();

	void addError(String message, int line);
}
