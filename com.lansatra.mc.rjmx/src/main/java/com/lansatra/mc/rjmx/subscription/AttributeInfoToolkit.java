package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.internal.AttributeToolkit;
import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;

import javax.management.ObjectName;

/**
 * This method provides an optional extra layer between the user and the MBeanInfo
 * to handle certain cases.
 */
public final class AttributeInfoToolkit {

	/**
	 * Based on the name of the attribute as a basis, but a bit more user friendly.
	 * @return The best possible display name.
	 */
	public static String getDisplayName(IConnectionHandle clientHandle, AttributeDescriptor attributeDescriptor) {
		String displayName = (String) AttributeToolkit.getMetaData(clientHandle, attributeDescriptor, "DisplayName");
		// A blank or whitespace-only display name counts as missing.
		if (displayName != null && displayName.trim().length() > 0) {
			return displayName;
		}

		// no display name in the meta data, derive one from the attribute name (e.g.
		// HeapMemoryUsagePercent becomes "Heap Memory Usage Percent")
		String result = attributeDescriptor.getAttributeName();
		String finalResult = "";
		boolean lastLowerCase = false;
		char currentChar;
		// A space goes before an uppercase letter only when the previous character was lowercase.
		// Runs of capitals stay together, so "CPULoad" stays "CPULoad". A digit never triggers a
		// space, so "Gen0Size" is unchanged.
		for (int i = 0; i < result.length(); i++) {
			currentChar = result.charAt(i);
			if (lastLowerCase && Character.isUpperCase(currentChar)) {
				finalResult = finalResult + " " + Character.toUpperCase(currentChar);
			} else {
				finalResult = finalResult + currentChar;
			}
			lastLowerCase = Character.isLowerCase(currentChar);
		}
		return finalResult;

	}
	
	/**
	 * If the attribute is a composite, this method will provide all its children, if
	 * it is not a composite, this method will simply return null.
	 */
	public static IAttributeInfo[] getCompositeChildren(IConnectionHandle clientHandle, IAttributeInfo attributeInfo) {
		// Only legacy meta data attribute infos know their children. Any other info yields null,
		// even for a composite.
		if (attributeInfo instanceof ILegacyMetaDataAttributeInfo) {
			return ((ILegacyMetaDataAttributeInfo)attributeInfo).getCompositeChildren();
		}
		return null;
	}
	
	/**
	 * Returns the description from the meta data of the attribute.
	 * 
	 * @return The description, or an empty string if there is none.
	 */
	public static String getDescription(IConnectionHandle clientHandle, AttributeDescriptor attributeDescriptor) {
		String description = (String) AttributeToolkit.getMetaData(clientHandle, attributeDescriptor, "Description");
		return (description==null?"":description);
	}
	
	/**
	 * Returns the attribute info of the composite that the given composite child belongs to.
	 * 
	 * @return The corresponding composite parent.
	 * @throws IllegalArgumentException If the attribute is not a sub-attribute to a composite attribute.
	 */
	public static IAttributeInfo getCompositeParent(IConnectionHandle clientHandle, IAttributeInfo compositeChild) throws IllegalArgumentException {
		// Throws IllegalArgumentException when the attribute name has no composite delimiter.
		AttributeDescriptor compositeParentDescriptor = getCompositeParent(compositeChild.getAttributeDescriptor());
		return getAttributeInfo(clientHandle, compositeParentDescriptor);
	}
	
	/**
	 * Just a quick way of checking if a MBean is a synthetic MBean.
	 */
	public static boolean isSynthetic(ObjectName objectName) {
		// Substring match on the domain, so any domain containing "jrockit.synthetic" counts.
		return objectName.getDomain().contains("jrockit.synthetic");
	}

	/**
	 * Cached service interface. The cache is unsynchronized, so concurrent first calls may each
	 * run Class.forName and store the same class.
	 */
	static Class serviceClass = null;
	public static IAttributeInfo getAttributeInfo(IConnectionHandle clientHandle, AttributeDescriptor subscriptionAttribute) {
		Class service = serviceClass;
		if(service==null) {
			try {
				service = Class.forName("com.lansatra.mc.rjmx.subscription.IAttributeInfoService");
			} catch (ClassNotFoundException e) {
				// A missing service interface is turned into an Error rather than a checked
				// exception.
				throw new NoClassDefFoundError(e.getMessage());
			}
			serviceClass = service;
		}
		IAttributeInfoService rjmxService = (IAttributeInfoService) clientHandle.getService(service);
		return rjmxService.getAttributeInfo(subscriptionAttribute);
	}
	
	private AttributeInfoToolkit() {
		throw new AssertionError("This is a toolkit! Do not instantiate!");
	}

	private static AttributeDescriptor getCompositeParent(AttributeDescriptor childDescriptor) {
		String valueName = childDescriptor.getAttributeName();
		int compositeIndex = valueName.indexOf(AttributeToolkit.VALUE_COMPOSITE_DELIMITER);
		if (compositeIndex >= 0) {
			// The parent keeps the child's object name. Its attribute name is the text before the
			// first delimiter.
			return new AttributeDescriptor(childDescriptor.getObjectName(), valueName.substring(0, compositeIndex));
		} else {
			throw new IllegalArgumentException("The attribute name is not a sub-attribute to a composite attribute.");
		}
	}
}
