package com.lansatra.mc.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * Base of the UI plug-ins of the program: images from the plug-in's icons folder, a logger named
 * after the plug-in, dialog settings, form colors and running tasks with progress.
 */
public abstract class MCAbstractUIPlugin extends AbstractUIPlugin {
	private static final String ICONS_FOLDER = "icons/"; //$NON-NLS-1$

	private final String m_pluginId;
	private FormColors m_formColors;

	public MCAbstractUIPlugin(String pluginId) {
		m_pluginId = pluginId;
	}

	public String getPluginId() {
		return m_pluginId;
	}

	/**
	 * @return the name of the bundle (its Bundle-Name header)
	 */
	public String getPluginName() {
		if (getBundle() != null) {
			String name = getBundle().getHeaders().get(Constants.BUNDLE_NAME);
			if (name != null) {
				return name;
			}
		}
		return m_pluginId;
	}

	public Logger getLogger() {
		return Logger.getLogger(m_pluginId);
	}

	public IDialogSettings getMCDialogSettings() {
		return getDialogSettings();
	}

	/**
	 * @return the descriptor of an image in the icons folder of the plug-in (the "missing image"
	 *         if there is none)
	 */
	public ImageDescriptor getMCImageDescriptor(String imageName) {
		ImageDescriptor descriptor = imageDescriptorFromPlugin(m_pluginId, ICONS_FOLDER + imageName);
		if (descriptor == null) {
			getLogger().log(Level.FINE, "Missing image " + imageName); //$NON-NLS-1$
			return ImageDescriptor.getMissingImageDescriptor();
		}
		return descriptor;
	}

	/**
	 * @return the image registered under the key; an image of the icons folder with that name is
	 *         registered on first use
	 */
	public Image getImage(String key) {
		ImageRegistry registry = getImageRegistry();
		Image image = registry.get(key);
		if (image == null) {
			registry.put(key, getMCImageDescriptor(key));
			image = registry.get(key);
		}
		return image;
	}

	/**
	 * Registers an image of the icons folder under a key.
	 */
	protected void registerImage(ImageRegistry registry, String key, String imageName) {
		registry.put(key, getMCImageDescriptor(imageName));
	}

	public synchronized FormColors getFormColors(Display display) {
		if (m_formColors == null) {
			m_formColors = new FormColors(display);
			m_formColors.markShared();
		}
		return m_formColors;
	}

	/**
	 * Runs a task in the workbench progress service, or in a progress dialog if there is no
	 * workbench. The task runs in the UI thread whatever fork says, because the callers build
	 * widgets in it.
	 * 
	 * @return true if the task ran to its end
	 */
	public boolean runProgressTask(boolean fork, boolean cancelable, boolean showErrors, IRunnableWithProgress runnable) {
		try {
			if (PlatformUI.isWorkbenchRunning()) {
				PlatformUI.getWorkbench().getProgressService().run(false, cancelable, runnable);
			} else {
				new ProgressMonitorDialog(Display.getCurrent().getActiveShell()).run(false, cancelable, runnable);
			}
			return true;
		} catch (InvocationTargetException e) {
			getLogger().log(Level.WARNING, "Task failed", e.getCause()); //$NON-NLS-1$
			if (showErrors) {
				com.lansatra.mc.ui.misc.DialogToolkit.showException(Display.getCurrent().getActiveShell(),
						getPluginName(), e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
			}
		} catch (InterruptedException e) {
			getLogger().log(Level.FINE, "Task cancelled", e); //$NON-NLS-1$
		}
		return false;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		if (m_formColors != null) {
			m_formColors.dispose();
			m_formColors = null;
		}
		super.stop(context);
	}
}
