/*
 * Supplies the Eclipse-workspace side of file handling: a save-as wizard, default names for new
 * files, and conversion of paths into EclipseFile objects. The last used path per suffix is stored
 * and read through a BasicIDESupport instance, so a new default file is placed next to the
 * previous one when that folder still exists. Otherwise the name gets a timestamp in that file's
 * project, or it is placed in the project named by IDEToolkit.MISSION_CONTROL_PROJECT_NAME.
 */
package com.lansatra.mc.ide.ui.idesupport;

import com.lansatra.mc.core.MCFile;
import com.lansatra.mc.core.idesupport.IIDESupport;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.idesupport.BasicIDESupport;

import java.io.File;
import java.text.SimpleDateFormat;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * Implementation of IIDESupport for Eclipse IDE.
 */
public class EclipseIDESupport implements IIDESupport {

	private final BasicIDESupport m_basicSupport = new BasicIDESupport();

	/**
	 * @see com.lansatra.mc.core.idesupport.IIDESupport#browseForSaveAsFile(
	 *      java.lang.String, java.lang.String, org.eclipse.core.runtime.IPath,
	 *      java.lang.String, java.lang.String)
	 */
	public MCFile browseForSaveAsFile(String title, String suggestedName, IPath containerFullPath, String fileExtension,
			String description) {
		
		// Without an open project, even after trying to create or open the default one, no dialog
		// is shown and null is returned.
		if (IDEToolkit.ensureProject()) {
			
			WizardNewFileCreationPage fcp = new WizardNewFileCreationPage(title, new StructuredSelection());
			fcp.setFileExtension(fileExtension);
			if (containerFullPath != null) {
				fcp.setContainerFullPath(containerFullPath);			}
			fcp.setFileName(new Path(suggestedName).lastSegment());
			fcp.setFileExtension(fileExtension);
			fcp.setTitle(title);
			fcp.setDescription(description);
		
			FileCreationWizard wizard = new FileCreationWizard(fcp);
			wizard.setDefaultPageImageDescriptor(UIPlugin.getDefault().getImageDescriptor("layout.gif")); //$NON-NLS-1$
			wizard.setDialogSettings(UIPlugin.getDefault().getMCDialogSettings());
			wizard.addPage(fcp);
			IWorkbenchWindow window = IDEToolkit.getActiveWorkbenchWindow();
			WizardDialog dialog = new WizardDialog(window.getShell(), wizard);
			dialog.setTitle(title);
		
			// The wizard copied the page's container and file name in performFinish, so they are
			// read from the wizard after the dialog has closed.
			if (dialog.open() == WizardDialog.OK) {
				IPath containerPath = wizard.getContainerFullPath();
				if (containerPath != null) {
					containerPath = containerPath.append(wizard.getFileName());
					String pathFileExtension = containerPath.getFileExtension();
					if (fileExtension != null && pathFileExtension != null && fileExtension.equals(pathFileExtension)) {
						containerPath.addFileExtension(fileExtension);
					}
				}
				m_basicSupport.saveLastPath(containerPath);
				return new EclipseFile(containerPath);
			}
		}
		return null;
	}

	/**
	 * Returns the parent only when it is an existing folder. A file directly in a project has the
	 * project as its parent and so gives null.
	 */
	public IFolder getValidFolder(IFile file) {
		IContainer c = file.getParent();
		if(c instanceof IFolder) {
			IFolder folder = (IFolder) c;
			if (folder.exists()) {
				return folder;
			}
		}
		return null;
	}

	private IProject getvalidProject(IFile file) {
		IProject project = file.getProject();
		if (project != null && project.exists() && project.isOpen()) {
			return project;
		}
		return null;
	}

	public boolean hasSuffix(IPath path, String suffix) {
		if(path != null && suffix != null && suffix.equals(path.getFileExtension())) {
			return true;
		}
		return false;
	}

