/*
 * Paints sampled distributions as curves on a white background, one sample slot per pixel column.
 * paint resamples all distributions only when the component is invalidated, going through refresh
 * and updateSampler. These give every sampler the shared range and the current width and feed it
 * each input through the distribution's filter. All normalizing distributions are then divided by
 * one common maximum so they share a scale.
 */
package com.lansatra.mc.latency.ui.navigator;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.mc.latency.ui.sampler.ISampler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;

public class DistributionComponent extends JComponent {
	private final Collection m_distributions = new ArrayList();

	/**
	 * Starts true so the first paint samples before drawing.
	 */
	private boolean m_invalidated = true;
	private static final long serialVersionUID = 6141425610036410078L;

	private IRange m_range;


	public DistributionComponent() {
	}

	public void paint(Graphics g) {
		if (m_invalidated) {
			refresh();
			m_invalidated = false;
		}
		final Dimension dimension = this.getSize(); 

		if (dimension.height > 0 && dimension.width > 0) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, dimension.width, dimension.height);
			for (Iterator it = m_distributions.iterator(); it.hasNext();) {
				Distribution distribution = (Distribution) it.next();
				if (distribution.isVisible()) {
					final double[] v = distribution.getSampler().getSampleInfo().getTotal();
					g.setColor(distribution.getColor());
					if (distribution.fill()) {
						for (int n = 0; n < v.length; n++) {
							// A value of 1 reaches the top and 0 the bottom: with height 100 and v
							// 0.25 the line runs from y 100 up to y 75.
							g.drawLine(n, dimension.height, n, (int) (dimension.height - (v[n] * dimension.height)));
						}
					} else {
						// Joins each slot to the next, so a curve with n slots draws n-1 segments.
						for (int n = 0; n < (v.length - 1); n++) {
							g.drawLine(n, (int) (dimension.height - (v[n] * dimension.height)), n + 1, (int) (dimension.height - (v[n + 1] * dimension.height)));
						}
					}

				}
			}
		}
	}

	public void invalidate(boolean invalidated) {
		m_invalidated = invalidated;
	}

	public void addDistribution(Distribution dist) {
		m_distributions.add(dist);
	}

	public void removeDistribution(Distribution dist) {
		m_distributions.remove(dist);
	}

	public void refresh() {

		int width = getSize().width;

		updateSampler(width);
	}


	private void updateSampler(int width) {
		try {
			
			double max=0; // largest total among the normalized distributions; passed to normalizeSampler

			for (Iterator it = m_distributions.iterator(); it.hasNext();) {
				Distribution distribution = (Distribution) it.next();
				final ISampler sampler = distribution.getSampler();
				sampler.getSampleInfo().setRange(m_range);
				sampler.getSampleInfo().setSize(width);
				// Clearing before sampling keeps totals from a previous range or width out of the
				// new result.
				sampler.getSampleInfo().clear();
				for (final Iterator inputIterator = distribution.getInputs().iterator(); inputIterator.hasNext();) {
					sampler.setInput(inputIterator.next());
					sampler.sample(distribution.getFilter());
				}
				
				double totals[] = sampler.getSampleInfo().getTotal();

				if (distribution.normalize()) {
					for (int n=0;n<totals.length;n++) {
						max = Math.max(totals[n], max);
					}	
				}
				
			}
			// One maximum covers all normalizing distributions: if one peaks at 40 and another at
			// 10, they become 1.0 and 0.25.
			normalizeSampler(max);
		} catch (Exception e) {
			// Any sampling failure is printed, and the remaining distributions and the
			// normalization are skipped.
			e.printStackTrace();
		}
	}

	private void normalizeSampler(double max) {

		// When every total is zero or no distribution normalizes, the totals are left undivided.
		if (max>0) {
			for (Iterator it = m_distributions.iterator(); it.hasNext();) {
				Distribution distribution = (Distribution) it.next();
				if (distribution.normalize()) {
					distribution.divide(max);
				}
			}
		}
	}

	public void setRange(IRange totalRange) {
		this.m_range=totalRange; 
	}
	
	public Collection getDistributions() {
		return m_distributions;
	}
}
