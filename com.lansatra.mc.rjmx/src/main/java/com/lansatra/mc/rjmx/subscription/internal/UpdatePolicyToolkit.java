package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.PolicyFactory;

/**
 * Translates between update policies and the "UpdateTime" meta data value of an attribute: 0 means
 * one shot, -1 means default, and any other value is an interval.
 */
public class UpdatePolicyToolkit {

	/**
	 * Returns the update time stored in the attribute meta data, or the
	 * default update interval if none is stored.
	 */
	public static int getUpdateTime(IConnectionHandle connectionHandle,
			AttributeDescriptor attributeDescriptor) {
		// The stored value must be an Integer, otherwise the cast throws. A stored -1 is returned
		// as is and is not replaced by the default interval.
		Integer updateTime = (Integer) AttributeToolkit.getMetaData(
				connectionHandle, attributeDescriptor,
				"UpdateTime");
		if (updateTime != null) {
			return updateTime.intValue();
		}
		return AttributeInfoManager.getDefaultUpdateInterval();
	}

	/**
	 * Stores the update time of the policy in the attribute meta data: 0 for
	 * one shot, -1 for default.
	 *
	 * @param attributeDescriptor
	 * @param policy
	 */
	public static void setUpdatePolicy(IConnectionHandle connectionHandle,
			AttributeDescriptor attributeDescriptor, IUpdatePolicy policy) {
		// A null policy matches no branch and throws NullPointerException at policy.getClass().
		if (policy instanceof OneShotUpdatePolicy) {
			AttributeToolkit.setMetaData(connectionHandle,
					attributeDescriptor,
					"UpdateTime", new Integer(0));
		} else if (policy instanceof SimpleUpdatePolicy) {
			SimpleUpdatePolicy simplePolicy = (SimpleUpdatePolicy) policy;
			AttributeToolkit.setMetaData(connectionHandle,
					attributeDescriptor,
					"UpdateTime", new Integer(
							simplePolicy.getUpdateTime()));
		} else if (policy instanceof DefaultUpdatePolicy) {
			AttributeToolkit.setMetaData(connectionHandle,
					attributeDescriptor,
					"UpdateTime", new Integer(-1));
		} else {
			throw new UnsupportedOperationException(policy.getClass()
					+ "is not supported!");
		}
	}

	/**
	 * @param connectionHandle an open and connected connection handle.
	 * @param attributeDescriptor a valid attribute descriptor.
	 */
	public static IUpdatePolicy getUpdatePolicy(
			IConnectionHandle connectionHandle,
			AttributeDescriptor attributeDescriptor) {
		int updateTime = getUpdateTime(connectionHandle, attributeDescriptor);
		if (updateTime < 0) {
			return DefaultUpdatePolicy.newPolicy();
		}
		// A simple policy whose interval equals the default interval reads back as a default
		// policy, so the round trip does not always return the same policy type.
		if (updateTime == AttributeInfoManager.getDefaultUpdateInterval()) {
			return DefaultUpdatePolicy.newPolicy();
		}
		if (updateTime == 0) {
			return PolicyFactory.createOneShotPolicy();
		}
		return PolicyFactory.createSimpleUpdatePolicy(updateTime);
	}

}
