/*
 * Builds a p2 metadata repository in a temporary directory and points the update search at it
 * through a system property. It then checks the text report that the action's search returns. A
 * directory holding no repository must make the search throw ProvisionException.
 */
package com.lansatra.mc.tests;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

import org.eclipse.equinox.p2.core.ProvisionException;

import com.lansatra.mc.rcp.application.update.MCUpdatesAction;

/**
 * Help > Updates searches the p2 site that the system property names.
 */
public class UpdatesTest extends TestCase {

	private static final String SITE_PROPERTY = "com.lansatra.mc.updatesite.base"; //$NON-NLS-1$

	/**
	 * Each unit also provides itself under its own id and version in the installable-unit
	 * namespace.
	 */
	private static String unit(String id, String version) {
		return "<unit id='" + id + "' version='" + version + "'><provides size='1'>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "<provided namespace='org.eclipse.equinox.p2.iu' name='" + id + "' version='" + version //$NON-NLS-1$ //$NON-NLS-2$
				+ "'/></provides></unit>"; //$NON-NLS-1$
	}

	/**
	 * The property is set only for the duration of one search and cleared in finally, so no later
	 * test sees a leftover site, even when the search throws.
	 */
	private String search(File site) throws Exception {
		System.setProperty(SITE_PROPERTY, site.toURI().toString());
		try {
			// The anonymous subclass calls the action's search from inside the action, passing
			// null as its argument, and returns the report it produces.
			return new MCUpdatesAction() {
				String result() throws Exception {
					return search(null);
				}
			}.result();
		} finally {
			System.clearProperty(SITE_PROPERTY);
		}
	}

	public void testSearchReportsUpdatesAndNewUnits() throws Exception {
		File site = Files.createTempDirectory("site").toFile(); //$NON-NLS-1$
		// The site offers three units: the ui unit at 9.0.0, the common unit at 0.5.0 and a unit
		// that is not part of the program.
		Files.write(new File(site, "content.xml").toPath(), ("<?xml version='1.0' encoding='UTF-8'?>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<?metadataRepository version='1.2.0'?><repository name='site' " //$NON-NLS-1$
				+ "type='org.eclipse.equinox.internal.p2.metadata.repository.LocalMetadataRepository' version='1'>" //$NON-NLS-1$
				+ "<units size='3'>" + unit("com.lansatra.mc.ui", "9.0.0") + unit("com.lansatra.mc.common", "0.5.0") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				+ unit("com.example.extra", "2.0.0") + "</units></repository>").getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		String report = search(site);
		// Because the expected text ends in a blank line, this holds only when the Updates section
		// lists the ui unit alone, going from the installed 1.0.0 to the site's 9.0.0. The common
		// unit at 0.5.0 therefore must not be listed as an update.
		assertTrue(report, report.contains("Updates:\n  com.lansatra.mc.ui 1.0.0 -> 9.0.0\n\n")); //$NON-NLS-1$
		// A unit the program does not have is listed under its site version alone.
		assertTrue(report, report.contains("Not installed:\n  com.example.extra 2.0.0\n")); //$NON-NLS-1$
	}

	public void testSiteWithoutRepositoryFails() throws Exception {
		try {
			// The fresh directory has no content.xml, so there is no repository to load.
			search(Files.createTempDirectory("empty").toFile()); //$NON-NLS-1$
			fail();
		} catch (ProvisionException e) {
			// the action reports "Could not search"
		}
	}
}
