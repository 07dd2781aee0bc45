package com.lansatra.mc.common.persistence;

import java.io.File;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * Properties kept per locale and saved to files.
 */
public class LocalizationPropertiesTest extends TestCase {

	public void testSaveWritesEachLocale() throws Exception {
		LocalizationProperties properties = new LocalizationProperties();
		properties.setActiveLocale("en"); //$NON-NLS-1$
		properties.setProperty("title", "Memory"); //$NON-NLS-1$ //$NON-NLS-2$
		properties.setActiveLocale("sv"); //$NON-NLS-1$
		properties.setProperty("title", "Minne"); //$NON-NLS-1$ //$NON-NLS-2$
		File directory = Files.createTempDirectory("localization").toFile(); //$NON-NLS-1$

		properties.save(new File(directory, "messages")); //$NON-NLS-1$

		assertEquals("title=Memory", new String(Files.readAllBytes(new File(directory, "messages_en.properties").toPath())).trim()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("title=Minne", new String(Files.readAllBytes(new File(directory, "messages_sv.properties").toPath())).trim()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
