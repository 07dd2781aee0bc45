/*
 * Supplies the rows and column values for a tree of caches built from a cluster model. Top-level
 * rows are the cluster's current caches, and a cache model that reports children expands into its
 * child rows. Each row's columns come from the cache model's data array; an Object[] row is passed
 * through as is, and anything else gets seven zeros, one per field prototype. The static fields
 * number the columns in declaration order, and the static block then binds their labels from the
 * named message bundle.
 */
package com.lansatra.mc.console.ext.coherence.tabs;

import com.lansatra.mc.console.ext.coherence.model.CoherenceCacheModel;
import com.lansatra.mc.console.ext.coherence.model.CoherenceClusterModel;
import com.lansatra.mc.ui.fields.AbstractFieldTreeContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.StringField;

public class CoherenceCachesContentProvider extends AbstractFieldTreeContentProvider {
	
	/**
	 * Each field initializer below takes the current value and increments it, so the columns are
	 * numbered in declaration order: FIELD_NODE_ID gets 0 and FIELD_TASK_HUNG_COUNT gets 6. The
	 * counter must be declared above the fields for this to work.
	 */
	private static int FIELD_COUNTER = 0;
	
	public final static Field FIELD_NODE_ID = new StringField(FIELD_COUNTER++);
	public final static Field FIELD_OWNED_PARTITIONS_PRIMARY = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_OWNED_PARTITIONS_BACKUP = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_REQUEST_AVERAGE_DURATION = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_REQUEST_PENDING_COUNT = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_TASK_BACKLOG = new NumberField(FIELD_COUNTER++);
	public final static Field FIELD_TASK_HUNG_COUNT = new NumberField(FIELD_COUNTER++);
	
	
	/**
	 * Column order for the section part's constructor; it must match the index each field took
	 * from FIELD_COUNTER.
	 */
	final static Field[] FIELD_PROTOTYPES = { FIELD_NODE_ID, FIELD_OWNED_PARTITIONS_PRIMARY,
			FIELD_OWNED_PARTITIONS_BACKUP, FIELD_REQUEST_AVERAGE_DURATION, FIELD_REQUEST_PENDING_COUNT, FIELD_TASK_BACKLOG, FIELD_TASK_HUNG_COUNT };

	static {
		// Static initializers run in textual order, so all seven fields are already assigned when
		// this block runs.
		FieldToolkit.initializeFields("com.lansatra.mc.console.ext.coherence.messages.internal.fields",
				CoherenceCachesContentProvider.class);
	}
	
	
	
	@Override
	public Object[] getColumnObject(Object object) {
		if (object instanceof CoherenceCacheModel) {
			CoherenceCacheModel coherenceCacheModel = (CoherenceCacheModel) object;
			return coherenceCacheModel.getData();
		} else if (object instanceof Object[]) {
			return (Object[]) object;
		}
		// Seven zeros, one per field, so a row of any other type still fills every column.
		return new Object[] { 0, 0, 0, 0, 0, 0, 0 };
	}

	@Override
	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof CoherenceClusterModel) {
			CoherenceClusterModel coherenceCluster = (CoherenceClusterModel) inputElement;
			return coherenceCluster.getCurrentCaches();
		}
		return new Object[0];
	}
	
	@Override
	protected Object[] getRowChildren(Object parentElement) {
		// The cast below relies on hasRowChildren, which returns true only for a
		// CoherenceCacheModel that has children.
		if(hasRowChildren(parentElement)){
			CoherenceCacheModel cacheModel = (CoherenceCacheModel) parentElement;
			return cacheModel.getChildren();
		}
		return new Object[0];
	}
	
	@Override
	protected boolean hasRowChildren(Object element) {
		if (element instanceof CoherenceCacheModel){
			CoherenceCacheModel cacheModel = (CoherenceCacheModel) element;
			return cacheModel.hasChildren();
		}
		return false;
	}
}
