/*
 * Identifies a code position by internal class name, method name, descriptor and line number,
 * built directly or from a profiler frame. It resolves that position to ClassInfo and MethodInfo
 * through an Environment. Equality, hashing and the Environment method lookup all ignore the
 * descriptor.
 */
package com.oracle.jflow.profiler;

import com.lansatra.mc.common.IMCFrame;
import com.lansatra.mc.common.IMCMethod;
import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

public class CodeLocation {

	private final String className;
	private final String methodName;
	private final String methodDesc;
	private final int lineNum;

	/**
	 * The frame's line number is unboxed here, so a frame without one throws NullPointerException.
	 */
	public CodeLocation(IMCFrame frame) {
		this(internalClassName(frame.getMethod()),
				frame.getMethod().getMethodName(),
				frame.getMethod().getFormalDescriptor(),
				frame.getFrameLineNumber().intValue());
	}

	/**
	 * The class name in internal form, for example "java/util" + "/" + "HashMap"; a class in the
	 * default package has no package part.
	 */
	static String internalClassName(IMCMethod m) {
		return (m.getPackageName().isEmpty() ? "" : m.getPackageName().replace('.', '/') + "/") + m.getClassName();
	}

	public CodeLocation(String className, String methodName, String methodDesc, int lineNum) {
		this.className = className;
		this.methodName = methodName;
		this.methodDesc = methodDesc;
		this.lineNum = lineNum;
	}

	@Override
	public int hashCode() {
		// Sums the same three fields that equals compares, so equal locations hash alike.
		return className.hashCode() + methodName.hashCode() + lineNum;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof CodeLocation) {
			CodeLocation lc = (CodeLocation) obj;
			// The descriptor is not compared, so two overloads at the same class, name and line
			// are equal.
			return methodName.equals(lc.methodName) && className.equals(lc.className) && lineNum == lc.lineNum;
		}
		return false;
	}

	@Override
	public String toString() {
		// For example "java/util/HashMap.get:42".
		return className + "." + methodName + ":" + lineNum;
	}

	public ClassInfo getClassInfo(Environment env) {
		return env.getClassInfo(className);
	}

	public MethodInfo getMethodInfo(Environment env) {
		// The method is found by class, name and line number, not by descriptor.
		return env.getMethodInfo(className, methodName, lineNum);
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getMethodDesc() {
		return methodDesc;
	}

	public int getLineNum() {
		return lineNum;
	}
}
