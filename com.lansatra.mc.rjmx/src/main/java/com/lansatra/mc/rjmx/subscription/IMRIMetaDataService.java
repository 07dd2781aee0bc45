package com.lansatra.mc.rjmx.subscription;

/**
 * Gives the meta data (display name, description, unit ...) of the resources of a connection.
 */
public interface IMRIMetaDataService {
	Object getMetaData(MRI mri, String key);
}
