package com.lansatra.mc.core;

import com.lansatra.mc.core.idesupport.IDESupportFactory;
import com.lansatra.mc.core.idesupport.IIDESupport;
import com.lansatra.mc.ui.UIPlugin;

import java.io.File;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * The older name of the UI framework plug-in: it gives the images, preferences and logger of
 * {@link UIPlugin}, the IDE support and the folder where the program keeps its settings.
 */
public final class CorePlugin {
	private static final String WORKSPACE_FOLDER = ".mc"; //$NON-NLS-1$
	private static final CorePlugin INSTANCE = new CorePlugin();

	private CorePlugin() {
	}

	public static CorePlugin getDefault() {
		return INSTANCE;
	}

	public Image getImage(String imageName) {
		return UIPlugin.getDefault().getImage(imageName);
	}

	public ImageDescriptor getMCImageDescriptor(String imageName) {
		return UIPlugin.getDefault().getMCImageDescriptor(imageName);
	}

	public IPreferenceStore getPreferenceStore() {
		return UIPlugin.getDefault().getPreferenceStore();
	}

	public Logger getLogger() {
		return UIPlugin.getDefault().getLogger();
	}

	public IIDESupport getIDESupport() {
		return IDESupportFactory.getIDESupport();
	}

	/**
	 * @return the folder for the files the program keeps between runs (in the instance location
	 *         of the platform, else in the user's home folder)
	 */
	public File getWorkspaceDirectory() {
		File dir;
		if (Platform.isRunning() && Platform.getInstanceLocation() != null
				&& Platform.getInstanceLocation().getURL() != null) {
			dir = new File(Platform.getInstanceLocation().getURL().getFile(), WORKSPACE_FOLDER);
		} else {
			dir = new File(System.getProperty("user.home"), WORKSPACE_FOLDER); //$NON-NLS-1$
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
