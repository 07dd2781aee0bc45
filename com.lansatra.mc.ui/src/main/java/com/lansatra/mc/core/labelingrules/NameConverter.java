package com.lansatra.mc.core.labelingrules;

import com.lansatra.mc.common.jvm.JVMDescriptor;
import com.lansatra.mc.common.jvm.JVMType;
import com.lansatra.mc.common.util.Resource;
import com.lansatra.mc.ui.UIPlugin;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Names JVMs for lists of processes and connections: the main class (or jar) from the command
 * line, the debug state and the process id; and gives the icon of the kind of JVM.
 */
public final class NameConverter {
	private static final NameConverter INSTANCE = new NameConverter();
	private static final String ICON_FOLDER = "icons/"; //$NON-NLS-1$

	private NameConverter() {
	}

	public static NameConverter getInstance() {
		return INSTANCE;
	}

	/**
	 * @return "main (pid)", with " [debug]" for a JVM in debug mode; null if the command line has
	 *         no main class or jar
	 */
	public String format(JVMDescriptor descriptor) {
		if (descriptor == null) {
			return null;
		}
		String main = getMain(descriptor.getJavaCommandLine());
		if (main == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(main);
		if (Boolean.TRUE.equals(descriptor.isDebug())) {
			sb.append(" [debug]"); //$NON-NLS-1$
		}
		if (descriptor.getPid() != null) {
			sb.append(" (").append(descriptor.getPid()).append(')'); //$NON-NLS-1$
		}
		return sb.toString();
	}

	/**
	 * @return the first word of the command line that is no option (skipping the values of
	 *         -cp/-classpath), shortened to the jar file name; null if there is none
	 */
	static String getMain(String commandLine) {
		if (commandLine == null) {
			return null;
		}
		String[] words = commandLine.trim().split("\\s+"); //$NON-NLS-1$
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			if (word.length() == 0) {
				continue;
			}
			if (word.equals("-cp") || word.equals("-classpath") || word.equals("--class-path")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				i++;
				continue;
			}
			if (word.equals("-jar") && i + 1 < words.length) { //$NON-NLS-1$
				String jar = words[i + 1];
				int slash = Math.max(jar.lastIndexOf('/'), jar.lastIndexOf('\\'));
				return jar.substring(slash + 1);
			}
			if (!word.startsWith("-")) { //$NON-NLS-1$
				return word;
			}
		}
		return null;
	}

	/**
	 * @return the icon of the kind of JVM, null if there is none
	 */
	public Resource getImageResource(JVMDescriptor descriptor) {
		if (descriptor == null || descriptor.getJvmType() == null) {
			return null;
		}
		if (descriptor.getJvmType() == JVMType.UNKNOWN) {
			return null;
		}
		String icon = descriptor.getJvmType() == JVMType.OTHER ? "jvm-other-16.png" //$NON-NLS-1$
				: "jvm-" + descriptor.getJvmType().name().toLowerCase() + "-16.png"; //$NON-NLS-1$ //$NON-NLS-2$
		Bundle bundle = FrameworkUtil.getBundle(NameConverter.class);
		if (bundle == null || bundle.getEntry(ICON_FOLDER + icon) == null) {
			return null;
		}
		return new Resource(UIPlugin.PLUGIN_ID, ICON_FOLDER + icon);
	}
}
