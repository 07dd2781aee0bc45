/*
 * Labels processes for the picker. Text comes from the shared NameConverter, falling back to
 * executable, shortened arguments and PID when it returns null; the icon comes from the image
 * resource NameConverter maps the process to. Images are obtained through a lazily created
 * LocalResourceManager that dispose releases.
 */
package com.lansatra.mc.dtrace.ui.wizard.process;

import com.lansatra.mc.common.util.Resource;
import com.lansatra.mc.core.labelingrules.NameConverter;
import com.lansatra.mc.dtrace.recorder.ProcessDescriptor;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

class ProcessLabelProvider extends LabelProvider {

	private LocalResourceManager localResourceManager;

	public String getText(Object element) {
		String description = getNamingConverterDescription((ProcessDescriptor) element);
		if (description == null) {
			description = createApplicationDescription((ProcessDescriptor) element);
		}
		return description;
	}

	@Override
	public Image getImage(Object element) {
		final Resource resource = NameConverter.getInstance().getImageResource(((ProcessDescriptor) element).toJVMDescriptor());
		if (resource != null) {
			final ImageDescriptor image = AbstractUIPlugin.imageDescriptorFromPlugin(resource.getPluginID(), resource.getResourcePath());
			return getResourceManager().get(image);
		}
		return null;
	}

	private String createApplicationDescription(ProcessDescriptor pd) {
		// Arguments over 30 characters are cut to 27 plus "...", keeping that part at 30
		// characters; a short case yields "java -Xmx1g Foo (PID=123)".
		String text = pd.getExecutable() + ' ';
		// avoid adding a really long string (such as classpath) to combo box, limit to 30 chars.
		if (pd.getArguments().length() > 30) {
			text += pd.getArguments().substring(0, 27) + "...";
		} else {
			text += pd.getArguments();
		}
		return text + " (PID=" + pd.getIdentifier() + ")";
	}

	private String getNamingConverterDescription(ProcessDescriptor pd) {
		return NameConverter.getInstance().format(pd.toJVMDescriptor());
	}

	/**
	 * Built on the first image request and reused, so images are held until dispose.
	 */
	protected LocalResourceManager getResourceManager() {
		if (localResourceManager == null) {
			localResourceManager = new LocalResourceManager(JFaceResources.getResources());
		}
		return localResourceManager;
	}

	@Override
	public void dispose() {
		if (localResourceManager != null) {
			localResourceManager.dispose();
			localResourceManager = null;
		}
		super.dispose();
	}

}
