/*
 * Stand-in for the chart library's timestamped data point, written from its callers only.
 */
package se.hirt.greychart.data;

public class DefaultTimestampedData implements ITimestampedData {
	private final Long m_x;
	private final Double m_y;

	public DefaultTimestampedData(Long x, Double y) {
		m_x = x;
		m_y = y;
	}

	public Long getX() {
		return m_x;
	}

	public Double getY() {
		return m_y;
	}

	@Override
	public String toString() {
		return "(" + m_x + ", " + m_y + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
