/*
 * Answers attribute info and meta-data queries for one connection handle. Info, listener and
 * observer calls go to an AttributeInfoManager that getInfoManager creates on first use. Meta-data
 * comes from an AttributeMetaDataManager service on the handle when one is registered. If that
 * gives no non-null value, it comes from providers kept in a list shared by all instances.
 * Attribute descriptors are also offered as MRIs. dispose detaches the manager's MBean server
 * change listener only if the manager was ever created.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.internal.IDisposableService;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoListener;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.IMRIMetaDataProviderService;
import com.lansatra.mc.rjmx.subscription.IMRIService;
import com.lansatra.mc.rjmx.subscription.MRI;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.ObjectName;

/**
 * Default implementation of {@link IAttributeInfoService}, delegating to
 * an {@link AttributeInfoManager} created lazily for the connection.
 */
public final class DefaultAttributeInfoService implements
		IAttributeInfoService, IMRIService, IDisposableService {

	/** Asked for the meta data that the meta data manager has none for. */
	private final static List META_DATA_PROVIDERS = new CopyOnWriteArrayList();

	private final IConnectionHandle handle;
	/**
	 * Null until getInfoManager first runs; dispose relies on this to tell whether there is
	 * anything to detach.
	 */
	private AttributeInfoManager infoManager;

	/**
	 * Default constructor only stores the connection handle passed.
	 * 
	 * @param handle
	 *            the connection handle to use
	 */
	public DefaultAttributeInfoService(IConnectionHandle handle) {
		this.handle = handle;
	}

	/**
	 * {@inheritDoc}
	 */
	public void addAttributeInfoObserver(Observer o) {
		getInfoManager().addAttributeObserver(o);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeAttributeInfoObserver(Observer o) {
		getInfoManager().removeAttributeObserver(o);
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getMetaData(AttributeDescriptor descriptor, String dataKey) {
		Object value = null;
		// Null when no AttributeMetaDataManager service is registered on the handle.
		if (hasMetaDataManager()) {
			value = getAttributeMetaDataManager().getMetaData(
					this.handle.getDescriptor().getGUID(), descriptor, dataKey);
		}
		// Providers are asked in the order they were added, and the loop stops at the first
		// non-null answer. With no providers, or with a value already from the manager, the loop
		// body does not run.
		for (Iterator iter = META_DATA_PROVIDERS.iterator(); value == null && iter.hasNext();) {
			// A descriptor that is already an MRI is passed on as it is; otherwise an attribute
			// MRI is built from its object name and attribute name.
			MRI mri = descriptor instanceof MRI ? (MRI) descriptor : new MRI(MRI.Type.ATTRIBUTE, descriptor
					.getObjectName(), descriptor.getAttributeName());
			value = ((IMRIMetaDataProviderService) iter.next()).getMetaData(this, mri, dataKey);
		}
		return value;
	}

	public Object getMetaData(MRI mri, String dataKey) {
		return getMetaData((AttributeDescriptor) mri, dataKey);
	}

	/**
	 * The list is static, so a provider added here is asked by every instance. The copy-on-write
	 * list lets lookups iterate while providers are being added.
	 */
	public static void addMetaDataProvider(IMRIMetaDataProviderService provider) {
		META_DATA_PROVIDERS.add(provider);
	}

	/**
	 * @return the attributes of every MBean as MRIs
	 */
	public Set<MRI> getAttributes() {
		Set<MRI> mris = new HashSet<MRI>();
		// Builds a new set of attribute MRIs from the keys of getAvailableAttributes, so equal
		// MRIs collapse and changes to the returned set do not reach the manager.
		for (Iterator iter = getAvailableAttributes().keySet().iterator(); iter.hasNext();) {
			AttributeDescriptor descriptor = (AttributeDescriptor) iter.next();
			mris.add(new MRI(MRI.Type.ATTRIBUTE, descriptor.getObjectName(), descriptor.getAttributeName()));
		}
		return mris;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setMetaData(AttributeDescriptor descriptor, String dataKey,
			Object data) {
		// Writes straight to the AttributeMetaDataManager service, without the hasMetaDataManager
		// check that getMetaData makes.
		getAttributeMetaDataManager().setMetaData(
				this.handle.getDescriptor().getGUID(), descriptor, dataKey, data);
	}

	/**
	 * {@inheritDoc}
	 */
	public IAttributeInfo getAttributeInfo(AttributeDescriptor descriptor) {
		return getInfoManager().getAttributeInfo(descriptor);
	}

	public Map/*<AttributeDescriptor,IAttributeInfo>*/ getAvailableAttributes() {
		return getInfoManager().getAvailableAttributes();
	}

	public Map/*<AttributeDescriptor,IAttributeInfo>*/ getAvailableAttributes(
			ObjectName mbeanName) {
		return getInfoManager().getAvailableAttributes(mbeanName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void addAttributeInfoListener(IAttributeInfoListener listener) {
		getInfoManager().addAttributeInfoListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeAttributeInfoListener(IAttributeInfoListener listener) {
		getInfoManager().removeAttributeInfoListener(listener);
	}

	public AttributeInfoManager getInfoManager() {
		if (this.infoManager == null) {
			this.infoManager = AttributeInfoManager
					.createAttributeInfoManager(this.handle);
		}
		return infoManager;
	}

	public void dispose() {
		if (this.infoManager != null) {
			getInfoManager().removeMBeanServerChangeListener();
		}
	}

	/**
	 * Shares the cached Class in metaDataManagerClass with hasMetaDataManager, so the class name
	 * is resolved by whichever of the two runs first.
	 */
	private AttributeMetaDataManager getAttributeMetaDataManager() {
		IConnectionHandle handle = this.handle;
		Class c = metaDataManagerClass;
		if (c == null) {
			try {
				c = Class.forName("com.lansatra.mc.rjmx.subscription.internal.AttributeMetaDataManager"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			metaDataManagerClass = c;
		}

		return (AttributeMetaDataManager) handle.getService(c);
	}

	private boolean hasMetaDataManager() {
		IConnectionHandle handle = this.handle;
		Class c = metaDataManagerClass;
		if (c == null) {
			try {
				c = Class.forName("com.lansatra.mc.rjmx.subscription.internal.AttributeMetaDataManager"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			metaDataManagerClass = c;
		}

		return handle.hasService(c);
	}

	// lazily looked up AttributeMetaDataManager class
	static Class metaDataManagerClass;
}
