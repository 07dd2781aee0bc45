/*
 * Immutable description of one JVM process, fixed at construction and read through getters. One
 * constructor takes an Attachable directly and leaves the architecture UNKNOWN; the other maps a
 * Connectable state and accepts an architecture and a nullable debug flag.
 */
package com.lansatra.mc.common.jvm;

public class JVMDescriptor {
	private final String javaVersion;
	private final JVMType jvmType;
	private final String javaCommandLine;
	private final Integer pid;
	private final Boolean debug;
	private final Attachable attachable;
	private final JVMArch jvmArch;

	public JVMDescriptor(String javaVersion, JVMType jvmType, String javaCommandLine, Integer pid, boolean debug,
			Attachable attachable) {
		this.javaVersion = javaVersion;
		this.jvmType = jvmType;
		this.javaCommandLine = javaCommandLine;
		this.pid = pid;
		this.debug = debug;
		this.attachable = attachable;
		this.jvmArch = JVMArch.UNKNOWN;
	}

	/**
	 * Only ATTACHABLE and NO give a known attachable state; the other connectable states give
	 * UNKNOWN. A null debug flag counts as false.
	 */
	public JVMDescriptor(String javaVersion, JVMType jvmType, JVMArch jvmArch, String javaCommandLine, Integer pid,
			Boolean debug, Connectable connectable) {
		this.javaVersion = javaVersion;
		this.jvmType = jvmType;
		this.javaCommandLine = javaCommandLine;
		this.pid = pid;
		this.debug = Boolean.TRUE.equals(debug);
		this.attachable = connectable == Connectable.ATTACHABLE ? Attachable.YES
				: connectable == Connectable.NO ? Attachable.NO : Attachable.UNKNOWN;
		this.jvmArch = jvmArch;
	}

	public String getJavaVersion() {
		return javaVersion;
	}

	public JVMType getJvmType() {
		return jvmType;
	}

	public JVMArch getJvmArch() {
		return jvmArch;
	}

	public String getJavaCommandLine() {
		return javaCommandLine;
	}

	public Integer getPid() {
		return pid;
	}

	/**
	 * Never null: the first constructor boxes a primitive flag and the second stores the result of
	 * Boolean.TRUE.equals.
	 */
	public Boolean isDebug() {
		return debug;
	}

	/**
	 * Collapses the three-valued state: only YES gives true, so NO, UNKNOWN and a null attachable
	 * passed to the first constructor all report false.
	 */
	public Boolean isAttachable() {
		if (attachable == Attachable.YES) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// Shows only the command line and PID; version, type, architecture and flags are left out.
		return new StringBuilder("[JVMDescriptor] Commandline: ").append(getJavaCommandLine()).append(" PID: ")
				.append(getPid()).toString();
	}
}
