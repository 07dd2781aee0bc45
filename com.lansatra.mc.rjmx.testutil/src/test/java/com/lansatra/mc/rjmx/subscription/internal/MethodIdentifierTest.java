/*
 * Tests MethodIdentifier, which is built from a reflected Method, for its string forms and for
 * whether its name and descriptor lead back to the same method. The string tests expect the return
 * type, declaring class, name and parameter types, and expect toString and getHumanReadable to
 * give the same text. The array tests take a method by reflection, wrap it, resolve it again
 * through getMethod and assert that the two Method objects are equal. A descriptor that loses an
 * array dimension or an element type therefore fails the check.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.common.util.MethodIdentifier;

import java.lang.reflect.Method;

import junit.framework.Assert;
import junit.framework.TestCase;

public class MethodIdentifierTest extends TestCase {

	public void testToString() {
		try {
			// Casting null to Class<?>[] passes it as the whole parameter array rather than as a
			// single vararg element; Class.getMethod treats a null array as no parameters.
			Method randomMethod = Math.class.getMethod("random", (Class<?>[]) null);
			Method objectMethod = Object.class.getMethod("equals", Object.class);
			MethodIdentifier randomIdentifier = new MethodIdentifier(randomMethod);
			MethodIdentifier objectIdentifier = new MethodIdentifier(objectMethod);
			assertEquals("double java.lang.Math.random()", randomIdentifier.toString());
			assertEquals("boolean java.lang.Object.equals(java.lang.Object)", objectIdentifier
					.toString());
		} catch (NoSuchMethodException e) {
			fail("This should really not happen!");
		}
	}

	public void testToHumanReadable() {
		try {
			Method randomMethod = Math.class.getMethod("random", (Class<?>[]) null);
			Method objectMethod = Object.class.getMethod("equals", Object.class);
			MethodIdentifier randomIdentifier = new MethodIdentifier(randomMethod);
			MethodIdentifier objectIdentifier = new MethodIdentifier(objectMethod);
			assertEquals("double java.lang.Math.random()", randomIdentifier.getHumanReadable());
			assertEquals("boolean java.lang.Object.equals(java.lang.Object)", objectIdentifier
					.getHumanReadable());
		} catch (Exception e) {
			fail("This should really not happen!");
		}
	}
	
	public void testArrayMethods() {
		Method m = null;
		
		try {
			// The class name is the JVM binary name for char[], so this picks the append(char[])
			// overload.
			m = StringBuffer.class.getMethod("append", new Class[] { Class.forName("[C") });
		} catch (Exception e) {
			fail("Could not get append method!");
		}
		
		MethodIdentifier identifier = new MethodIdentifier(m);
		try {
			Method m2 = getMethod(StringBuffer.class, identifier);
			Assert.assertEquals(m, m2);
		} catch (Exception e1) {
			fail(e1.getMessage());
		}
	}

	/**
	 * Round-trip step: looks the method up by the identifier's name and by the parameter types its
	 * descriptor resolves with EvilMethodsClass's class loader, and throws if no method matches.
	 */
	private Method getMethod(Class<?> c, MethodIdentifier identifier)
			throws SecurityException, NoSuchMethodException,
			ClassNotFoundException {
		return c.getMethod(
				identifier.getMethodName(),
				identifier.getDescriptor().getParameterTypes(EvilMethodsClass.class.getClassLoader()));
	}
	
	public void testEvilArrayMethods1() throws Exception {
		Method m = null;
		// Covers a two-dimensional String array parameter on a method that returns an array of
		// EvilMethodsClass.
		m = EvilMethodsClass.class.getMethod("method1", new Class[] { String[][].class });
		MethodIdentifier identifier = new MethodIdentifier(m);
		Method m2 = getMethod(EvilMethodsClass.class, identifier);
		Assert.assertEquals(m, m2);
	}	
	
	public void testEvilArrayMethods2() throws Exception {
		Method m = null;
		m = EvilMethodsClass.class.getMethod("method2", new Class[] { int[][][].class });
		MethodIdentifier identifier = new MethodIdentifier(m);
		Method m2 = getMethod(EvilMethodsClass.class, identifier);
		Assert.assertEquals(m, m2);
	}	
	
	public void testEvilArrayMethods3() throws Exception {
		Method m = null;
		

		m = EvilMethodsClass.class.getMethod("method3", new Class[] { String[][].class,  int[][].class});
		MethodIdentifier identifier = new MethodIdentifier(m);
		Method m2 = getMethod(EvilMethodsClass.class, identifier);
		Assert.assertEquals(m, m2);
	}	
	
	public void testEvilArrayMethods4() throws Exception {
		Method m = null;
		m = EvilMethodsClass.class.getMethod("method4", new Class[] {
				EvilMethodsClass.class, String[][].class,  int[][].class});
		MethodIdentifier identifier = new MethodIdentifier(m);
		Method m2 = getMethod(EvilMethodsClass.class, identifier);
		Assert.assertEquals(m, m2);
	}	
	
	public void testEvilArrayMethods5() throws Exception {
		Method m = null;
		m = EvilMethodsClass.class.getMethod("method5", new Class[] {
				EvilMethodsClass[][][].class, String[][].class,  int[][].class});
		MethodIdentifier identifier = new MethodIdentifier(m);
		Method m2 = getMethod(EvilMethodsClass.class, identifier);
		Assert.assertEquals(m, m2);
	}	
}
