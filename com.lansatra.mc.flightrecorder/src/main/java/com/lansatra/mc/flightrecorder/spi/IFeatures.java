package com.lansatra.mc.flightrecorder.spi;

import java.util.List;

/**
 * The feature sets of a repository.
 */
public interface IFeatures {

	public List<IFeatureSet> getFeatures();

	public IFeatureSet createFeature();

	public void destroyFeaure(IFeatureSet featureSet);
}
