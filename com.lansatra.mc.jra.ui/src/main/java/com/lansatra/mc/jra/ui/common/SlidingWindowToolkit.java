/*
 * Builds a sliding-window average of event coverage as a piecewise-linear curve. eventMap maps a
 * Double start to a Double duration, and each event adds four slope changes to a second-derivative
 * map. A second pass integrates twice to get the curve value at each sorted critical point.
 */
package com.lansatra.mc.jra.ui.common;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class SlidingWindowToolkit {

	public static SortedMap getCriticalPoints(Map eventMap,
			double windowSize) {
		SortedMap y_bis = new TreeMap();
		Iterator it = eventMap.entrySet().iterator();
		while (it.hasNext()) {
			final Map.Entry me = (Map.Entry) it.next();
			double start = ((Double) me.getKey()).doubleValue();
			double end = start + ((Double) me.getValue()).doubleValue();
			// For start 0, duration 10 and window 2, this adds -1:+0.5, 1:-0.5, 9:-0.5 and
			// 11:+0.5. Integration then gives 0 at -1, 1 at both 1 and 9, and 0 at 11.
			addDoubleValueToMap(y_bis, start - windowSize / 2, 1.0 / windowSize
					);
			addDoubleValueToMap(y_bis, start + windowSize / 2, -1.0
					/ windowSize);
			addDoubleValueToMap(y_bis, end - windowSize / 2, -1.0 / windowSize
					);
			addDoubleValueToMap(y_bis, end + windowSize / 2, 1.0 / windowSize);
		}
		// integrate the second derivative twice over the sorted critical points
		SortedMap resultMap = new TreeMap();
		double y = 0;
		double y_prim = 0;
		// t_k_minus_1 starts at 0, but y_prim is 0 on the first step, so the first point always
		// gets y = 0.
		double t_k_minus_1 = 0;
		it = y_bis.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry) it.next();
			double t_k = ((Double) me.getKey()).doubleValue();
			y = y + y_prim * (t_k - t_k_minus_1);
			resultMap.put(new Double(t_k), new Double(y));
			y_prim = y_prim + ((Double) me.getValue()).doubleValue();
			t_k_minus_1 = t_k;
		}
		return resultMap;
	}

	/**
	 * Points that land on the same key accumulate, so coinciding window edges from different
	 * events sum their slope changes.
	 */
	public static void addDoubleValueToMap(Map map, double key, double value) {
		Double keyObject = new Double(key);
		Double valueObject = (Double) map.get(keyObject);
		if (valueObject == null) {
			map.put(keyObject, new Double(value));
		} else {
			map.put(keyObject, new Double(valueObject.doubleValue() + value));
		}
	}
}
