package com.lansatra.mc.common.security;

import com.lansatra.mc.common.security.impl.DefaultSecurityManager;
import com.lansatra.mc.common.xml.XmlToolkit;

import junit.framework.TestCase;

import org.w3c.dom.Element;

/**
 * Encryption with the master password, and the stored password hash.
 */
public class SecurityManagerTest extends TestCase {

	public void testEncryptDecrypt() throws Exception {
		DefaultSecurityManager manager = new DefaultSecurityManager();
		manager.setMasterPassword("master secret"); //$NON-NLS-1$
		String encrypted = manager.encrypt("connection password"); //$NON-NLS-1$
		assertFalse(encrypted.contains("password")); //$NON-NLS-1$
		assertEquals("connection password", manager.decrypt(encrypted)); //$NON-NLS-1$

		DefaultSecurityManager other = new DefaultSecurityManager();
		other.setMasterPassword("another secret"); //$NON-NLS-1$
		try {
			// A wrong key mostly fails the padding check; if the padding happens to fit, the text
			// comes out wrong.
			assertFalse("connection password".equals(other.decrypt(encrypted))); //$NON-NLS-1$
		} catch (SecurityException expected) {
		}
	}

	public void testStoredHashChecksPassword() throws Exception {
		DefaultSecurityManager manager = new DefaultSecurityManager();
		manager.setMasterPassword("master secret"); //$NON-NLS-1$
		Element root = XmlToolkit.createNewDocument().getDocumentElement();
		manager.exportToXml(root);

		DefaultSecurityManager restored = new DefaultSecurityManager();
		restored.initializeFromXml(root);
		assertTrue(restored.hasHash());
		assertFalse(restored.hasMasterPassword());
		assertTrue(restored.checkHash("master secret")); //$NON-NLS-1$
		assertFalse(restored.checkHash("wrong secret")); //$NON-NLS-1$
		try {
			restored.decrypt("AAAA"); //$NON-NLS-1$
			fail("Decryption needs the master password"); //$NON-NLS-1$
		} catch (SecurityException expected) {
		}
	}

	public void testShortPasswordRefused() {
		try {
			new DefaultSecurityManager().setMasterPassword("abc"); //$NON-NLS-1$
			fail("A short master password must be refused"); //$NON-NLS-1$
		} catch (SecurityException expected) {
		}
	}
}
