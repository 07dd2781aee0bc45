/*
 * Turns an EnvironmentInfo into table rows. getRowElements gathers the distinct ProcessSample
 * objects across all snapshots. getColumnObject then maps each sample into an array indexed by the
 * Field constants. The info remembered by getRowElements is shared state that getColumnObject uses
 * to flag whether a process appears in the start and end snapshots, so rows must be fetched before
 * columns.
 */
package com.lansatra.mc.jra.ui.processes;

import com.lansatra.jra.model.EnvironmentInfo;
import com.lansatra.jra.model.sample.ProcessSample;
import com.lansatra.jra.model.sample.ProcessSnapshot;
import com.lansatra.mc.ui.model.fields.BooleanField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.StringField;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ProcessProvider extends AbstractFieldTableContentProvider {
	/**
	 * Must be declared before the fields, since each field takes the next index in textual order:
	 * PID 0, EXECUTABLE 1, PATH 2, RUNNING_AT_START 3, RUNNING_AT_END 4, COMMAND_LINE 5. That
	 * leaves the count at 6, which sizes the column arrays.
	 */
	public static int FIELDCOUNT = 0;
	public final static Field FIELD_PID = new NumberField(FIELDCOUNT++);
	public final static Field FIELD_EXECUTABLE = new StringField(FIELDCOUNT++);
	public final static Field FIELD_PATH = new StringField(FIELDCOUNT++);
	public final static Field FIELD_RUNNING_AT_START = new BooleanField(FIELDCOUNT++);
	public final static Field FIELD_RUNNING_AT_END = new BooleanField(FIELDCOUNT++);
	public final static Field FIELD_COMMAND_LINE = new StringField(FIELDCOUNT++);
	private EnvironmentInfo info;
	
	static {
		FieldToolkit.initializeFields(
			"com.lansatra.mc.jra.ui.processes.fields", ProcessProvider.class); //$NON-NLS-1$
	}
	
	public Object[] getRowElements(Object inputElement) {
		if (inputElement instanceof EnvironmentInfo) {
			// The set merges duplicates by ProcessSample equality, so a process found in three
			// snapshots yields one row. Row order is not kept.
			Set set = new HashSet();
			info = (EnvironmentInfo)inputElement;
			List processSnapshot = info.getProcessSnapshots();
			Iterator it = processSnapshot.iterator();
			while (it.hasNext()) {
				ProcessSnapshot snapshot = (ProcessSnapshot) it.next();
				set.addAll(snapshot.getProcesses());
			}
			return set.toArray();
		}
		// Any other input yields no rows and leaves info unchanged.
		return new Object[0];
	}

	public Object[] getColumnObject(Object inputRowElement) {
		if (inputRowElement instanceof ProcessSample) {
			ProcessSample processSample = (ProcessSample)inputRowElement;
			Object[] result = new Object[FIELDCOUNT];
			result[FIELD_PID.INDEX] = new Long(processSample.getPid());
			result[FIELD_EXECUTABLE.INDEX] = processSample.getExecutable();
			result[FIELD_PATH.INDEX] = processSample.getPath();
			result[FIELD_COMMAND_LINE.INDEX] = processSample.getCommandLine();
			// If no EnvironmentInfo has been seen, or a snapshot is missing, that boolean column
			// stays null rather than false.
			if (info != null) {
				ProcessSnapshot start = info.getProcessSampleAtStart();
				ProcessSnapshot end = info.getProcessSampleAtEnd();
				if (start != null) {
					// Membership uses the sample's equals, the same test that merged duplicates
					// into one row.
					result[FIELD_RUNNING_AT_START.INDEX] = new Boolean(start.getProcesses().contains(
							processSample));
				}
				if (end != null) {
					result[FIELD_RUNNING_AT_END.INDEX] = new Boolean(end.getProcesses().contains(processSample));
				}
			}
			return result;
		}
		return new Object[0];
	}
}
