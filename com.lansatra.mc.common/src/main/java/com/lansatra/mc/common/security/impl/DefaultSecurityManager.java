/*
 * Keeps the master password in memory and its SHA-1 hash as persistent state, and uses the
 * password to encrypt and decrypt strings with password-based DESede. Each ciphertext is a random
 * 8-byte salt followed by the cipher output, Base64 encoded. Only the hash goes to and from XML,
 * so after initializeFromXml the manager has a hash but no password: checkHash can test a
 * candidate, but encrypt and decrypt fail until setMasterPassword is called. Setting the password
 * notifies listeners with type 0, and clearing it with null notifies them with type 1.
 */
package com.lansatra.mc.common.security.impl;

import com.lansatra.mc.common.security.CodecToolkit;
import com.lansatra.mc.common.security.IEncryptionScheme;
import com.lansatra.mc.common.security.IMasterPasswordChangedListener;
import com.lansatra.mc.common.security.ISecurityManager;
import com.lansatra.mc.common.security.SecurityException;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.w3c.dom.Element;

/** 
 * Default implementation of a security manager using SUN PBE encryption, SHA1 hashing
 * and SHA1PRNG as random generating algorithm.
 */
@SuppressWarnings("restriction")


public final class DefaultSecurityManager implements ISecurityManager, XmlEnabled {

	/**
	 * Synchronized so listeners can be added or removed from other threads; notification works on
	 * an array snapshot of this list.
	 */
	public List<IMasterPasswordChangedListener> passwordChangeListeners = Collections.synchronizedList(new ArrayList<IMasterPasswordChangedListener>());

	/**
	 * Used in key derivation for both directions, so changing it makes previously encrypted values
	 * undecryptable.
	 */
	private static final int ITERATION_COUNT = 4711;
	private static final String RANDOM_GEN_ALGORITHM = "SHA1PRNG";
	private static final String ENCRYPTION_ALGORITHM = "PBEWithSHA1AndDESede";
	/**
	 * Salt length; decrypt takes exactly this many leading bytes as the salt, so it must match
	 * what getRandom produces.
	 */
	private static final int RANDOM_SEED_LEN = 8;

	private static final String XML_ELEMENT_MASTER_PASSWORD = "masterPassword";
	
	/**
	 * SHA-1 hash of the master password, compared by checkHash and written by exportToXml; it can
	 * be non-null while actualPassword is null.
	 */
	private byte[] passwordHashOnFile;

	/**
	 * The only scheme offered; setEncryptionScheme accepts this exact instance and nothing else.
	 */
	private static final IEncryptionScheme ENCRYPTION_SCHEME = new IEncryptionScheme() {

		public String getIdentifier() {
			return "JRMC PBE V1";
		}

		public String getDescription() {
			return "Password based encryption with SHA1 and DESede";
		}
		
		@Override
		public String toString() {
			return getIdentifier() + "/" + getDescription();
		}
	};

	/**
	 * Null means no master password is set; both encrypt and decrypt refuse to run in that state.
	 */
	private char[] actualPassword;

	/**
	 * Created lazily by getMessageDigest and reused for every hash.
	 */
	private MessageDigest digest;

	public String decrypt(String string) throws SecurityException {
		if (actualPassword == null) {
			throw new SecurityException("You must have set a global password to access the passwords.");
		}
		return decrypt(CodecToolkit.base64Decode(string));
	}

