/*
 * Supplies the password for a connection descriptor, reporting failure by exception.
 */
package com.lansatra.mc.rjmx.security;

import com.lansatra.mc.rjmx.IConnectionDescriptor;

public interface IPasswordProvider {
	
	public String getPassword(IConnectionDescriptor connectionDescriptor) throws com.lansatra.mc.common.security.SecurityException, IllegalArgumentException;
	
}
