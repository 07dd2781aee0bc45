/*
 * Charts the values of a set of connection attributes over time and lets them be added, removed,
 * listed and saved to a memento. Every change builds a new array from the current attributes and
 * hands it to setAttributes, so the chart's attribute list is the only state. A LinkedHashSet
 * keeps insertion order and drops duplicates. saveState writes the section title and one child per
 * attribute holding its qualified name, and restoreState reads them back in the same order.
 */
package com.lansatra.mc.rjmx.ui.internal;

import com.lansatra.mc.console.ui.attributes.ChartSectionPart;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.subscription.internal.AttributeToolkit;
import com.lansatra.mc.rjmx.ui.IAttributeVisualizer;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.forms.widgets.FormToolkit;

import se.hirt.greychart.impl.DefaultXYGreyChart;

/**
 * A chart of the values of several attributes of a connection over time.
 */
public class CombinedChartSectionPart extends ChartSectionPart implements IAttributeVisualizer {
	private static final String TAG_ATTRIBUTE = "attribute"; //$NON-NLS-1$
	private static final String KEY_NAME = "name"; //$NON-NLS-1$
	private static final String KEY_TITLE = "title"; //$NON-NLS-1$

	public CombinedChartSectionPart(Composite parent, FormToolkit toolkit, int style, String title,
			IConnectionHandle connectionHandle) {
		super(parent, toolkit, style, connectionHandle);
		getSection().setText(title);
		getChart().setYRangePercent(false);
		// An empty chart gets its data provider here, so that attributes can be added to it.
		clear();
	}

	public void add(MRI mri) {
		add(new MRI[] {mri});
	}

	public void add(MRI[] mris) {
		// An attribute that is already charted, equal under equals, keeps its place: with A and B
		// charted, add([B, C]) gives A, B, C.
		Set<AttributeDescriptor> attributes = new LinkedHashSet<AttributeDescriptor>(Arrays.asList(getAttributes()));
		attributes.addAll(Arrays.asList(mris));
		setAttributes(attributes.toArray(new AttributeDescriptor[attributes.size()]));
	}

	public void remove(MRI[] mris) {
		Set<AttributeDescriptor> attributes = new LinkedHashSet<AttributeDescriptor>(Arrays.asList(getAttributes()));
		// Removal matches by equals, so MRIs that are not charted are ignored.
		attributes.removeAll(Arrays.asList(mris));
		setAttributes(attributes.toArray(new AttributeDescriptor[attributes.size()]));
	}

	public void clear() {
		setAttributes(new AttributeDescriptor[0]);
	}

	/**
	 * @return the charted attributes
	 */
	public MRI[] elements() {
		AttributeDescriptor[] attributes = getAttributes();
		MRI[] mris = new MRI[attributes.length];
		for (int i = 0; i < attributes.length; i++) {
			mris[i] = toMRI(attributes[i]);
		}
		return mris;
	}

	private static MRI toMRI(AttributeDescriptor descriptor) {
		if (descriptor instanceof MRI) {
			return (MRI) descriptor;
		}
		// A plain descriptor becomes an attribute MRI whose attribute name has the toolkit
		// delimiter replaced by '/'.
		return new MRI(MRI.Type.ATTRIBUTE, descriptor.getObjectName(), descriptor.getAttributeName().replace(
				AttributeToolkit.DELIMITER, '/'));
	}

	public Control getControl() {
		return getSection();
	}

	public void setXAxisTitle(String title) {
		((DefaultXYGreyChart) getChart().getGreyChartPanel().getChart()).getXAxis().setTitle(title);
	}

	public void setPercentRange() {
		getChart().setYRangePercent(true);
	}

	/**
	 * Restores the title and the charted attributes; a null state leaves the chart as it is.
	 */
	public void restoreState(IMemento state) {
		if (state == null) {
			return;
		}
		String title = state.getString(KEY_TITLE);
		if (title != null) {
			getSection().setText(title);
		}
		IMemento[] children = state.getChildren(TAG_ATTRIBUTE);
		AttributeDescriptor[] attributes = new AttributeDescriptor[children.length];
		for (int i = 0; i < children.length; i++) {
			// The attribute list is replaced as a whole, so a memento with no attribute children
			// empties the chart.
			attributes[i] = AttributeDescriptor.createFromQualifiedName(children[i].getString(KEY_NAME));
		}
		setAttributes(attributes);
	}

	public void saveState(IMemento state) {
		state.putString(KEY_TITLE, getSection().getText());
		AttributeDescriptor[] attributes = getAttributes();
		for (int i = 0; i < attributes.length; i++) {
			state.createChild(TAG_ATTRIBUTE).putString(KEY_NAME, attributes[i].getQualifiedName());
		}
	}

	@Override
	public String getComponentTag() {
		return "CombinedChartSectionPart"; //$NON-NLS-1$
	}
}