	public String encrypt(String message) throws SecurityException {
		if (actualPassword == null) {
			throw new SecurityException("You are currently not logged in! Encryption services are not available!");
		}
		// Create the key
		PBEKeySpec keySpec = new PBEKeySpec(actualPassword);
		try {
			// A fresh salt on each call means the same message encrypts to different output every
			// time.
			byte[] salt = getRandom();
			SecretKeyFactory keyFac = SecretKeyFactory.getInstance(ENCRYPTION_ALGORITHM);
			PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, ITERATION_COUNT);
			Cipher pbeCipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
			SecretKey pbeKey = keyFac.generateSecret(keySpec);
			// Prepare the parameter to the ciphersystem
			pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
			// Encrypt the cleartext
			byte[] cleartext = message.getBytes("UTF-8");
			byte[] encrypted = pbeCipher.doFinal(cleartext);
			// Now prepend the salt-value to allow for decryption later
			byte[] finalEncrypted = new byte[encrypted.length + salt.length];
			System.arraycopy(salt, 0, finalEncrypted, 0, salt.length);
			System.arraycopy(encrypted, 0, finalEncrypted, salt.length, encrypted.length);
			return CodecToolkit.base64Encode(finalEncrypted);
		} catch (Exception e) {
			throw new SecurityException("Could not encrypt!", e);
		}
	}

	/**
	 * Reverses the encrypt layout: a 20-byte input splits into an 8-byte salt and a 12-byte
	 * ciphertext.
	 */
	private String decrypt(byte[] encrypted) throws SecurityException {
		if (encrypted == null) {
			return null;
		}
		PBEKeySpec keySpec = new PBEKeySpec(actualPassword);
		byte[] saltPart = new byte[RANDOM_SEED_LEN];
		System.arraycopy(encrypted, 0, saltPart, 0, saltPart.length);
		byte[] messagePart = new byte[encrypted.length - saltPart.length];
		System.arraycopy(encrypted, saltPart.length, messagePart, 0, messagePart.length);
		try {
			SecretKeyFactory keyFac = SecretKeyFactory.getInstance(ENCRYPTION_ALGORITHM);
			PBEParameterSpec pbeParamSpec = new PBEParameterSpec(saltPart, ITERATION_COUNT);
			Cipher pbeCipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
			SecretKey pbeKey = keyFac.generateSecret(keySpec);
			pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
			// Decodes as UTF-8 to match the encoding used by encrypt.
			return new String(pbeCipher.doFinal(messagePart), "UTF-8");
		} catch (Exception e) {
			throw new SecurityException("Could not decrypt!", e);
		}
	}



	/**
	 * Asks for the SUN provider by name, so a runtime without it fails here and encrypt reports
	 * it.
	 */
	private static byte[] getRandom() throws Exception {
		SecureRandom random = SecureRandom.getInstance(RANDOM_GEN_ALGORITHM, "SUN");
		return random.generateSeed(RANDOM_SEED_LEN);
	}

	public IEncryptionScheme getEncryptionScheme() {
		return ENCRYPTION_SCHEME;
	}

	public IEncryptionScheme[] getEncryptionSchemes() {
		return new IEncryptionScheme[]{ENCRYPTION_SCHEME};
	}

	/**
	 * Accepting is a no-op because there is only one scheme to switch to.
	 */
	public void setEncryptionScheme(IEncryptionScheme encryptionScheme) throws IllegalArgumentException {
		if (encryptionScheme != ENCRYPTION_SCHEME) {
			throw new IllegalArgumentException("The encryption scheme must be one defined by the security manager!");
		}
	}

	/**
	 * Gives the same answer as hasMasterPassword.
	 */
	public boolean isMasterPasswordSet() {
		if (actualPassword != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lets a typed password be verified against a hash loaded from XML without setting it; when no
	 * hash is stored the result is false.
	 */
	public boolean checkHash(String masterPassword) throws SecurityException {
		return Arrays.equals(passwordHashOnFile, generatePasswordHash(masterPassword));
	}

	public boolean hasMasterPassword() {
		if (actualPassword != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Null clears everything; a password shorter than 5 characters is rejected before any state
	 * changes.
	 */
	public void setMasterPassword(String password) throws SecurityException {
		if (password == null) {
			reset();
			return;
		}
		if (password.length() < 5) {
			throw new SecurityException("Master password must be at least 5 characters long!");
		}
		actualPassword = password.toCharArray();
		// The hash is recomputed from the new password, replacing any hash loaded from XML.
		passwordHashOnFile = generatePasswordHash(password);
		fireMasterPasswordChanged(0);
	}

	public boolean hasHash() {
		if (passwordHashOnFile != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Hashes the UTF-8 bytes of the password, giving a 20-byte SHA-1 value.
	 */
	private byte[] generatePasswordHash(String password) throws SecurityException {
		try {
			return getMessageDigest().digest(password.getBytes("UTF-8"));
		} catch (Exception e) {
			SecurityException se = new SecurityException("Could not set new master password!");
			se.initCause(e);
			throw se;
		}
	}

	private MessageDigest getMessageDigest() throws NoSuchAlgorithmException {
		if (digest == null) {
			digest = java.security.MessageDigest.getInstance("sha-1");
		}
		return digest;
	}

	/**
	 * Clears both password and hash, then notifies listeners with type 1.
	 */
	private void reset() {
		actualPassword = null;
		passwordHashOnFile = null;
		fireMasterPasswordChanged(1);
	}

	/**
	 * Writes nothing when there is no hash; the password itself is never exported, only the Base64
	 * hash in CDATA.
	 */
	public void exportToXml(Element parent) {
		if (passwordHashOnFile != null) {
			Element parentNode = XmlToolkit.createElement(parent, getComponentTag());
			XmlToolkit.setSettingAsCData(parentNode, XML_ELEMENT_MASTER_PASSWORD, CodecToolkit.base64Encode(passwordHashOnFile));
		}
	}

	/**
	 * The tag is the fully qualified class name, so renaming or moving the class changes where
	 * settings are looked up.
	 */
	public String getComponentTag() {
		return this.getClass().getName();
	}

	/**
	 * Always forgets the in-memory password; an absent hash setting leaves any existing hash
	 * untouched.
	 */
	public void initializeFromXml(Element parent) throws Exception {
		Element parentNode = XmlToolkit.getOrCreateElement(parent, getComponentTag());
		actualPassword = null;
		String hash = XmlToolkit.getSettingFromCData(parentNode, XML_ELEMENT_MASTER_PASSWORD, null);
		if (hash != null) {
			passwordHashOnFile = CodecToolkit.base64Decode(hash);
		}
	}

	public void addMasterPasswordChangedListener(IMasterPasswordChangedListener listener) {
		passwordChangeListeners.add(listener);
	}

	public void removeMasterPasswordChangedListener(IMasterPasswordChangedListener listener) {
		passwordChangeListeners.remove(listener);
	}

	/**
	 * Iterates over a snapshot array so a listener that adds or removes listeners during the
	 * callback does not disturb the loop.
	 */
	private void fireMasterPasswordChanged(int type) {
		IMasterPasswordChangedListener[] listener = passwordChangeListeners.toArray(new IMasterPasswordChangedListener[0]);
		for (int i = 0; i < listener.length; i++) {
			listener[i].passwordChanged(type);
		}
	}
}
