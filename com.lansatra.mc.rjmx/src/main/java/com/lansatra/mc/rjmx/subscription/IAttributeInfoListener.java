package com.lansatra.mc.rjmx.subscription;

/**
 * Interface for listening to changes to {@link IAttributeInfo}.
 */
public interface IAttributeInfoListener {
	
	/**
	 * Informs the listener that the attributes that the {@link IAttributeInfoService}
	 * considers as available has possibly changed.
	 */
	public void attributeInfoChanged();
}
