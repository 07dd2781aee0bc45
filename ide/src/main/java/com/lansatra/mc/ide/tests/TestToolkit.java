package com.lansatra.mc.ide.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import junit.framework.Assert;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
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

	private static final String PLUGIN = "hello.plugin"; //$NON-NLS-1$

	private static final String PLUGIN_MANIFEST = "Manifest-Version: 1.0\n" //$NON-NLS-1$
			+ "Bundle-ManifestVersion: 2\n" //$NON-NLS-1$
			+ "Bundle-SymbolicName: hello.plugin\n" //$NON-NLS-1$
			+ "Bundle-Version: 1.0.0\n" //$NON-NLS-1$
			+ "Bundle-RequiredExecutionEnvironment: JavaSE-17\n" //$NON-NLS-1$
			+ "Require-Bundle: org.junit\n"; //$NON-NLS-1$

	private static final String PLUGIN_TEST_SOURCE = "package hello;\n" //$NON-NLS-1$
			+ "public class PluginTest {\n" //$NON-NLS-1$
			+ "	@org.junit.Test\n" //$NON-NLS-1$
			+ "	public void isLoadedByItsBundle() {\n" //$NON-NLS-1$
			+ "		org.junit.Assert.assertTrue(getClass().getClassLoader().toString().contains(\"hello.plugin\"));\n" //$NON-NLS-1$
			+ "	}\n" //$NON-NLS-1$
			+ "}\n"; //$NON-NLS-1$

	/**
	 * @return the type hello.Hello of the Java project "hello", made and built on the first call
	 */
	static IType helloType() throws CoreException {
		// The "JUnit 4" library of the Java build path.
		return javaProject(PROJECT, new String[] {JavaCore.NATURE_ID}, "org.eclipse.jdt.junit.JUNIT_CONTAINER/4", //$NON-NLS-1$
				"src/hello/Hello.java", SOURCE, "src/hello/HelloTest.java", TEST_SOURCE).findType("hello.Hello"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @return the test hello.PluginTest of the plug-in project "hello.plugin", made and built on the
	 *         first call
	 */
	static IType pluginTestType() throws CoreException {
		return javaProject(PLUGIN, new String[] {"org.eclipse.pde.PluginNature", JavaCore.NATURE_ID}, //$NON-NLS-1$
				"org.eclipse.pde.core.requiredPlugins", "META-INF/MANIFEST.MF", PLUGIN_MANIFEST, //$NON-NLS-1$ //$NON-NLS-2$
				"build.properties", "source.. = src/\nbin.includes = META-INF/,.\n", //$NON-NLS-1$ //$NON-NLS-2$
				"src/hello/PluginTest.java", PLUGIN_TEST_SOURCE).findType("hello.PluginTest"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the Java project with the natures, sources in src, the JRE and the library container,
	 *         and the files (path, content, ...), made and built on the first call
	 */
	private static IJavaProject javaProject(String name, String[] natures, String library, String... files)
			throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			project.create(null);
			project.open(null);
			IProjectDescription description = project.getDescription();
			description.setNatureIds(natures);
			project.setDescription(description, null);
			for (int i = 0; i < files.length; i += 2) {
				IFile file = project.getFile(files[i]);
				create(file.getParent());
				file.create(new ByteArrayInputStream(files[i + 1].getBytes(StandardCharsets.UTF_8)), true, null);
			}
			IJavaProject javaProject = JavaCore.create(project);
			javaProject.setOutputLocation(project.getFolder("bin").getFullPath(), null); //$NON-NLS-1$
			javaProject.setRawClasspath(new IClasspathEntry[] {JavaCore.newSourceEntry(project.getFolder("src").getFullPath()), //$NON-NLS-1$
					JavaRuntime.getDefaultJREContainerEntry(), JavaCore.newContainerEntry(new Path(library))}, null);
			ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, null);
		}
		return JavaCore.create(project);
	}

	private static void create(IContainer container) throws CoreException {
		if (!container.exists()) {
			create(container.getParent());
			((IFolder) container).create(true, true, null);
		}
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
