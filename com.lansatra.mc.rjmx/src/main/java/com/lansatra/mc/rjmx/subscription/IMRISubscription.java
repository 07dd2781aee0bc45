package com.lansatra.mc.rjmx.subscription;

/**
 * The subscription to the values of an MRI.
 */
public interface IMRISubscription {
	void setUpdatePolicy(IUpdatePolicy policy);

	IUpdatePolicy getUpdatePolicy();
}
