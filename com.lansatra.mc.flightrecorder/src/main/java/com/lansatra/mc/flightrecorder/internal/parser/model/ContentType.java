package com.lansatra.mc.flightrecorder.internal.parser.model;

/**
 * A content type with a constant pool: values of this content type are stored in events as keys
 * into the pool, and the checkpoints hold the pool entries.
 */
public final class ContentType {
	private final int contentTypeId;
	private final String name;
	private final String description;
	private final DataType keyType;
	private final ValueDescriptor[] dataStructure;

	public ContentType(int contentTypeId, String name, String description, DataType keyType,
			ValueDescriptor[] dataStructure) {
		this.contentTypeId = contentTypeId;
		this.name = name;
		this.description = description;
		this.keyType = keyType;
		this.dataStructure = dataStructure;
	}

	public int getContentTypeId() {
		return contentTypeId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @return the data type of the pool keys
	 */
	public DataType getDataType() {
		return keyType;
	}

	/**
	 * @return the descriptors of the pool values
	 */
	public ValueDescriptor[] getDataStructure() {
		return dataStructure;
	}
}
