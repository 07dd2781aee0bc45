/*
 * Persisted root holding the list of producer descriptors under the producers child; a static
 * block registers its setting so the persistence toolkit can fetch it.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.persistence.ISettingFetcher;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.persistence.Setting;
import com.lansatra.mc.common.persistence.Type;

import java.util.List;

public final class Metadata {
	private final static String PRODUCERS = "producers";
	private final Setting m_setting = new Setting("metadata");

	static {
		PersistenceToolkit.registerFetcher(Metadata.class, new ISettingFetcher<Metadata>() {
			public Setting getSetting(Metadata metadata) {
				return metadata.m_setting;
			}
		});
	}

	public List<ProducerDescriptor> getProducers() {
		// The nested Type tells the persistence layer the list's element class; the cast is
		// unchecked.
		return (List<ProducerDescriptor>) m_setting.getChildObject(PRODUCERS, new Type(List.class, new Type(ProducerDescriptor.class)));
	}
}
