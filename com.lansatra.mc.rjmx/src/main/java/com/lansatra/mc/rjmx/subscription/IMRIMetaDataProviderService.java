package com.lansatra.mc.rjmx.subscription;

/**
 * Supplies meta data of resources that the meta data service has none for.
 */
public interface IMRIMetaDataProviderService {
	/**
	 * @param metaDataService
	 *            the meta data service asking, to look up other meta data with
	 * @return the value, or null if this provider has none
	 */
	Object getMetaData(IMRIMetaDataService metaDataService, MRI mri, String dataKey);
}
