/*
 * Static helpers for the default workspace project and for choosing file paths in the workspace.
 * The project is looked up by a name read from the message bundle, created and opened on demand,
 * and also created when a path points directly into it. ensureUniqueFilePath runs that check and
 * then searches for an unused numbered variant of an existing file. The two-argument overloads use
 * the workbench's active window.
 */
package com.lansatra.mc.ide.ui.idesupport;

import com.lansatra.mc.ui.UIPlugin;

import java.io.IOException;
import java.util.logging.Level;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * This class contains some higher level utilities that should be usable by all
 * methods that rely on the Eclipse runtime.
 */
public class IDEToolkit {
	public final static String MISSION_CONTROL_PROJECT_NAME = Messages.IDEToolkit_MISSION_CONTROL_PROJECT_NAME;

	private static final String FILE_COLLISSION_SEPARATOR = "_"; //$NON-NLS-1$

	private static final String FILE_EXTENSION_SEPARATOR = "."; //$NON-NLS-1$

	/**
	 * Numbered candidates run from 2 to 49, because the bound is exclusive.
	 */
	private static final int MAX_COLLISSION_TEST_COIUNT = 50;

	public static IProject getMCProject() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(MISSION_CONTROL_PROJECT_NAME);
	}

	public static void createorOpenMCProject(final IWorkbench workbench) {
		try {
			IProject proj = getMCProject();
			if (!proj.exists()) {
				proj.create(null);
			}
			proj.open(null);
		} catch (Exception e) {
			// Errors are logged and swallowed, so callers must check the project state afterwards,
			// as ensureProject does.
			UIPlugin.getDefault().getLogger().log(Level.SEVERE, "Error when creating Mission Control project", e); //$NON-NLS-1$ 
		}
	}

	/**
	 * True when any project is open. Only if none is open does it try to create or open the
	 * default project and check again.
	 */
	public static boolean ensureProject() {
		if (!hasOneOpenedProject()) {
			createorOpenMCProject(UIPlugin.getDefault().getWorkbench());
			if (!hasOneOpenedProject()) {	
				return false;
			}
		}
		return true;
	}

	public static boolean hasMCProject() {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(MISSION_CONTROL_PROJECT_NAME);
		if (p.exists() && p.isOpen()) {
			return true;
		}
		return false;
	}

	public static boolean hasOneOpenedProject() {
		for (IProject element : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (element.isOpen()) {
				return true;
			}
		}
		return false;
	}

	public static String getSafeFileExtensionWithDot(String fileExtension) {
		if (fileExtension == null) {
			return ""; //$NON-NLS-1$
		} else {
			return IDEToolkit.FILE_EXTENSION_SEPARATOR + fileExtension;
		}
	}

	public static IPath ensureUniqueFilePath(final IWorkbenchWindow window, IPath filePath) throws IOException {
		checkForMissionControlProject(window, filePath);
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(filePath);
		if (file.exists()) {
			// Example: /p/rec.jfr exists, so the text .jfr is cut off and /p/rec_2.jfr up to
			// /p/rec_49.jfr are tried. A name without an extension just gets the number appended,
			// as in rec_2. If all are taken, the original path comes back unchanged.
			String filePathString = filePath.toOSString();
			String fileExtensionString = getSafeFileExtensionWithDot(filePath.getFileExtension());
			String fileStringWithoutExtension = filePathString
					.substring(0, filePathString.length() - fileExtensionString.length());
			for (int n = 2; n < MAX_COLLISSION_TEST_COIUNT; n++) {
				IPath newPath = new Path(fileStringWithoutExtension + FILE_COLLISSION_SEPARATOR + n
						+ fileExtensionString);
				IFile newFile = ResourcesPlugin.getWorkspace().getRoot().getFile(newPath);
				if (!newFile.exists()) {
					return newPath;
				}
			}
			return filePath;
		}
		return filePath;
	}

	private static void checkForMissionControlProject(final IWorkbenchWindow window, IPath filePath) {
		// Only a path of exactly two segments whose first is the default project name, meaning a
		// file directly in that project, triggers creating or opening the project.
		if (filePath.segmentCount() == 2 && MISSION_CONTROL_PROJECT_NAME.equals(filePath.segment(0))) {
			IDEToolkit.createorOpenMCProject(window.getWorkbench());
		}

	}

	static void checkForMissionControlProject(IPath filePath) {
		checkForMissionControlProject(getActiveWorkbenchWindow(), filePath);
	}

	static IWorkbenchWindow getActiveWorkbenchWindow() {
		return UIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
	}

	static IPath ensureUniqueFilePath(IPath filePath) throws IOException {
		return ensureUniqueFilePath(getActiveWorkbenchWindow(), filePath);
	}
}
