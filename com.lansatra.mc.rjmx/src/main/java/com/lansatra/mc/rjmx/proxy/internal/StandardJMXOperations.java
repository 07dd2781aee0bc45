/*
 * Serves proxy operations for a connected JVM using only standard platform MBeans. The version
 * string is read from the runtime MXBean through the inherited connection. If that read fails, the
 * superclass value is used instead. Every profiling, recording, memleak, Ctrl-break and
 * method-encoding operation instead throws UnsupportedOperationException, built by create with a
 * fixed notice ahead of a per-call detail. UnknownOperations extends it as a concrete class,
 * inheriting these stubs.
 */
package com.lansatra.mc.rjmx.proxy.internal;

import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.mc.rjmx.internal.RJMXConnection;
import com.lansatra.mc.rjmx.proxy.LicenseException;
import com.lansatra.mc.rjmx.proxy.MemleakStartupException;
import com.lansatra.mc.rjmx.proxy.ProfilingOperationException;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;

public abstract class StandardJMXOperations extends AbstractProxyOperations {
	/**
	 * Shared by all instances under the rjmx logger name; only getVersionString logs through it.
	 */
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx");
	
	public StandardJMXOperations(RJMXConnection connection) {
		super(connection);
	}
		
	
	/**
	 * Reads the VmVersion attribute of java.lang:type=Runtime. Any exception is logged at SEVERE
	 * and answered with the superclass version string, so callers never see an exception from
	 * here. That includes a malformed name, a failing connection call, or a null attribute that
	 * fails on toString.
	 */
	public String getVersionString() {
		ObjectName runtimeBean;
		try {
			runtimeBean = new ObjectName("java.lang:type=Runtime");
			return connection.getAttribute(runtimeBean, "VmVersion").toString();
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Error resolving JVM version attribute!", e);
			return super.getVersionString();
		}
	}
	
	
	/**
	 * The three encode/decode hooks throw unconditionally, so a subclass that must pass method
	 * identifiers or exception-count arguments over the connection has to override them.
	 */
	protected MethodIdentifier[] decodeToMethodIdentifers(Object data) {
		throw create("Could not decode method " + data + "!");
	}
	
	
	protected Object[] encodeExceptionCountParameters(String classSignature, boolean[] initArray) {
		throw create("Could not encode exception count parameters for " + classSignature + "!");
	}
	
	
	protected Object encodeMethodIdentifier(MethodIdentifier method) {
		throw create("Could not encode method " + method);
	}
	
	
	/**
	 * UnsupportedOperationException is unchecked, so declaring it only documents to callers that
	 * this stub, like every other stub below, always ends in that exception.
	 */
	public void gc() throws IOException, UnsupportedOperationException {
		throw create("Could not run gc!");
	}
	
	
	public long getExceptionCount(String classSignature) throws ProfilingOperationException,
	IOException {
		throw create("Could not run gc!");
	}
	
	
	public long getInvocationCount(MethodIdentifier method) throws IOException {
		throw create("Could not get invocation count!");
	}
	
	
	public Map getLastRecordingParameters() throws IOException {
		throw create("Could not get last recording parameters!");
	}
	
	
	public int[] getMemleakProtocolVersions() throws IOException {
		throw create("Could not get memleak protocol version!");
	}
	
	
	public int getMemleakServerPort() throws IOException {
		throw create("Could not get memleak server port!");
	}
	
	
	public MethodIdentifier[] getMethods(String classSignature) throws IOException,
	ClassNotFoundException {
		throw create("Could not get methods for class" + classSignature + "!");
	}
	
	
	public Map getSupportedParameters() throws IOException {
		throw create("Could not supported JRA+parameters!");
	}
	
	
	public long getTiming(MethodIdentifier method) throws IOException {
		throw create("Could not get method timing information from method " + method + "!");
	}
	
	
	public boolean isInvocationCountEnabled(MethodIdentifier method) throws ProfilingOperationException,
	IOException {
		throw create("Could not determine if method invocation count is enabled for " + method + "!");
	}
	
	
	public boolean isThrowable(String classSignature) throws IOException {
		throw create("Could not determine if class " + classSignature + " is throwable!");
	}
	
	
	public boolean isTimingEnabled(MethodIdentifier method) throws ProfilingOperationException,
	UndeclaredThrowableException, IOException {
		throw create("Could not determine method timiing is enabled for " + method + "!");
	}
	
	
	public byte[] readJRARecording() throws IOException {
		throw create("Could not read JRA recording!");
	}
	
	
	public void runCtrlBreakHandler(String param) throws IOException {
		throw create("Could not run Ctrl-break handler with arguments " + param + "!");
	}
	
	
	public void setExceptionCountEnabled(String signature, boolean start, boolean includeSubClasses) throws ClassNotFoundException,
	IOException {
		throw create("Could not set exception count enabled for class " + signature + "!");
	}
	
	
	public void setInvocationCountEnabled(MethodIdentifier method, boolean enable) throws ProfilingOperationException,
	IOException {
		throw create("Could not set method invocation count enabled for method " + method + "!");
	}
	
	
	public void setTimingEnabled(MethodIdentifier method, boolean enable) throws ProfilingOperationException,
	UnsupportedOperationException, IOException {
		throw create("Could not set timing enabled =" + enable + " for method " + method + "!");
	}
	
	
	public void shutDownMemleakServer() throws IOException {
		throw create("Could not shut down memleak server!");
	}
	
	
	public boolean startJRARecording(Map parameters) throws IOException, LicenseException {
		throw create("Could not start JRA-recording!");
	}
	
	
	public int startMemleakServer(int version, int port) throws IOException,
	LicenseException, MemleakStartupException {
		throw create("Could not start memleak server on port " + port + " using protocol version " + version + "!");
	}
	
	
	public boolean stopJRARecording(int intent) throws IOException {
		throw create("Could not stop JRA-recording with intent " + intent);
	}
	
	
	/**
	 * Returns the exception instead of throwing it, so each caller writes "throw create(...)". The
	 * compiler then sees the method end in a throw and needs no dummy return value. The message is
	 * the fixed notice followed by the caller's detail.
	 */
	private UnsupportedOperationException create(String message) throws UnsupportedOperationException {
		return new UnsupportedOperationException("You are connected to an unsupported JVM! " + message);
	}
}
