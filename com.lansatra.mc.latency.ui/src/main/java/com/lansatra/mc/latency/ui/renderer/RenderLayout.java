package com.lansatra.mc.latency.ui.renderer;

import java.util.Arrays;

/**
 * Data objects are preallocated and reused. getData returns them in insertion order, while
 * computeSizes works on a weight-sorted view of the same objects.
 */
public class RenderLayout {
	private final RenderLayoutData[] m_layoutData;

	private final RenderLayoutData[] m_sortData;

	private int m_index = 0;

	public RenderLayout(int size) {
		m_layoutData = new RenderLayoutData[size];
		m_sortData = new RenderLayoutData[size];
		for (int n = 0; n < size; n++) {
			m_layoutData[n] = new RenderLayoutData();
		}
	}

	public void clear() {
		m_index = 0;
	}

	public void addLayoutData(RenderLayoutData prototype) {
		// Entries beyond the capacity given to the constructor are dropped.
		if (m_index < m_layoutData.length) {
			m_layoutData[m_index].maxSize = prototype.maxSize;
			m_layoutData[m_index].minSize = prototype.minSize;
			m_layoutData[m_index].weight = prototype.weight;
			m_sortData[m_index] = m_layoutData[m_index];
			m_index++;
		}
	}

	public RenderLayoutData getData(int index) {
		return m_layoutData[index];
	}

	public void computeSizes(int height) {

		if (m_index == 0) {
			return;
		}

		Arrays.sort(m_sortData, 0, m_index);

		int layer = 0;
		boolean maxedOut = false;

		// Layer 0 hands out the minimum sizes. In each later layer, an item below its max grows by
		// 1 when the layer is divisible by its weight. For example, with height 10, two minimums
		// of 2 and weights 1 and 2, the sizes end up as 6 and 4.
		while (height > 0 && !maxedOut) {
			maxedOut = true;
			for (int n = 0; n < m_index; n++) {
				// Distribute threads according to weight what remains
				// when threads reach their minimum size
				if (layer == 0) {
					m_sortData[n].size = m_sortData[n].minSize;
					height -= m_sortData[n].minSize;
					maxedOut = false;
				} else if (m_sortData[n].maxSize > m_sortData[n].size) {

					// used to search for threads that are below their max
					// value
					maxedOut = false;

					// Increase the size of a thread according to its
					// weight
					if (layer % m_sortData[n].weight == 0) {
						m_sortData[n].size++;
						// Out of pixels
						if (--height == 0) {
							// This only leaves the inner loop; the outer condition then stops on
							// height 0.
							break;
						}
					}
				}
			}
			layer++;
		}

	}

	public int getSize() {
		return m_index;
	}

}
