/*
 * Checks that the IDE support stores the program's files inside the workspace project named by
 * IDEToolkit. Each test asks the IDE support for a default file and writes DATA through MCFile. It
 * then reads the bytes back through the workspace resource API to check them.
 */
package com.lansatra.mc.ide.tests;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

import junit.framework.TestCase;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;

import com.lansatra.mc.core.MCFile;
import com.lansatra.mc.core.idesupport.IDESupportFactory;
import com.lansatra.mc.ide.ui.idesupport.IDEToolkit;

/**
 * In the IDE the program's files are files of the workspace project.
 */
public class WorkspaceFileTest extends TestCase {
	/**
	 * The content holds non-text bytes, including a zero, so the check is a byte-for-byte
	 * comparison of what the workspace file holds.
	 */
	private static final byte[] DATA = {'F', 'L', 'R', 0, 1, 2, 3};

	public void testRecordingIsSavedIntoTheWorkspaceProject() throws Exception {
		MCFile file = IDESupportFactory.getIDESupport().getValidDefaultFile("recording", "jfr"); //$NON-NLS-1$ //$NON-NLS-2$
		file.writeStream(new ByteArrayInputStream(DATA), new NullProgressMonitor());

		// The MCFile path is resolved as a workspace path, so its project must be the Mission
		// Control project.
		IFile resource = ResourcesPlugin.getWorkspace().getRoot().getFile(file.getPath());
		assertEquals(IDEToolkit.MISSION_CONTROL_PROJECT_NAME, resource.getProject().getName());
		assertTrue(Arrays.equals(DATA, read(resource)));
	}

	public void testWritingToUniqueKeepsTheExistingFile() throws Exception {
		MCFile file = IDESupportFactory.getIDESupport().getValidDefaultFile("unique", "jfr"); //$NON-NLS-1$ //$NON-NLS-2$
		file.writeStream(new ByteArrayInputStream(DATA), new NullProgressMonitor());
		IPath second = file.writeStreamToUnique(new ByteArrayInputStream(new byte[] {1}), new NullProgressMonitor());

		// The second name comes from the first file's name with _2 before the extension; for
		// unique.jfr it is unique_2.jfr. The first file must still hold DATA and not the single
		// byte.
		assertEquals(file.getPath().removeFileExtension().lastSegment() + "_2.jfr", second.lastSegment()); //$NON-NLS-1$
		assertTrue(Arrays.equals(DATA, read(ResourcesPlugin.getWorkspace().getRoot().getFile(file.getPath()))));
	}

	/**
	 * Reads the whole resource, and try-with-resources closes the stream even when reading fails.
	 */
	private static byte[] read(IFile file) throws Exception {
		try (InputStream in = file.getContents()) {
			return in.readAllBytes();
		}
	}
}
