package com.lansatra.mc.product;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import aQute.bnd.osgi.Analyzer;
import aQute.bnd.osgi.Jar;

/**
 * Build step of the product module: lays out the install folder of the program.
 * <p>
 * Arguments: the folder of the copied dependency jars, the install folder, the start jar, the
 * product id, then any further bundle jars to add. Every OSGi bundle is copied to {@code plugins/<bsn>_<version>.jar}; the libraries
 * named in {@link #WRAPPED} have no (usable) OSGi manifest and are wrapped as bundles with bnd;
 * other plain jars are left out. Then {@code configuration/config.ini} lists all bundles.
 */
public class InstallAssembler {

	/** artifactId -> bundle symbolic name of the plain libraries the bundles need. */
	private static final Map<String, String> WRAPPED = new TreeMap<>();

	static {
		WRAPPED.put("antlr-runtime", "org.antlr.runtime"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("aopalliance", "org.aopalliance"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("javax.inject", "javax.inject"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("batik-constants", "org.apache.batik.constants"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("batik-css", "org.apache.batik.css"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("batik-i18n", "org.apache.batik.i18n"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("batik-util", "org.apache.batik.util"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("commons-jxpath", "org.apache.commons.jxpath"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("icu4j", "com.ibm.icu"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("asm", "org.objectweb.asm"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("asm-tree", "org.objectweb.asm.tree"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("lucene-core", "org.apache.lucene.core"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("lucene-analysis-common", "org.apache.lucene.analysis-common"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("lucene-analysis-smartcn", "org.apache.lucene.analysis-smartcn"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("commons-logging", "org.apache.commons.logging"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("ant", "org.apache.ant"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("target-jvm", "target-jvm"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("junit", "org.junit"); //$NON-NLS-1$ //$NON-NLS-2$
		WRAPPED.put("hamcrest-core", "org.hamcrest.core"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Bundles started early, with their start levels, as the platform needs them. */
	private static final Map<String, String> START = new TreeMap<>();

	static {
		START.put("org.apache.felix.scr", "@2:start"); //$NON-NLS-1$ //$NON-NLS-2$
		START.put("org.eclipse.equinox.common", "@2:start"); //$NON-NLS-1$ //$NON-NLS-2$
		START.put("org.eclipse.equinox.event", "@2:start"); //$NON-NLS-1$ //$NON-NLS-2$
		START.put("org.eclipse.core.runtime", "@start"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static void main(String[] args) throws Exception {
		File deps = new File(args[0]);
		File install = new File(args[1]);
		File plugins = new File(install, "plugins"); //$NON-NLS-1$
		File configuration = new File(install, "configuration"); //$NON-NLS-1$
		// The framework's caches in configuration/ would hold on to the bundles of an earlier build.
		if (configuration.exists()) {
			try (Stream<Path> paths = Files.walk(configuration.toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		plugins.mkdirs();
		configuration.mkdirs();
		Files.copy(new File(args[2]).toPath(), new File(install, "start.jar").toPath(), //$NON-NLS-1$
				StandardCopyOption.REPLACE_EXISTING);

		for (int i = 4; i < args.length; i++) {
			File extra = new File(args[i]);
			Files.copy(extra.toPath(), new File(deps, extra.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Map<String, List<String>> bundles = new TreeMap<>();
		File[] jars = deps.listFiles();
		for (File jar : jars) {
			String artifactId = artifactId(jar.getName());
			String bsn = WRAPPED.get(artifactId);
			String version;
			File target;
			if (bsn != null) {
				version = osgiVersion(jar.getName().substring(artifactId.length() + 1, jar.getName().length() - 4));
				target = new File(plugins, bsn + "_" + version + ".jar"); //$NON-NLS-1$ //$NON-NLS-2$
				wrap(jar, bsn, version, target);
			} else {
				Attributes main = mainAttributes(jar);
				String name = main == null ? null : main.getValue("Bundle-SymbolicName"); //$NON-NLS-1$
				if (name == null) {
					System.out.println("Not a bundle, left out: " + jar.getName()); //$NON-NLS-1$
					continue;
				}
				bsn = name.split(";")[0].trim(); //$NON-NLS-1$
				version = main.getValue("Bundle-Version"); //$NON-NLS-1$
				target = new File(plugins, bsn + "_" + version + ".jar"); //$NON-NLS-1$ //$NON-NLS-2$
				Files.copy(jar.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			bundles.computeIfAbsent(bsn, k -> new ArrayList<>()).add(target.getName());
		}
		writeConfig(new File(configuration, "config.ini"), bundles, args[3]); //$NON-NLS-1$
	}

	private static void writeConfig(File file, Map<String, List<String>> bundles, String product)
			throws IOException {
		StringBuilder list = new StringBuilder();
		for (Map.Entry<String, List<String>> entry : bundles.entrySet()) {
			String bsn = entry.getKey();
			if (bsn.equals("org.eclipse.osgi") || bsn.equals("org.eclipse.equinox.launcher")) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			String start = START.containsKey(bsn) ? START.get(bsn) : ""; //$NON-NLS-1$
			// Two versions of one bundle are named by their files.
			if (entry.getValue().size() > 1) {
				for (String jar : entry.getValue()) {
					list.append(list.length() == 0 ? "" : ",\\\n  ").append("reference:file:").append(jar) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.append(start);
				}
			} else {
				list.append(list.length() == 0 ? "" : ",\\\n  ").append(bsn).append(start); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		String config = "osgi.bundles=" + list + "\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "osgi.bundles.defaultStartLevel=4\n" //$NON-NLS-1$
				+ "eclipse.product=" + product + "\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "eclipse.ignoreApp=false\n" //$NON-NLS-1$
				+ "osgi.noShutdown=false\n" //$NON-NLS-1$
				+ "osgi.configuration.cascaded=false\n" //$NON-NLS-1$
				+ "eclipse.e4.inject.javax.warning=false\n" //$NON-NLS-1$
				// JVM discovery listens on this machine.
				+ "com.lansatra.console.preferences.jdp.address=127.0.0.1\n"; //$NON-NLS-1$
		Files.write(file.toPath(), config.getBytes("UTF-8")); //$NON-NLS-1$
	}

	private static void wrap(File jar, String bsn, String version, File target) throws Exception {
		try (Jar content = new Jar(jar); Analyzer analyzer = new Analyzer()) {
			content.setManifest((Manifest) null);
			analyzer.setJar(content);
			analyzer.setProperty("Bundle-SymbolicName", bsn); //$NON-NLS-1$
			analyzer.setProperty("Bundle-Version", version); //$NON-NLS-1$
			analyzer.setProperty("Export-Package", "*;version=" + version); //$NON-NLS-1$ //$NON-NLS-2$
			analyzer.setProperty("Import-Package", "*;resolution:=optional"); //$NON-NLS-1$ //$NON-NLS-2$
			content.setManifest(analyzer.calcManifest());
			try (OutputStream out = new FileOutputStream(target)) {
				content.write(out);
			}
		}
	}

	private static Attributes mainAttributes(File jar) throws IOException {
		try (JarFile file = new JarFile(jar)) {
			Manifest manifest = file.getManifest();
			return manifest == null ? null : manifest.getMainAttributes();
		}
	}

	/** The artifactId of a file named artifactId-version.jar. */
	private static String artifactId(String fileName) {
		int i = 0;
		while ((i = fileName.indexOf('-', i)) >= 0) {
			if (i + 1 < fileName.length() && Character.isDigit(fileName.charAt(i + 1))) {
				return fileName.substring(0, i);
			}
			i++;
		}
		return fileName.substring(0, fileName.length() - 4);
	}

	/** 1.17 -> 1.17.0, 1 -> 1.0.0. */
	private static String osgiVersion(String version) {
		String[] parts = version.split("[.-]"); //$NON-NLS-1$
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			result.append(i == 0 ? "" : ".").append(i < parts.length && parts[i].matches("\\d+") ? parts[i] : "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return result.toString();
	}
}
