/*
 * Stand-in for the chart library's axis title, written from its callers only.
 */
package com.klg.jclass.chart;

/**
 * The title of an axis. Rotation 3 draws it bottom to top, any other value horizontally; the
 * placement is kept but the title always sits centred beside its axis.
 */
public class JCAxisTitle {

	private String m_text;
	private int m_rotation;
	private int m_placement;

	public JCAxisTitle(String text) {
		m_text = text;
	}

	public String getText() {
		return m_text;
	}

	public void setText(String text) {
		m_text = text;
	}

	public int getRotation() {
		return m_rotation;
	}

	public void setRotation(int rotation) {
		m_rotation = rotation;
	}

	public void setPlacement(int placement) {
		m_placement = placement;
	}
}
