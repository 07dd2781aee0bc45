/*
 * Lists a recording's parameters as key/value rows in an untitled table section. The parameters
 * are copied into a sorted map, and a MapContentProvider feeds that map to the viewer.
 */
package com.lansatra.mc.jra.ui.general;

import com.lansatra.jra.model.RecordingParameter;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.core.ui.fields.MapContentProvider;
import com.lansatra.mc.jra.ui.sections.JRATableSectionPart;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class RecordingParameterSection extends JRATableSectionPart {

	public RecordingParameterSection(Composite parent, FormToolkit toolkit,
			String sectionIdentifier) {
		// NO_TITLE leaves no title or description to set, so initializeSection below has nothing
		// to do.
		super(parent, toolkit, Section.NO_TITLE, sectionIdentifier, FIELD_PROTOTYPES);
	}

	protected void initializeSection(Section section) {
	}

	public void initViewer(FieldTableViewer viewer) {
		// The content provider is installed before the input so that the map is read through it.
		viewer.setContentProvider(new MapContentProvider());
		viewer.setInput(createParameterMap());
	}

	/**
	 * A TreeMap orders rows by key in natural order, so keys must be mutually comparable and
	 * non-null. A repeated key keeps the last value. For example, parameters (b,1), (a,2), (a,3)
	 * give {a=3, b=1}.
	 */
	protected Map createParameterMap() {
		Map map = new TreeMap();
		List list = getJRARecording().getRecordingInfo().getParameters();
		for (Iterator it = list.iterator(); it.hasNext();) {
			RecordingParameter param = (RecordingParameter) it.next();
			map.put(param.getKey(), param.getValue());
		}
		return map;
	}

	/**
	 * One column for the map key and one for its value, matching the two fields MapContentProvider
	 * exposes.
	 */
	public static final Field[] FIELD_PROTOTYPES = { MapContentProvider.FIELD_KEY,
			MapContentProvider.FIELD_VALUE };


}
