/*
 * Supplies the rows and column values for the cluster node table. Rows are the cluster model's
 * current nodes. Columns come from each node model's data array, and any other object gets nine
 * zeros, one per field prototype. The static fields number the columns 0 to 8 in declaration
 * order, and the static block binds their labels from the message bundle.
 */
package com.lansatra.mc.console.ext.coherence.tabs;

import com.lansatra.mc.console.ext.coherence.model.CoherenceClusterModel;
import com.lansatra.mc.console.ext.coherence.model.CoherenceNodeModel;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.StringField;

public class CoherenceClusterContentProvider extends AbstractFieldTableContentProvider {

	/**
	 * Each field initializer takes and increments this counter, so FIELD_NODE_ID is column 0 and
	 * FIELD_PACKETS_RECEIVED_SUCCESS_RATE is column 8.
	 */
	private static int FIELD_COUNTER = 0;
	
	public final static Field FIELD_NODE_ID = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_PID = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_MACHINE_NAME = new StringField(FIELD_COUNTER++);
	public final static Field FIELD_PACKETS_SENT = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_PACKETS_RESENT = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_PACKETS_SENT_SUCCES_RATE = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_PACKETS_RECEIVED = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_PACKETS_REPEATED = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_PACKETS_RECEIVED_SUCCESS_RATE = new NumberField(FIELD_COUNTER++);
	
	
	/**
	 * Passed to CoherenceClusterSectionPart's constructor; its order must match the counter
	 * indexes above.
	 */
	final static Field[] FIELD_PROTOTYPES = { FIELD_NODE_ID, FIELD_PID, FIELD_MACHINE_NAME,
			FIELD_PACKETS_SENT, FIELD_PACKETS_RESENT, FIELD_PACKETS_SENT_SUCCES_RATE,
			FIELD_PACKETS_RECEIVED, FIELD_PACKETS_REPEATED, FIELD_PACKETS_RECEIVED_SUCCESS_RATE, };
	

	static {
		// Runs after the fields above are assigned, because static initializers run in textual
		// order.
		FieldToolkit.initializeFields("com.lansatra.mc.console.ext.coherence.messages.internal.fields",
				CoherenceClusterContentProvider.class);
	}


	@Override
	public Object[] getColumnObject(Object object) {
		if (object instanceof CoherenceNodeModel) {
			CoherenceNodeModel coherenceNodeModel = (CoherenceNodeModel) object;
			return coherenceNodeModel.getData();
		}
		// Nine zeros, matching the nine prototypes, so a row of any other type still fills every
		// column.
		return new Object[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}

	@Override
	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof CoherenceClusterModel) {
			CoherenceClusterModel coherenceCluster = (CoherenceClusterModel) inputElement;
			return coherenceCluster.getCurrentNodes();
		}
		// Any input other than a cluster model yields an empty table.
		return new Object[0];
	}
}
