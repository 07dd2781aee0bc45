/*
 * Registers a transform on the pauseTarget value of vm/gc/configuration events that turns any
 * numeric zero, such as 0 or 0.0, into positive infinity and returns every other value unchanged.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.flightrecorder.api.IValueTransform;
import com.lansatra.mc.flightrecorder.api.Producer;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;

public class PauseTargetTransformation {
	public static void extend(Environment environment, Producer producer) {
		Synthetics.createTransformation("vm/gc/configuration", "pauseTarget", "pauseTarget", new IValueTransform() {

			public Object transform(Object value) {
				// The instanceof test means null and non-numeric values skip the comparison and
				// are returned as they are.
				if (value instanceof Number && ((Number) value).doubleValue() == 0) {
					return Double.POSITIVE_INFINITY;
				}
				return value;
			}
		});
	}
}
