package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.rjmx.subscription.internal.AttributeToolkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Helpers for the meta data of MRIs.
 */
public final class MRIMetaDataToolkit {
	private MRIMetaDataToolkit() {
	}

	/**
	 * @return the attribute MRIs of the set
	 */
	public static List<MRI> filterAttributes(Set<MRI> mris) {
		List<MRI> attributes = new ArrayList<MRI>();
		for (MRI mri : mris) {
			if (mri.getType() == MRI.Type.ATTRIBUTE) {
				attributes.add(mri);
			}
		}
		return attributes;
	}

	/**
	 * @return true for the names of number types, primitive or not
	 */
	public static boolean isNumerical(String typeName) {
		return AttributeToolkit.isNumerical(typeName);
	}
}
