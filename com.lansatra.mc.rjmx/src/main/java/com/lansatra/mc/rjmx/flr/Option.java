/*
 * One option value paired with the metadata describing it; the value may be null, which toString
 * prints as "null", but the metadata must be non-null because toString reads its key.
 */
package com.lansatra.mc.rjmx.flr;

public final class Option implements com.lansatra.mc.rjmx.services.flr.IConvertibleValue<Object> {
	private final Object value;
	private final OptionMetadata metaData;
	
	public Option(Object value, OptionMetadata metaData) {
		this.value = value;
		this.metaData = metaData;
	}
	
	public Object getValue() {
		return value;
	}
	
	public OptionMetadata getMetaData() {
		return metaData;
	}

	@Override
	public String toString() {
		return new StringBuffer("Option [key=") //$NON-NLS-1$
			.append(metaData.getKey())
			.append(", value=") //$NON-NLS-1$
			.append(value==null?"null":value.toString()) //$NON-NLS-1$
			.append("]").toString(); //$NON-NLS-1$
	}
}
