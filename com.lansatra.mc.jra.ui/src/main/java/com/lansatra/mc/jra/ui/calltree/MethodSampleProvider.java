/*
 * Builds the text and icon for each call-tree row. A label joins an optional percentage, an
 * optional localized trace count, the method field's own rendering of the node, and an optimized
 * marker. The root always shows both percentage and count, whatever the flags say. The root uses
 * its own image when one was given.
 */
package com.lansatra.mc.jra.ui.calltree;

import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.JRAConstants;

import java.text.MessageFormat;
import java.text.NumberFormat;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class MethodSampleProvider extends LabelProvider {

	private NumberFormat m_numberFormat;
	/**
	 * This caches the sample of the topmost node reached by getRoot; it is set once and never
	 * reset.
	 */
	private MethodSample m_root;
	private Image m_childImage;
	private Image m_rootImage;
	private boolean m_shouldShowPercentage;
	private MethodField m_field;
	private boolean m_shouldShowCount;

	public MethodSampleProvider(
		MethodField field,
		Image childImage,
		Image rootImage,
		boolean shouldShowPercentage,
		boolean shouldShowCount) {
		super();

		m_shouldShowPercentage = shouldShowPercentage;
		m_shouldShowCount = shouldShowCount;
		m_numberFormat = NumberFormat.getInstance();

		// Exactly two fraction digits, in the default locale's format, so a share of 0.25 renders
		// as 25.00.
		m_numberFormat.setMaximumFractionDigits(2);
		m_numberFormat.setMinimumFractionDigits(2);
		m_field = field;
		m_childImage = childImage;
		m_rootImage = rootImage;
	}

	MethodSample getRoot(MethodNode node) {
		// The first call walks to the topmost ancestor and caches its sample; later calls return
		// that sample for any node passed.
		if (m_root == null) {
			while (node != null) {
				m_root = node.getSample();

				node = node.getParent();
			}
		}

		return m_root;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		if (element instanceof MethodNode) {
			MethodNode node = (MethodNode)element;

			// Without a root image, the root falls back to the child image.
			if (node.isRoot() && m_rootImage != null) {
				return m_rootImage;
			}
			return m_childImage;
		}
		return null;
	}

	public String formatSample(MethodNode node) {
		String result = new String();

		try {
			MethodSample sample = node.getSample();

			if ((shouldShowPercentage() || node.isRoot())) {
				double p = node.getPercentage();

				// A NaN share, which comes from a zero total, drops both the percentage and its
				// trailing space.
				if (!Double.isNaN(p)) {
					// The share is a fraction, so 0.3 becomes 30.00%.
					result = m_numberFormat.format(p * 100) + "%";

					result = result + " ";
				}
			}

			if ((shouldShowCount() || node.isRoot())) {
				result =
					result
						+ MessageFormat.format(
							Messages.MethodSampleProvider_METHOD_TRACE_COUNT_TEXT,
							new Integer(node.getCount()));

				result = result + " ";
			}

			result = result + m_field.formatObject(node);

			// isOptimized can return null, so only a non-null true value adds the marker.
			if ((sample.isOptimized() != null) && (sample.isOptimized() != false)) {
				result =
					result
						+ " "
						+ Messages.MethodSampleProvider_OPTIMIZED_METHOD_SHORT_NAME;
			}
		} catch (Exception e) {
			// Any failure while formatting prints the trace and gives an empty label.
			e.printStackTrace();
			return ""; //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * @return Returns the showCount.
	 */
	public boolean shouldShowCount() {
		return m_shouldShowCount;
	}

	/**
	 * @return Returns the showPercentage.
	 */
	private boolean shouldShowPercentage() {
		return m_shouldShowPercentage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		// formatSample never returns null, so only elements that are not MethodNode show UNKNOWN.
		String result = JRAConstants.UNKNOWN;

		if (element instanceof MethodNode) {
			String humanReadable = formatSample((MethodNode)element);

			if (humanReadable != null) {
				result = humanReadable;
			}
		}
		return result;
	}

}
