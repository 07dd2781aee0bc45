package com.lansatra.mc.ide.jdt;

import com.lansatra.mc.common.IMCMethod;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Finds a method in the Java projects of the workspace (and on their class paths) and opens it
 * in an editor. A method not found opens its class.
 */
public class JumpToMethodJob extends Job {
	private static final String CONSTRUCTOR_NAME = "<init>"; //$NON-NLS-1$

	private final IWorkbenchSite m_site;
	private final IMCMethod m_method;

	JumpToMethodJob(IWorkbenchSite site, IMCMethod method) {
		super("Open method " + method.getMethodName()); //$NON-NLS-1$
		m_site = site;
		m_method = method;
	}

	public static Job schedule(IWorkbenchSite site, IMCMethod method) {
		Job job = new JumpToMethodJob(site, method);
		job.schedule();
		return job;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			IType type = JumpToTypeJob.findType(m_method.getPackageName(), m_method.getClassName());
			if (type == null) {
				return JumpToTypeJob.notFound(m_method.getPackageName(), m_method.getClassName());
			}
			IMethod method = findMethod(type, m_method.getMethodName(), m_method.getFormalDescriptor());
			return JumpToTypeJob.open(m_site, method != null ? (IJavaElement) method : type);
		} catch (JavaModelException e) {
			return e.getStatus();
		}
	}

	/**
	 * @param descriptor
	 *            the JVM descriptor, e.g. "(ILjava/lang/String;)V"; null matches the first method
	 *            of the name
	 * @return the method of the name whose parameter types have the simple names of those of the
	 *         descriptor, null if there is none
	 */
	static IMethod findMethod(IType type, String name, String descriptor) throws JavaModelException {
		boolean constructor = CONSTRUCTOR_NAME.equals(name);
		String[] wanted = descriptor == null ? null : Signature.getParameterTypes(descriptor.replace('/', '.'));
		for (IMethod method : type.getMethods()) {
			if (constructor ? !method.isConstructor() : !method.getElementName().equals(name)) {
				continue;
			}
			if (wanted == null) {
				return method;
			}
			String[] parameters = method.getParameterTypes();
			if (parameters.length != wanted.length) {
				continue;
			}
			boolean same = true;
			for (int i = 0; i < parameters.length && same; i++) {
				same = simpleName(parameters[i]).equals(simpleName(wanted[i]));
			}
			if (same) {
				return method;
			}
		}
		return null;
	}

	/**
	 * "Ljava.util.List<QString;>;" and "QList;" both give "List", a nested class its own name;
	 * arrays keep their brackets.
	 */
	private static String simpleName(String signature) {
		String simple = Signature.getSignatureSimpleName(Signature.getTypeErasure(signature));
		return simple.substring(Math.max(simple.lastIndexOf('$'), simple.lastIndexOf('.')) + 1);
	}
}
