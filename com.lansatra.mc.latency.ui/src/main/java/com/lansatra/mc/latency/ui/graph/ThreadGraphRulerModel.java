/*
 * Keeps a ruler's pixel position and an absolute time in nanoseconds since 1970 in step, mapping
 * between the two over the RangeManager's selected range. When user clicks change the RulerModel,
 * update turns the pixel position into a time. updateDeviceInformation works the other way after
 * the pixel bounds change, and it notifies with itself as the argument so that update skips the
 * echo.
 */
package com.lansatra.mc.latency.ui.graph;

import com.lansatra.mc.latency.ui.common.RangeManager;

import java.util.Observable;
import java.util.Observer;

public class ThreadGraphRulerModel implements Observer {

	private final RangeManager m_rangeManger;
	private final RulerModel m_rulerModel;
	private long m_nanos1970Position;

	public ThreadGraphRulerModel(RangeManager rangeManger, RulerModel rulerModel) {
		m_rangeManger = rangeManger;
		m_rulerModel = rulerModel;
		m_rulerModel.addObserver(this);
	}

	public void setPosition(long nanosSince1970) {
		m_nanos1970Position = nanosSince1970;
	}

	public void updateDeviceInformation(int width, int offset) {
		m_rulerModel.setMinimumPosition(offset);
		m_rulerModel.setMaximumPosition(width);
		updatePosition();
		if (m_rulerModel.isVisible()) {
			m_rulerModel.notifyObservers(this);
		}
	}

	private void updateFromRuler() {
		long duration = m_rangeManger.getCroppedSelectedRange();
		long start = m_rangeManger.getSelectedRange().getStartTimestamp();
		int p = m_rulerModel.getPosition() - m_rulerModel.getMinimumPosition();
		// The long multiplication keeps the product from overflowing int. Position 450 with bounds
		// 100 to 800 and a duration of 1,000,000 ns gives 350 times 1,000,000 over 700, which is
		// 500,000 ns past the start. The maximum must exceed the minimum, or the division throws.
		long relativeWorldPosition = ((long) p * duration) / (m_rulerModel.getMaximumPosition() - m_rulerModel.getMinimumPosition());
		setPosition(start + relativeWorldPosition);
	}

	private void updatePosition() {
		long duration = m_rangeManger.getSelectedRange().getDuration();
		long pixelWidth = m_rulerModel.getMaximumPosition() - m_rulerModel.getMinimumPosition();
		long start = m_rangeManger.getSelectedRange().getStartTimestamp();
		long relativeWorldPosition = m_nanos1970Position - start;
		double p = (double) pixelWidth / (double) duration;
		// Inverse mapping: 500,000 ns into a 1,000,000 ns range over 700 pixels gives 350.5,
		// truncated to 350, plus the minimum of 100 gives 450.
		int devicePosition = (int) (relativeWorldPosition * p + 0.5) + m_rulerModel.getMinimumPosition();
		m_rulerModel.setPosition(devicePosition);
	}

	public void show() {
		// Centers the ruler: bounds 100 and 800 give 450. notifyObservers passes no argument here,
		// so update also recomputes the stored time from the center.
		m_rulerModel.setPosition((m_rulerModel.getMaximumPosition() - m_rulerModel.getMinimumPosition()) / 2 + m_rulerModel.getMinimumPosition());
		m_rulerModel.setVisible(true);
		m_rulerModel.notifyObservers();
	}

	public void update(Observable o, Object arg) {
		if (arg != this) {
			updateFromRuler();
		}
	}
	
	public void dispose() {
		m_rulerModel.deleteObserver(this);
	}

	public boolean isOnScreen() { 
		if (!m_rulerModel.isVisible()) {
			return false;
		} else if (m_nanos1970Position < m_rangeManger.getSelectedRange().getStartTimestamp()) {
			return false;
		} else if (m_nanos1970Position > m_rangeManger.getSelectedRange().getEndTimestamp()) {
			return false;
		} else {
			return true;
		}
	}
}