	/**
	 * @see com.lansatra.mc.core.idesupport.IIDESupport#getValidDefaultFile(java.
	 *      lang.String, java.lang.String)
	 */
	public MCFile getValidDefaultFile(String prefix, String suffix) {
		// The remembered path is used only if its extension equals the suffix and its project
		// exists and is open.
		IPath lastPath = m_basicSupport.getLastPath(suffix);
		if (lastPath != null && hasSuffix(lastPath, suffix)) {
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(lastPath);
			IFolder folder = getValidFolder(file);
			IProject project = getvalidProject(file);
			if (project != null) {
				if (folder != null) {
					// Example with prefix rec and suffix jfr: the loop tries rec.jfr, rec2.jfr and
					// so on up to rec49.jfr in the last folder and returns the first free name.
					for (int n = 1; n < 50; n++) {
						IFile newFile = folder.getFile(getFileName(n, prefix, suffix));
						if (!newFile.exists()) {
							return fromPath(newFile.getFullPath());
						}
					}
				}
				// This is reached when the last file sits at project level or all 49 names are
				// taken; a timestamped name in the same project is tried instead.
				IPath path = createInProject(prefix, suffix, file.getProject());
				if (path != null) {
					return fromPath(path);
				}
			}
		}
		// Fallback: make sure some project is open, then use a timestamped name in the default
		// project if that project is open. Otherwise use the plain prefix.suffix under the default
		// project's name.
		IDEToolkit.ensureProject();
		if(IDEToolkit.hasMCProject()) {
			return fromPath(createInProject(prefix, suffix, IDEToolkit.getMCProject()));
		}
		return fromPath(createDefaultMCFilePath(prefix, suffix));
	}

	static IPath createDefaultMCFilePath(String prefix, String suffix) {
		File file = new File(IDEToolkit.MISSION_CONTROL_PROJECT_NAME, getFileName(1, prefix, suffix));
		return new Path(file.getPath());
	}

	/**
	 * n equal to 1 gives prefix.suffix with no number, so the second candidate is prefix2.suffix,
	 * not prefix1.suffix.
	 */
	static String getFileName(int n, String prefix, String suffix) {
		if(n == 1) {
			return prefix + "." + suffix; //$NON-NLS-1$
		} else {
			return prefix + n + "." + suffix; //$NON-NLS-1$
		}
	}

	private IPath createInProject(String prefix, String suffix, IProject proj) {
		// The name is the prefix, then the current time as yyyy-MM-dd_HH_mm_ss, then the suffix.
		// On a clash a counter _1, _2 and so on is inserted before the dot, and the clock is read
		// again for each candidate.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss"); //$NON-NLS-1$
		String fileName = prefix + sf.format(System.currentTimeMillis()) + '.' + suffix;
		IFile newFile = proj.getFile(fileName);
		if (!newFile.exists()) {
			return newFile.getFullPath();
		}
		for(int n = 1; n < Integer.MAX_VALUE; n++) {
			String fileNameWithNumber = prefix + sf.format(System.currentTimeMillis()) + "_" + n +  "." + suffix; //$NON-NLS-1$ //$NON-NLS-2$
			newFile = proj.getFile(fileNameWithNumber);
			if (!newFile.exists()) {
				return newFile.getFullPath();
			}
		}
		return null;
	}

	/**
	 * @see com.lansatra.mc.core.idesupport.IIDESupport#supportsLoggerConfiguration()
	 */
	public boolean supportsLoggerConfiguration() {
		return false;
	}

	public MCFile fromPath(IPath path) {
		try {
			// The returned file is discarded; the call only tests whether the workspace root
			// accepts the path. A rejected path, such as a single-segment name, is rebuilt as that
			// last segment inside the default project.
			ResourcesPlugin.getWorkspace().getRoot().getFile(path);
		} catch (IllegalArgumentException e) {
			IDEToolkit.ensureProject();
			path = IDEToolkit.getMCProject().getFile(path.lastSegment()).getFullPath();
		}
		return new EclipseFile(path);
	}
}
