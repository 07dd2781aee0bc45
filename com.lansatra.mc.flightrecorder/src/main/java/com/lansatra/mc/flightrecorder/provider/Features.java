/*
 * Keeps the feature sets of one repository and hands out new ones. Each new set gets a single-bit
 * mask that no set in the list already uses, so up to 32 sets can mark the same event's bit field
 * side by side. createFeature finds the taken masks through getFeatures, which returns the live
 * list rather than a copy.
 */
package com.lansatra.mc.flightrecorder.provider;

import com.lansatra.mc.flightrecorder.spi.IFeatureSet;
import com.lansatra.mc.flightrecorder.spi.IFeatures;
import com.lansatra.mc.flightrecorder.spi.IRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Feature objects, contains FeatureSets.
 */
public final class Features implements IFeatures {
	private final List<IFeatureSet> m_features = new ArrayList<IFeatureSet>();
	private final IRepository m_repository;

	public Features(IRepository repository) {
		m_repository = repository;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IFeatures#getFeatures()
	 */
	public List<IFeatureSet> getFeatures() {
		return m_features;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IFeatures#createFeature()
	 */
	public IFeatureSet createFeature() {
		Set<Integer> masks = createMaskSet();
		for (int n = 0; n < 32; n++) {
			// Tries bits 0 to 31 in order, so the lowest free bit wins: with masks 1 and 2 taken,
			// n = 2 gives 4. When all 32 are taken, the method returns null.
			int mask = 1 << n;
			if (!masks.contains(mask)) {
				return new FeatureSet(m_repository, mask);
			}
		}
		return null;
	}

	private Set<Integer> createMaskSet() {
		Set<Integer> masks = new HashSet<Integer>();
		for (IFeatureSet ifs : getFeatures()) {
			// Every entry must be a FeatureSet, or this cast throws ClassCastException.
			FeatureSet fs = (FeatureSet) ifs;
			masks.add(fs.getMask());
		}
		return masks;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.lansatra.mc.flightrecorder.spi.IFeatures#destroyFeaure(com.lansatra.mc.flightrecorder.spi.IFeatureSet)
	 */
	public void destroyFeaure(IFeatureSet featureSet) {
		m_features.remove(featureSet);
	}
}
