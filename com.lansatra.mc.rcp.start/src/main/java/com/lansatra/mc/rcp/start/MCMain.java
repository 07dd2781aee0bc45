package com.lansatra.mc.rcp.start;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

/**
 * Main class for JRMC
 * 
 * This class is in charge of the start up of the application. It works like this: She reads
 * arguments as well as different properties and then forwards the call to the main method of real
 * Eclipse main class ("org.eclipse.core.launcher.Main") with the right startup arguments and in the
 * right class loading context.
 * 
 */

public class MCMain {

	protected static final String ECLIPSE_LAUNCHER_PLUGIN_ID = "org.eclipse.equinox.launcher"; //$NON-NLS-1$

	protected static final String ECLIPSE_MAIN_CLASS = "org.eclipse.core.launcher.Main"; //$NON-NLS-1$

	protected static final String VERSION_FILE = "/version.properties"; //$NON-NLS-1$

	protected static boolean DEBUG = false;

	// Known flags
	protected static final String FLAG_HELP = "-help"; //$NON-NLS-1$

	protected static final String FLAG_SHORT_HELP = "-?"; //$NON-NLS-1$

	protected static final String FLAG_VERSION = "-version"; //$NON-NLS-1$

	protected static final String FLAG_DEBUG = "-debug"; //$NON-NLS-1$

	protected static final String FLAG_SHOWSPLASH = "-showsplash"; //$NON-NLS-1$

	protected static final String FLAG_NOSPLASH = "-nosplash"; //$NON-NLS-1$

	protected LinkedList orgArgs;

	protected List newArgs;

	protected boolean showHelp;

	protected int splashTimeout = 600;

	/**
	 * Entry point to the application.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		MCMain rtl = new MCMain(args);
		rtl.run();
	}

	protected MCMain(String[] args) {
		orgArgs = new LinkedList(Arrays.asList(args));
		newArgs = new ArrayList();

		// DEBUG is set here, before process() runs, so the received arguments are echoed too.
		if (orgArgs.contains(FLAG_DEBUG)) {
			DEBUG = true;
		}
		debugArgs(args, "Args recieved:"); //$NON-NLS-1$
	}

	public int run() {
		// A null result means help or version output was already printed; the caller then gets 1.
		String[] newArgs = process();

		if (DEBUG) {
			System.out.println("System properties:"); //$NON-NLS-1$
			Properties props = System.getProperties();
			dumpProperties(props);
		}

		if (newArgs == null) {
			return 1;
		}

		debugArgs(newArgs, "Args to pass to Eclipse Main class:"); //$NON-NLS-1$

		Method mainMethod = getRealMainMethod();
		if (mainMethod != null) {
			try {
				// The String[] is wrapped in an Object[] so invoke passes it as the single
				// parameter of main instead of spreading its elements as separate arguments.
				mainMethod.invoke(null, new Object[] {newArgs});
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				// The process always ends once the Eclipse main method is done.
				System.exit(1);
			}
		} else {
			System.out.println("Could not find Eclipse main class."); //$NON-NLS-1$
		}
		// Reached only when no main method was found, because the finally block above exits the
		// process.
		return 0;
	}

	/**
	 * Processes MCU arguments. Adds the additional arguments that we use.
	 * 
	 */
	protected String[] process() {
		// The splash argument is added unless -nosplash appears, using splashTimeout (600 by
		// default).
		boolean showsplash = true;

		ListIterator it = orgArgs.listIterator();

		// Iterate over all args.
		String anArg = null;
		try {
			// Stops at the first help flag, so any arguments after it are not examined.
			queueFlagProcess : while (!showHelp && it.hasNext()) {
				anArg = (String) it.next();
				if (FLAG_VERSION.equalsIgnoreCase(anArg)) {
					showVersion();
					return null;
				} else if (FLAG_HELP.equalsIgnoreCase(anArg)
						|| FLAG_SHORT_HELP.equalsIgnoreCase(anArg)) {
					showHelp = true;
					break queueFlagProcess;
				} else if (FLAG_DEBUG.equalsIgnoreCase(anArg)) {
					DEBUG = true;
				} else if (FLAG_SHOWSPLASH.equalsIgnoreCase(anArg)) {
					// popOptValue removes both the flag and its value from orgArgs, so
					// "-showsplash 300" sets splashTimeout to 300 and is later re-added once by
					// addArgs instead of being forwarded twice.
					splashTimeout = Integer.parseInt(popOptValue(it));
				} else if (FLAG_NOSPLASH.equalsIgnoreCase(anArg)) {
					showsplash = false;
					it.remove();
				}

			}
		} catch (NumberFormatException nfe) {
			// This catch must stay ahead of the IllegalArgumentException one, because
			// NumberFormatException is its subclass and would otherwise get the "value missing"
			// message.
			System.out
					.println("ERROR: Value for option " + anArg + " must be an integer"); //$NON-NLS-1$ //$NON-NLS-2$
			showHelp = true;
		} catch (IllegalArgumentException iae) {
			// Thrown by popOptValue when the flag is the last argument and has no value.
			System.out.println("ERROR: Value missing for option " + anArg); //$NON-NLS-1$
			showHelp = true;
		}
		if (showHelp) {
			showHelp();
			return null;
		}
		if (showsplash) {
			addArgs("-showsplash", Integer.toString(splashTimeout));
		}
		// The remaining user arguments go after the splash pair, with -nosplash and any
		// -showsplash value already removed.
		newArgs.addAll(orgArgs);
		return (String[]) newArgs.toArray(new String[newArgs.size()]);
	}

