package com.lansatra.mc.flightrecorder.internal.parser.model;

/**
 * Describes one value of a data structure.
 */
public final class ValueDescriptor {
	private final String identifier;
	private final String name;
	private final String description;
	private final Transition transition;
	private final DataType dataType;
	private final String contentTypeString;
	private final String relationalKey;
	private final int contentType;
	/**
	 * All data structures of the producer. The array may still be filling while the descriptors are
	 * read, so the children are looked up when asked for.
	 */
	private final DataStructure[] dataStructures;
	private final int dataStructureIndex;

	public ValueDescriptor(String identifier, String name, String description, Transition transition, DataType dataType,
			String contentTypeString, String relationalKey, int contentType, DataStructure[] dataStructures,
			int dataStructureIndex) {
		this.identifier = identifier;
		this.name = name;
		this.description = description;
		this.transition = transition;
		this.dataType = dataType;
		this.contentTypeString = contentTypeString;
		this.relationalKey = relationalKey;
		this.contentType = contentType;
		this.dataStructures = dataStructures;
		this.dataStructureIndex = dataStructureIndex;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Transition getTransition() {
		return transition;
	}

	public DataType getDataType() {
		return dataType;
	}

	/**
	 * @return the content type id, which is also the id of the constant pool holding the values
	 */
	public int getContentType() {
		return contentType;
	}

	/**
	 * @return the identifier of the unit content type the value is shown with
	 */
	public String getContentTypeString() {
		return contentTypeString;
	}

	public String getRelationalKey() {
		return relationalKey;
	}

	/**
	 * @return the descriptors of the data structure a struct or array value refers to
	 */
	public ValueDescriptor[] getChildren() {
		return dataStructures[dataStructureIndex].getValueDescriptors();
	}
}
