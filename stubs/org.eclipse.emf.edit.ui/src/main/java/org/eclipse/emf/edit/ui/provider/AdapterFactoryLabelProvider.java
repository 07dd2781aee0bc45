/*
 * Stand-in for the EMF edit UI label provider that the Xtext 2.10 UI label providers delegate to,
 * written from those callers only: construction from an adapter factory, the adapterFactory field
 * that subclasses read, getText and getImage.
 */
package org.eclipse.emf.edit.ui.provider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class AdapterFactoryLabelProvider extends LabelProvider implements ILabelProvider {
	protected AdapterFactory adapterFactory;

	public AdapterFactoryLabelProvider(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	/**
	 * The text of the object's item label provider, or null when the factory has none for it.
	 */
	@Override
	public String getText(Object object) {
		IItemLabelProvider provider = getItemLabelProvider(object);
		return provider != null ? provider.getText(object) : null;
	}

	/**
	 * The image of the object's item label provider, turned into an SWT image by the shared registry.
	 */
	@Override
	public Image getImage(Object object) {
		IItemLabelProvider provider = getItemLabelProvider(object);
		return provider != null ? ExtendedImageRegistry.getInstance().getImage(provider.getImage(object)) : null;
	}

	private IItemLabelProvider getItemLabelProvider(Object object) {
		if (adapterFactory == null) {
			return null;
		}
		return (IItemLabelProvider) adapterFactory.adapt(object, IItemLabelProvider.class);
	}
}
