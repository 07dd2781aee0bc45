package com.lansatra.mc.common.security;

import com.lansatra.mc.common.security.impl.DefaultSecurityManager;

/**
 * Holds the one security manager of the program.
 */
public final class SecurityManagerFactory {

	private static final ISecurityManager SECURITY_MANAGER = new DefaultSecurityManager();

	private SecurityManagerFactory() {
	}

	public static ISecurityManager getSecurityManager() {
		return SECURITY_MANAGER;
	}
}
