package com.lansatra.mc.common.security;

/**
 * Told when the master password is set (type 0) or cleared (type 1).
 */
public interface IMasterPasswordChangedListener {

	void passwordChanged(int type);
}
