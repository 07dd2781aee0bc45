/*
 * Script-code snippet kept in a setting tagged "probe" and registered with the persistence
 * toolkit; ordering and equality come from its base class.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;

public final class DTraceCode extends AbstractCode {
	static {
		PersistenceToolkit.registerFetcher(DTraceCode.class, new ISettingFetcher<DTraceCode>() {
			public Setting getSetting(DTraceCode c) {
				return c.m_setting;
			}
		});
	}

	public DTraceCode() {
		super("probe");
	}
}
