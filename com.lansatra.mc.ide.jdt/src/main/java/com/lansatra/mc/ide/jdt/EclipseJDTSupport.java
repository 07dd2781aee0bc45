package com.lansatra.mc.ide.jdt;

import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.IMCType;
import com.lansatra.mc.core.jdtsupport.IJDTSupport;

import org.eclipse.ui.IWorkbenchSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Implementation of IJDTSupport using Eclipse JDT.
 * 
 */
public class EclipseJDTSupport implements IJDTSupport {

	public boolean hasOpenSourceCodeSupport() {
		return true;
	}

	public void openMethod(IMCMethod selectedMethod) {
		// Passing null always takes the site from the active part of the first workbench window.
		JumpToMethodJob.schedule(ensureSite(null), selectedMethod);
	}

	public void openType(IMCType selectedType) {
		JumpToTypeJob.schedule(ensureSite(null), selectedType);
	}

	protected static IWorkbenchSite ensureSite(IWorkbenchSite optionalSite) {
		if (optionalSite != null) {
			return optionalSite;
		} else {
			// TODO: Is there really no better way to get a site than using this one?
			IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
			// Falls back to the first workbench window, so that window must exist and have an
			// active page and an active part, or this line throws.
			return windows[0].getActivePage().getActivePart().getSite();
		}
	}
}
