package com.lansatra.console.attribute;

/**
 * This interface declares methods for a kind of updateable attribute
 * whose updates can be stopped and started again.
 *
 */
public interface StoppableAttributeSubscription extends AttributeSubscription {
	/**
	 * Pairs with isUpdating to pause and resume updates.
	 */
	public boolean setUpdating(boolean updating);

	public boolean isUpdating();
}
