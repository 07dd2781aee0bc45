/*
 * Describes an encryption scheme by an identifier string and a human-readable description.
 */
package com.lansatra.mc.common.security;

public interface IEncryptionScheme {

	String getIdentifier();

	String getDescription();

}
