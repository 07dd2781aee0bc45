/*
 * Keeps a set of points by index in three linked forms: world value, device pixel and a 0-1
 * fraction of the range. The fraction array is the shared state. Setting a point's world or device
 * value first recomputes its fraction, then derives the other form from it. Changing the world
 * range keeps world values and recomputes fractions and pixels. Changing the device range keeps
 * fractions and recomputes pixels only.
 */
package com.lansatra.mc.jra.ui.chart;

/**
 * A coordinate system represents the correspondence between world coordinates
 * (data), device coordinates (pixel) and normalized coordinates (0-1)
 * 
 * 
 */
public class CoordinateSystem {
	private double m_minWorld;
	private double m_maxWorld;
	private int m_maxDevice;
	private int m_minDevice;
	private final double[] m_world;
	private final double[] m_normalized;
	final int[] m_device;

	public CoordinateSystem(double minWorld, double maxWorld, int minDevice,
			int maxDevice, double[] normalizedCoordinates) {
		m_minWorld = minWorld;
		m_maxWorld = maxWorld;
		m_minDevice = minDevice;
		m_maxDevice = maxDevice;
		// The caller's array is kept, not copied, and is written to later; its length fixes the
		// number of points.
		m_normalized = normalizedCoordinates;
		m_world = new double[normalizedCoordinates.length];
		m_device = new int[normalizedCoordinates.length];
		// The constructor takes the given fractions as the source and derives world values and
		// pixels from them.
		updateWorld();
		updateDevice();
	}

	public double getWorld(int index) {

		return m_world[index];
	}

	public double getNormalized(int index) {

		return m_normalized[index];
	}

	public int getCount() {
		return m_normalized.length;
	}

	public int getDevice(int index) {
		return m_device[index];
	}

	public int getDeviceSpan() {
		return m_maxDevice - m_minDevice;
	}

	public double getWorldSpan() {
		return m_maxWorld - m_minWorld;
	}

	public void setWorld(int index, double world) {
		m_world[index] = world;
		updateNormalized(index, world);
		updateDevice(index);
	}

	private void updateNormalized(int index, double world) {
		// The fraction comes from the stored world value: with a range of 10 to 30, a value of 15
		// gives 0.25. A zero-width range gives 0.
		double delta = m_maxWorld - m_minWorld;
		if (delta == 0) {
			m_normalized[index] = 0;
		} else
			m_normalized[index] = (m_world[index] - m_minWorld) / delta;
	}
	private void updateNormalized(int index, int device) {
		// With a device range of 100 to 300, pixel 150 gives 0.25; a zero-width range gives 0.
		int delta = m_maxDevice - m_minDevice;
		if (delta == 0) {
			m_normalized[index] = 0;
		} else
			m_normalized[index] = (double) (m_device[index] - m_minDevice) / delta;
	}
	
	public void setDevice(int index, final int device) {
		m_device[index] = device;
		updateNormalized(index, device);
		updateWorld(index);
	}

	public int getMinDevice() {
		return m_minDevice;
	}

	public int getMaxDevice() {
		return m_maxDevice;
	}

	public void setWorldRange(final double min, final double max) {
		m_minWorld = min;
		m_maxWorld = max;
		// Each point keeps its world value, while its fraction and pixel move to match the new
		// range.
		for (int n = 0; n < getCount(); n++) {
			setWorld(n, m_world[n]);
		}
	}

	public void setDeviceRange(final int min, final int max) {
		m_minDevice = min;
		m_maxDevice = max;
		updateDevice();
	}

	private void updateWorld(int index) {
		m_world[index] = m_minWorld + getNormalized(index)
		* (m_maxWorld - m_minWorld);
	}

	private void updateWorld() {
		for (int n = 0; n < getCount(); n++) {
			m_world[n] = m_minWorld + getNormalized(n)
					* (m_maxWorld - m_minWorld);
		}
	}

	private void updateDevice() {
		for (int n = 0; n < getCount(); n++) {
			updateDevice(n);
		}
	}
	
	private void updateDevice(int index) {
		// Adding .5 before truncating rounds non-negative results to the nearest pixel. Example:
		// range 0 to 10 and fraction 0.27 give 2.7 + 0.5 = 3.2, which truncates to 3.
		m_device[index] = new Double(m_minDevice
				+ getNormalized(index) * (m_maxDevice - m_minDevice) + .5)
				.intValue();
	}

	

	public double getWorldMin() {
		return m_minWorld;
	}

	public double getWorldMax() {
		return m_maxWorld;
	}

}
