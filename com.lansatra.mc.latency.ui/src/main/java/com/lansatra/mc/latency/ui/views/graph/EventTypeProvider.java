/*
 * Supplies the event type tree: a UIModel input yields its producers, each producer's children are
 * its level types, and each level type's children are its event types. Every node gets a one-slot
 * column array holding its name and color in a DecoratorData for the color field. hasRowChildren
 * answers from the same collections that getRowChildren converts, so expansion arrows match the
 * children shown.
 */
package com.lansatra.mc.latency.ui.views.graph;

import com.lansatra.mc.ui.model.fields.ColorFieldDecorator;
import com.lansatra.mc.ui.model.fields.DecoratorField;
import com.lansatra.mc.ui.model.fields.StringField;
import com.lansatra.mc.ui.fields.AbstractFieldTreeContentProvider;
import com.lansatra.mc.latency.ui.uimodel.UIEventType;
import com.lansatra.mc.latency.ui.uimodel.UILevelType;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.UIProducer;

/**
 * The content provider for the event type sidebar in the latency graph. This
 * content provider provides {@link UIProducer}s on the top level and 
 * children down the tree, set up like producer -> level type -> event type.
 */
public class EventTypeProvider extends AbstractFieldTreeContentProvider {
	/**
	 * Incremented once per field created below, so after static initialization it is 1 and
	 * FIELD_COLOR.INDEX is 0; it is declared first so the count exists before the fields use it.
	 */
	private static int FIELD_COUNT = 0;
	
	/**
	 * The color field for the color tree.
	 */
	public final static ColorFieldDecorator FIELD_COLOR = new ColorFieldDecorator(
			new StringField(FIELD_COUNT++));

	/**
	 * {@inheritDoc}
	 */
	protected Object[] getRowChildren(Object parentElement) {
		if (parentElement instanceof UIProducer) {
			return ((UIProducer) parentElement).getLevelTypes().toArray();
		}
		if (parentElement instanceof UILevelType) {
			return ((UILevelType) parentElement).getEventTypes().toArray();
		}
		// Event types and unknown elements are leaves.
		return new Object[0];
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean hasRowChildren(Object element) {
		if (element instanceof UIProducer) {
			return !((UIProducer) element).getLevelTypes().isEmpty();
		}
		if (element instanceof UILevelType) {
			return !((UILevelType) element).getEventTypes().isEmpty();
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof UIModel) {
			return ((UIModel) inputElement).getUIComponents().getProducers().toArray();
		}
		// Any input other than a UIModel shows an empty tree.
		return new Object[0];
	}

	/**
	 * {@inheritDoc}
	 */
	public Object[] getColumnObject(Object inputRowElement) {
		// Producers carry a null color, and an element of none of the three types yields an array
		// whose single slot stays null.
		Object[] result = new Object[FIELD_COUNT];
		if (inputRowElement instanceof UIProducer) {
			UIProducer uiProducer = (UIProducer) inputRowElement;
			DecoratorField.DecoratorData decoratorData = new DecoratorField.DecoratorData(uiProducer.getName(), null);
			result[FIELD_COLOR.INDEX] = decoratorData;
		}

		if (inputRowElement instanceof UILevelType) {
			UILevelType uiLevelType = (UILevelType) inputRowElement;
			DecoratorField.DecoratorData decoratorData = new DecoratorField.DecoratorData(uiLevelType.getName(), uiLevelType
					.getColor());
			result[FIELD_COLOR.INDEX] = decoratorData;
		}

		if (inputRowElement instanceof UIEventType) {
			UIEventType uiEventType = (UIEventType) inputRowElement;
			DecoratorField.DecoratorData decoratorData = new DecoratorField.DecoratorData(uiEventType.getName(), uiEventType
					.getColor());
			result[FIELD_COLOR.INDEX] = decoratorData;
		}

		return result;
	}
}
