package com.lansatra.mc.dtrace.recorder.internal.remote;

import java.util.ArrayList;
import java.util.List;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

/**
 * This abstract superclass defines the contract for a converter between a
 * {@link CompositeData} object and a <T> object.
 *
 * @param <T>
 *            the type converted to and from {@link CompositeData}
 */
abstract class AbstractConverter<T> {
	public abstract CompositeData toCompositeData(T t) throws OpenDataException; // NO_UCD

	public abstract T toObject(CompositeData cd);

	/**
	 * Converts in input order and drops any item for which toObject returns null, so the result
	 * can be shorter than the input.
	 */
	public final List<T> toObjectList(List<CompositeData> cds) {
		List<T> list = new ArrayList<T>();
		for (CompositeData cd : cds) {
			T t = toObject(cd);
			if (t != null) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * An item whose conversion returns null or throws OpenDataException is left out instead of
	 * failing the whole list; unchecked exceptions still propagate.
	 */
	public final List<CompositeData> toCompositeDataList(List<T> list) {
		List<CompositeData> cdList = new ArrayList<CompositeData>(list.size());

		for (T t : list) {
			try {
				CompositeData cd = toCompositeData(t);
				if (cd != null) {
					cdList.add(cd);
				}
			} catch (OpenDataException e) {
				// FIXME log exception
			}
		}
		return cdList;
	}
}
