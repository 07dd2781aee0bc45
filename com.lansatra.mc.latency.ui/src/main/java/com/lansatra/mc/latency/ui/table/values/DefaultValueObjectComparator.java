/*
 * Orders value types by a score so Collections.max can pick a default: a producer-name match adds
 * 8, a level-name match 4, and the two event-type name literals add 2 and 1.
 */
package com.lansatra.mc.latency.ui.table.values;

import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.uimodel.UIEventValueType;

import java.util.Comparator;

public class DefaultValueObjectComparator implements Comparator {

	public int compare(Object firstObj, Object secondObj) {
		try {
			return calculateScore((UIEventValueType) firstObj) - calculateScore((UIEventValueType) secondObj);
		} catch (Exception ce) {
			// Log a warning and continue when assertions are disabled.
			LatencyPlugin.getDefault().getLogger().warning("Could not resolve default value descriptor.");
			assert (false);
			return 0;
		}

	}

	private int calculateScore(UIEventValueType o) {
		// Weights are powers of two, so each check outranks all lower ones together (8 > 4+2+1),
		// and scores stay within 0 to 15. Example: 8+4+1 = 13 beats 4+2 = 6.
		return isJRockit(o) + isJava(o) + isBlocked(o) + isClassName(o);
	}

	private int isJRockit(UIEventValueType descriptor) {
		return "JRockit".equalsIgnoreCase(descriptor.getEventType().getEventType().getProducer().getName()) ? 8 : 0;
	}

	private int isJava(UIEventValueType descriptor) {
		return "Java".equalsIgnoreCase(descriptor.getEventType().getEventType().getLevel().getName()) ? 4 : 0;
	}

	private int isBlocked(UIEventValueType descriptor) {
		return "Java Blocked".equalsIgnoreCase(descriptor.getEventType().getName()) ? 2 : 0;
	}

	private int isClassName(UIEventValueType descriptor) {
		return "Class name".equalsIgnoreCase(descriptor.getEventType().getName()) ? 1 : 0;
	}

}
