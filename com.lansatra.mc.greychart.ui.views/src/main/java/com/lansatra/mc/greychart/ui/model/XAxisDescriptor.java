/*
 * Stores time-axis settings under a setting named "xAxis" and registers a fetcher for that
 * inherited setting. It adds only the extrapolateMissing flag, which the constructor gives no
 * default, unlike visible and showTickMarks.
 */
package com.lansatra.mc.greychart.ui.model;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

/**
 * The time axis of a chart.
 */
public final class XAxisDescriptor extends AxisDescriptor {
	private static final String EXTRAPOLATE_MISSING = "extrapolateMissing"; //$NON-NLS-1$

	static {
		PersistenceToolkit.registerFetcher(XAxisDescriptor.class, new ISettingFetcher<XAxisDescriptor>() {
			public Setting getSetting(XAxisDescriptor descriptor) {
				return descriptor.m_setting;
			}
		});
	}

	public XAxisDescriptor() {
		super("xAxis"); //$NON-NLS-1$
	}

	public boolean getExtrapolateMissingData() {
		return m_setting.getChildObject(EXTRAPOLATE_MISSING, Boolean.class);
	}
}
