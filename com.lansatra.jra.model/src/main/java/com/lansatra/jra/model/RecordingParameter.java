package com.lansatra.jra.model;

/**
 * One parameter the recording was started with: its key, its data type and its value converted to
 * that type.
 */
public class RecordingParameter {

	/**
	 * The data types a parameter value can have, named in the dump by the datatype attribute.
	 */
	public enum DataType {
		STRING, INTEGER, LONG, DOUBLE, BOOLEAN;

		/**
		 * Converts the text of a value to this type; null stays null.
		 */
		public Object createFromString(String value) {
			if (value == null) {
				return null;
			}
			switch (this) {
			case INTEGER:
				return Integer.valueOf(value.trim());
			case LONG:
				return Long.valueOf(value.trim());
			case DOUBLE:
				return Double.valueOf(value.trim());
			case BOOLEAN:
				return Boolean.valueOf(value.trim());
			default:
				return value;
			}
		}
	}

	private final String m_key;
	private final DataType m_type;
	private final Object m_value;

	public RecordingParameter(String key, DataType type, Object value) {
		m_key = key;
		m_type = type;
		m_value = value;
	}

	/**
	 * The type named by a datatype attribute: "int"/"integer", "long", "double"/"float",
	 * "boolean"/"bool" (any case); anything else, or none, is STRING.
	 */
	public static DataType getType(String name) {
		if (name != null) {
			String n = name.trim().toLowerCase();
			if (n.equals("int") || n.equals("integer")) { //$NON-NLS-1$ //$NON-NLS-2$
				return DataType.INTEGER;
			}
			if (n.equals("long")) { //$NON-NLS-1$
				return DataType.LONG;
			}
			if (n.equals("double") || n.equals("float")) { //$NON-NLS-1$ //$NON-NLS-2$
				return DataType.DOUBLE;
			}
			if (n.equals("boolean") || n.equals("bool")) { //$NON-NLS-1$ //$NON-NLS-2$
				return DataType.BOOLEAN;
			}
		}
		return DataType.STRING;
	}

	public String getKey() {
		return m_key;
	}

	public Object getValue() {
		return m_value;
	}
}
