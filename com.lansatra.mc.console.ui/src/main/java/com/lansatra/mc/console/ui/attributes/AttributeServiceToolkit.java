/*
 * Static helpers that fetch the attribute services of a connection handle by their service
 * interface. The subscription helpers chain: an attribute info gives its descriptor, and the
 * subscription service maps that descriptor to a subscription. getAttributeStorage also creates a
 * missing storage from the attribute's info before it returns it.
 */
package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.IAttributeSubscription;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.internal.AttributeInfoManager;
import com.lansatra.mc.rjmx.subscription.internal.DefaultAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.storage.internal.AttributeStorageToolkit;
import com.lansatra.mc.rjmx.subscription.storage.internal.IAttributeStorage;
import com.lansatra.mc.rjmx.subscription.storage.internal.IAttributeStorageService;

/**
 * The attribute services of a connection that the attribute visualizers use.
 */
final class AttributeServiceToolkit {
	private AttributeServiceToolkit() {
	}

	static AttributeInfoManager getInfoManager(IConnectionHandle handle) {
		// The handle's info service must be a DefaultAttributeInfoService; any other
		// implementation makes this cast throw ClassCastException.
		return ((DefaultAttributeInfoService) handle.getService(IAttributeInfoService.class)).getInfoManager();
	}

	static ISubscriptionService getSubscriptionService(IConnectionHandle handle) {
		return (ISubscriptionService) handle.getService(ISubscriptionService.class);
	}

	static IAttributeSubscription getAttributeSubscription(IAttributeInfo info, IConnectionHandle handle) {
		return getAttributeSubscription(info.getAttributeDescriptor(), handle);
	}

	static IAttributeSubscription getAttributeSubscription(AttributeDescriptor descriptor, IConnectionHandle handle) {
		return getSubscriptionService(handle).getAttributeSubscription(descriptor);
	}

	/**
	 * @return the storage of the values of the attribute; an attribute without one gets the storage
	 *         its persistence setting calls for
	 */
	static IAttributeStorage getAttributeStorage(AttributeDescriptor descriptor, IConnectionHandle handle) {
		IAttributeStorageService service = (IAttributeStorageService) handle.getService(IAttributeStorageService.class);
		IAttributeStorage storage = service.getAttributeStorage(descriptor);
		if (storage == null) {
			// Asks the storage toolkit to set up storage for this one attribute, using its legacy
			// info from the info manager, then looks the storage up again. If none was created,
			// null is returned.
			AttributeStorageToolkit.updateStoragesForAttributes(handle,
					new ILegacyMetaDataAttributeInfo[] {getInfoManager(handle).getAttributeInfo(descriptor)});
			storage = service.getAttributeStorage(descriptor);
		}
		return storage;
	}
}
