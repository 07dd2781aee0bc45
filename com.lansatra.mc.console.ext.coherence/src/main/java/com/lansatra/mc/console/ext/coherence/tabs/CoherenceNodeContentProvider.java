/*
 * Shows one node's data as a two-column key and value table. Given a CoherenceNodeModel as input,
 * getRowElements returns its node data entries as rows, and getColumnObject turns each
 * CoherenceNodeDataModel row into its column values.
 */
package com.lansatra.mc.console.ext.coherence.tabs;

import com.lansatra.mc.console.ext.coherence.model.CoherenceNodeDataModel;
import com.lansatra.mc.console.ext.coherence.model.CoherenceNodeModel;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;

public class CoherenceNodeContentProvider extends AbstractFieldTableContentProvider {
	
	/**
	 * FIELD_PROPERTY_KEY gets column 0 and FIELD_PROPERTY_VALUE gets column 1, in declaration
	 * order.
	 */
	private static int FIELD_COUNTER = 0;
	
	public final static Field FIELD_PROPERTY_KEY = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_PROPERTY_VALUE = new NumberField(FIELD_COUNTER++);
	
	
	/**
	 * Column prototypes in display order, key first and then value.
	 */
	final static Field[] FIELD_PROTOTYPES = { FIELD_PROPERTY_KEY, FIELD_PROPERTY_VALUE };

	static {
		// Static initializers run in textual order, so both fields exist when this runs.
		FieldToolkit.initializeFields("com.lansatra.mc.console.ext.coherence.messages.internal.fields",
				CoherenceNodeContentProvider.class);
	}
	
	@Override
	public Object[] getColumnObject(Object object) {
		if (object instanceof CoherenceNodeDataModel) {
			CoherenceNodeDataModel coherenceNodeDataModel = (CoherenceNodeDataModel) object;
			return coherenceNodeDataModel.getData();
		}
		// Two zeros match the two columns.
		return new Object[] { 0, 0 };
	}

	@Override
	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof CoherenceNodeModel) {
			CoherenceNodeModel coherenceNodeModel = (CoherenceNodeModel) inputElement;
			// Each entry of getNodeData becomes one row, and getColumnObject splits it into key
			// and value.
			return coherenceNodeModel.getNodeData();
		}
		// Any other input, null included, fails the instanceof test and gives an empty table
		// rather than an error.
		return new Object[0];
	}
}
