package com.lansatra.mc.common.security;

/**
 * The central place to store and decrypt passwords to access JRockit f.ex.
 * <p>
 * The <code>ISecurityManager</code> will handle encryption, decryption and
 * the synchronization of the master password to the password file using on-file
 * hashes of the password. (Not the actual password for security reasons!)
 */
public interface ISecurityManager {

	void setMasterPassword(String masterPassword) throws SecurityException;

	boolean hasMasterPassword();

	boolean hasHash();

	String decrypt(String stringValue) throws SecurityException;

	String encrypt(String stringValue) throws SecurityException;

	boolean checkHash(String string) throws SecurityException;

	IEncryptionScheme[] getEncryptionSchemes();

	IEncryptionScheme getEncryptionScheme();

	void setEncryptionScheme(IEncryptionScheme encryptionScheme) throws IllegalArgumentException;

	void addMasterPasswordChangedListener(IMasterPasswordChangedListener listener);

	void removeMasterPasswordChangedListener(IMasterPasswordChangedListener listener);
}
