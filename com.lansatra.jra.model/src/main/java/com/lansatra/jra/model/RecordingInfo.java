package com.lansatra.jra.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters the recording was started with (the opt_ attributes of the dump element).
 */
public class RecordingInfo {

	private final List m_parameters = new ArrayList();

	public void addRecordingParameter(RecordingParameter parameter) {
		m_parameters.add(parameter);
	}

	/**
	 * @return List of RecordingParameter, in document order.
	 */
	public List getParameters() {
		return m_parameters;
	}
}
