/*
 * Per-row sizing input (min, max, weight) and the size that RenderLayout computes from them.
 */
package com.lansatra.mc.latency.ui.renderer;

public class RenderLayoutData implements Comparable {
	
	public static final int NO_WEIGHT = 0;

	public static final int NO_LIMIT = 999;

	public int maxSize = 0;

	public int weight = NO_WEIGHT;

	public int minSize = 0;

	public int size = 0;

	public RenderLayoutData() {		
	}

	public RenderLayoutData(int minSize, int maxSize, int weight) {
		this.maxSize = maxSize;
		this.weight = weight;
		this.minSize = minSize;
	}

	/**
	 * Orders by descending weight, so weight 3 sorts before weight 1.
	 */
	public int compareTo(Object other) {
		return ((RenderLayoutData)other).weight - weight;
	}
}
