/*
 * Shows one dial per attribute in a titled section and serves as the dial kind of attribute
 * visualizer. add rebuilds the attribute array through an insertion-ordered set, so an MRI already
 * shown is not added twice and the existing dials keep their order. clear replaces the array with
 * an empty one.
 */
package com.lansatra.mc.rjmx.ui.internal;

import com.lansatra.mc.console.ui.attributes.DialSectionPart;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.ui.IAttributeVisualizer;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A dashboard of dials, one for each attribute added to it.
 */
public class CombinedDialsSectionPart extends DialSectionPart implements IAttributeVisualizer {

	public CombinedDialsSectionPart(Composite parent, FormToolkit toolkit, String title,
			IConnectionHandle connectionHandle) {
		super(parent, toolkit, connectionHandle);
		getSection().setText(title);
	}

	public void add(MRI mri) {
		Set<AttributeDescriptor> attributes = new LinkedHashSet<AttributeDescriptor>(Arrays.asList(getAttributes()));
		attributes.add(mri);
		setAttributes(attributes.toArray(new AttributeDescriptor[attributes.size()]));
	}

	public void clear() {
		setAttributes(new AttributeDescriptor[0]);
	}

	/**
	 * The whole titled section, not only the dial area, is returned as the control.
	 */
	public Control getControl() {
		return getSection();
	}

	@Override
	public String getComponentTag() {
		return "CombinedDialsSectionPart"; //$NON-NLS-1$
	}
}
