package com.lansatra.mc.ide.jdt;

import com.lansatra.mc.common.IMCType;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Finds a type in the Java projects of the workspace (and on their class paths) and opens it in
 * an editor.
 */
public class JumpToTypeJob extends Job {
	static final String PLUGIN_ID = "com.lansatra.mc.ide.jdt"; //$NON-NLS-1$

	private final IWorkbenchSite m_site;
	private final IMCType m_type;

	JumpToTypeJob(IWorkbenchSite site, IMCType type) {
		super("Open type " + type.getTypeName()); //$NON-NLS-1$
		m_site = site;
		m_type = type;
	}

	public static Job schedule(IWorkbenchSite site, IMCType type) {
		Job job = new JumpToTypeJob(site, type);
		job.schedule();
		return job;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		if (Boolean.TRUE.equals(m_type.getIsPrimitive())) {
			return Status.OK_STATUS;
		}
		String name = m_type.getTypeName();
		while (name.endsWith("[]")) { //$NON-NLS-1$
			name = name.substring(0, name.length() - 2);
		}
		try {
			IType type = findType(m_type.getPackageName(), name);
			if (type == null) {
				return notFound(m_type.getPackageName(), name);
			}
			return open(m_site, type);
		} catch (JavaModelException e) {
			return e.getStatus();
		}
	}

	/**
	 * @param className
	 *            the name without the package; nested classes separated with '$' or '.'
	 * @return the type in the first Java project that has it, null if none has
	 */
	static IType findType(String packageName, String className) throws JavaModelException {
		String name = (packageName == null || packageName.length() == 0 ? "" : packageName + '.') //$NON-NLS-1$
				+ className.replace('$', '.');
		for (IJavaProject project : JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()).getJavaProjects()) {
			IType type = project.findType(name);
			if (type != null) {
				return type;
			}
		}
		return null;
	}

	static IStatus notFound(String packageName, String className) {
		return new Status(IStatus.ERROR, PLUGIN_ID, "Could not find " //$NON-NLS-1$
				+ (packageName == null || packageName.length() == 0 ? "" : packageName + '.') + className //$NON-NLS-1$
				+ " in the Java projects of the workspace"); //$NON-NLS-1$
	}

	/**
	 * Opens the element in an editor, in the UI thread of the site.
	 */
	static IStatus open(IWorkbenchSite site, final IJavaElement element) {
		final IStatus[] result = new IStatus[] {Status.OK_STATUS};
		site.getShell().getDisplay().syncExec(new Runnable() {
			public void run() {
				try {
					IEditorPart editor = JavaUI.openInEditor(element);
					JavaUI.revealInEditor(editor, element);
				} catch (CoreException e) {
					result[0] = e.getStatus();
				}
			}
		});
		return result[0];
	}
}
