/*
 * Combines the statuses of several providers into one. getStatus returns the most severe non-null
 * status, or OK when there are no providers or none is worse than OK. Adding a provider hooks one
 * shared forwarder onto it. On any provider's change, the forwarder passes the recomputed combined
 * status to every listener of this object, not the provider's own status.
 */
package com.lansatra.mc.components.ui.util;

import com.lansatra.mc.components.ui.behaviors.IStatusListener;
import com.lansatra.mc.components.ui.behaviors.IStatusProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The combined status of several providers: the most severe of their statuses. Listeners are told
 * of every change of a provider.
 */
public class StatusProvider implements IStatusProvider {
	private final List<IStatusProvider> m_providers = new ArrayList<IStatusProvider>();
	private final List<IStatusListener> m_listeners = new ArrayList<IStatusListener>();
	/**
	 * Iterates over a copy so that a listener may add or remove listeners while being notified.
	 */
	private final IStatusListener m_forwarder = new IStatusListener() {
		@Override
		public void onChange(IStatus status) {
			for (IStatusListener listener : new ArrayList<IStatusListener>(m_listeners)) {
				listener.onChange(getStatus());
			}
		}
	};

	public void addStatusProvider(IStatusProvider provider) {
		m_providers.add(provider);
		provider.addStatusListener(m_forwarder);
	}

	public void removeStatusProvider(IStatusProvider provider) {
		m_providers.remove(provider);
		provider.removeStatusListener(m_forwarder);
	}

	@Override
	public IStatus getStatus() {
		IStatus worst = Status.OK_STATUS;
		for (IStatusProvider provider : m_providers) {
			IStatus status = provider.getStatus();
			// Strict greater-than keeps the first of equally severe statuses; with two WARNING
			// providers, the first one's status is returned.
			if (status != null && status.getSeverity() > worst.getSeverity()) {
				worst = status;
			}
		}
		return worst;
	}

	@Override
	public void addStatusListener(IStatusListener listener) {
		m_listeners.add(listener);
	}

	@Override
	public void removeStatusListener(IStatusListener listener) {
		m_listeners.remove(listener);
	}
}
