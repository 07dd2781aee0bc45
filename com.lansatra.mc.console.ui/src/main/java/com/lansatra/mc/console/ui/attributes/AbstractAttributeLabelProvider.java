package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.core.ui.FontToolkit;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;

/**
 * Implements default coloring and font selection behavior for attribute tables.
 */
public abstract class AbstractAttributeLabelProvider implements
		ITableLabelProvider, ITableFontProvider, ITableColorProvider {
	/**
	 * Owned by the table, so dispose leaves it alone; only the bold font below is created here.
	 */
	protected Font m_normal;

	protected Font m_bold;

	/**
	 * Color used for greyed out attributes.
	 */
	private Color greyedOutColor;

	/**
	 * Connector model this label provider was created in context of.
	 */
	protected IConnectionHandle connectorModel;

	/**
	 * Creates a new AbstractAttributeLabelProvider.
	 * @param table The table whose font is used as the normal font.
	 * @param connectorModel The connector model to look up attributes in.
	 */
	public AbstractAttributeLabelProvider(Table table,
			IConnectionHandle connectorModel) {
		this.connectorModel = connectorModel;
		this.m_normal = table.getFont();
		// Bold variant of the table font, made once per provider and released in dispose.
		this.m_bold = FontToolkit.deriveFont(table.getDisplay(), m_normal, true,
				-1);
	}

	protected IConnectionHandle getConnectorModel() {
		return connectorModel;
	}

	/**
	 * Disposes the bold font and the greyed out color.
	 */
	public void dispose() {
		if (m_bold != null) {
			m_bold.dispose();
		}
		if (greyedOutColor != null) {
			greyedOutColor.dispose();
			greyedOutColor = null;
		}
	}

	/**
	 * Returns the correct font depending on whether the attribute is writable.
	 * @param element The element to get a font for.
	 * @param columnIndex The columnIndex to use.
	 */
	public Font getFont(Object element, int columnIndex) {
		ILegacyMetaDataAttributeInfo info;
		// Rows may be either ILegacyMetaDataAttributeInfo or AttributeDescriptor; names are resolved through the
		// connector's AttributeInfoManager.
		if (element instanceof ILegacyMetaDataAttributeInfo) {
			info = (ILegacyMetaDataAttributeInfo) element;
		} else {
			info = AttributeServiceToolkit.getInfoManager(getConnectorModel())
					.getAttributeInfo(
							(AttributeDescriptor) element);
		}
		// Only the first column is bolded, and only for writable attributes.
		if (columnIndex == 0 && info.isWritable()) {
			return m_bold;
		}
		return m_normal;
	}

	/**
	 * Does nothing.
	 * @param element The element to get a background color for.
	 * @param columnIndex The column index to use.
	 * @return Returns null, indicating to use the default background color.
	 */
	public Color getBackground(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Returns grey for attributes the subscription thread marks unavailable; null keeps the
	 * table's default color.
	 */
	public Color getForeground(Object element, int columnIndex) {
		AttributeDescriptor attributeName;
		if (element instanceof AttributeDescriptor) {
			attributeName = (AttributeDescriptor) element;
		} else {
			attributeName = ((ILegacyMetaDataAttributeInfo) element).getAttributeDescriptor();
		}
		if (AttributeServiceToolkit.getSubscriptionService(getConnectorModel()).isAttributeUnavailable(attributeName)) {
			// Created on first use and reused until dispose. Display.getCurrent needs the UI
			// thread.
			if (greyedOutColor == null) {
				java.awt.Color c = GraphSettingRegistry.getGreyedOutAWTColor();
				greyedOutColor = new org.eclipse.swt.graphics.Color(Display
						.getCurrent(), c.getRed(), c.getGreen(), c.getBlue());
			}
			return greyedOutColor;
		} else {
			return null;
		}
	}
	
}
