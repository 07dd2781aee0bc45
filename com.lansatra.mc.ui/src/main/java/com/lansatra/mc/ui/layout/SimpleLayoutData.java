package com.lansatra.mc.ui.layout;

/**
 * Layout data of a control in a {@link SimpleLayout}: its smallest and largest size along the
 * layout direction and its share (weight) of the space.
 */
public class SimpleLayoutData {
	private int m_minSize = 0;
	private int m_maxSize = Integer.MAX_VALUE;
	private float m_weight = 1.0f;

	public int getMinSize() {
		return m_minSize;
	}

	public void setMinSize(int minSize) {
		m_minSize = minSize;
	}

	public int getMaxSize() {
		return m_maxSize;
	}

	public void setMaxSize(int maxSize) {
		m_maxSize = maxSize;
	}

	public float getWeight() {
		return m_weight;
	}

	public void setWeight(float weight) {
		m_weight = weight;
	}
}
