package com.lansatra.mc.console.ext.coherence.model;

import com.lansatra.mc.console.ext.coherence.messages.internal.Messages;
import com.lansatra.mc.rjmx.subscription.IMRIMetaDataProviderService;
import com.lansatra.mc.rjmx.subscription.IMRIMetaDataService;
import com.lansatra.mc.rjmx.subscription.MRI;

import java.util.Hashtable;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.eclipse.osgi.util.NLS;

/**
 * This service provides functionality to map (altered data paths by e.g. mbeans) back to other meta
 * data of existing counter descriptors. This functionality is required in order to let e.g.
 * 'DisplayName' of attributes stay the same it was before and not need to change the original
 * counter descriptor.
 */
public final class CoherenceMRIMetaDataProviderService implements IMRIMetaDataProviderService {

	/**
	 * Platform is tested before Service. Any other Coherence type falls back to the plain node
	 * label.
	 */
	private String getCoherenceAttributeDisplayName(IMRIMetaDataService metaDataService,
			MRI descriptor) {
		ObjectName objectName = descriptor.getObjectName();
		if (CoherenceMBeanToolkit.isCoherenceType(objectName, CoherenceMBeanType.PLATFORM)) {
			return buildPlatformDisplayName(metaDataService, descriptor);
		}
		if (CoherenceMBeanToolkit.isCoherenceType(objectName, CoherenceMBeanType.SERVICE)) {
			return buildServiceDisplayName(descriptor);
		}
		return buildCoherenceDisplayName(descriptor);
	}

	/**
	 * Maps a Coherence platform name back to the underlying MBean: Domain becomes the domain and
	 * subType becomes type. For example,
	 * Coherence:type=Platform,Domain=java.lang,subType=Memory,nodeId=22 gives
	 * java.lang:type=Memory. Both Domain and subType must be present, or ObjectName or Hashtable
	 * throws NullPointerException.
	 */
	private MRI createPlatformDescriptor(MRI descriptor) {
		Hashtable<String, String> properties = new Hashtable<String, String>();
		ObjectName objectName = descriptor.getObjectName();
		properties.put(CoherenceMBeanToolkit.PROPERTY_TYPE,
				CoherenceMBeanToolkit.getSubTypeProperty(objectName));
		String name = CoherenceMBeanToolkit.getNameProperty(objectName);
		if (name != null) {
			// depending on platform MBeans this is important to be present or not
			properties.put(CoherenceMBeanToolkit.PROPERTY_NAME, name);
		}
		try {
			return new MRI(MRI.Type.ATTRIBUTE, new ObjectName(CoherenceMBeanToolkit
					.getDomainProperty(objectName), properties), descriptor.getDataPath());
		} catch (MalformedObjectNameException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private String buildPlatformDisplayName(IMRIMetaDataService metaDataService, MRI descriptor) {
		Object attributeName;
		MRI platformDescriptor = createPlatformDescriptor(descriptor);
		// Reuses the display name of the real platform attribute, so the label matches its
		// existing descriptor.
		attributeName = metaDataService.getMetaData(platformDescriptor, "DisplayName"); //$NON-NLS-1$
		if (attributeName == null) {
			// Default text if no meta-data exists
			attributeName = descriptor.getDataPath();
		}
		String nodeId = CoherenceMBeanToolkit.getNodeIdProperty(descriptor.getObjectName());
		return NLS.bind(Messages.LABEL_ATTRIBUTE_NODE_TEXT, nodeId, attributeName);
	}

	private String buildServiceDisplayName(MRI descriptor) {
		String nodeId = CoherenceMBeanToolkit.getNodeIdProperty(descriptor.getObjectName());
		String cacheName = CoherenceMBeanToolkit.getNameProperty(descriptor.getObjectName());
		// Argument order must match the placeholders of the message: node id, attribute, cache
		// name.
		return NLS.bind(Messages.LABEL_ATTRIBUTE_CACHE_NODE_TEXT, new Object[] {nodeId,
				descriptor.getDataPath(), cacheName});
	}

	private String buildCoherenceDisplayName(MRI descriptor) {
		String nodeId = CoherenceMBeanToolkit.getNodeIdProperty(descriptor.getObjectName());
		return NLS.bind(Messages.LABEL_ATTRIBUTE_NODE_TEXT, nodeId, descriptor.getDataPath());
	}

	private Object getPlatformMetaData(IMRIMetaDataService metaDataService, MRI descriptor,
			String dataKey) {
		return metaDataService.getMetaData(createPlatformDescriptor(descriptor), dataKey);
	}

	/**
	 * Returns null for every other key and for non-Coherence names. Display names need a nodeId,
	 * because each label binds it; Description and UnitString need only the Platform type.
	 */
	public Object getMetaData(IMRIMetaDataService metaDataService, MRI mri, String dataKey) {
		// the display name is only built for coherence mbeans that carry a node id property
		if ("DisplayName".equals(dataKey) //$NON-NLS-1$
				&& CoherenceMBeanToolkit.isCoherenceMBean(mri.getObjectName())
				&& CoherenceMBeanToolkit.getNodeIdProperty(mri.getObjectName()) != null) {
			return getCoherenceAttributeDisplayName(metaDataService, mri);
		} else if (("Description".equals(dataKey) || "UnitString" //$NON-NLS-1$ //$NON-NLS-2$
				.equals(dataKey))
				&& CoherenceMBeanToolkit.isCoherenceMBean(mri.getObjectName())
				&& CoherenceMBeanToolkit.isCoherenceType(mri.getObjectName(),
						CoherenceMBeanType.PLATFORM)) {
			// support faked platform attributes by reverse mapping
			return getPlatformMetaData(metaDataService, mri, dataKey);
		}
		return null;
	}
}
