package com.lansatra.mc.common.environment;

import java.util.Locale;

/**
 * The operating system this JVM runs on.
 */
public final class OS {

	public enum Type {
		WINDOWS, LINUX, SOLARIS, MAC, OTHER
	}

	private OS() {
	}

	/**
	 * Decided from the os.name system property.
	 */
	public static Type getType() {
		String name = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH); //$NON-NLS-1$ //$NON-NLS-2$
		if (name.startsWith("windows")) { //$NON-NLS-1$
			return Type.WINDOWS;
		} else if (name.startsWith("linux")) { //$NON-NLS-1$
			return Type.LINUX;
		} else if (name.startsWith("sunos") || name.startsWith("solaris")) { //$NON-NLS-1$ //$NON-NLS-2$
			return Type.SOLARIS;
		} else if (name.startsWith("mac")) { //$NON-NLS-1$
			return Type.MAC;
		}
		return Type.OTHER;
	}
}