	protected String popOptValue(ListIterator it) throws IllegalArgumentException {
		// Removes the flag itself, the element last returned by next(); the value is then read and
		// removed the same way.
		it.remove();
		if (!it.hasNext()) {
			throw new IllegalArgumentException();
		}
		String ret = (String) it.next();
		it.remove();
		return ret;
	}

	protected void addArgs(String key, String value) {
		newArgs.add(key);
		newArgs.add(value);
	}

	protected void showHelp() {
		PrintStream ps = System.out;
		ps.println("Usage: jrmc [options]"); //$NON-NLS-1$
		ps.println();
		ps.println("\t\twhere options include:"); //$NON-NLS-1$
		ps.println("\t\t\t\t-? -help\t\t\t print this help message"); //$NON-NLS-1$
		ps.println("\t\t\t\t-version\t\t\t print product version and exit"); //$NON-NLS-1$
		ps.println("\t\t\t\t-debug\t\t\t   enable startup debug messages"); //$NON-NLS-1$
		ps.println("\t\t\t\t-J<VM option>\t\tsets the corresponding VM option"); //$NON-NLS-1$
	}

	protected void showVersion() {
		PrintStream ps = System.out;
		Properties props = getVersionProperties();
		ps.println("BEA JRockit(R) Mission Control " //$NON-NLS-1$
				+ props.getProperty("jrmc.version", "") + " (for JRockit " //$NON-NLS-1$ //$NON-NLS-2$
				+ props.getProperty("jrockit.version", "") + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		ps.println("  java.vm.version = " + System.getProperty("java.vm.version")); //$NON-NLS-1$ //$NON-NLS-2$
		// An empty set means version.properties was not found or could not be read.
		if (props.size() == 0) {
			ps.println("Detailed version information could not be found."); //$NON-NLS-1$
		} else {
			dumpProperties(props);
		}
	}

	protected Properties getVersionProperties() {
		Properties result = new Properties();
		try {
			URL url = MCMain.class.getResource(VERSION_FILE);
			if (url != null) {
				InputStream in = url.openStream();
				try {
					result.load(in);
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			handleException(e);
		}
		return result;
	}

	protected void dumpProperties(Properties props) {
		for (Iterator keys = props.keySet().iterator(); keys.hasNext();) {
			String key = (String) keys.next();
			System.out.println("  " + key + " = " + props.getProperty(key)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	protected void debugArgs(String[] args, String message) {
		if (DEBUG) {
			System.out.println(message);
			for (int i = 0; i < args.length; i++) {
				System.out.println("  " + args[i]); //$NON-NLS-1$
			}
		}
	}

	protected void handleException(Exception e) {
		if (DEBUG) {
			e.printStackTrace(System.out);
		}
	}

	protected File getMcDir() throws IOException {
		File mcDir = getCodeDir();
		if (mcDir.isDirectory()) {
			return mcDir;
		}
		throw new FileNotFoundException("Could not find missioncontrol directory " + mcDir); //$NON-NLS-1$
	}

	protected File getCodeDir() throws IOException {
		try {
			URL rcl = MCMain.class.getProtectionDomain().getCodeSource().getLocation();
			// Going through URI decodes escaped characters such as %20 in the code source
			// location.
			File codeDir = new File(new URI(rcl.toExternalForm())).getCanonicalFile();
			if (codeDir.isFile()) {
				// If MCMain is placed in a .jar file, use the directory containing it.
				codeDir = codeDir.getParentFile();
			}
			if (!codeDir.isDirectory()) {
				throw new FileNotFoundException("Jar directory " + codeDir + " does not exist!"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return codeDir;
		} catch (Exception e) {
			// Every failure, including a malformed URI, reaches callers as a FileNotFoundException
			// with the original exception as its cause.
			IOException ioe = new FileNotFoundException("Could not find jar directory"); //$NON-NLS-1$
			ioe.initCause(e);
			throw ioe;
		}
	}

	protected URL getSimplePluginURL(final String pluginId) {
		try {
			File pluginDir = new File(getMcDir(), "plugins"); //$NON-NLS-1$
			final String prefix = pluginId + "_"; //$NON-NLS-1$
			File[] launcherCands = pluginDir.listFiles(new FilenameFilter() {

				public boolean accept(File dir, String name) {
					return name.startsWith(prefix);
				}
			});
			// listFiles returns null when the plugins directory is missing or cannot be read.
			if (launcherCands == null) {
				return null;
			}
			// File sorts by pathname string, so the last candidate has the greatest name, e.g. a
			// "_3.4.0" jar is picked over a "_3.3.0" one.
			Arrays.sort(launcherCands);
			if (launcherCands.length > 0) {
				File launcherJar = launcherCands[launcherCands.length - 1];
				return launcherJar.toURI().toURL();
			}
		} catch (IOException ioe) {
			handleException(ioe);
		}
		return null;
	}

	protected Method getRealMainMethod() {
		// Start from the class loader that loaded MCMain.
		ClassLoader loader = MCMain.class.getClassLoader();

		// Add the launcher plugin (or startup.jar) to the list of jars to search.
		URL bootURL = getSimplePluginURL(ECLIPSE_LAUNCHER_PLUGIN_ID);
		if (bootURL == null) {
			System.out
					.println("Could not find " + ECLIPSE_LAUNCHER_PLUGIN_ID + " plugin. Trying with startup.jar."); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				File startupJar = new File(getMcDir(), "startup.jar").getCanonicalFile(); //$NON-NLS-1$
				if (startupJar.exists()) {
					bootURL = startupJar.toURI().toURL();
				}
			} catch (IOException ioe) {
				handleException(ioe);
			}
			if (bootURL == null) {
				System.out.println("Could not find startup.jar."); //$NON-NLS-1$
			}
		}

		if (bootURL != null) {
			loader = extendLoaderWithURL(loader, bootURL);
		}

		return getRealMainMethod(loader);

	}

	protected final Method getRealMainMethod(ClassLoader cl) {
		Method m = null;
		try {
			// Passing true runs the class's static initializers while it is being loaded.
			m = Class.forName(ECLIPSE_MAIN_CLASS, true, cl).getMethod("main", //$NON-NLS-1$
					String[].class);
		} catch (SecurityException e) {
			handleException(e);
		} catch (IllegalArgumentException e) {
			handleException(e);
		} catch (ClassNotFoundException e) {
			handleException(e);
		} catch (NoSuchMethodException e) {
			handleException(e);
		}
		return m;
	}

	protected final ClassLoader extendLoaderWithURL(ClassLoader loader, URL url) {
		// Add the given URL to the existing class loader.
		if (loader instanceof URLClassLoader) {
			try {
				// addURL is protected on URLClassLoader, so it is called reflectively; any failure
				// falls through to a new child loader that delegates to the original.
				Method addURL = URLClassLoader.class.getDeclaredMethod( 
						"addURL", new Class[] {URL.class}); //$NON-NLS-1$
				addURL.setAccessible(true);
				addURL.invoke(loader, new Object[] {url});
				return loader;
			} catch (SecurityException e) {
				handleException(e);
			} catch (NoSuchMethodException e) {
				handleException(e);
			} catch (IllegalAccessException e) {
				handleException(e);
			} catch (InvocationTargetException e) {
				handleException(e);
			}
		}

		// If we can't add the URL to the existing class loader, create a new
		// one and delegate to the original one.
		return new URLClassLoader(new URL[] {url}, loader);
	}
}
