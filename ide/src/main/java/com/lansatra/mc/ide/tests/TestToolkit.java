package com.lansatra.mc.ide.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import junit.framework.Assert;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.swt.widgets.Display;

/**
 * A small Java project in the workspace, and waiting in the UI thread.
 */
class TestToolkit {
	static final String PROJECT = "hello"; //$NON-NLS-1$

	private static final String SOURCE = "package hello;\n" //$NON-NLS-1$
			+ "public class Hello {\n" //$NON-NLS-1$
			+ "	public static void main(String[] args) {\n" //$NON-NLS-1$
			+ "		System.out.println(greet(greet(\"world\").length(), \"Hello\"));\n" //$NON-NLS-1$
			+ "	}\n" //$NON-NLS-1$
			+ "	static String greet(String name) {\n" //$NON-NLS-1$
			+ "		return name;\n" //$NON-NLS-1$
			+ "	}\n" //$NON-NLS-1$
			+ "	static String greet(int times, String name) {\n" //$NON-NLS-1$
			+ "		return name.repeat(times);\n" //$NON-NLS-1$
			+ "	}\n" //$NON-NLS-1$
			+ "}\n"; //$NON-NLS-1$

	private static final String TEST_SOURCE = "package hello;\n" //$NON-NLS-1$
			+ "public class HelloTest {\n" //$NON-NLS-1$
			+ "	@org.junit.Test\n" //$NON-NLS-1$
			+ "	public void greets() {\n" //$NON-NLS-1$
			+ "		org.junit.Assert.assertEquals(\"HelloHello\", Hello.greet(2, \"Hello\"));\n" //$NON-NLS-1$
			+ "	}\n" //$NON-NLS-1$
			+ "}\n"; //$NON-NLS-1$

	/**
	 * @return the type hello.Hello of the Java project "hello", made and built on the first call
	 */
	static IType helloType() throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT);
		if (!project.exists()) {
			project.create(null);
			project.open(null);
			IProjectDescription description = project.getDescription();
			description.setNatureIds(new String[] {JavaCore.NATURE_ID});
			project.setDescription(description, null);
			IFolder src = project.getFolder("src"); //$NON-NLS-1$
			src.create(true, true, null);
			src.getFolder(PROJECT).create(true, true, null);
			src.getFolder(PROJECT).getFile("Hello.java").create( //$NON-NLS-1$
					new ByteArrayInputStream(SOURCE.getBytes(StandardCharsets.UTF_8)), true, null);
			src.getFolder(PROJECT).getFile("HelloTest.java").create( //$NON-NLS-1$
					new ByteArrayInputStream(TEST_SOURCE.getBytes(StandardCharsets.UTF_8)), true, null);
			IJavaProject javaProject = JavaCore.create(project);
			javaProject.setOutputLocation(project.getFolder("bin").getFullPath(), null); //$NON-NLS-1$
			// The "JUnit 4" library of the Java build path.
			javaProject.setRawClasspath(new IClasspathEntry[] {JavaCore.newSourceEntry(src.getFullPath()),
					JavaRuntime.getDefaultJREContainerEntry(),
					JavaCore.newContainerEntry(new Path("org.eclipse.jdt.junit.JUNIT_CONTAINER/4"))}, null); //$NON-NLS-1$
			ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
		}
		return JavaCore.create(project).findType("hello.Hello"); //$NON-NLS-1$
	}

	/**
	 * Runs the event loop until the condition holds; fails after the timeout.
	 */
	static void waitFor(String what, BooleanSupplier condition, long timeoutMillis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				Assert.fail("Timed out waiting for " + what); //$NON-NLS-1$
			}
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
