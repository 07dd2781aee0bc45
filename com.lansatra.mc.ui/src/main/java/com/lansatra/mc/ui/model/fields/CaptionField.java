package com.lansatra.mc.ui.model.fields;

/**
 * A column of captions: texts shown as they are, a missing value as "not available".
 */
public class CaptionField extends Field {
	public CaptionField(int index) {
		super(index);
	}

	@Override
	public String formatObject(Object object) {
		return object == null ? Messages.CaptionField_NOT_AVAILABLE : object.toString();
	}
}
